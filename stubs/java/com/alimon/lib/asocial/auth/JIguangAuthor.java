// Stand-in for the one-tap mobile sign-in SDK (not served by any registry): the carrier's
// pre-login never succeeds here, so the listener hears "not signed in".
package com.alimon.lib.asocial.auth;

public class JIguangAuthor {

    public interface PreLoginListener {
        void onResult(boolean success, String message);
    }

    public void preLogin(int timeoutMillis, PreLoginListener listener) {
        if (listener != null) {
            listener.onResult(false, "not signed in");
        }
    }
}
