/*
 * Runs the viewer side of a multi-user public or party room inside the live player. It takes sync
 * data, push messages and chat, and turns them into a layout described by the server, link state,
 * gift panels and small-gift animations. setRootLayout binds the views and ends with reset.
 * initData then wires the listeners, the layout manager and the link group to one room, and
 * releaseRoom takes all of that down again and sets isStopped. Layout JSON is parsed on a worker
 * task, and the resulting views are attached in that task's completion callback. Most callbacks
 * first check layoutManager, linkGroup or isRoomActive, because they can arrive after teardown or
 * while the room is hidden.
 */
package com.bralefen.detail.refactor.livefeature;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RecommendUser;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatAccessDay;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatLiveAnnouncement;
import com.bralefen.bean.chat.ChatPartyRoomOrderRenewal;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.detail.refactor.dialog.WatchMoreDialog;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayProomAction;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.ProomSmallGiftManager;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkControlBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest.ProomCollectRequest;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PRoomChooseBackgroundListener;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PRoomSettingDialog;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PartyRoomOrderRenewalDialog;
import com.bralefen.detail.refactor.livefeature.proom.dialog.adapter.DownloadBackgroundTask;
import com.bralefen.detail.refactor.livefeature.proom.manager.PRoomLinkStatusGetter;
import com.bralefen.detail.refactor.livefeature.proom.manager.PartyRoomOrderManager;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomSmallGiftCenter;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomSmallGiftContainer;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomVideoCover;
import com.bralefen.detail.refactor.livefeature.proom.utils.ProomUtils;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomSmallGiftContainerView;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.view.PRoomTaiView;
import com.bralefen.embroidered.views.VideoGiftPlayView;
import com.bralefen.env.AppEnvLite;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.giftnew.manager.authorlist.proom.ProomAuthorSelectListener;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorData;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.immerse.MarginWindowInsets;
import com.bralefen.interfaces.LivingRoomListener;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.newimchat.main.ImChatDialog;
import com.bralefen.proom.ProomDataCenter;
import com.bralefen.proom.ProomJobWorker;
import com.bralefen.proom.ProomLayoutListener;
import com.bralefen.proom.ProomLayoutManager;
import com.bralefen.proom.ProomLayoutUtils;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.SyncChangedData;
import com.bralefen.proom.bean.ProomNaming;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.bean.ProomUsers;
import com.bralefen.proom.link.ProomLinkGroup;
import com.bralefen.proom.msgbean.ChatProomConfirmBean;
import com.bralefen.proom.msgbean.ChatProomFlagBean;
import com.bralefen.proom.msgbean.ChatProomMsgBean;
import com.bralefen.proom.msgbean.ProomAcceptBean;
import com.bralefen.proom.msgbean.ProomEndBean;
import com.bralefen.proom.msgbean.ProomLinkMsgBean;
import com.bralefen.proom.virtualview.ProomBaseView;
import com.bralefen.proom.virtualview.ProomRootView;
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean;
import com.bralefen.push.PushActiveDialogBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.RenderItemInfo;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.SyncValue;
import com.prinono.zego.bean.H5WanBean;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class LivePRoomNew extends LiveBase implements IPlayProomAction,
        GiftGroup.ProomSmallGiftInterceptor,
        IProomSmallGiftCenter,
        PRoomChooseBackgroundListener {

    /**
     * Page opened by openNoticeH5 from the announcement tip. The test-environment flag chooses
     * which of the two hosts is used.
     */
    private static String noticeUrl = HttpConstant.isTestEnv
            ? "https://activity.test.example/web/share/banner/2019/publicRoomPK/notice.html"
            : "https://activity.example/web/share/banner/2019/publicRoomPK/notice.html";
    /**
     * Handler on the main looper. Both completion callbacks post smallGiftManager.showNext through
     * it, so the next small gift starts only after the current main-thread work has finished.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProomLinkGroup linkGroup;
    PRoomSettingDialog settingDialog;
    PRoomBean roomBean;
    private ProomLayoutManager layoutManager;
    private ProomSmallGiftManager smallGiftManager;
    private IProomSmallGiftContainer smallGiftContainer;
    /**
     * Pixel size of a dimension resource. It is subtracted from the video bottom and added to the
     * converted layout height when the gift-effect margin is computed.
     */
    private int dimenOffset = (int) DisplayUtils.getDimension(com.bralefen.lite.R.dimen.fq);
    /**
     * Status-bar height in pixels, subtracted from the screen height in calcGiftWidth.
     */
    private int sideInset = DisplayUtils.getStatusBarHeight(AppEnvLite.getContext());
    /**
     * initData sets this to false and release sets it to true. isRoomActive and both worker tasks
     * read it so they skip work for a room that is no longer shown.
     */
    private boolean isHidden;
    private LiveAnnouncement announcement;
    /**
     * Set when the tip is tapped. It keeps the tip hidden for later announcements until revert
     * clears it.
     */
    private boolean announcementRead;
    /**
     * The viewer's permission in the current room, filled by requestMyPermission. It is null
     * before the response arrives and after reset or release, and it is passed to the
     * PRoomPermission helpers and to updateProfileCard in that state.
     */
    private PRoomPermission permission;
    UploadS3Manager uploader = new UploadS3Manager();
    /**
     * Set by releaseRoom and cleared by initData. While it is true, link requests from the H5
     * plugin are ignored.
     */
    private boolean isStopped = false;
    /**
     * Last member count from a join/quit message. Above 40 it takes precedence over
     * fallbackMemberCount, which is the online count reported by the user list adapter.
     */
    private int memberCount = 0;
    private int fallbackMemberCount = 0;
    /**
     * Uid last chosen in the message popup. The next time the popup opens, that user is selected
     * again. The field is cleared when an end chat of type 243 names the same uid.
     */
    private String selectedUid;

    private VideoGiftPlayView giftPlayView;
    /**
     * Result cached by getSmallGiftWidth. Zero means the width has not been computed yet.
     */
    private int cachedWidth = 0;

    /**
     * Callbacks from the views that the layout manager builds. The listener is handed to the
     * manager in initData.
     */
    private ProomLayoutListener layoutListener = new ProomLayoutListener() {

        @Override
        public void onOpenH5(String showId) {
            // The tap is dropped when there is no show id or no live activity.
            if (TextUtils.isEmpty(showId)) {
                return;
            }
            if (getPlayViewActivity() == null) {
                return;
            }
            if (h5WatchGroup != null) {
                h5WatchGroup.openH5(false, showId);
            }
        }

        @Override
        public void onUserClick(ProomUser user, Rect coordinate) {
            if (user != null) {
                linkGroup.showUserCard(user, coordinate);
            }
        }

        @Override
        public void onShowRanks(String showId) {
            // Builds the rank page query from the public room id, this live id and the tapped show
            // id. For example, room R, live L and show S give
            // room_id=R&live_id=L&author=S&transparent=true. The page opens as a transparent
            // dialog with height ratio 0.62.
            String url = H5UrlConstants.pRankWeekstarUrl + "?room_id=" + liveState.mLiveFeed.publicroom
                    + "&live_id=" + roomId +
                    "&author=" + showId +
                    "&transparent=true";
            LivingLog.d("PROOM7", String.format("onShowRanks url:" + url));
            JumpUtils.H5Inner inner = JumpUtils.SubscriptH5Inner.newSubscriptBuilder(url);
            inner.setDialogMode(true);
            inner.setHeightRatio(0.62f);
            inner.setTransparent(true);
            inner.start();
        }

        @Override
        public void onLinkControl(LinkControlBean bean) {
            linkGroup.handleLinkControl(bean);
        }

        @Override
        public void onSendGift(ProomUser user) {
            if (user == null) {
                return;
            }
            // Tapping your own seat opens the self panel instead of the gift panel. A user without
            // a bean, or a call made while no data center exists, is ignored.
            if (user.isMe()) {
                linkGroup.showSelfPanel();
                return;
            }
            if (user.getUser() == null) {
                return;
            }
            if (layoutManager == null) {
                return;
            }
            if (layoutManager.getDataCenter() == null) {
                return;
            }
            List<ProomUser> users = layoutManager.getDataCenter().getUsers();
            // The tapped user's bean is passed as the first argument to showProomPanel, where
            // openGiftPanel passes null. authorSelectListener mirrors the panel's selection onto
            // the link group's highlight.
            if (!liveState.isPRoom) {
                giftView.setAuthor(author);
            } else {
                giftView.setProomAuthor(author);
            }
            giftView.setGiftPlatform(liveState.getGiftPlatform());
            giftView.showProomPanel(user.getUser(), new ProomGiftAuthorData(users, false), authorSelectListener);
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), Events.PROOM_GIFT_PANEL,
                    "status", "on");
        }

        @Override
        public void onDyStream(String showId, ProomDyStreamBean dyStreamBean) {
            linkGroup.updateDyStream(showId, dyStreamBean);
        }

        @Override
        public void onMicChanged(int i, boolean before, boolean after) {
            linkGroup.updateMicState(i, before, after);
        }

        @Override
        public void onFollow(String authorUid) {
            // A logged-out viewer is sent to login. An empty uid is ignored, and no request is
            // made for it.
            if (UserUtilsLite.isLogin()) {
                if (!TextUtils.isEmpty(authorUid)) {
                    UserNetHelper.follow(authorUid, roomId);
                }
            } else {
                if (playView != null) {
                    playView.jumpToLogin();
                }
            }
        }
    };

    /**
     * Link push messages for this room. Each handled type acts only if the message's live id
     * equals the current feed's relate id, so pushes for a room left earlier have no effect. Types
     * that are not listed are ignored.
     */
    private LiveStateBean.ProomLinkDataListener linkDataListener = new LiveStateBean.ProomLinkDataListener() {
        @Override
        public void onLinkData(BasePushMessage message) {
            int type = message.mType;
            // Type 243 is handled in the else branch and needs a ProomEndBean. Types 236 to 240
            // need the bean class checked in their case before they reach the matching linkGroup
            // handler.
            if (type != 243) {
                switch (type) {
                    case 236:
                        if (message instanceof ProomLinkMsgBean) {
                            ProomLinkMsgBean bean = (ProomLinkMsgBean) message;
                            if (isCurrentRelate(bean.live_id)) {
                                linkGroup.handleApplyPush();
                            }
                        }
                        break;
                    case 237:
                        if (message instanceof ProomLinkMsgBean) {
                            ProomLinkMsgBean bean = (ProomLinkMsgBean) message;
                            if (isCurrentRelate(bean.live_id)) {
                                linkGroup.handleInvitePush(bean);
                            }
                        }
                        break;
                    case 238:
                        if (message instanceof ProomLinkMsgBean) {
                            ProomLinkMsgBean bean = (ProomLinkMsgBean) message;
                            if (isCurrentRelate(bean.live_id)) {
                                linkGroup.handleRefusePush(bean);
                            }
                        }
                        break;
                    case 239:
                        if (message instanceof ProomAcceptBean) {
                            ProomAcceptBean bean = (ProomAcceptBean) message;
                            if (isCurrentRelate(bean.live_id)) {
                                linkGroup.handleAcceptPush(bean);
                            }
                        }
                        break;
                    case 240:
                        if (message instanceof ProomLinkMsgBean) {
                            ProomLinkMsgBean bean = (ProomLinkMsgBean) message;
                            // Logged with the full bean before the relate check, so stop pushes
                            // for other rooms also appear in the log.
                            LogManager.getLogManager().i("proom-new", "push 240:" + bean.toString());
                            if (isCurrentRelate(bean.live_id)) {
                                linkGroup.stopLink();
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else if (message instanceof ProomEndBean) {
                ProomEndBean bean = (ProomEndBean) message;
                if (isCurrentRelate(bean.live_id)) {
                    linkGroup.handleEndPush(bean);
                    // The end reason from the server, when present, is shown to the viewer as a
                    // toast.
                    if (!TextUtils.isEmpty(bean.reason)) {
                        ToastUtils.showToast(AppEnvLite.getContext(), bean.reason);
                    }
                    // The link tip is resumed only when the end message names this viewer and the
                    // tip is currently paused.
                    if (TextUtils.equals(UserUtilsLite.getUid(), bean.uid) && isLinkPaused) {
                        resumeLinkState();
                    }
                }
            }
        }
    };

    /**
     * Callbacks from the link group into this room. A layout change moves the gift effects, and
     * the tip toggle switches between pauseLinkState and resumeLinkState according to
     * isLinkPaused.
     */
    private ProomLinkGroup.ProomLinkGroupListener linkGroupListener =
            new ProomLinkGroup.ProomLinkGroupListener() {

                @Override
                public void onLayoutChanged() {
                    updateGiftLayout();
                }

                @Override
                public void onLinkButtonReset() {
                    if (playView != null) {
                        playView.resetLinkButton();
                    }
                }

                @Override
                public void onToggleLinkTip() {
                    if (isLinkPaused) {
                        resumeLinkState();
                    } else {
                        pauseLinkState();
                    }
                }

                @Override
                public void onShowProfile(String showId, String citizenLevel, String displayNum, String centerNum, AuchorBean bean) {
                    updateProfileCard(showId, citizenLevel, displayNum, centerNum, bean, false);
                }

                @Override
                public void onShowMore() {
                    onMoreClick();
                }

                @Override
                public boolean checkRealName() {
                    return checkRealNameVerified();
                }

                @Override
                public boolean onBackPressed() {
                    // Back presses during a link are left to the player view, which is told
                    // whether the viewer is watching in landscape.
                    return playView.handleBackPressed(liveState.watchLand);
                }
            };

    /**
     * True while the link tip is shown. pauseLinkState and resumeLinkState are the only methods
     * that assign it. onLiveResumed and onEnterBackground change only the tip view, not this flag.
     */
    private boolean isLinkPaused = false;

    /** The room is on screen: its activity lives and it is not hidden. */
    private boolean isRoomActive() {
        return getPlayViewActivity() != null && !isHidden;
    }

    /**
     * Keeps the link group's highlighted user in step with the gift panel's target. A null author,
     * or a call made while no link group exists, is ignored.
     */
    private ProomAuthorSelectListener authorSelectListener = new ProomAuthorSelectListener() {
        @Override
        public void clearSelect() {
            if (linkGroup != null) {
                linkGroup.clearSelected();
            }
        }

        @Override
        public void select(AuchorBean targetAuthor) {
            if (targetAuthor == null || linkGroup == null) {
                return;
            }
            linkGroup.setUserSelected(targetAuthor.uid, true);
        }

        @Override
        public void unselect(AuchorBean targetAuthor) {
            if (targetAuthor == null || linkGroup == null) {
                return;
            }
            linkGroup.setUserSelected(targetAuthor.uid, false);
        }
    };

    /**
     * Requires login and otherwise opens the login screen. On errno 0, a toast appears and a
     * RecommendUser marked as collected is posted on the event bus. On failure, only errno 1099
     * does anything: it shows a different toast and posts the same collected event. Other errors
     * are silent.
     */
    private void collectPublicRoom(final String collectId) {
        if (!UserUtilsLite.isLogin()) {
            playView.jumpToLogin();
            return;
        }
        final String source = collectId;
        ProomCollectRequest.collect(collectId, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean baseBean) {
                if (errno == 1099) {
                    ToastUtils.showToastRes(BaseApplication.getContext(),
                            com.bralefen.lite.R.string.my);
                    RecommendUser user = new RecommendUser();
                    user.setPrid(source);
                    user.setCollect(true);
                    EventBusManager.getInstance().getEventBus().post(user);
                }
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (baseBean == null || baseBean.errno != 0) {
                    return;
                }
                ToastUtils.showToastRes(BaseApplication.getContext(),
                        com.bralefen.lite.R.string.mz);
                // Cancelling the idle tip and setting the tag to roomId means that a later
                // updateCollectState(false) for this room finds the tag matching and does not
                // schedule the tip again.
                if (taiView != null) {
                    taiView.removeCallbacks(idleTipTask);
                    taiView.setTag(roomId);
                    taiView.setCollectVisible(false);
                }
                RecommendUser user = new RecommendUser();
                user.setPrid(source);
                user.setCollect(true);
                EventBusManager.getInstance().getEventBus().post(user);
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {
            }
        });
    }

    /**
     * Gives the bottom action manager the link state as a code from getLinkStatus.
     */
    private WatchMoreDialog.LinkCallback linkCallback = () -> getLinkStatus();

    PRoomTaiView taiView;
    private TextView announcementTipView;
    private TextView linkTipView;

    /**
     * Posted on taiView by updateCollectState. Every place that clears taiView's tag also removes
     * it.
     */
    private Runnable idleTipTask = new Runnable() {
        @Override
        public void run() {
            showIdleTip();
        }
    };

    // 0: not linked, 1: applying, 2: linked
    private int getLinkStatus() {
        if (linkGroup == null) {
            return 0;
        }
        if (linkGroup.isLinked()) {
            return 2;
        }
        if (linkGroup.isApplying()) {
            return 1;
        }
        return 0;
    }

    /** A short tip at the top of the room. */
    private void showTopTip(String tip) {
        // A short toast centred horizontally at the top of the screen, shifted down by dip2px(80).
        android.widget.Toast toast = android.widget.Toast.makeText(AppEnvLite.getContext(), tip, android.widget.Toast.LENGTH_SHORT);
        toast.setGravity(android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL, 0, DisplayUtils.dip2px(80));
        toast.show();
    }

    private void showIdleTip() {
        showTopTip(StringUtils.getString(com.bralefen.lite.R.string.bre));
    }

    private void openPublicRoomHome() {
        // Takes the room id from taiView. The append keys roomId, liveId and userId are named so
        // the H5 page gets those values added. The page opens without a title bar.
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.newBuilder(H5UrlConstants.roomHomePageUrl + "?roomId=" + taiView.getRoomId());
        inner.setLiveId(roomId);
        inner.setAppendKeys("roomId;liveId;userId");
        inner.setShowTitleBar(false);
        inner.setNeedRefresh(true);
        inner.start();
    }

    /**
     * The anonymous listener stores the proom id it was created for through withProomId. A
     * response for a room that is no longer liveState's current one is dropped, so a slow reply
     * cannot apply one room's permission to the next. A fresh permission then goes to the link
     * group, the layout manager, the bottom bar's manager flag and the profile group.
     */
    private void requestMyPermission(LiveStateBean bean) {
        final String proomId = bean.getProomId();
        ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
            private String requestProomId;

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean baseBean) {
                LivingLog.e("PROOM6", String.format("getMyPermission failed errno:%d,msg:%s", errno, errmsg));
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                LivingLog.d("PROOM6", String.format("getMyPermission data:%s", baseBean.data));
                if (!TextUtils.equals(requestProomId, liveState.getProomId())) {
                    return;
                }
                permission = new PRoomPermission();
                permission.parse(baseBean);
                if (linkGroup != null) {
                    linkGroup.setPermission(permission);
                }
                if (layoutManager != null) {
                    layoutManager.setPermission(permission);
                }
                if (bottomActionManager != null) {
                    bottomActionManager.setManagerEnabled(PRoomPermission.isManager(permission));
                }
                if (playView != null && playView.profileGroup != null) {
                    playView.profileGroup.setRoomState(permission, liveState);
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {
            }

            public ModelRequestListener<BaseBean> withProomId(String proomId) {
                this.requestProomId = proomId;
                return this;
            }
        }.withProomId(bean.getProomId());
        ProomNetUtils.getMyPermission(proomId, listener);
    }

    public static String getLastPartyRoomId() {
        // Reads the "relateId-millis" value written by saveLastPartyRoom. A value that does not
        // split into exactly two parts gives "", and so does an id that itself contains '-'.
        // Example: "r1-1000000" read at 4600000 gives "r1". Read at 19000000, it gives "", because
        // the lifecycle is 18,000,000 ms. An unparsable time becomes 0 and therefore counts as
        // expired.
        String lastInfo = PreferenceCacheManagerLite.getString("last_party_room_info");
        if (TextUtils.isEmpty(lastInfo)) {
            return "";
        }
        String[] splits = lastInfo.split("-");
        if (splits == null || splits.length != 2) {
            return "";
        }
        long last = NumberUtils.parseLong(splits[1], 0L);
        // the saved party room expires after 5 hours
        long lifecycle = 5 * 60 * 60 * 1000;
        if (System.currentTimeMillis() - last < lifecycle) {
            return splits[0];
        }
        return "";
    }

    public static void saveLastPartyRoom(String relateId) {
        // The relate id is stored with the current time, which getLastPartyRoomId checks against
        // the five-hour window.
        PreferenceCacheManagerLite.putString("last_party_room_info",
                relateId + "-" + System.currentTimeMillis());
    }

    public static String getLastPartyRoomName() {
        // Returns whatever name onMultiSyncData saved last. It has no expiry of its own, but
        // clearLastPartyRoom empties it together with the id.
        String lastPartyRoomName = PreferenceCacheManagerLite.getString("last_party_room_name");
        return lastPartyRoomName;
    }

    public static void saveLastPartyRoomName(String name) {
        PreferenceCacheManagerLite.putString("last_party_room_name", name);
    }

    /**
     * Only a layout whose "name" is "root" counts as a full layout. A null layout, or one with any
     * other name, leaves the current views in place.
     */
    private boolean isRootLayout(JSONObject layout) {
        if (layout == null) {
            return false;
        }
        String type = layout.optString("name");
        boolean isRoot = TextUtils.equals("root", type);
        if (isRoot) {
            return true;
        }
        return false;
    }

    /**
     * Reads prop.layout.w and stores it as the design width for layout scaling. For example,
     * {"name":"root","prop":{"layout":{"w":375}}} sets 375. If any level is missing, or w is not a
     * number, the previous design width stays. Callers ignore the returned flag.
     */
    private boolean applyLayoutWidth(JSONObject layout) {
        if (layout == null) {
            return false;
        }
        JSONObject prop = layout.optJSONObject("prop");
        if (prop == null) {
            return false;
        }
        JSONObject layoutProp = prop.optJSONObject("layout");
        if (layoutProp == null) {
            return false;
        }
        double layoutWidth = layoutProp.optDouble("w", Double.NaN);
        if (Double.isNaN(layoutWidth)) {
            return false;
        }
        ProomLayoutUtils.Companion.setDesignWidth((float) layoutWidth);
        return true;
    }

    /**
     * Works from the screen height. It subtracts the status bar and then either 260 dp, when the
     * argument is zero or less, or the argument converted with dip2px plus dimenOffset. Example:
     * height 2000, inset 60, argument 300 with dip2px(300)=900, and dimenOffset 30 give
     * 2000-60-930 = 1010.
     */
    private int calcGiftWidth(int screenWidth) {
        int giftWidth;
        int width = DisplayUtils.getScreenHeight();
        if (screenWidth <= 0) {
            giftWidth = width - sideInset - DisplayUtils.dip2px(260);
        } else {
            giftWidth = width - sideInset - (DisplayUtils.dip2px(screenWidth) + dimenOffset);
        }
        return giftWidth;
    }

    /**
     * The gift-effect top margin is the smaller of calcGiftWidth(layout height) and the video
     * bottom minus dimenOffset. Example: 1010 from calcGiftWidth, with a video bottom of 900 and
     * an offset of 30, gives 870. Nothing happens before initData creates the layout manager.
     */
    private void updateGiftLayout() {
        if (layoutManager == null) {
            return;
        }
        int giftWidth = calcGiftWidth(layoutManager.getLayoutHeight());
        int playWidth = layoutManager.getVideoBottom() - dimenOffset;
        if (playWidth <= giftWidth) {
            giftWidth = playWidth;
        }
        if (giftGroup != null) {
            giftGroup.setEffectTopMargin(giftWidth);
        }
    }

    /**
     * Returns false and shows the real-name dialog only when real names are required, the room's
     * realNameVerType is 0, the viewer is not verified and a player view exists. Without a player
     * view it returns true.
     */
    private boolean checkRealNameVerified() {
        if (PreferenceManager.isRealNameRequired() && liveState.realNameVerType == 0
                && !UserUtilsLite.isRealNameVerified()) {
            if (playView != null) {
                playView.showRealNameDialog();
                return false;
            }
        }
        return true;
    }

    /**
     * Hides both the gradual layout's tip and the link tip view. releaseRoom calls it so a paused
     * tip does not outlive the room.
     */
    private void resumeLinkState() {
        isLinkPaused = false;
        if (playView != null && playView.gradualLayout != null) {
            playView.gradualLayout.hideTip();
        }
        if (linkTipView != null) {
            linkTipView.setVisibility(View.GONE);
        }
    }

    private void pauseLinkState() {
        isLinkPaused = true;
        if (playView != null && playView.gradualLayout != null) {
            playView.gradualLayout.showTip();
        }
        if (linkTipView != null) {
            linkTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The player view's context is cast to Activity, so the player must be created with an
     * activity context.
     */
    private Activity getPlayViewActivity() {
        if (playView == null) {
            return null;
        }
        return (Activity) playView.getContext();
    }

    /**
     * Prefers the author's uid, then the logged-in uid, then "0". initData hands the result to the
     * link group.
     */
    private String getCurrentUid() {
        if (author != null && !TextUtils.isEmpty(author.getUid())) {
            return author.getUid();
        }
        if (UserUtilsLite.isLogin()) {
            return UserUtilsLite.getUid();
        }
        return "0";
    }

    /**
     * With no feed loaded, every relate id counts as foreign, so link pushes and chats are
     * ignored.
     */
    private boolean isCurrentRelate(String relateId) {
        return liveFeed != null && TextUtils.equals(relateId, liveFeed.relateid);
    }

    @Override
    public IProomSmallGiftContainer getSmallGiftContainer() {
        return smallGiftContainer;
    }

    /**
     * The last argument is true only for the PlayerLink render type.
     */
    @Override
    public void updatePkRender(String userPkId, int width, String groupId, RenderItemInfo.RenderType type) {
        if (linkGroup != null) {
            linkGroup.onRenderUpdate(userPkId, width, groupId, type == RenderItemInfo.RenderType.PlayerLink);
        }
    }

    /**
     * Acts as a toggle for the message popup. If the popup is showing, it is dismissed and the
     * method returns before the landscape event. Otherwise the old manager is released and a new
     * one is built with listeners. These disable rotation while the popup is shown, clear the link
     * highlight when it closes, pass popup selections to the link group, and block audio while the
     * viewer is linked.
     */
    protected void checkAndShowGuessLike() {
        if (UserUtilsLite.isLogin()) {
            if (playView.messagePopupManager != null
                    && playView.messagePopupManager.isShowing()) {
                playView.messagePopupManager.dismiss();
                return;
            } else {
                if (playView.messagePopupManager != null) {
                    playView.messagePopupManager.release();
                }
                playView.messagePopupManager = new MessagePopupManager((FragmentActivity) playView.getActivity(),
                        1, liveState.videoLand, liveState.watchLand);
                playView.messagePopupManager.setOnShowListener(new MessagePopupManager.OnShowListener() {
                    @Override
                    public void onShow(boolean show) {
                        if (show) {
                            playView.onRotateDisabled(liveState.videoLand);
                        } else {
                            playView.onRotateEnabled(liveState.videoLand);
                            if (linkGroup != null) {
                                linkGroup.setUserSelected(linkGroup.getSelectedUid(), false);
                            }
                        }

                    }
                });

                playView.messagePopupManager.setProomSelectUserListener(new MessagePopupManager.ProomSelectUserListener() {
                    @Override
                    public void onSelect(AuchorBean user) {
                        if (linkGroup != null) {
                            linkGroup.setUserSelected(linkGroup.getSelectedUid(), false);
                            linkGroup.setUserSelected(user.uid, true);
                            selectedUid = user.uid;
                        }
                    }
                });

                playView.messagePopupManager.setLivingRoomListener(new LivingRoomListener() {
                    @Override
                    public boolean canPlayAudio() {
                        if (linkGroup != null) {
                            if (linkGroup.isLinked()) {
                                LivingLog.w("canPlayAudio", "livePRoomNew----canPlayAudio===false");
                                ToastUtils.showToastRes(AppEnvLite.getContext(), com.bralefen.lite.R.string.agj);
                                return false;
                            }
                        }
                        return true;
                    }
                });
            }
            // Chooses the user the popup opens on. With no link group it is the viewer. Otherwise
            // it is the first link author, or the viewer when there is none, replaced by the
            // previously selected uid if that user is still among the link authors. Example:
            // authors A, B, C with selectedUid B gives B; with selectedUid D it gives A.
            List<AuchorBean> beans = new ArrayList<>();
            boolean addMe = false;
            AuchorBean showUser = null;
            if (linkGroup == null) {
                showUser = UserUtils.getMyAuchorBean();
            } else {
                addMe = true;
                List<AuchorBean> users = linkGroup.getLinkAuthors();
                if (users != null && users.size() > 0) {
                    beans.addAll(users);
                    showUser = users.get(0);
                } else {
                    showUser = UserUtils.getMyAuchorBean();
                }

            }
            if (beans.size() > 0) {
                if (!TextUtils.isEmpty(selectedUid)) {
                    for (AuchorBean bean : beans) {
                        if (TextUtils.equals(selectedUid, bean.getUid())) {
                            showUser = bean;
                            break;
                        }
                    }
                }
            }
            if (showUser != null) {
                playView.messagePopupManager.setCurrentUser(showUser);
            }
            playView.messagePopupManager.show(liveState.watchLand, null);
            // Self is offered in the popup whenever a link group exists, even when no link authors
            // are listed.
            playView.messagePopupManager.setShowSelf(addMe);
            playView.messagePopupManager.setProomMode(true);
            if (beans.size() > 0) {
                playView.messagePopupManager.setUsers(beans, showUser);
                // The opening user is highlighted in the link group and remembered, so reopening
                // the popup starts on the same user.
                if (showUser != null && linkGroup != null) {
                    linkGroup.setUserSelected(showUser.uid, true);
                    selectedUid = showUser.uid;
                }
            }
            if (playView.popupTips != null) {
                playView.popupTips.dismiss();
            }
        } else {
            playView.jumpToLogin();
        }
        // Counted on every call that does not dismiss a shown popup, including calls from
        // logged-out viewers sent to login.
        if (liveState.watchLand) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "horizontal_play_message");
        }
    }

    @Override
    public void onLiveRecover() {
        super.onLiveRecover();
    }

    @Override
    public void onLiveLeave() {
        if (linkGroup != null) {
            linkGroup.onUserLeave();
        }
    }

    @Override
    protected void onLiveStart() {
        if (linkGroup != null) {
            linkGroup.clearSelected();
        }
    }

    /**
     * For logged-in viewers, refreshes the link state and the follow state of every current link
     * user. Logged-out viewers skip both.
     */
    @Override
    public void onLivePause() {
        if (UserUtilsLite.isLogin()) {
            linkGroup.refreshLinkState();
            queryUserVisibility(linkGroup.getLinkUsers());
        }
    }

    @Override
    protected void refreshHeat(long heat) {
        // While the room is active, heat goes to the gift view and onDurationTick instead of the
        // base handling.
        if (isRoomActive()) {
            if (giftView != null) {
                giftView.updateHeat(heat);
            }
            onDurationTick(heat);
        } else {
            super.refreshHeat(heat);
        }
    }

    @Override
    public void onLiveResumed() {
        super.onLiveResumed();
        // The link tip hidden by onEnterBackground is shown again if the link was still paused.
        if (isLinkPaused) {
            if (linkTipView != null) {
                linkTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onEnterBackground() {
        super.onEnterBackground();
        if (linkTipView != null) {
            linkTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters here. layoutManager is obtained first so that the listeners registered next
     * can use it. The data center receives the proom id, relate id and author uid before start.
     * The link group is given its listener and uid before init, and the render is attached after
     * init. isHidden and isStopped are reset so a room left by releaseRoom can be entered again.
     */
    @Override
    public void initData(LiveStateBean stateBean) {
        super.initData(stateBean);
        isHidden = false;
        isStopped = false;
        // releaseRoom sets this flag to true at its end. It is cleared here before any other link
        // group call.
        linkGroup.released = false;
        layoutManager = ProomLayoutManager.Companion.obtain();
        if (liveState != null) {
            liveState.setOnProomLinkDataListener(linkDataListener);
            liveState.setOnPRoomDataChangeListener(dataChangeListener);
            requestMyPermission(stateBean);
            if (giftView != null) {
                giftView.setProomInfo(stateBean.getProomId(), liveState.mRelateId);
            }
            ProomStateGetter.getInstance().setProomId(stateBean.getProomId());
        }
        if (playView != null && playView.h5Group != null) {
            playView.h5Group.setProomActionCallback(new H5PluginManager.ProomActionCallback() {
                @Override
                public void applyLink(@NonNull String proomId) {
                    // A link request from H5 is honoured only when the room is active, not
                    // stopped, has a feed, and the requested proom id equals the feed's public
                    // room.
                    if (isRoomActive()) {
                        if (isStopped) {
                            return;
                        }
                        LiveFeed feed = liveFeed;
                        if (feed == null) {
                            return;
                        }
                        if (!TextUtils.equals(proomId, feed.publicroom)) {
                            return;
                        }
                        linkGroup.applyLink(proomId);
                    }
                }

                @Override
                public void openMiniCard(AuchorBean targetAuthor) {
                    LivingLog.d("PROOM6", String.format("h5 open minicard uid:%s", targetAuthor.uid));
                    updateProfileCard(targetAuthor.uid, targetAuthor.display_uid,
                            targetAuthor.getVerifiedName(), "", targetAuthor, false);
                }

                @Override
                public void openGiftPanel() {
                    LivePRoomNew.this.openGiftPanel();
                }

                @Override
                public void onAvatarFrameClick() {
                    onPlayerReady();
                }
            });
            if (PreferenceManager.isH5PluginDebug()) {
                playView.h5Group.setPluginEnabled(true);
            }
        }
        // Screenshot listening is stopped for the time the viewer is in the room.
        ScreenShotListenManager.getInstance().stopListen();
        if (playView != null && playView.h5Group != null) {
            playView.h5Group.setProomMode(true);
        }
        ProomStateGetter.getInstance().setInProom(true);
        linkGroup.setListener(linkGroupListener);
        linkGroup.setUid(getCurrentUid());
        layoutManager.init();
        layoutManager.setListener(layoutListener);
        if (liveFeed != null) {
            layoutManager.getDataCenter().setProomId(liveFeed.publicroom);
            layoutManager.getDataCenter().setRelateId(liveFeed.relateid);
            // The party-room flag of the feed is passed to init. The link group then receives the
            // same layout manager and data center that sync data fills.
            linkGroup.init(liveFeed.publicroom, liveFeed.relateid, liveFeed.isPartyRoom());
            linkGroup.setLayoutManager(layoutManager);
            linkGroup.setDataCenter(layoutManager.getDataCenter());
            // A party room is remembered for getLastPartyRoomId. Its tai view stays INVISIBLE,
            // which keeps the view's space in the layout.
            if (liveFeed.isPartyRoom()) {
                saveLastPartyRoom(liveFeed.relateid);
                taiView.setPartyRoom(true);
                taiView.setVisibility(View.INVISIBLE);
            } else {
                taiView.setPartyRoom(false);
            }
        }
        if (author != null) {
            layoutManager.getDataCenter().setAuthorUid(author.getUid());
        }
        layoutManager.getDataCenter().start();
        if (playView != null) {
            linkGroup.attachRender(playView.renderView);
        }
        // The shared small-gift manager gets this object as its gift center, so it can ask for the
        // container, video covers and width through the overrides below.
        smallGiftManager = ProomSmallGiftManager.getInstance();
        smallGiftManager.setGiftCenter(this);
        if (giftGroup != null) {
            // 小礼物拦截器
            giftGroup.setSmallGiftInterceptor(this);
            // (which takes the small gifts in the party room's mode only)
            giftGroup.setProomMode(true);
        }

        if (bottomActionManager != null) {
            bottomActionManager.setLinkCallback(linkCallback);
        }
        if (taiView != null) {
            taiView.setOnClickListener(this);
        }
        if (announcementTipView != null) {
            announcementTipView.setOnClickListener(v -> onNoticeClick(v));
        }

        // Lets the party-room order manager query and start links through this room. releaseRoom
        // sets the getter back to null.
        PartyRoomOrderManager.Companion.getInstance().setPRoomLinkStatusGetter(linkStatusGetter);

    }

    @Override
    protected void openAuthorProfile(AuchorBean author, boolean isStar, String recomLog) {
        // Opens the profile card with the author's uid, display uid and verified name. The star
        // flag goes through to updateProfileCard.
        updateProfileCard(author.getUid(), author.getDisplayUid(), author.getVerifiedName(), recomLog, author, isStar);
    }

    /**
     * Always uses the "public_room" source together with the current permission and proom id, so
     * the card can offer room actions that match the viewer's rights.
     */
    @Override
    public void updateProfileCard(String authorId, String displayId, String verifiedName, String recomLog, AuchorBean author, boolean isStart) {
        super.updateProfileWithPermission(authorId, displayId, verifiedName, recomLog, author, permission, "public_room",
                liveState != null ? liveState.getProomId() : "",
                roomId, isStart);
    }

    /**
     * The boolean is stored as the feed's collected flag and applied to the collect button.
     */
    @Override
    public void onLandscapeChanged(boolean collected) {
        if (liveState != null && liveState.mLiveFeed != null) {
            liveState.mLiveFeed.collected = collected;
        }
        updateCollectState(collected);
    }

    /**
     * Handles four sync keys: "p_room", "p_user", "p_layout" with its data keys, and "p_naming".
     * Each applies only when the SyncValue matches the public room id. A valid "p_room" sets the
     * audio profile when that profile is valid, and updates the tai view, the saved name and the
     * background.
     */
    @Override
    public void onMultiSyncData(MultiSyncData syncData) {
        super.onMultiSyncData(syncData);
        if (liveFeed == null) {
            return;
        }
        final String id = liveFeed.publicroom;
        SyncValue pValue = syncData.get("p_room");
        if (pValue != null && pValue.matches(id)) {
            PRoomBean bean = pValue.getValue(PRoomBean.class);
            if (bean != null && bean.isValid()) {
                boolean validVoice = bean.isValidAudioProfile();
                if (validVoice) {
                    linkGroup.setAudioProfile(bean.audio_profile, bean.audio_scenario);
                }
                roomBean = bean;
                if (taiView != null) {
                    taiView.setData(bean);
                }
                saveLastPartyRoomName(roomBean.prname);
                applyBackground(bean.background);
            }
        }
        // The bottom actions are disabled on every sync, before the user list is read.
        // setScreenCleared and releaseRoom enable them again.
        setLayoutLocked(true);
        SyncValue userValue = syncData.get("p_user");
        if (userValue != null && userValue.matches(id)) {
            ProomDataCenter dataCenter = null;
            if (layoutManager != null) {
                dataCenter = layoutManager.getDataCenter();
            }
            if (dataCenter != null) {
                List<String> keys = null;
                // updateUsers returns a list of keys. Each non-null key is removed from the link
                // group and from the small-gift queue. An empty value clears the users through
                // updateUsers(false, null).
                if (userValue.hasValue()) {
                    ProomUsers users = userValue.getValue(ProomUsers.class);
                    keys = dataCenter.updateUsers(true, users);
                } else {
                    keys = dataCenter.updateUsers(false, null);
                }
                if (keys.size() > 0) {
                    for (String key : keys) {
                        if (key != null) {
                            linkGroup.removeUser(key);
                            removeSmallGiftUser(key);
                        }
                    }
                }

                // The follow state is queried for the users in the new value. Nothing is queried
                // when the value holds no users.
                ProomUsers users = userValue.getValue(ProomUsers.class);
                if (users != null) {
                    queryUserVisibility(users.getUsers());
                }

                // 刷新礼物面板
                if (giftView != null && giftView.isShown()) {
                    // An open gift panel gets the new author list. The panel closes when no users
                    // remain.
                    List<ProomUser> proomUsers = dataCenter.getUsers();
                    giftView.updateAuthorData(null, new ProomGiftAuthorData(proomUsers, true));
                    if (proomUsers.size() == 0) {
                        giftView.dismissPanel(false);
                    }
                }

            }

        }

        // Worker pass over layout and data keys. liveFeed and layoutManager are read once into
        // locals, so each check and the later use see the same object. Null is returned when there
        // is no feed, no activity or no manager, or when the room is hidden.
        ProomJobWorker.submit(new JobWorker.Task<SyncChangedData>() {
            @Override
            public SyncChangedData doInBackground() {
                final LiveFeed feed = liveFeed;
                if (feed == null || getPlayViewActivity() == null) {
                    return null;
                }
                if (isHidden) {
                    return null;
                }
                String lid = feed.publicroom;
                Map<String, SyncValue> data = syncData.getValues();
                SyncChangedData result = new SyncChangedData();

                final ProomLayoutManager manager = layoutManager;
                if (manager == null) {
                    return null;
                }

                boolean rootChanged = false;
                SyncValue layoutValue = syncData.get("p_layout");
                // A root layout replaces every view. The views are cleared before parsing. A parse
                // error is logged and rootChanged is set back to false, so the cleared views are
                // not rebuilt in this pass.
                if (layoutValue != null && layoutValue.matches(lid) && layoutValue.hasValue()) {
                    Activity activity = getPlayViewActivity();
                    if (activity == null) {
                        return result;
                    }
                    JSONObject layoutData = layoutValue.getJson();
                    if (isRootLayout(layoutData)) {
                        // 更新布局数据
                        rootChanged = true;
                        applyLayoutWidth(layoutData);
                        manager.clearViews();
                        try {
                            ProomLayoutManager.Companion.parseLayout(activity, layoutData, manager);
                        } catch (Throwable th) {
                            Log.e("proom-error", "parse-error", th);
                            rootChanged = false;
                        }
                    }
                }

                boolean changed = false;
                ProomDataCenter dataCenter = manager.getDataCenter();
                // Each sync value whose type the data center treats as data is recorded in the
                // result. It is also copied into the report when needReport asks for it, and then
                // either stored or removed, depending on whether it has a value.
                for (SyncValue value : data.values()) {
                    if (!dataCenter.isDataKey(value.getType())) {
                        continue;
                    }
                    String uid = value.getKey();
                    result.addKey(uid);
                    if (dataCenter.needReport(uid)) {
                        result.putData(uid, value.getJson());
                    }
                    if (value.hasValue()) {
                        dataCenter.putData(uid, value.getJson(), false);
                    } else {
                        dataCenter.removeData(uid);
                    }
                    changed = true;
                }

                // Type 1 asks for a full rebuild and type 2 for a rebuild of the changed keys
                // only. Both require at least one data value to have changed; otherwise null is
                // returned and onComplete does nothing.
                if (changed) {
                    if (rootChanged) {
                        dataCenter.rebuildAll();
                        result.setType(1);
                        return result;
                    }
                    for (String key : result.getKeys()) {
                        dataCenter.rebuild(key);
                    }
                    result.setType(2);
                    return result;
                }
                return null;
            }

            @Override
            public void onComplete(SyncChangedData data) {
                if (data == null) {
                    return;
                }
                int action = data.getType();
                if (action == 1) {
                    if (layoutManager != null) {

                        ProomRootView rootView = layoutManager.getRootView();

                        // The overlay is emptied and the background view is added before the root
                        // view, so the root draws over it. Queued small gifts are dropped, and the
                        // gift margin is recomputed for the new layout.
                        playView.overlayLayout.removeAllViews();
                        playView.overlayLayout.setVisibility(View.VISIBLE);
                        if (rootView != null) {
                            ProomBaseView bRootView = rootView.getBackgroundView();
                            if (bRootView != null) {
                                playView.overlayLayout.addView(bRootView.getView());
                            }
                            playView.overlayLayout.addView(rootView.getView());

                        } else {
                            LogManager.getLogManager().i("proom-new", "onComplete rootView is null");
                        }

                        layoutManager.refreshViews();
                        clearSmallGiftQueue();
                        updateGiftLayout();
                    }
                    refreshLinkList();
                } else if (action == 2) {
                    if (layoutManager != null) {
                        layoutManager.refreshViews();
                    }
                    // In a partial rebuild, the link list is refreshed only when the result
                    // reports a user change.
                    if (data.hasUserChanged()) {
                        refreshLinkList();
                    }
                }
                linkGroup.onLayoutUpdated();
                mainHandler.post(() -> {
                    if (smallGiftManager != null) {
                        smallGiftManager.showNext();
                    }
                });
                // H5 data goes last and carries the reported values when there are any, or null
                // otherwise.
                applyH5WanData(syncData, data.hasData() ? data.getData() : null);
            }
        });

        // A party room returns here, which ends onMultiSyncData. Otherwise the naming list is
        // cleared and replaced by the users of the naming bean, so it stays empty when the bean is
        // null.
        SyncValue namingValue = syncData.get("p_naming");
        if (namingValue != null && namingValue.matches(id)) {
            if (liveState.isPartyRoom()) {
                return;
            }
            ProomNaming naming = namingValue.getValue(ProomNaming.class);
            if (liveState != null) {
                liveState.mNamingList.clear();
                if (naming != null) {
                    liveState.mNamingList = naming.getUsers();
                }
            }
            if (userListAdapter != null) {
                userListAdapter.setData(liveState.mUserList, liveState.mNamingList);
            }
        }
    }

    /**
     * When "h5_wan" matches this live id, its default URL gets pVersion=1 and, when a feed exists,
     * proomId appended through appendParams. A URL that does not start with "http" is passed on
     * unchanged. The config is forwarded even when there is no wan value.
     */
    private void applyH5WanData(MultiSyncData syncData, JSONObject config) {
        if (h5WatchGroup == null || syncData == null) {
            return;
        }
        SyncValue value = syncData.get("h5_wan");
        if (value != null && value.matches(roomId)) {
            H5WanBean wan = value.getValue(H5WanBean.class);
            if (wan != null) {
                h5WatchGroup.prepare();
                String url = wan.getDefault_url();
                if (url != null && url.startsWith("http")) {
                    Map<String, String> params = new HashMap<>();
                    params.put("pVersion", "1");
                    if (liveFeed != null) {
                        params.put("proomId", liveFeed.publicroom);
                    }
                    url = JumpUtils.H5Inner.appendParams(url, params);
                    wan.setDefault_url(url);
                }
                h5WatchGroup.setWanBean(wan);
            }
        }
        if (config != null) {
            h5WatchGroup.updateConfig(config);
        }
    }

    /**
     * Queries follow status for the given users. Uids are joined with a trailing comma, for
     * example "u1,u2,". Users without a bean are skipped, and no request is sent when none remain.
     */
    private void queryUserVisibility(final List<ProomUser> users) {
        if (users == null) {
            return;
        }
        ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean baseBean) {
                // The response is ignored once the player is released, or when there is no layout
                // manager. The "users" object maps each uid to a boolean, and a missing uid reads
                // as false.
                if (playView.isReleased()) {
                    return;
                }
                JSONObject json = null;
                try {
                    json = new JSONObject(baseBean.data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json == null) {
                    return;
                }
                JSONObject followStates = json.optJSONObject("users");
                if (followStates == null) {
                    return;
                }
                if (layoutManager == null) {
                    return;
                }
                if (users.size() != 0) {
                    for (ProomUser user : users) {
                        if (user != null && user.getUser() != null && !TextUtils.isEmpty(user.getUser().getUid())) {
                            String uid = user.getUser().getUid();
                            boolean followed = followStates.optBoolean(uid);
                            layoutManager.setFollowed(uid, followed);
                        }
                    }
                    // After all follow flags are set, the gift panel's author list is rebuilt from
                    // the layout manager's users.
                    if (layoutManager != null) {
                        if (giftView != null) {
                            giftView.refreshAuthorList(layoutManager.getUsers());
                        }
                    }
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean baseBean) {
            }
        };
        StringBuilder builder = new StringBuilder();
        for (ProomUser user : users) {
            if (user != null && user.getUser() != null) {
                builder.append(user.getUser().getUid());
                builder.append(",");
            }
        }
        if (TextUtils.isEmpty(builder)) {
            return;
        }
        UserNetHelper.queryFollowStatus(builder.toString(), listener);
    }

    /**
     * Forwards to the link group's avatar-frame handler, the same call made by onPlayerReady. The
     * H5 avatar-frame callback also ends there.
     */
    protected void onHostChanged() {
        if (liveState == null) {
            LivingLog.w("PROOM6", String.format("clickAvatorFrame liveState == null"));
            return;
        }
        if (linkGroup != null) {
            linkGroup.onAvatarFrameClick();
        }
    }

    @Override
    protected void onPlayerReady() {
        if (linkGroup != null) {
            linkGroup.onAvatarFrameClick();
        }
    }

    /**
     * Applies a root layout pushed as room config, like the "p_layout" path but without data keys.
     * The task returns null when there is no feed, no activity or the room is hidden, and the
     * completion then does nothing. It returns 0 when there is no root change or no manager, and
     * the completion still runs onLayoutUpdated and showNext. It returns 1 after a successful
     * parse and rebuildAll.
     */
    @Override
    protected void onRoomConfigReceived(JSONObject data) {
        JobWorker.submit(new JobWorker.Task<Integer>() {
            @Override
            public Integer doInBackground() {
                if (liveFeed == null || getPlayViewActivity() == null) {
                    return null;
                }
                if (isHidden) {
                    return null;
                }

                if (layoutManager == null) {
                    return 0;
                }

                boolean rootChanged = false;

                Activity activity = getPlayViewActivity();
                if (activity == null) {
                    return 0;
                }
                JSONObject layoutData = data;
                if (isRootLayout(layoutData)) {
                    // 更新布局数据
                    rootChanged = true;
                    applyLayoutWidth(layoutData);
                    layoutManager.clearViews();
                    try {
                        ProomLayoutManager.Companion.parseLayout(activity, layoutData, layoutManager);
                        // rebuildAll runs inside the try, so a parse failure skips it and reports
                        // 0.
                        layoutManager.getDataCenter().rebuildAll();
                    } catch (Throwable th) {
                        Log.e("proom-error", "h5 setLayout, parse-error", th);
                        rootChanged = false;
                    }
                }
                return (rootChanged ? 1 : 0);
            }

            @Override
            public void onComplete(Integer flag) {
                if (flag == null) {
                    return;
                }
                if (flag == 1) {
                    if (layoutManager != null) {
                        ProomRootView rootView = layoutManager.getRootView();
                        ProomBaseView bRootView;
                        // The background view is attached under the root view, in the same order
                        // as the sync rebuild.
                        playView.overlayLayout.removeAllViews();
                        playView.overlayLayout.setVisibility(View.VISIBLE);
                        bRootView = rootView.getBackgroundView();
                        if (bRootView != null) {
                            playView.overlayLayout.addView(bRootView.getView());
                        }
                        playView.overlayLayout.addView(rootView.getView());
                        layoutManager.refreshViews();
                        clearSmallGiftQueue();
                        // Same smaller-of-two margin rule as updateGiftLayout.
                        int width = layoutManager.getLayoutHeight();
                        int giftWidth = calcGiftWidth(width);
                        int playWidth = layoutManager.getVideoBottom() - dimenOffset;
                        if (playWidth <= giftWidth) {
                            giftWidth = playWidth;
                        }
                        if (giftGroup != null) {
                            giftGroup.setEffectTopMargin(giftWidth);
                        }
                    }
                    refreshLinkList();
                }
                linkGroup.onLayoutUpdated();
                mainHandler.post(() -> {
                    if (smallGiftManager != null) {
                        smallGiftManager.showNext();
                    }
                });
            }
        });
    }

    private void clearSmallGiftQueue() {
        if (smallGiftManager == null) {
            return;
        }
        smallGiftManager.clearQueue();
    }

    private void removeSmallGiftUser(String uid) {
        if (smallGiftManager == null) {
            return;
        }
        smallGiftManager.removeUser(uid);
    }

    /**
     * Callers use this without a null check, so it requires setRootLayout to have bound linkGroup.
     */
    private void refreshLinkList() {
        linkGroup.refreshLinkList();
    }

    /**
     * The settings dialog always receives the synced background. While the dialog is previewing a
     * choice, the synced background is not drawn, so it does not replace the preview.
     */
    private void applyBackground(String background) {
        if (settingDialog != null) {
            settingDialog.setBackground(background);
            if (settingDialog.isPreviewing()) {
                return;
            }
        }
        if (linkGroup != null) {
            linkGroup.setBackground(playView.renderView, background, false);
        }
    }

    @Override
    public void onBackgroundChosen(@NotNull PRoomBackgroundBean bean) {
        if (ProomUtils.isDefaultBackground(bean)) {
            if (linkGroup != null) {
                linkGroup.clearBackground(playView.renderView, false);
            }
        } else {
            String path;
            if (TextUtils.isEmpty(bean.getFileName())) {
                path = bean.getImage();
            } else {
                path = DownloadBackgroundTask.Companion.getFilePath(bean.getFileName());
                path = "file://" + path;
            }
            if (linkGroup != null && path != null) {
                linkGroup.setBackground(playView.renderView, path, true);
            }
        }

    }

    public void hideSettingDialog() {
        if (settingDialog == null) {
            return;
        }
        settingDialog.dismissDialog();
    }

    public void onUserBack() {
        if (linkGroup != null) {
            linkGroup.onUserBack();
        }
    }

    /**
     * The listeners are registered again on the new state object. With a feed, the collect UI
     * follows its collected flag. Without one, the idle tip is cancelled and its tag is cleared.
     */
    @Override
    public void updateLiveState(LiveStateBean stateBean) {
        super.updateLiveState(stateBean);
        if (liveState != null) {
            liveState.setOnProomLinkDataListener(linkDataListener);
            liveState.setOnPRoomDataChangeListener(dataChangeListener);
            if (liveState != null && liveState.mLiveFeed != null) {
                updateCollectState(liveState.mLiveFeed.collected);
            } else {
                if (userListView != null) {
                    taiView.removeCallbacks(idleTipTask);
                    taiView.setTag("");
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userListView.getLayoutParams();
                    params.addRule(RelativeLayout.RIGHT_OF, com.bralefen.lite.R.id.cjg);
                    userListView.setLayoutParams(params);
                }
            }
        }

    }

    /**
     * A follow that returns a nonzero errno shows the server message, or a default text when the
     * message is empty, and changes nothing. A successful follow marks the user as followed and
     * refreshes red packets. An unfollow marks the user as not followed. Both then refresh the
     * gift panel's author list.
     */
    @Override
    protected void onFollowResult(boolean followed, UserBean bean) {
        if (followed) {
            if (bean.errno != 0) {
                if (TextUtils.isEmpty(bean.errmsg)) {
                    ToastUtils.showToastRes(BaseApplication.getContext(), com.bralefen.lite.R.string.cah);
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), bean.errmsg);
                }
                return;
            }
            ToastUtils.showToastRes(playView.getActivity(), com.bralefen.lite.R.string.cac);
            if (layoutManager != null) {
                layoutManager.setFollowed(bean.mUserId, true);
            }
            if (redPacketGroup != null) {
                redPacketGroup.refresh();
            }
        } else {
            if (layoutManager != null) {
                layoutManager.setFollowed(bean.mUserId, false);
            }
        }
        if (layoutManager != null) {
            if (giftView != null) {
                giftView.refreshAuthorList(layoutManager.getUsers());
            }
        }
    }

    /**
     * When the room is not collected, the collect button is shown and the idle tip is scheduled
     * once per room id through taiView's tag. Example: roomId "L1" with tag "" posts the tip and
     * sets the tag to "L1", and a second call with "L1" posts nothing. When the room is collected,
     * the tip is cancelled and the tag is cleared.
     */
    private void updateCollectState(boolean collect) {
        if (!collect) {
            if (userListView != null) {
                taiView.setCollectVisible(true);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userListView.getLayoutParams();
                params.addRule(RelativeLayout.RIGHT_OF, com.bralefen.lite.R.id.cjg);
                userListView.setLayoutParams(params);

                String tag = (String) taiView.getTag();
                if (TextUtils.isEmpty(tag) || !roomId.equals(tag)) {
                    taiView.removeCallbacks(idleTipTask);
                    taiView.setTag(roomId);
                    // remind the viewer to collect the room after one minute
                    taiView.postDelayed(idleTipTask, 60000L);
                }
            }
        } else {
            if (userListView != null) {
                taiView.removeCallbacks(idleTipTask);
                taiView.setTag("");
                taiView.setCollectVisible(false);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userListView.getLayoutParams();
                params.addRule(RelativeLayout.RIGHT_OF, com.bralefen.lite.R.id.cjg);
                userListView.setLayoutParams(params);
            }
        }
    }

    /**
     * Without a link group, portrait is not locked.
     */
    @Override
    protected boolean isPortraitLocked() {
        if (linkGroup != null) {
            return linkGroup.isPortraitLocked();
        }
        return false;
    }

    /**
     * Returns null when there is no link group. The base engine is used only when a group exists
     * but has no engine of its own.
     */
    @Override
    protected QHLiveCloudHostInEngine getHostInEngine() {
        if (linkGroup == null) {
            return null;
        }
        QHLiveCloudHostInEngine engine = linkGroup.getEngine();
        if (engine != null) {
            return engine;
        }
        return super.getHostInEngine();
    }

    /**
     * Binds the room's views, taken from the player view, and the gift views found in the root
     * layout. The small-gift container takes window insets as margins. reset runs last, after the
     * views it uses are bound. The gift player view is used without a check, so the root must
     * contain it.
     */
    @Override
    public void setRootLayout(View root) {
        super.setRootLayout(root);
        linkGroup = playView.proomLinkGroup;
        announcementTipView = playView.announcementView;
        taiView = playView.proomTaiView;
        if (playView.gradualLayout != null) {
            linkTipView = playView.gradualLayout.tipView;
            linkTipView.setOnClickListener(this);
        }

        giftPlayView = root.findViewById(com.bralefen.lite.R.id.bhh);
        giftPlayView.setStateListener(giftStateListener);
        ProomSmallGiftContainerView giftContainer =
                (ProomSmallGiftContainerView) root.findViewById(com.bralefen.lite.R.id.cje);
        smallGiftContainer = giftContainer;
        ViewCompat.setOnApplyWindowInsetsListener(giftContainer, new MarginWindowInsets());
        ViewCompat.requestApplyInsets(giftContainer);

        if (userListAdapter != null) {
            userListAdapter.setOnlineCountListener(count -> updateGiftCount(count));
        }

        this.reset();
    }

    /**
     * Updates fallbackMemberCount while the room is active. The online count is reported only
     * while the join/quit count is 40 or less. Example: memberCount 55 with an online count of 30
     * reports 55; memberCount 12 reports 30.
     */
    private void updateGiftCount(int onlineCount) {
        if (!isRoomActive()) {
            return;
        }
        fallbackMemberCount = onlineCount;
        if (memberCount <= 40) {
            onMemberCountChanged(onlineCount);
        } else {
            onMemberCountChanged(memberCount);
        }
    }

    private void onMemberCountChanged(int count) {
    }

    /**
     * Only join/quit types 10 and 16 update the count. A count above 40 is reported as is;
     * otherwise the last online count is used. Example: a count of 30 with fallback 25 reports 25.
     */
    @Override
    public void handleJoinQuit(IJoinQuit data) {
        super.handleJoinQuit(data);
        if (!isRoomActive()) {
            return;
        }
        int type = data.getType();
        int count = data.getMemberCount();
        if (type == 10 || type == 16) {
            memberCount = count;
            if (count > 40) {
                onMemberCountChanged(count);
            } else {
                onMemberCountChanged(fallbackMemberCount);
            }
        }
    }

    @Override
    protected void forwardChatToH5(BaseChat chat) {
        // Chats are forwarded with the public room id, or "" when no feed exists. The H5 group is
        // prepared before each chat.
        if (h5WatchGroup != null) {
            String proomId = liveFeed != null ? liveFeed.publicroom : "";
            h5WatchGroup.prepare();
            h5WatchGroup.sendChat(chat, proomId);
        }
    }

    @Override
    protected void forwardPkMessage(JSONObject msg) {
        if (layoutManager != null) {
            layoutManager.getDataCenter().handleMessage(msg);
        }
    }

    @Override
    public void dispatchOther(BaseChat chat) {
        super.dispatchOther(chat);
        // Link chat types go to the matching link group handlers once the bean class matches. Type
        // 243 also drops selectedUid when the ending user was the one selected. Type 262 opens the
        // order renewal dialog.
        switch (chat.type) {
            case 243:
                if (chat instanceof ChatProomMsgBean) {
                    ChatProomMsgBean bean = (ChatProomMsgBean) chat;
                    linkGroup.handleEndChat(bean);
                    if (TextUtils.equals(selectedUid, bean.uid)) {
                        selectedUid = null;
                    }
                }
                break;
            case 238:
                if (chat instanceof ChatProomMsgBean) {
                    ChatProomMsgBean bean = (ChatProomMsgBean) chat;
                    linkGroup.handleRefuseChat(bean);
                }
                break;
            case 239:
                if (chat instanceof ChatProomMsgBean) {
                    ChatProomMsgBean bean = (ChatProomMsgBean) chat;
                    linkGroup.handleAcceptChat(bean);
                }
                break;
            case 240:
                if (chat instanceof ChatProomMsgBean) {
                    ChatProomMsgBean bean = (ChatProomMsgBean) chat;
                    linkGroup.handleStopChat(bean);
                }
                break;
            case 241:
                if (chat instanceof ChatProomConfirmBean) {
                    ChatProomConfirmBean bean = (ChatProomConfirmBean) chat;
                    linkGroup.handleConfirmChat(bean);
                }
                break;
            case 245:
                if (chat instanceof ChatProomFlagBean) {
                    ChatProomFlagBean bean = (ChatProomFlagBean) chat;
                    linkGroup.handleFlagChat(bean);
                }
                break;
            case 262:
                if (chat instanceof ChatPartyRoomOrderRenewal) {
                    ChatPartyRoomOrderRenewal bean = (ChatPartyRoomOrderRenewal) chat;
                    Activity activity = getPlayViewActivity();
                    if (activity == null) {
                        return;
                    }
                    // The guest named in the renewal does not see the dialog. This return, like
                    // the missing-activity one above, leaves dispatchOther early.
                    if (TextUtils.equals(UserUtilsLite.getUid(), bean.guest)) {
                        return;
                    }
                    PartyRoomOrderRenewalDialog.Companion
                            .create(activity, bean.guest, roomId,
                                    liveFeed.publicroom, bean.orderId, bean.nickname,
                                    bean.avatar)
                            .show();
                }
                break;
            default:
                break;
        }
    }

    public void showNotice(int type, String message) {
        if (noticeGroup != null) {
            noticeGroup.showNotice(type, message);
        }
    }

    @Override
    protected void showPushActiveDialog(PushActiveDialogBean bean) {

    }

    @Override
    protected void onTimeUpdate(long time) {
        // Screen height, halved in portrait, is passed as the third argument of ImChatDialog.show.
        int duration = DisplayUtils.getScreenHeight();
        if (!DisplayUtils.isLandscape()) {
            duration = duration / 2;
        }
        ImChatDialog.show(time, playView.getActivity(), duration);
    }

    @Override
    protected void setPanelsHidden(boolean hidden) {
        super.setPanelsHidden(hidden);
        // Hiding the panels hides the buff gifts. Showing them restores the buff gifts only when
        // buffAllowed is false.
        if (hidden) {
            if (buffGiftManager != null) {
                buffGiftManager.updateVisibility(false);
            }
        } else {
            if (!buffAllowed) {
                if (buffGiftManager != null) {
                    buffGiftManager.updateVisibility(true);
                }
            }
        }
    }

    @Override
    public void setScreenCleared(boolean clear) {
        // Makes the listed room views visible again and enables the bottom actions, which undoes
        // the lock that each sync applies. Buff gifts stay hidden, and red packets follow
        // buffAllowed.
        if (userListView != null) {
            userListView.setVisibility(View.VISIBLE);
        }
        if (gradualLayout != null) {
            gradualLayout.setVisibility(View.VISIBLE);
        }
        if (popularityAnimView != null) {
            popularityAnimView.setVisibility(View.VISIBLE);
        }
        if (subscriptGroup != null && (liveState == null || !liveState.isPK())) {
            subscriptGroup.setShow(true);
        }
        if (tuhaoEnterView != null) {
            tuhaoEnterView.setShow(true);
        }
        if (voteSurface != null) {
            voteSurface.setVisibility(View.VISIBLE);
        }
        if (giftGroup != null) {
            giftGroup.setGiftShown(true);
        }
        if (snaper != null) {
            snaper.setHidden(false);
        }
        if (redPacketGroup != null) {
            redPacketGroup.setAllowed(buffAllowed);
        }
        if (flyManager != null) {
            flyManager.setVisible(true);
        }
        if (recorderGroup != null) {
            recorderGroup.setSuppressCapture(false);
        }
        setNoticeEnabled(true);
        if (playView.renderView != null) {
            playView.renderView.setShowPngGift(true);
        }
        if (battleReportBoardManager != null) {
            battleReportBoardManager.updateVisibility(true);
        }
        if (buffGiftManager != null) {
            buffGiftManager.updateVisibility(false);
        }
        setLayoutLocked(false);
        if (h5WatchGroup != null) {
            h5WatchGroup.setCleared(false);
        }
    }

    @Override
    protected void showAnnouncementNotice(LiveAnnouncement announcement) {
        if (announcement == null) {
            return;
        }
        this.announcement = announcement;
        refreshAnnouncementTip();
    }

    @Override
    protected void handleChatAnnouncement(BaseChat chat) {
        if (chat instanceof ChatLiveAnnouncement) {
            ChatLiveAnnouncement proomAnnouncement = (ChatLiveAnnouncement) chat;
            announcement = proomAnnouncement.liveAnnouncement;
            refreshAnnouncementTip();
        }
    }

    /**
     * The tip is visible only for an announcement of TYPE_UPDATE that is not forbidden and has not
     * been read. The tip view is used without a check, so setRootLayout must have bound it.
     */
    private void refreshAnnouncementTip() {
        if (announcement != null
                && !announcement.isForbidden()
                && announcement.type == LiveAnnouncement.TYPE_UPDATE
                && !announcementRead) {
            announcementTipView.setVisibility(View.VISIBLE);
        } else {
            announcementTipView.setVisibility(View.GONE);
        }
    }

    private void onNoticeClick(View v) {
        // The tip is marked read and hidden before the notice page opens, so later announcement
        // updates do not show it again.
        announcementRead = true;
        refreshAnnouncementTip();
        openNoticeH5();
    }

    private void openNoticeH5() {
        // Opens only when an author and a room id are known, with the author and live id passed to
        // the page.
        if (author != null && !TextUtils.isEmpty(roomId)) {
            JumpUtils.H5Inner inner = JumpUtils.SubscriptH5Inner.newSubscriptBuilder(noticeUrl);
            inner.setDialogMode(true);
            inner.setHeightRatio(0.62f);
            inner.setAuthorId(author.uid);
            inner.setLiveId(roomId);
            inner.start();
        }
    }

    /**
     * Locked means the bottom actions are disabled.
     */
    private void setLayoutLocked(boolean isLocked) {
        super.setBottomActionEnabled(!isLocked);
    }

    @Override
    public void onShareClick() {
        if (author != null) {
            EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(),
                    "public_house");
        }
        // The share panel opens only when a red packet group exists and is not showing. The share
        // event is counted whenever an author exists.
        if (redPacketGroup != null && !redPacketGroup.isShowing()) {
            playView.showSharePanelFull();
        }
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first. View id nj resumes the link state, cix starts collecting
        // the room, and cji opens the room home page, or the login screen for logged-out viewers.
        super.onClick(view);
        int id = view.getId();
        if (id == com.bralefen.lite.R.id.nj) {
            resumeLinkState();
        } else if (id == com.bralefen.lite.R.id.cix) {
            if (liveState != null) {
                LiveFeed feed = liveState.mLiveFeed;
                // Collection is requested only for a feed with a public room that is not yet
                // collected.
                if (feed != null && feed.publicroom != null && !feed.collected) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "public_house_collection", "from", "liveroom_tap");
                    collectPublicRoom(liveState.mLiveFeed.publicroom);
                }
            }
        } else if (id == com.bralefen.lite.R.id.cji) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "public_room_homepage");
            if (UserUtilsLite.isLogin()) {
                openPublicRoomHome();
            } else {
                ActivityJumpUtils.jumpLoginActivity(getPlayViewActivity());
            }
        }
    }

    /**
     * Same collection path as the collect tap, but counted with the barrage source.
     */
    public void collectFromBarrage() {
        if (liveState != null) {
            LiveFeed feed = liveState.mLiveFeed;
            if (feed != null && feed.publicroom != null && !feed.collected) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "public_house_collection", "from", "liveroom_barrage");
                collectPublicRoom(liveState.mLiveFeed.publicroom);
            }
        }
    }

    /**
     * Needs a network connection. The dialog is created once and reused, and it reports background
     * choices back to this room. A dialog that is already showing is left as it is.
     */
    @Override
    public void onProomSettingClick() {
        if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtils.showToast(BaseApplication.getContext(),
                    BaseApplication.getContext().getString(com.qihoo.qchat.R.string.network_disabled));
            return;
        }
        if (settingDialog == null) {
            settingDialog = new PRoomSettingDialog(playView.getActivity());
            settingDialog.listener = this;
        }
        if (!settingDialog.isShowing()) {
            settingDialog.showSetting(roomBean, permission);
        }
    }

    @Override
    protected void bindGiftView(LiveFeed feed, AuchorBean author) {
        if (giftView != null) {
            // Panel type 226 is also the type that reset sets. The proom id and relate id let the
            // panel address gifts to this room.
            giftView.setPanelType(226);
            giftView.setProomInfo(liveState.getProomId(), feed.relateid);
            giftView.initSource(liveState.getGiftPlatform(), "live", feed.relateid);
            if (!liveState.isPRoom) {
                giftView.setAuthor(author);
            } else {
                giftView.setProomAuthor(author);
            }

            giftView.setSupport3DGift(feed.isSupport3DGift());

            giftView.setSupportVirtualGift(feed.isSupportVirtualGift());
        }
    }

    @Override
    protected JSONObject dispatchPkJson(JSONObject json) throws JSONException {
        // Without a layout manager, null is returned.
        return layoutManager != null ? layoutManager.getDataCenter().dispatchPk(json) : null;
    }

    @Override
    public void openGiftPanel() {
        // With no users in the room, a toast is shown instead of the panel. The toast text depends
        // on whether the viewer is linked, and the panel event is counted as "off".
        if (layoutManager == null) {
            return;
        }
        List<ProomUser> users = layoutManager.getDataCenter().getUsers();
        if (users.isEmpty()) {
            if (linkGroup != null && linkGroup.isLinked()) {
                ToastUtils.showToast(AppEnvLite.getContext(), "不可以给自己送礼物哦");
            } else {
                ToastUtils.showToast(AppEnvLite.getContext(), "主播正在来的路上，请稍后再送礼物");
            }
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), Events.PROOM_GIFT_PANEL,
                    "status", "off");
            return;
        }

        if (!liveState.isPRoom) {
            giftView.setAuthor(author);
        } else {
            giftView.setProomAuthor(author);
        }
        giftView.setGiftPlatform(liveState.getGiftPlatform());
        // Passing null as the first argument opens the panel without a preselected user. The
        // select listener keeps the link highlight in step with the panel.
        giftView.showProomPanel(null, new ProomGiftAuthorData(users, false), authorSelectListener);
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), Events.PROOM_GIFT_PANEL,
                "status", "on");
    }

    @Override
    protected void handleGiftAnimation(ChatGift gift) {
    }

    @Override
    public void onSmallGift(ChatGift gift) {
        // A small gift is queued only while the manager and the player view exist. Between
        // releaseRoom and the next initData, gifts are dropped.
        if (smallGiftManager == null) {
            return;
        }
        RelativeLayout container = playView;
        if (container == null) {
            return;
        }
        smallGiftManager.addGift(container.getContext(), gift);
    }

    @Override
    public IProomVideoCover getVideoCover(String showId) {
        // Maps the show id to a uid through the data center, then returns that uid's cover. An
        // empty show id, an unknown show id or a missing manager gives null.
        if (TextUtils.isEmpty(showId)) {
            return null;
        }
        if (layoutManager == null) {
            return null;
        }
        String uid = layoutManager.getDataCenter().getUidByShowId(showId);
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        if (layoutManager.getVideoCover(uid) == null) {
            return null;
        }
        return layoutManager.getVideoCover(uid);
    }

    /**
     * Tracks the gift player. The first frame sets firstFrameRendered, and completion or error
     * clears it.
     */
    private VideoGiftPlayView.IVideoGiftStateListener giftStateListener =
            new VideoGiftPlayView.IVideoGiftStateListener() {
                @Override
                public void onComplete() {
                    firstFrameRendered = false;
                }

                @Override
                public void onError() {
                    firstFrameRendered = false;
                }

                @Override
                public void onStart(String giftId) {
                }

                @Override
                public void onFirstFrame() {
                    firstFrameRendered = true;
                }
            };

    // true while a video gift is being played
    private boolean firstFrameRendered = false;

    public void playVideoGift(String url, int width, int height) {
        // A new video gift is ignored after a gift's first frame and until that gift completes or
        // fails.
        if (!firstFrameRendered) {
            giftPlayView.play(url, "", 1, width, height);
        }
    }

    private LiveStateBean.OnPRoomDataChangeListener dataChangeListener =
            new LiveStateBean.OnPRoomDataChangeListener() {
                // Data-change pushes refresh the link list only when both the proom id and the
                // relate id match the current feed.
                @Override
                public void onDataChanged(String proomId, String relateId, String uid, BasePushMessage message) {
                    LiveFeed feed = liveFeed;
                    if (feed == null) {
                        return;
                    }
                    if (!TextUtils.equals(proomId, feed.publicroom)) {
                        return;
                    }
                    if (!TextUtils.equals(relateId, feed.relateid)) {
                        return;
                    }
                    if (linkGroup != null) {
                        refreshLinkList();
                    }
                }
            };

    /**
     * Handed to the party-room order manager. A link start is ignored unless the room is active. A
     * link end cancels the link in the group.
     */
    private PRoomLinkStatusGetter linkStatusGetter = new PRoomLinkStatusGetter() {
        @Override
        public Activity getActivity() {
            return getPlayViewActivity();
        }

        @Override
        public boolean isRoomLinked() {
            if (linkGroup == null) {
                return false;
            }
            return linkGroup.isLinked();
        }

        @Override
        public void onRoomLinkStatus(@NonNull String proomId) {
            if (!isRoomActive()) {
                return;
            }
            linkGroup.applyLink(proomId);
        }

        @Override
        public void onRoomLinkEnded() {
            linkGroup.cancelLink(false, null);
        }
    };

    /**
     * The bottom actions are shown or hidden with the buff flag, and in both cases the layout is
     * locked afterwards.
     */
    private void applyBottomAction(boolean bool, boolean buffVisible) {
        if (bool) {
            bottomActionManager.showProomActions(buffVisible, true);
        } else {
            bottomActionManager.hideProomActions(buffVisible, true);
        }
        setLayoutLocked(true);
    }

    /**
     * reset runs at the end of setRootLayout. It switches to the proom layout, clears permission
     * and the H5 action callback, which initData sets again, and attaches the render only if
     * it is not already attached. countText and fansGroupIndicator are used without checks, so
     * they must exist.
     */
    @Override
    public void reset() {
        super.reset();
        playView.onDisplayChanged(true);
        ProomStateGetter.getInstance().setInProom(true);
        // The portal layout is switched to the proom mode before the individual views are
        // adjusted.
        playView.getLayoutManager().switchLayout(LiveLayoutManager.LayoutType.PORTAL_PROOM_MODE);
        if (actionImage != null) {
            actionImage.setVisibility(View.GONE);
        }
        if (h5WatchGroup != null) {
            h5WatchGroup.updateLayout(false, false);
        }
        if (chipGiftContainer != null) {
            chipGiftContainer.clear();
        }
        if (giftGroup != null) {
            giftGroup.setBigGiftRunning(false);
            giftGroup.updateLayout(false, false, false, false);
        }
        if (noticeGroup != null) {
            noticeGroup.setLand(false);
        }
        if (liveNoticeView != null) {
            liveNoticeView.setLand(false);
        }
        if (recorderGroup != null) {
            recorderGroup.setOffsetFlags(false, false);
        }
        if (voteSurface != null) {
            voteSurface.setLand(false);
        }
        playView.setGiftViewState(false, false);
        if (giftView != null) {
            giftView.setPanelType(226);
        }
        if (snaper != null) {
            snaper.updateLayout(false, false);
        }
        if (profileGroup != null) {
            profileGroup.setAdmin(false);
        }

        if (hostFocusView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hostFocusView.getLayoutParams();
            // The host focus view sits 40 dp from the top in proom mode and starts invisible.
            // revert restores zero margins.
            params.setMargins(DisplayUtils.dip2px(0), DisplayUtils.dip2px(40), 0, 0);
            hostFocusView.setLayoutParams(params);
            hostFocusView.setProomMode(true);
            hostFocusView.setVisibility(View.INVISIBLE);
        }
        if (taiView != null) {
            // A party room keeps its tai view invisible. Any other room shows the tai view, hides
            // the collect button and drops a pending idle tip together with its tag.
            if (liveFeed != null && liveFeed.isPartyRoom()) {
                taiView.setVisibility(View.INVISIBLE);
                taiView.setPartyRoom(true);
            } else {
                taiView.setPartyRoom(false);
                taiView.setVisibility(View.VISIBLE);
                taiView.setCollectVisible(false);
                taiView.removeCallbacks(idleTipTask);
                taiView.setTag("");
            }
        }
        if (userListView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userListView.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, com.bralefen.lite.R.id.cjg);
            userListView.setLayoutParams(params);
        }

        if (bottomActionManager != null) {
            bottomActionManager.setLandscape(false);
            // The proom actions start hidden, and applyBottomAction then locks the layout.
            applyBottomAction(false, buffAllowed);
            bottomActionManager.setProomAction(this);
        }

        countText.setText("更多房间");
        countText.setVisibility(View.VISIBLE);

        if (battleReportBoardManager != null) {
            battleReportBoardManager.setLiveStateListener(null);
            battleReportBoardManager.reset();
        }

        if (buffGiftManager != null) {
            buffGiftManager.setHidden(true);
        }

        if (tuhaoEnterView != null) {
            tuhaoEnterView.reset();
        }
        fansGroupIndicator.setListener(null);
        fansGroupIndicator.hide();

        // The H5 callback and permission are cleared here. initData sets the callback again, and
        // requestMyPermission fills permission.
        if (playView != null && playView.h5Group != null) {
            playView.h5Group.setProomActionCallback(null);
        }
        permission = null;

        if (gradualLayout != null) {
            gradualLayout.reset();
        }

        if (linkGroup != null) {
            // The render is attached only if it is not already attached, since initData also
            // attaches it.
            if (playView != null && !linkGroup.isRenderAttached()) {
                linkGroup.attachRender(playView.renderView);
            }
        }

        if (proomGiftShowManager != null) {
            proomGiftShowManager.start();
        }
        if (inputView != null) {
            inputView.setProomMode(true);
        }
    }

    @Override
    public void revert() {
        // Undoes reset. The layout switches back to the portal layout, the user list moves beside
        // cfq instead of cjg, the link render is detached, and the announcement state is cleared.
        // The base revert runs last, after the room views are restored.
        playView.getLayoutManager().switchLayout(LiveLayoutManager.LayoutType.PORTAL_DIFFERENT_SIZE);
        if (hostFocusView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hostFocusView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            hostFocusView.setLayoutParams(params);
            hostFocusView.setProomMode(false);
        }
        if (userListView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userListView.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, com.bralefen.lite.R.id.cfq);
            userListView.setLayoutParams(params);
        }
        if (taiView != null) {
            taiView.setVisibility(View.GONE);
            taiView.setTag("");
            taiView.removeCallbacks(idleTipTask);
        }
        if (battleReportBoardManager != null) {
            battleReportBoardManager.updateVisibility(false);
        }
        if (buffGiftManager != null) {
            buffGiftManager.setHidden(false);
        }
        setBottomActionEnabled(false);
        if (giftGroup != null) {
            giftGroup.setProomGiftListener(null);
        }
        if (giftView != null) {
            giftView.setProomInfo("", "");
        }
        if (linkGroup != null) {
            if (playView != null) {
                linkGroup.detachRender(playView.renderView);
            }
        }
        this.announcement = null;
        this.announcementRead = false;
        if (announcementTipView != null) {
            announcementTipView.setVisibility(View.GONE);
        }
        if (bottomActionManager != null) {
            bottomActionManager.setProomAction(null);
            bottomActionManager.reset();
        }
        if (proomGiftShowManager != null) {
            proomGiftShowManager.stop();
        }
        super.revert();
    }

    @Override
    public void release() {
        // The base release runs first. The room is then marked hidden, so worker tasks and
        // callbacks stop doing work, and the global in-proom flag is cleared.
        super.release();
        isHidden = true;

        if (taiView != null) {
            taiView.release();
            taiView.removeCallbacks(idleTipTask);
            taiView.setTag("");
        }
        permission = null;
        if (playView != null && playView.h5Group != null) {
            playView.h5Group.setProomActionCallback(null);
        }
        if (playView != null) {
            playView.onDisplayChanged(false);
        }
        ProomStateGetter.getInstance().setInProom(false);

    }

    /**
     * Teardown order: revert first, then leave the link room before clearing its background. The
     * layout manager is released and nulled so later callbacks see null and return. The small-gift
     * manager and its interceptor are dropped, and the party-room preferences are cleared.
     * isStopped then blocks H5 link requests until the next initData.
     */
    @Override
    public void releaseRoom() {
        super.releaseRoom();
        revert();
        if (taiView != null) {
            taiView.reset();
        }
        setLayoutLocked(false);

        // The link room is left before the render background is cleared.
        if (linkGroup != null) {
            linkGroup.leaveRoom();
        }
        setPanelsHidden(false);
        if (linkGroup != null) {
            if (playView != null) {
                linkGroup.clearBackground(playView.renderView, true);
            }
        }

        // The manager is released and set to null, so later callbacks see null and return.
        if (layoutManager != null) {
            layoutManager.release();
            layoutManager = null;
        }
        if (playView != null) {
            playView.onDisplayChanged(false);
            if (playView.overlayLayout != null) {
                playView.overlayLayout.removeAllViews();
                playView.overlayLayout.setVisibility(View.VISIBLE);
            }
        }
        ProomStateGetter.getInstance().setInProom(false);
        ProomStateGetter.getInstance().setProomId("");

        if (smallGiftManager != null) {
            smallGiftManager.release();
            smallGiftManager = null;
        }

        if (giftGroup != null) {
            giftGroup.setSmallGiftInterceptor(null);
            giftGroup.setProomMode(false);
        }

        if (playView != null && playView.h5Group != null) {
            playView.h5Group.setPluginEnabled(false);
        }

        // The saved party-room id and name are cleared whenever a room is released.
        clearLastPartyRoom();
        PartyRoomOrderManager.Companion.getInstance().setPRoomLinkStatusGetter(null);
        linkGroup.release();
        isStopped = true;
        // isStopped and released are set only after linkGroup.release has run.
        linkGroup.released = true;
        if (isLinkPaused) {
            resumeLinkState();
        }

    }

    /**
     * Empties both preferences, so getLastPartyRoomId returns "" and getLastPartyRoomName returns
     * "" until a room is saved again.
     */
    public static void clearLastPartyRoom() {
        PreferenceCacheManagerLite.putString("last_party_room_info", "");
        PreferenceCacheManagerLite.putString("last_party_room_name", "");
    }

    @Override
    public boolean hasVideoCover(String showId) {
        // Same show id to uid to cover lookup as getVideoCover, reduced to a boolean.
        if (TextUtils.isEmpty(showId)) {
            return false;
        }
        if (layoutManager == null) {
            return false;
        }
        String uid = layoutManager.getDataCenter().getUidByShowId(showId);
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        if (layoutManager.getVideoCover(uid) == null) {
            return false;
        }
        return true;
    }

    @Override
    protected JSONObject handleJsonCommands(JSONObject data) {
        // Commands need both a layout manager and a live activity; otherwise null is returned.
        if (layoutManager == null) {
            return null;
        }
        Activity activity = getPlayViewActivity();
        if (activity == null) {
            return null;
        }
        return layoutManager.handleCommand(activity, data);
    }

    @Override
    public int getSmallGiftWidth() {
        // Returns 0 without caching it while there is no player view, so a later call computes the
        // width. If the dimension lookup throws, dip2px(338) is cached instead.
        if (cachedWidth != 0) {
            return cachedWidth;
        }
        if (playView == null) {
            return 0;
        }
        try {
            cachedWidth = (int) AppEnvLite.getContext().getResources().getDimension(com.bralefen.lite.R.dimen.lr);
        } catch (Exception exp) {
            exp.printStackTrace();
            cachedWidth = DisplayUtils.dip2px(338);
        }
        return cachedWidth;
    }

    boolean hasRoomPermission() {
        // Whether the current permission allows room operations. The answer comes from
        // PRoomPermission.canOperate with the field as it stands, including null.
        return PRoomPermission.canOperate(permission);
    }

    protected void onAccessDay(ChatAccessDay day) {
    }

    protected JSONObject parseExtraJson(JSONObject object) {
        return null;
    }

    protected void onLoadFinished() {
    }

    @Override
    public void onProomMenuClick(View view) {
    }

    @Override
    public void onLinkClick() {
    }

    @Override
    public void onMessageClick() {
    }

    /**
     * A level change of the viewer moves the gift layout with the rest of the room views.
     */
    @Override
    protected void bindLiveViews() {
        updateGiftLayout();
    }

    /**
     * The bottom bar follows the manager permission of the viewer in this room.
     */
    @Override
    protected void refreshLiveUi() {
        if (bottomActionManager != null) {
            bottomActionManager.setManagerEnabled(PRoomPermission.isManager(permission));
        }
    }

    @Override
    protected void showWorldRedPacketNotice(WorldRedPacketItemBean bean) {
    }

    @Override
    protected void handleH5SyncData(MultiSyncData data) {
    }

    public void onPanelClosed() {
    }

}
