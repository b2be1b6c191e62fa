/*
 * Shows user profile cards, the online-audience list, report dialogs and the virtual-image guard
 * dialog for a live room, and forwards the user actions they raise to a ProfileListener. The host
 * must call setActivity and setFeed before the show methods, since most of them read activity and
 * feed; setRoomState and setAdmin shape the cards shown later. One profile manager is built lazily
 * by initProfileManager and reused until releaseDialogs destroys it, and its type is fixed by the
 * feed's party-room flag when it is built. The audience list calls back through onAudienceClick
 * and onClubClick, which open a card or fans-group dialog and close the list.
 */
package com.bralefen.detail.refactor.livefeature.profile;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.dialog.ReportUserminiCardDialog;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.dialog.user.DialogUserProfilePRoomManager;
import com.bralefen.dialog.user.IDialogUserProfileManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.guard.dialog.VirtualGuardDialog;
import com.bralefen.lite.R;
import com.bralefen.live.audience.LiveAudienceManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.virtualimage.info.VirtualHallImageInfo;
import com.bralefen.virtualimage.manager.VirtualConfig;
import com.prinono.zego.bean.audience.AudienceList;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the audience list's click listener, so the LiveAudienceManager created with this
 * instance reports taps back here.
 */
public class WatchProfileGroup implements LiveAudienceAdapter.OnAudienceClickListener {
    private Activity activity;
    private LiveFeed feed;
    /**
     * Passed to the profile manager only by showProfileCard; set through setSourceTag, setText or
     * setUid.
     */
    private String sourceTag;
    /**
     * Pushed into the profile manager on every initProfileManager call, so a change takes effect
     * on the next card shown.
     */
    private boolean isAdmin = false;

    /**
     * Copied from feed.author in setFeed; read by showVirtualGuardDialog and showReportDialog.
     */
    private AuchorBean anchor;

    private ProfileListener profileListener;

    private IDialogUserProfileManager profileManager;
    /**
     * Created on the first showOnlineUsers and kept after dismiss, so refreshOnlineUsers can reuse
     * its stored time and index.
     */
    LiveAudienceManager audienceManager;
    private ReportUserminiCardDialog reportDialog;
    private VirtualGuardDialog virtualGuardDialog;

    /**
     * When non-null in a party room, showUserProfileCard opens the party-room card instead of the
     * plain one.
     */
    private PRoomPermission permission;
    private LiveStateBean liveState;

    public WatchProfileGroup(ProfileListener listener) {
        profileListener = listener;
    }

    public AuchorBean getAnchor() {
        return anchor;
    }

    /**
     * Reloads the list only while it is showing, reusing the manager's time and index with isSelf
     * false; retry goes in as the show flag and retryNum as t.
     */
    public void refreshOnlineUsers(boolean retry, int retryNum) {
        if (audienceManager != null && audienceManager.isShowing()) {
            showOnlineUsers(retry, retryNum, false, audienceManager.time, audienceManager.index);
        }
    }

    /**
     * Shared by every profile manager this group builds; hands the nickname to the host so it can
     * start a message to that user.
     */
    private DialogUserProfileManager.OnClickToSayListener clickToSayListener = new DialogUserProfileManager.OnClickToSayListener() {
        @Override
        public void onClickToSay(String nickName) {
            LivingLog.log("dev_user", "nickName = " + nickName);
            if (profileListener != null) {
                profileListener.onSayToUser(nickName);
            }
        }
    };

    private DialogUserProfileManager.ReportAuchorListener reportAnchorListener = new DialogUserProfileManager.ReportAuchorListener() {
        @Override
        public void onReport(String relateId) {
            showReportDialog(relateId);
        }
    };

