// Stand-in for the one-tap (carrier number) sign-in SDK's author. No carrier service is reachable
// here, so pre-login always reports that the device cannot sign in with its number.
package com.alimon.lib.asocial.auth;

public class JIguangAuthor {

    /** Result of a pre-login: code 0 means the number is ready for one-tap sign-in. */
    public interface PreLoginListener {
        void onResult(int code, String msg);
    }

    public static final int CODE_NOT_AVAILABLE = -1;

    public void preLogin(int timeoutMs, PreLoginListener listener) {
        if (listener != null) {
            listener.onResult(CODE_NOT_AVAILABLE, "one-tap sign-in not available");
        }
    }
}
