package com.bralefen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.comments.CommentActivity;
import com.bralefen.profile.ta.PersonalActivity;

import com.bralefen.bean.feed.LiveFeed;

/**
 * Opens the app's pages from the feeds.
 */
public class ActivityJumpUtils {
    /** The sign-in page registers for this action. */
    public static final String ACTION_LOGIN = "com.bralefen.lite.action.LOGIN";

    /** Opens the sign-in page; without one, says that signing in is needed. */
    public static void jumpLoginActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(ACTION_LOGIN).setPackage(activity.getPackageName());
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            ToastUtils.showToast(activity, "请先登录");
        }
    }

    /** Opens account safety, where the mobile number is bound. */
    public static void gotoBindMobile(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, com.bralefen.user.bind.AccoutSafeActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Opens the room of a live with the extras WatchesListActivity.WatchIntent writes (the room's
     * page with child mode locked).
     */
    public static Intent createWatchIntent(Context context, LiveFeed feed, String from, int position, String tag, int tagPosition) {
        return com.bralefen.detail.WatchesListActivity.WatchIntent.createIntent(context, feed, from, position, tag, tagPosition);
    }

    /** Opens a live's room; with no feed at hand, one is made from the live's id. */
    public static void jumpLiveActivity(Context context, String liveId, String from, String tag, int position, LiveFeed feed) {
        if (feed == null) {
            feed = new LiveFeed();
            feed.relateid = liveId;
        }
        Intent intent = createWatchIntent(context, feed, from, position, tag, -1);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens a feed of a feed list: a live's room, or the page of any other feed with its comments.
     */
    public static void jumpFocuse(BaseFeed feed, Context context, String from, String tag, int position, String page) {
        if (feed == null) {
            return;
        }
        if (feed instanceof LiveFeed) {
            jumpLiveActivity(context, feed.relateid, from, tag, position, (LiveFeed) feed);
            return;
        }
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("relateid", feed.relateid);
        intent.putExtra("replay_type", String.valueOf(feed.type));
        intent.putExtra("realauthoruid", feed.getAuthorId());
        intent.putExtra("replay_from", page);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the live of a party room found at a position of a list. */
    public static void gotoPublicLivingRoom(Context context, String liveId, int position) {
        jumpLiveActivity(context, liveId, "publicroom", "", position, null);
    }

    public static void jumpPersonal(Context context, String uid) {
        PersonalActivity.start(context, uid, "", 0);
    }

    /** Opens the installed app of the package. */
    public static void openBralefenGame(String packageName) {
        Context context = com.bralefen.env.AppEnvLite.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Opens a feed's page with its comments; false when there is no feed to open. */
    public static boolean toDynamicDetailActivity(Context context, int feedType, String feedId) {
        if (context == null || TextUtils.isEmpty(feedId)) {
            return false;
        }
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("relateid", feedId);
        intent.putExtra("replay_type", String.valueOf(feedType));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