    private DialogUserProfileManager.ClickVirtualListener clickVirtualListener = new DialogUserProfileManager.ClickVirtualListener() {
        @Override
        public void onClickVirtual(String relateid, VirtualHallImageInfo info) {
            // Stops when there is no current image, since the guard dialog reads that image's uid.
            if (info == null || info.getCurrent() == null) {
                return;
            }
            // A blocked property makes the tap do nothing, and no click event is logged.
            if (VirtualConfig.isPropertyBlocked(true, info.getCurrent().property)) {
                return;
            }
            showVirtualGuardDialog(relateid, info);
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "MiniCard_Image_Click");
        }
    };

    /**
     * Builds the manager once and wires its listeners, but refreshes the admin flag, message and
     * relate id on every call. With no activity it returns leaving profileManager null, which
     * every caller checks; feed must already be non-null, as the callers ensure.
     */
    private void initProfileManager() {
        if (profileManager == null) {
            if (activity == null) {
                return;
            }
            // Decided only at creation, so a later change of the feed's party-room flag keeps the
            // old manager type until releaseDialogs clears it.
            if (feed.isPRoom) {
                profileManager = new DialogUserProfilePRoomManager(activity);
            } else {
                profileManager = new DialogUserProfileManager(activity);
            }
            profileManager.setSourceType(2);
            profileManager.setOnClickToSayListener(clickToSayListener);
            profileManager.setReportAuchorListener(reportAnchorListener);
            // onKick removes the user from the open audience list, while onUserKicked only
            // notifies the host.
            profileManager.setKickUserListener(new DialogUserProfileManager.KickUserListener() {
                @Override
                public void onKick(String uid) {
                    kickUser(uid);
                }

                @Override
                public void onUserKicked(String uid) {
                    if (profileListener != null) {
                        profileListener.onUserKicked(uid);
                    }
                }
            });
            profileManager.setClickVirtualListener(clickVirtualListener);
        }
        profileManager.setAdmin(isAdmin);
        // Cleared each time so a message from an earlier card does not carry over; showProfile and
        // its variants set it again after this call.
        profileManager.setMessage(null);
        profileManager.setRelateId(feed.relateid);
    }

    private void showUserProfileCard(AuchorBean auchorBean, String value) {
        if (auchorBean == null || activity == null) {
            return;
        }
        // Empty uids or uids of 20 characters or more get the unavailable toast instead of a card,
        // e.g. a 20-character id is rejected while a 19-character one goes on.
        if (TextUtils.isEmpty(auchorBean.uid) || auchorBean.uid.length() >= 20) {
            ToastUtils.showToast(activity, StringUtils.getString(R.string.profile_unavailable));
            return;
        }
        // Users flagged isYouke get the same toast and, unlike a shown card, leave the audience
        // list open.
        if (auchorBean.isYouke) {
            ToastUtils.showToast(activity, StringUtils.getString(R.string.profile_unavailable));
        } else {
            // The party-room card needs the permission from setRoomState; without it the plain
            // card is used even in a party room. A missing liveState sends empty room and relate
            // ids.
            if (feed.isPRoom && permission != null) {
                showProomProfile(auchorBean.uid, auchorBean.display_uid, auchorBean.getVerifiedName(), auchorBean, "", permission, "public_room", liveState != null ? liveState.getProomId() : "",
                        liveState != null ? liveState.mRelateId : "", false, true);
            } else {
                showProfile(auchorBean.uid, auchorBean.display_uid, auchorBean.getVerifiedName(), auchorBean, value);//显示名片
            }
            if (audienceManager != null) {
                audienceManager.dismiss();//关闭观众列表
            }
        }
    }

    /**
     * 显示工会对话框
     */
    @Override
    public void onClubClick(AudienceList.ClubInfo clubInfo) {
        // When not logged in the user is sent to login and the audience list stays open.
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(activity);
            return;
        }
        // The fans-group dialog needs a FragmentActivity; with any other activity the click does
        // nothing.
        if (activity instanceof FragmentActivity) {
            if (audienceManager != null) {
                audienceManager.dismiss();//关闭观众列表
            }
            FansGroupDialogFragment.show((FragmentActivity) activity, clubInfo.anchor_uid);
        }
    }

    /**
     * 虚拟形象点击
     */
    private void showVirtualGuardDialog(String feedId, VirtualHallImageInfo info) {
        // A new dialog each call replaces the field, so dismissDialogs and releaseDialogs reach
        // only the latest one. anchor must have been set through setFeed, since its uid is read
        // below.
        virtualGuardDialog = new VirtualGuardDialog(activity);
        virtualGuardDialog.setGuardBean(null);
        virtualGuardDialog.setupAndLoad(false, true, feed.relateid, anchor.getUid(), info.getCurrent().uid, false, null);
        virtualGuardDialog.setDialogListener(new VirtualGuardDialog.VirtualGuardDialogListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onRouteAction(boolean isBuyGuard, String openuid) {
                if (profileListener != null) {
                    profileListener.onVirtualGuardAction(openuid);
                }
            }

            @Override
            public void onPluginSelected(@NotNull VirtualPKInfo.Plugin plugin, boolean join) {

            }
        });
        virtualGuardDialog.show();
    }


    /**
     * Hides the card and the guard dialog but keeps the manager and leaves the audience list
     * alone, unlike releaseDialogs.
     */
    public void dismissDialogs() {
        if (profileManager != null) {
            profileManager.dismiss();
        }
        if (virtualGuardDialog != null && virtualGuardDialog.isShowing()) {
            virtualGuardDialog.dismiss();
        }
    }

    @Override
    public void onAudienceClick(AuchorBean bean) {
        showUserProfileCard(bean, "");
    }

    /**
     * Dialogs are dismissed before their references are nulled, since afterwards they could no
     * longer be reached to close.
     */
    public void release() {
        releaseDialogs();
        activity = null;
        profileListener = null;
        reportDialog = null;
        virtualGuardDialog = null;
    }

    /**
     * Only changes the list while it is showing; otherwise the kick leaves no local change.
     */
    public void kickUser(String uid) {
        if (audienceManager != null) {
            if (audienceManager.isShowing()) {
                audienceManager.removeAudience(uid);
            }
        }
    }

    /**
     * Destroys and clears the profile manager so the next card builds a fresh one, while the
     * audience manager is only dismissed and kept for reuse.
     */
    public void releaseDialogs() {
        if (profileManager != null) {
            profileManager.onDestroy();
            profileManager = null;
        }
        if (audienceManager != null) {
            audienceManager.dismiss();
        }
        if (reportDialog != null && reportDialog.isShowing()) {
            reportDialog.dismiss();
        }
        if (virtualGuardDialog != null && virtualGuardDialog.isShowing()) {
            virtualGuardDialog.dismiss();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    /**
     * feed must be non-null; anchor is copied now, so reassigning feed.author later is not seen
     * here.
     */
    public void setFeed(LiveFeed feed) {
        this.feed = feed;
        this.anchor = feed.author;
    }

    /**
     * The audience manager is built and the click event logged before the feed check, so an
     * incomplete feed still counts a click but shows no list.
     */
    public void showOnlineUsers(boolean show, int t, boolean isSelf, long time, long index) {
        if (Utils.isActivityDestroyed(activity)) {
            return;
        }
        if (audienceManager == null) {
            audienceManager = new LiveAudienceManager(this);
        }
        EventAgentWrapper.onEvent(activity, "click_onlineuser");

        if (feed == null || TextUtils.isEmpty(feed.getAuthorId()) || TextUtils.isEmpty(feed.relateid)) {
            return;
        }
        // The list is keyed by the feed's relate id and author id with the fixed tag noble_online;
        // the count is then set from time and index.
        audienceManager.show(activity, show, feed.relateid, feed.getAuthorId(), "noble_online", t, isSelf, false);
        audienceManager.updateCount(time, index);
    }

    public void showReportDialog(String relateid) {
        if (activity == null || feed == null) {
            return;
        }
        reportDialog = new ReportUserminiCardDialog(activity, relateid);
        // Reporting the anchor, where relateid equals the anchor uid, attaches the feed's relate
        // id; any other user gets an empty string.
        if (!TextUtils.isEmpty(relateid) && anchor != null && TextUtils.equals(relateid, anchor.getUid())) {
            reportDialog.setRelateId(feed.relateid);
        } else {
            reportDialog.setRelateId("");
        }
        reportDialog.show();
    }

    /**
     * Unlike showProfile, this sets the source tag and the feed's location, and leaves the message
     * null as initProfileManager set it.
     */
    public void showProfileCard(AuchorBean bean) {
        if (feed == null || bean == null) {
            return;
        }
        initProfileManager();
        if (profileManager == null) {
            return;
        }
        profileManager.setSourceTag(sourceTag);
        profileManager.showUserCardWithLocation(bean.uid,
                bean.display_uid, bean.getVerifiedName(), feed.location, bean);
    }

    public void showProfile(String uid, String displayUid, String nickName, AuchorBean bean, String message) {
        if (feed == null || bean == null || TextUtils.isEmpty(bean.uid)) {
            return;
        }
        initProfileManager();
        if (profileManager == null) {
            return;
        }
        // Set after initProfileManager clears it, so the message applies to this card only.
        profileManager.setMessage(message);
        profileManager.showUserCard(uid, displayUid, nickName, bean);
    }

    public void showProfileWithFlag(String uid, String displayUid, String nickName, AuchorBean bean, String message, boolean flag, String location) {
        if (feed == null || bean == null || TextUtils.isEmpty(bean.uid)) {
            return;
        }
        initProfileManager();
        if (profileManager == null) {
            return;
        }
        profileManager.setMessage(message);
        // flag picks the card with the given location; otherwise the plain card is shown.
        if (flag) {
            profileManager.showUserCardWithLocation(uid, displayUid, nickName, location, bean);
        } else {
            profileManager.showUserCard(uid, displayUid, nickName, bean);
        }
    }

    /**
     * showUserProfileCard calls this with source public_room, isMaster false and isPRoomOwner
     * true.
     */
    public void showProomProfile(String uid, String displayUid, String nickName, AuchorBean bean, String message, PRoomPermission permission,
            String sourceFrom, String uniqueId, String eventId, boolean isMaster, boolean isPRoomOwner) {
        if (feed == null || bean == null || TextUtils.isEmpty(bean.uid)) {
            return;
        }
        initProfileManager();
        if (profileManager == null) {
            return;
        }
        profileManager.setMessage(message);
        profileManager.showPRoomUserCard(uid, displayUid, nickName, bean, permission, sourceFrom, uniqueId, eventId, isMaster, isPRoomOwner);
    }


    /**
     * Does nothing before the first showOnlineUsers, since the manager does not exist yet.
     */
    public void updateOnlineCount(long t, long index) {
        if (audienceManager != null) {
            audienceManager.updateCount(t, index);
        }
    }

    /**
     * Read by showUserProfileCard only when the feed is a party room.
     */
    public void setRoomState(PRoomPermission permission, LiveStateBean liveState) {
        this.permission = permission;
        this.liveState = liveState;
    }

    /**
     * This and the methods below delegate unchanged to other members of this class.
     */
    public AuchorBean getAuthor() {
        return getAnchor();
    }

    public void showAnchorProfile(AuchorBean bean) {
        showProfileCard(bean);
    }

    public void showAuthorProfile(AuchorBean bean) {
        showProfileCard(bean);
    }

    public void showPopularity(boolean show, int t, boolean isSelf, long time, long index) {
        showOnlineUsers(show, t, isSelf, time, index);
    }

    public void updateHeat(long t, long index) {
        updateOnlineCount(t, index);
    }

    /**
     * setText and setUid both set the source tag.
     */
    public void setText(String sourceTag) {
        setSourceTag(sourceTag);
    }

    public void setUid(String sourceTag) {
        setSourceTag(sourceTag);
    }
}
