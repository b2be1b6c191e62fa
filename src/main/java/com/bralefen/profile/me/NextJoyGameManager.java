package com.bralefen.profile.me;

/**
 * The game center sign-in: exchanges the user's token for the game site's.
 */
public class NextJoyGameManager {

    public interface Listener {
        void onSuccess();

        void onFailure();
    }
}
