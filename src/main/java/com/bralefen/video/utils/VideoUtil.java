package com.bralefen.video.utils;

import android.content.Context;
import android.media.AudioManager;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.FileUtilsLite;

import java.util.List;

/**
 * The short-video folders: recordings and their play cache.
 */
public class VideoUtil {

    public static String getVideoDir() {
        return FileUtilsLite.getAppDir() + "video/";
    }

    public static void prepareDirs() {
        FileUtilsLite.ensureDir(getVideoDir() + "record");
        FileUtilsLite.ensureDir(getVideoDir() + "cache");
    }

    /**
     * Opens a short video of a list at its position. The app has no player page: the video opens
     * on its feed page, where it is commented.
     */
    public static void openVideo(Context context, BaseFeed feed, List<BaseFeed> feeds, int position, int page) {
        if (feed instanceof BaseFocusFeed) {
            ActivityJumpUtils.jumpFocuse((BaseFocusFeed) feed, context, "video", "video_list", position, "video");
        }
    }

    /** Opens a short video of a list that was paged to offset. */
    public static void startVideoWithList(Context context, BaseFeed feed, List<BaseFeed> feeds, int position, String offset) {
        openVideo(context, feed, feeds, position, 0);
    }

    /** Opens a short video by its id. */
    public static void jumpToVideo(Context context, String relateId) {
        VideoFeed feed = new VideoFeed();
        feed.relateid = relateId;
        ActivityJumpUtils.jumpFocuse(feed, context, "video", "video_list", -1, "video");
    }

    public static void clearCache() {
        FileUtilsLite.clearDir(getVideoDir() + "cache");
    }

    /** A call holds the microphone (the own link's call too). */
    public static boolean isInCall() {
        AudioManager audio = (AudioManager) com.bralefen.env.AppEnvLite.getContext().getSystemService(Context.AUDIO_SERVICE);
        int mode = audio.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }

    public static void showInCallTip(Context context) {
        com.bralefen.utils.ToastUtils.showToast(context, com.bralefen.utils.StringUtils.getString(com.bralefen.lite.R.string.in_call_tip));
    }

    /** The user may not comment now (errno 1200). */
    public static void showCommentRestrictedTip(Context context) {
        com.bralefen.utils.ToastUtils.showToast(context, "你的评论功能已被限制");
    }
}
