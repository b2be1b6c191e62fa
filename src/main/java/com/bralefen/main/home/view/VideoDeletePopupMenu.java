package com.bralefen.main.home.view;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.ToastUtils;

/**
 * The menu deleting a feed of the user's own.
 */
public class VideoDeletePopupMenu {
    /**
     * Told of a deletion: its start, its failure (errno, message) and its success with the feed
     * deleted, by default as a list that loads again.
     */
    public interface DeleteVideoListener {
        default void onRefresh(boolean refresh) {
        }

        default void onStartDelete() {
        }

        default void onDeleteFailure(int errno, String msg) {
            ToastUtils.showToast(AppEnvLite.getContext(), msg);
        }

        default void onDeleteSuccess(Object videoData) {
            onRefresh(true);
        }
    }
}
