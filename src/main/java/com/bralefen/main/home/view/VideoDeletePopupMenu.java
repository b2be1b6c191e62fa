package com.bralefen.main.home.view;

/**
 * The menu deleting a feed of the user's own.
 */
public class VideoDeletePopupMenu {
    /** Told once a feed was deleted, so that the list loads again. */
    public interface DeleteVideoListener {
        void onRefresh(boolean refresh);
    }
}
