/*
 * Adds link (co-host) and PK behaviour on top of the live room base. setRootLayout takes the link
 * and PK view groups from the play view and gives each a listener object. Those listeners call
 * back into this class to switch the menu button, subscribe layout, gift view, bottom bar and
 * profile cards. initData and updateLiveState attach a PK status listener to every LiveStateBean
 * they receive, so PK and multi-PK flips reach the menu button and the bottom bar. Opening the
 * gift panel branches three ways: single PK, multi-PK (platform 17 here) or plain gifting; the
 * `linked` flag and the screen-cleared flag `buffAllowed` feed most visibility decisions.
 */
package com.bralefen.detail.refactor.livefeature;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.link.SlaveLink;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.detail.refactor.livefeature.link.LinkViewsGroup;
import com.bralefen.detail.refactor.livefeature.link.LinkViewsGroupListener;
import com.bralefen.detail.refactor.livefeature.link.pk.PKViewsGroup;
import com.bralefen.detail.refactor.livefeature.link.pk.PKViewsListener;
import com.bralefen.env.AppEnvLite;
import com.bralefen.gift.view.GiftBroadcastListener;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkAuthorSelectListener;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorViewManager;
import com.bralefen.giftnew.manager.authorlist.multipk.PkAuthorSelectListener;
import com.bralefen.interfaces.LivingRoomListener;
import com.bralefen.link.LinkWatchManager;
import com.bralefen.lite.R;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PrivilegeManager;
import com.bralefen.me.realname.UnApplyRealNameActivity;
import com.bralefen.newimchat.main.ImChatDialog;
import com.bralefen.pk.bean.MemberBean;
import com.bralefen.pk.bean.MultiLinkBean;
import com.bralefen.push.bean.PushVirtualReceiveNotify;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.virtualimage.view.VirtualGiveSuccessDialog;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.widgets.LinkVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 含有连麦、PK的基类
 *
 */

public abstract class LivePKBase extends LiveBase {
    /**
     * Taken from playView the first time setRootLayout runs and set to null in release; because of
     * the null check there, the listener is attached only once per group.
     */
    protected LinkViewsGroup linkViewsGroup;
    /**
     * Same lifecycle as linkViewsGroup; pkViewsListener.isDestroyed reports whether this field is
     * null, so the PK views can tell when release has run.
     */
    protected PKViewsGroup pkViewsGroup;
    /** The room's menu button, subscribe layout and PK popup, where the room has them (else null). */
    protected View menuButton;
    protected View subscribeLayout;
    protected android.widget.PopupWindow pkPopup;
    /** This viewer is linked with the anchor (the link group tells). */
    protected boolean linked;

    /**
     * With no UI hide control the menu never counts as hidden; otherwise the control's more-button
     * state decides.
     */
    protected boolean isMenuHidden() {
        return uiHideControl != null && uiHideControl.isMoreBtnHidden();
    }

    /**
     * Registered on every state bean in initData and updateLiveState, so PK status changes
     * from the current bean reach the menu and the bottom bar.
     */
    private LiveStateBean.PkStatusChangeListener pkStatusChangeListener = new LiveStateBean.PkStatusChangeListener() {
        @Override
        public void onPkStatusChanged(boolean b) {
//            菜单按钮
            if (menuButton != null) {
                // Checks run in order and the first match wins: screen cleared, linked, a PK now
                // on (b) or a hidden menu; then landscape watching; then a PK panel open in the
                // bottom bar. Only when none holds does the button show. Example: linked=false,
                // b=false, watchLand=true gives INVISIBLE through the second branch.
                if (buffAllowed || linked || b || isMenuHidden()) {
                    menuButton.setVisibility(View.INVISIBLE);
                } else if (liveState != null && liveState.watchLand) {
                    menuButton.setVisibility(View.INVISIBLE);
                } else if (bottomActionManager != null && bottomActionManager.pkShowing().get()) {
                    menuButton.setVisibility(View.INVISIBLE);
                } else {
                    menuButton.setVisibility(View.VISIBLE);
                }
            }
            // The menu button is updated even when there is no bottom bar; only forwarding the PK
            // status needs one.
            if (bottomActionManager == null) {
                return;
            }
            bottomActionManager.setPkStatus(b);
        }
        @Override
        public void onMultiPkStatusChanged(boolean b) {
            // Same cascade as the single-PK case, except that the bottom-bar check reads the
            // multi-PK panel flag.
            if (menuButton != null) {
                if (buffAllowed || linked || b || isMenuHidden()) {
                    menuButton.setVisibility(View.INVISIBLE);
                } else if (liveState != null && liveState.watchLand) {
                    menuButton.setVisibility(View.INVISIBLE);
                } else if (bottomActionManager != null && bottomActionManager.multiPkShowing().get()) {
                    menuButton.setVisibility(View.INVISIBLE);
                } else {
                    menuButton.setVisibility(View.VISIBLE);
                }
            }
            if (bottomActionManager == null) {
                return;
            }
            bottomActionManager.setMultiPkStatus(b);
        }

        @Override
        public String getPkId() {
            // Delegates to the outer getPkId, which yields "" when there is no PK manager or no PK
            // info.
            return LivePKBase.this.getPkId();
        }
    };

    @Override
    public void release() {
        // Base cleanup runs first; after the groups are dropped, pkViewsListener.isDestroyed
        // returns true and a later setRootLayout picks both groups up from playView again.
        super.release();
        linkViewsGroup = null;
        pkViewsGroup = null;
    }

    private LinkViewsGroupListener linkViewsGroupListener = new LinkViewsGroupListener() {
        @Override
        public Activity getActivity() {
            return playView.getHostActivity();
        }

        @Override
        public boolean isWatchLand() {
            // isFullScreen below answers the same question but returns false when there is no
            // state.
            return LivePKBase.this.liveState.watchLand;
        }

        @Override
        public boolean isInPk() {
            return liveState != null && liveState.isPK();
        }

        @Override
        public boolean isFullScreen() {
            return liveState != null && liveState.watchLand;
        }

        @Override
        public void showPkPanel() {
            if (pkViewsGroup != null) {
                pkViewsGroup.setPkViewVisible(true);
            }
        }

        @Override
        public void hidePkPanel() {
            if (pkViewsGroup != null) {
                pkViewsGroup.setPkViewVisible(false);
            }
        }

        /** The viewer confirmed linking out of noble invisibility: the invisibility ends. */
        @Override
        public void closeLink() {
            exitNobleInvisible();
        }

        @Override
        public boolean isLinkActive() {
            return linked;
        }

        /** A link video entered or left PK mode: the PK views follow it. */
        @Override
        public void setPkMode(boolean pkMode) {
            if (pkViewsGroup != null) {
                pkViewsGroup.setPkViewVisible(pkMode);
            }
        }

        @Override
        public void refreshLinkViews() {
            refreshLinkButton();
        }

        @Override
        public void startLink(String userid, String nickname, String avatar, String from, AuchorBean author) {
            // During a running PK, tapping a user who is a PK player, when the viewer is not one
            // and the PK is not link-only, picks that player as gift target instead of opening a
            // profile. Example: players A and B, viewer C taps A, so hasUserPk=true and
            // hasMyPk=false; A's bean is selected, the gift list refreshes and the method returns.
            if(pkViewsGroup != null && pkViewsGroup.isPkRunning()){
                // If PK info is missing while a PK runs, the tap ends here and no profile card
                // opens.
                if(pkViewsGroup.getPkInfo() == null || pkViewsGroup.getPkInfo().getContext() == null || pkViewsGroup.getPkInfo().getContext().getPkinfo() == null) {
                    return;
                }
                List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkinfoBeans = pkViewsGroup.getPkInfo().getContext().getPkinfo();
                boolean hasUserPk = false;
                boolean hasMyPk = false;
                for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean bean : pkinfoBeans) {
                    if (bean == null) {
                        continue;
                    }
                    if (TextUtils.equals(bean.getUid(), userid)) {
                        hasUserPk = true;
                    }
                    if (TextUtils.equals(bean.getUid(), UserUtilsLite.getUid())) {
                        hasMyPk = true;
                    }
                }

                if (hasUserPk && !hasMyPk && !pkViewsGroup.isLinkOnly()) {
                    // Every bean is cleared first and only the uid that matches is set, so at most
                    // the tapped player stays selected, and tapping the same player again keeps it
                    // selected.
                    for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean bean : pkinfoBeans) {
                        if (bean == null) {
                            continue;
                        }
                        bean.selected = false;
                        if (TextUtils.equals(bean.getUid(), userid)) {
                            bean.selected = true;
                        }

                    }
                    if(pkViewsListener != null) {
                        pkViewsListener.refreshGift();
                    }
                    return;
                }
            }

            // Reached when no PK runs, the viewer is a PK player, the target is not in the PK, or
            // the PK is link-only; the normal profile card opens.
            if(profileGroup != null){
                profileGroup.showProfile(userid, nickname, avatar, author,from);
            }
        }

        @Override
        public void inviteLink(String uid, String nickname, String imageUri, String from, AuchorBean author) {
            if(profileGroup != null){
                profileGroup.showProfile(uid, nickname, imageUri, author,from);
            }
        }

        @Override
        public void showAuthorProfile() {
            // Falls back to the profile group's author when the room has none and stores it in the
            // shared author field for later calls.
            if (author == null && profileGroup != null && profileGroup.getAuthor() != null) {
                author = profileGroup.getAuthor();
            }
            if(profileGroup != null){
                profileGroup.showAuthorProfile(author);
            }
        }

        @Override
        public boolean isVideoLand() {
            return liveState.videoLand;
        }

        @Override
        public void setLinked(boolean isLinked) {
            // The flag read by the menu, subscribe layout, link button and PK listener; playView
            // gets the same value.
            linked = isLinked;
            playView.setLinked(isLinked);
        }

        @Override
        public void onLinkStart() {
            setLinking(true);
        }

        @Override
        public void onLinkStop() {
            setLinking(false);
        }

        @Override
        public boolean checkRealName() {
            // The check applies only when preferences require real names and the room's
            // realNameVerType is 0. An unverified user is sent to the real-name screen with from=1
            // and the link is refused (false); every other case allows linking.
            if(PreferenceManager.isRealNameRequired() && liveState.realNameVerType == 0){
                if(!UserUtilsLite.isRealNameVerified()){
                    Intent intent = new Intent(getActivity(), UnApplyRealNameActivity.class);
                    intent.putExtra("from", 1);
                    getActivity().startActivity(intent);
                    return false;
                }else {
                    return true;
                }
            }else {
                return true;
            }
        }

        @Override
        public void onApplyLink() {
            // Goes through onLinkClick, so the multi-PK refusal and the link-manager path are
            // checked before linkViewsGroup.applyLink.
            LivePKBase.this.onLinkClick();
        }

        @Override
        public boolean onBackPressed() {
            // playView decides based on whether the viewer watches in landscape; its answer is
            // passed back to the link group.
            return playView.handleBackPressed(liveState.watchLand);
        }


    };

    private PKViewsListener pkViewsListener = new PKViewsListener() {
        @Override
        public long getWatches() {
            return liveState.getWatches();
        }

        @Override
        public boolean isLinkedPlaying() {
            return playView.isLinkedPlaying();
        }

        @Override
        public void onPkClosed(boolean b,boolean onRestore) {
            // The recorder is reset on every close. Only a restore reopens the watches dialog, and
            // the watch list is reset only when b is also true and a manager exists.
            if(recorderGroup != null){
                recorderGroup.reset();
            }
            if(onRestore){
                if(playView != null){
                    playView.openWatchesDialog();
                    LinkWatchManager linkWatchManager = playView.getLinkWatchManager();
                    if(linkWatchManager != null && b){
                        linkWatchManager.resetWatch();
                    }
                }
            }
//          订阅主播
            if(subscribeLayout != null){
                // Once the PK is closed, the subscribe layout shows unless the viewer is linked or
                // the screen is cleared.
                subscribeLayout.setVisibility(linked || buffAllowed? View.INVISIBLE : View.VISIBLE);
            }

            if(guardPendantView != null){
                guardPendantView.setPkShowing(false);
            }
        }

        @Override
        public void hideGiftView() {
            if (giftView != null && giftView.isShown()) {
                giftView.setVisible(false);
            }
        }

        @Override
        public void onPkStateChanged(boolean b, boolean onRestore) {
            // b is negated once here, and every step below receives the negated value. Example:
            // b=true gives isNotPking=false, so setPK(false) is called, the own link video is
            // disabled, and the subscribe layout becomes visible when the viewer is not linked and
            // the screen is not cleared.
            boolean isNotPking = !b;
            if(liveState != null){
                liveState.setPK(isNotPking);
                if(buffGiftManager != null){
                    // isSmallLive is true only for b=true in portrait while not linked;
                    // updateBuffGiftState further down sets the visibility again from
                    // liveState.isPK(), and that later call leaves the final state.
                    boolean isSmallLive = !isNotPking && !liveState.watchLand && !linked;
                    buffGiftManager.updateVisibility(isSmallLive);
                }
                // The PK popup is dismissed only on live changes, not on restores, and only when
                // watching landscape, in PK or linked.
                if (pkPopup != null && !onRestore && (liveState.watchLand || liveState.isPK() || linked)) {
                    pkPopup.dismiss();
                }
                // Only for a landscape video watched in portrait: the tuhao entry view and the
                // gradual layout are shown and expanded when isNotPking is true, and hidden and
                // collapsed when it is false.
                if(!liveState.watchLand && liveState.videoLand){
                    if(isNotPking){
                        if(tuhaoEnterView != null){
                            tuhaoEnterView.setShow(true);
                        }
                        if (gradualLayout != null) {
                            gradualLayout.expand();
                        }
                    }else {
                        if(tuhaoEnterView != null){
                            tuhaoEnterView.setShow(false);
                        }
                        if (gradualLayout != null) {
                            gradualLayout.collapse();
                        }
                    }
                }
                // Runs for b=true. The menu button is made visible only when the screen is not
                // cleared, the viewer is not linked, the UI is not hidden, watching is portrait,
                // and neither multi-PK nor isPK() holds. The feed is then bound again and the
                // bottom bar updated.
                if(!isNotPking){
                    if(!buffAllowed && !isLinked()){
                        if(uiHideControl == null || !uiHideControl.isHidden()){
                            if(!liveState.watchLand && !liveState.isMultiPk && !liveState.isPK()){
                                if (menuButton != null) menuButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    hostFocusView.bindFeed(liveFeed);
                    bottomActionManager.updateBottomState(liveState.isPK() ,liveState.isShowBuff());
                }
                setSelfLinkVideoState(isNotPking);
                updateBuffGiftState();
                if(h5WatchGroup != null){
                    h5WatchGroup.setPkHidden(isNotPking);
                }
            }
            // These steps run even when liveState is null, so the board, subscribe layout, play
            // layout and guard pendant are updated in every case.
            if (battleReportBoardManager != null) {
                battleReportBoardManager.refresh();
            }
            if(subscribeLayout != null){
                subscribeLayout.setVisibility(isNotPking || linked || buffAllowed ? View.INVISIBLE : View.VISIBLE);
            }
            // The PK layout of the play view is reset only when isNotPking is true.
            if(playView != null && isNotPking){
                playView.resetPkLayout();
            }
            if(guardPendantView != null){
                guardPendantView.setPkShowing(isNotPking);
            }
        }

        @Override
        public boolean isVideoLand() {
            // A missing state reads as a portrait video.
            if (liveState == null) {
                return false;
            }
            return liveState.videoLand;
        }

        @Override
        public boolean isLinked() {
            return linked;
        }

        @Override
        public void showAuthorProfile() {
            if (author == null && profileGroup != null && profileGroup.getAuthor() != null) {
                author = profileGroup.getAuthor();
            }
            // Unlike the link listener's version, this one needs a non-null author before it shows
            // the card.
            if (profileGroup != null && author != null) {
                profileGroup.showAuthorProfile(author);
            }
        }

        @Override
        public void onPkInfoUpdate(LinkPkGetPkInfoBean linkPkInfo) {
            if(giftView != null){
                giftView.setPkInfo(linkPkInfo);
            }
        }

        @Override
        public void refreshGift() {
            if (bottomActionManager != null) {
                bottomActionManager.refreshGift();
            }
        }

        @Override
        public void onPkStop() {
            // The PKing flag is cleared; the PK views are shown again if the group still reports a
            // running PK, and the gift view returns to the skip-PK platform.
            liveState.setPKing(false);

            if (isPkRunning()) {
                pkViewsGroup.setPkViewVisible(true);
            }

            if(tuhaoEnterView != null){
                tuhaoEnterView.setPkMode(false);
            }
            if(giftView != null){
                giftView.setSkipPkGiftPlatform(liveState.getGiftPlatfromSkipPK());
            }
        }

        @Override
        public void setLianmaiPking(boolean b) {
            // Stores the flag, sets PK mode on the tuhao view and refreshes the bottom bar. When b
            // is true, the gift view switches to the PK platform, closes and clears chip
            // animations; when b is false, the PK views are shown again if a PK still runs.
            liveState.setPKing(b);

            if(tuhaoEnterView != null){
                tuhaoEnterView.setPkMode(b);
            }
            if(bottomActionManager != null){
                bottomActionManager.updateBottomState(liveState.isPK(),liveState.isShowBuff());
            }

            if(b){
                if(giftView != null){
                    giftView.setPkGiftPlatform(liveState.getGiftPlatform());
                    giftView.setVisible(false);
                    ChipGiftAnimationContainer container = playView.chipGiftContainer;
                    if (container != null) {
                        container.clear();
                    }
                }
            }else{
                if (isPkRunning()) {
                    pkViewsGroup.setPkViewVisible(true);
                }
            }
        }

        @Override
        public LinkViewsGroup getLinkViewsGroup() {
            return linkViewsGroup;
        }

        /** The groups are let go in release. */
        @Override
        public boolean isDestroyed() {
            return pkViewsGroup == null;
        }

        @Override
        public boolean isScreenCleared() {
            // The screen-cleared flag is what the PK views read as cleared.
            return buffAllowed;
        }

        @Override
        public boolean isAnchorInfoHidden() {
            return uiHideControl != null && uiHideControl.isAnchorHidden();
        }

        /** Whether the viewer may link depends on the PK: the link button is looked at again. */
        @Override
        public void onPkReady() {
            refreshLinkButton();
        }

        @Override
        public void showSlaveCard(SlaveLink slave) {
            // Needs the slave, its guest and the profile group; if any is missing, nothing
            // happens.
            if (slave != null && slave.guest != null && profileGroup != null) {
                profileGroup.showProfileCard(slave.guest);
            }
        }
    };

    //    更新自己连麦画面的状态
    private void setSelfLinkVideoState(boolean isCanLink) {
        if (playView == null || playView.getLinkViewsGroup() == null || playView.getLinkViewsGroup().getVideoViews() == null) {
            return;
        }

        // Only the first video view whose guest uid matches the current user changes; other
        // viewers' videos are never touched.
        for (LinkVideoView linkVideoView : playView.getLinkViewsGroup().getVideoViews()) {
            if (linkVideoView.getSlaveLink() != null
                    && linkVideoView.getSlaveLink().guest != null && linkVideoView.getSlaveLink().guest.uid != null
                    && TextUtils.equals(linkVideoView.getSlaveLink().guest.uid, UserUtilsLite.getUid())) {
                linkVideoView.setVideoEnabled(isCanLink);
                break;
            }
        }
    }

    protected void updateBuffGiftState() {
        // A missing state counts as not in PK, so buff gifts get the small-live layout.
        boolean isPk = liveState != null && liveState.isPK();
        if (buffGiftManager != null) {
            boolean isSmallLive = !isPk;
            buffGiftManager.updateVisibility(isSmallLive);
        }
    }

    private MultipkAuthorSelectListener multipkAuthorSelectListener = new MultipkAuthorSelectListener() {
        @Override
        public void select(AuchorBean authorBean) {
            // The chosen multi-PK author is forwarded to the H5 watch group by uid; a null author
            // is ignored.
            if(h5WatchGroup != null && authorBean != null){
                h5WatchGroup.selectUser(authorBean.uid);
            }
        }

        @Override
        public void clearSelect() {
            if(h5WatchGroup != null){
                h5WatchGroup.clearSelection();
            }
        }
    };

    private void showVirtualGiveSuccess(String msg) {
        // Fixed title and confirm text with the cancel button hidden; msg becomes the content.
        VirtualGiveSuccessDialog dialog = new VirtualGiveSuccessDialog(playView.getHostActivity());
        dialog.titleView.setText("主播成功换装");
        dialog.contentView.setText(msg);
        dialog.cancelView.setVisibility(View.GONE);
        dialog.confirmView.setText("好的");
        dialog.show();
    }

    @Override
    protected void onVirtualReceiveNotify(PushVirtualReceiveNotify pushVirtualReceiveNotify) {
        // Only pushes of type "user" for this room show the dialog and log the event.
        if (TextUtils.equals("user", pushVirtualReceiveNotify.msgType) && TextUtils.equals(pushVirtualReceiveNotify.liveId, roomId)) {
            showVirtualGiveSuccess(pushVirtualReceiveNotify.title);
            EventAgentWrapper.onEvent(AppEnvLite.getAppContext(), "SuccessWearPopup");
        }
    }

    protected String getPkId() {
        // Returns "" when there is no PK manager or no PK info; otherwise whatever the info
        // reports as its id.
        if (playView.linkPkManager == null) {
            return "";
        }
        LinkPkGetPkInfoBean pkInfoBean = playView.linkPkManager.getPkInfo();
        if (pkInfoBean == null) {
            return "";
        }
        return pkInfoBean.getPkid();
    }

    protected void refreshLinkButton() {
        // Needs both feed and author; it reads the author's charm_linked, the current linked flag
        // and the feed's allLink.
        if (liveFeed == null || author == null) {
            return;
        }
        showLinkButton(author.charm_linked, linked, liveFeed.allLink());
    }

    public void resetLinkButton() {
        if (liveFeed == null) {
            return;
        }
        // Passing false as the author flag means the button shows only when the feed's allLink is
        // true, the viewer is not linked and is logged in.
        showLinkButton(false, linked, liveFeed.allLink());
    }

    @Override
    public void onMessageClick() {
        // Toggles the popup: if it is showing it is hidden. Otherwise the old manager is released
        // and a new one is built with the current video and watch orientation flags. A logged-out
        // user is sent to login instead.
        if (UserUtilsLite.isLoggedIn()) {
            if (playView.messagePopupManager != null && playView.messagePopupManager.isShowing()) {
                playView.messagePopupManager.hide();
            } else {
                if(playView.messagePopupManager != null){
                    playView.messagePopupManager.release();
                }
                playView.messagePopupManager = new MessagePopupManager((FragmentActivity) playView.getHostActivity(), 1, liveState.videoLand, liveState.watchLand);
                playView.messagePopupManager.setOnShowListener(new MessagePopupManager.OnShowListener() {
                    @Override
                    public void onShow(boolean isShowing) {
                        // Rotation is disabled while the popup shows and enabled again when it
                        // closes.
                        if (isShowing) {
                            playView.onRotateDisabled(liveState.videoLand);
                        } else {
                            playView.onRotateEnabled(liveState.videoLand);
                        }
                    }
                });

                playView.messagePopupManager.setRoomListener(new LivingRoomListener() {
                    @Override
                    public boolean canPlayAudio() {
                        // Audio messages are blocked with a toast while the bottom bar reports
                        // audio busy.
                        if(bottomActionManager != null && bottomActionManager.isAudioBusy()) {
                                LivingLog.debug("canPlayAudio","livepkbase----canPlayAudio===false");
                                ToastUtils.showToast(AppEnvLite.getAppContext(), R.string.agj);
                            return false;
                        }
                        return true;
                    }
                });
            }

            // The author, layout, auto-hide and compact settings below run after hiding as well as
            // after creating.
            if (author != null) {
                playView.messagePopupManager.setAuthor(author);
            }

            playView.messagePopupManager.updateLayout(liveState.watchLand, null);
            playView.messagePopupManager.setAutoHide(false);
            playView.messagePopupManager.setCompactMode(false);
            if(playView.popupTips != null){
                playView.popupTips.stop();
            }

        } else {
            playView.jumpToLogin();
        }

        // The landscape event is logged whether or not the user is logged in.
        if (liveState.watchLand) {
            EventAgentWrapper.onEvent(AppEnvLite.getAppContext(), "horizontal_play_message");
        }
    }

    @Override
    protected void onTimeUpdate(long uid) {
        // The chat dialog is half the screen height in portrait and full height in landscape; for
        // example, a 2000-pixel screen in portrait gives 1000.
        int screenHeight = DisplayUtils.getScreenHeight();
        int height = !DisplayUtils.isLandscape() ? screenHeight / 2 : screenHeight;
        ImChatDialog.show(uid, playView.getHostActivity(), height);
    }

    protected void onH5SetPkType(int giftPlatform) {
        LogManager.getLogManager().addLog("dy_layout", "play" + " onH5SetPkType liveid=" + roomId + ", type=" + giftPlatform);

        // Here 1 turns multi-PK on and any other value turns it off.
        boolean isMultiPk = giftPlatform == 1;
        liveState.setMultiPk(isMultiPk);
        if (giftView != null) giftView.setMultiPk(isMultiPk);
        if (h5WatchGroup != null) {
            h5WatchGroup.setMultiPk(isMultiPk);
        }
        // An open gift view is closed first. Multi-PK moves it to the PK platform; without
        // multi-PK and outside PK it moves to the skip-PK platform; without multi-PK but in PK its
        // platform stays as it is.
        if(giftView != null){
            if(giftView.isShown()) {
                giftView.setVisible(false);
            }

            if(isMultiPk){
                giftView.setPkGiftPlatform(liveState.getGiftPlatform());
            }else if(!liveState.isPK()){
                giftView.setSkipPkGiftPlatform(liveState.getGiftPlatfromSkipPK());
            }
        }
    }

    @Override
    public View getAnchorView() {
        // With no snaper there is no anchor view.
        if (snaper == null) {
            return null;
        }
        return snaper.getView();
    }


    @Override
    protected void bindRoomData(String liveid, LiveFeed feed, AuchorBean author) {
        // author.charm_linked and feed.allLink() are read without checks, so callers must pass a
        // non-null author and feed.
        super.bindRoomData(liveid, feed, author);
        if(pkViewsGroup != null){
            pkViewsGroup.setAnchor(author);
        }
        showLinkButton(author.charm_linked, linked, feed.allLink());
    }

    @Override
    public void openGiftPanel() {
        // 17 asks for multi-PK gifting; -1 fails the platform > 0 test in showGiftPanel, so the
        // state's own platform is used.
        int platform = liveState.isMultiPk ? 17 : -1;
        showGiftPanel(platform, null);
    }

    @Override
    protected void onPlayEvent(int platform, String pkUid) {
        showGiftPanel(platform, pkUid);
    }

    protected void fillSupportAuthor(ChatGift chatGift) {

        // Copies the author bean of the supported player from the current PK info into the gift's
        // PK info. This happens only when the gift names a support player and the PK info holds a
        // matching bean.
        if (chatGift.mPkInfo != null && chatGift.mPkInfo.hasSupportPlayer()) {
            if (playView != null && playView.linkPkManager != null) {
                LinkPkGetPkInfoBean linkPkGetPkInfoBeanpInfo = playView.linkPkManager.getPkInfo();
                if (linkPkGetPkInfoBeanpInfo != null) {
                    LinkPkGetPkInfoBean.ContextBean.PkinfoBean supportPkinfoBean = linkPkGetPkInfoBeanpInfo.getSupportPkinfoBean(chatGift.mPkInfo.getSupport_player());
                    if (supportPkinfoBean != null) {
                        chatGift.mPkInfo.getSupportPkinfoBean().setAuchorBean(supportPkinfoBean.getAuchorBean());
                    }
                }
            }
        }

    }

    private void showGiftPanel(int platform, String pkUid) {
        // Without a room id, an author with a uid and a gift view, no panel opens.
        if (TextUtils.isEmpty(roomId) || author == null || TextUtils.isEmpty(author.uid)||giftView == null) {
            return ;
        }

        // In PK, a link-only PK or missing PK info gives the plain panel for the room author on
        // the skip-PK platform. A viewer who is a PK player gets a toast and no panel. Everyone
        // else sees the PK author list with the cover of the selected player highlighted.
        if (liveState.isPK()) {
            giftView.setMultiPk(false);
            if (pkViewsGroup == null || pkViewsGroup.isLinkOnly() || pkViewsGroup.getPkInfo() == null) {
                giftView.setAuthor(author);
                giftView.setGiftPlatform(liveState.getGiftPlatfromSkipPK());
                giftView.show();
                return ;
            } else {
                if (pkViewsGroup.isPkPlayer(UserUtilsLite.getUid())) {
                    ToastUtils.showToast(AppEnvLite.getAppContext(), R.string.apu);
                    return ;
                }
                giftView.setGiftPlatform(platform > 0 ? platform : liveState.getGiftPlatform());
                giftView.showPkAuthors(pkViewsGroup.getPkInfo(), pkAuthorSelectListener);
                pkViewsGroup.selectCover(pkViewsGroup.getSelectedUid());
            }
        } else {
            // Outside PK, multi-PK gifting is tried first. If it refuses with platform 17, the
            // platform becomes 1 and multi-PK is cleared. Example: platform 17 with no members
            // gives false, then platform 1, and the plain panel opens for the room author.
            if (!showMultiPkGift(platform, pkUid)) {
                if (platform == 17) {
                    platform = 1;
                    liveState.setMultiPk(false);
                    giftView.setMultiPk(false);
                }
                giftView.setAuthor(author);
                giftView.setGiftPlatform(platform > 0 ? platform : liveState.getGiftPlatform());
                giftView.show();
            }
        }
    }

    private boolean showMultiPkGift(int platform, String authorId) {
        if (liveState != null) {
            LogManager.getLogManager().addLog("dy_layout", "showMultiPkGift"
                    + ", type:" + platform
                    + ", uid:" + authorId
                    + ", isMultiPK:" + liveState.isMultiPk);
        }

        // Only platform 17 leads to multi-PK gifting; any other value returns false at once.
        if (platform != 17) {
            return false;
        }

        if (multiPkGroup == null) {
            return false;
        }

        MultiLinkBean bean = multiPkGroup.getMultiLinkBean();
        if (bean == null || bean.members == null || bean.members.size() <= 0) {
            return false;
        }


        String selfUid = UserUtilsLite.getUid();
        List<AuchorBean> beans = new ArrayList<>();
        AuchorBean selectAuthor = null;
        boolean isSelectAuthorbyUid = !TextUtils.isEmpty(authorId);
        List<MultipkGiftAuthorViewManager.PKMember> members = new ArrayList<>();
        HashMap<String, Boolean> followMap = multiPkGroup.getFollowedMap();
        // The viewer is skipped, and members without a user object are left out of every list. The
        // feature level is copied onto the user, and the followed flag is overwritten only when
        // the follow map has an entry for that uid.
        for (MemberBean memberBean : bean.members) {
            if (TextUtils.equals(selfUid, memberBean.uid)) {
                continue;
            }
            if (memberBean.user != null) {
                memberBean.user.feature_level = memberBean.getFeatureLevel();
                beans.add(memberBean.user);
                Boolean isFollow = followMap.get(memberBean.user.getUid());
                if (isFollow != null) {
                    memberBean.user.followed = isFollow;
                }
                members.add(new MultipkGiftAuthorViewManager.PKMember(memberBean.uid, memberBean.live_id));
                // Preselection happens only when an authorId was given; with no match,
                // selectAuthor stays null.
                if (isSelectAuthorbyUid && TextUtils.equals(authorId, memberBean.uid)) {
                    selectAuthor = memberBean.user;
                }
            }
        }

        // With candidates, multi-PK is switched on at platform 17 and the list opens with index
        // -1. With none, false is returned only when not already in multi-PK; otherwise the method
        // returns true without opening any panel.
        if (beans.size() > 0) {
            liveState.setMultiPk(true);
            giftView.setMultiPk(true);
            giftView.setGiftPlatform(17);
            giftView.showMultiPkAuthors(selectAuthor, new MultipkGiftAuthorData(multiPkGroup.getPkId(), beans, members, -1), multipkAuthorSelectListener);
        } else {
            if (!liveState.isMultiPk) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected void setPanelsHidden(boolean hidden) {
        // The subscribe layout is made invisible whether panels are hidden or shown. The PK
        // background follows `hidden` only while PKing, and on unhide the link button is worked
        // out again.
        super.setPanelsHidden(hidden);
        if(subscribeLayout != null){
            subscribeLayout.setVisibility(View.INVISIBLE);
        }
        if (liveState != null && liveState.isPKing() && pkViewsGroup != null) {
            pkViewsGroup.setBgHidden(hidden);
        }

        if (!hidden) {
            if (author == null || liveState == null || liveFeed == null) {
                return ;
            }
            showLinkButton(author.charm_linked, linked, liveFeed.allLink());
        }
    }

    @Override
    public void setScreenCleared(boolean clear) {
        // The link button is worked out again. During a PK the PK views are hidden while the
        // screen is cleared, and the group always gets the new cleared state.
        super.setScreenCleared(clear);
        if (author != null && liveState != null && liveFeed != null) {
            showLinkButton(author.charm_linked, linked, liveFeed.allLink());
        }
        if (liveState != null && liveState.isPK() && pkViewsGroup != null) {
            pkViewsGroup.setPkViewVisible(!clear);
        }
        if (pkViewsGroup != null) {
            pkViewsGroup.setClearScreen(clear);
        }
    }

    @Override
    public void onLinkClick() {
        // Order matters: multi-PK refuses with a toast, an active link manager takes over next,
        // and only otherwise does the link group apply for a link.
        if (liveState.isMultiPk) {
            ToastUtils.showToast(AppEnvLite.getAppContext(), R.string.aus);
            return;
        }
        if (multiPkGroup.isLinkManagerActive()) {
            multiPkGroup.startLinkControl(playView.getHostActivity());
            return;
        }
        if (linkViewsGroup != null) {
            linkViewsGroup.applyLink();
        }
    }

    protected void updatePkDuration(long time) {
        if(pkViewsGroup != null){
            // The long duration is narrowed to int for the PK views.
            pkViewsGroup.setDuration((int) time);
        }
    }

    @Override
    public void stopLivePlayback() {
        // Playback stop ends the linking state in the bottom bar, releases the PK group and clears
        // the global audio-live flag.
        super.stopLivePlayback();
        setLinking(false);
        if (pkViewsGroup != null) {
            pkViewsGroup.release();
        }

        AudioLiveStateGetter.getInstance().setAudioLive(false);
    }

    @Override
    public void onLiveResumed() {
        super.onLiveResumed();
        // On resume the viewer's own link video starts disabled until a PK state change enables
        // it.
        setSelfLinkVideoState(false);

        if(battleReportBoardManager != null){
            battleReportBoardManager.setLiveInfo(this);
            // the room's reset asked for the board before it had the live
            battleReportBoardManager.refresh();
        }

        if(giftGroup != null){
            // Gives gift broadcasts the play view's screen position and the on-screen rectangle of
            // a target author.
            giftGroup.setBroadcastListener(new GiftBroadcastListener() {
                @Override
                public void getLocation(int[] location) {
                    if (playView != null) {
                        playView.getLocationOnScreen(location);
                    }
                }

                @Override
                public Rect getAuthorRect(String uid) {
                    if (TextUtils.isEmpty(uid)) {
                        return null;
                    }

                    // Linked multi-PK members take priority. Otherwise the PK cover bounds are
                    // shifted so their vertical edges are relative to the play view. Example: a
                    // cover top of 500 with the play view at y=200 gives 300. Horizontal edges
                    // stay unchanged, and with no play view the offset is 0.
                    if (multiPkGroup.hasLinkedUser()) {
                        return multiPkGroup.getMemberRect(uid);
                    } else if (pkViewsGroup != null && pkViewsGroup.isPkAvailable()) {
                        Rect rect = pkViewsGroup.getCoverBounds(uid);
                        if (rect != null) {
                            int[] location = new int[2];
                            if (playView != null) {
                                playView.getLocationOnScreen(location);
                            }

                            rect.top -= location[1];
                            rect.bottom -= location[1];
                            return rect;
                        }
                    }
                    return null;
                }
            });
        }
    }

    private PkAuthorSelectListener pkAuthorSelectListener = new PkAuthorSelectListener() {
        @Override
        public void select(AuchorBean authorBean) {
            // Covers are selected only while a PK runs and the author is not null.
            if (pkViewsGroup != null && authorBean != null && pkViewsGroup.isPkRunning()) {
                pkViewsGroup.selectCover(authorBean.uid);
            }
        }

        @Override
        public void clearSelect() {
            if(pkViewsGroup != null){
                pkViewsGroup.resetCoverSelected();
            }
        }
    };

    /**
     * The link button of the bottom bar shows only for rooms that take links.
     */
    private void setLinkButtonVisible(boolean visible) {
        if (bottomActionManager != null) {
            bottomActionManager.setSupportLink(visible);
        }
    }

    private void setLinking(boolean linking) {
        if (bottomActionManager != null) {
            bottomActionManager.setLinking(linking);
        }
    }

    public void showLinkButton(boolean isAuthorLink, boolean isPlayLinkedOrPk, boolean linkAvailable) {
        // The button is wanted when the user level reaches the apply level and the author takes
        // links, or when the feed allows all links. Example: level 10, required 15, author link
        // true, allLink false gives false, so the button is hidden. It shows only if the viewer is
        // also not linked or in PK and is logged in.
        boolean isShowLink = (UserUtilsLite.getUserLevel() >= PreferenceManager.getApplyLinkLevel() && isAuthorLink)
                || linkAvailable;
        LivingLog.info("zsn", "isShowLinkBtn---UserUtils.getUserLevel()："
                + UserUtilsLite.getUserLevel() + "---PreferenceManager.getApplyLinkLevel():"
                + PreferenceManager.getApplyLinkLevel() + "---author.charm_linked:" + isAuthorLink
                + "---PrivilegeManager.getInstance().getLinkmicLevel():"
                + PrivilegeManager.getInstance().getLinkmicLevel() + "---isShowLinkBtn" + isShowLink);
        if (!isPlayLinkedOrPk && isShowLink && UserUtilsLite.isLoggedIn()) {
            setLinkButtonVisible(true);
        } else {
            setLinkButtonVisible(false);
        }
    }

    @Override
    public void setRootLayout(View view) {
        super.setRootLayout(view);

        // Each group is picked up and given its listener only while the field is null, so later
        // root layouts do not register listeners again.
        if(linkViewsGroup == null){
            linkViewsGroup = playView.linkViewsGroup;
            linkViewsGroup.setListener(linkViewsGroupListener);
            setSelfLinkVideoState(false);
        }
        if(pkViewsGroup == null){
            pkViewsGroup = playView.pkViewsGroup;
            pkViewsGroup.setViewsListener(pkViewsListener);
        }

    }

    @Override
    public void initData(LiveStateBean liveState) {
        super.initData(liveState);
        // The report is requested with the author's uid, or "" when there is no author yet.
        battleReportBoardManager.requestReport(author != null ? author.uid : "");

        if (liveState != null) {
            // Each new state bean gets the listener, so its PK flips reach the menu and the bottom
            // bar; updateLiveState does the same for a replacement bean.
            liveState.setPkStatusChangeListener(pkStatusChangeListener);
        }

        if (author == null) {
            // A missing author only triggers a debug toast; setup still continues.
            ToastUtils.showDebugToast(BaseApplication.getContext(),"author = null");
        }
    }

    @Override
    public void updateLiveState(LiveStateBean liveStateBean) {
        super.updateLiveState(liveStateBean);
        if (liveStateBean != null) {
            liveStateBean.setPkStatusChangeListener(pkStatusChangeListener);
        }
    }

    @Override
    public boolean isPkRunning() {
        // Without a PK group, each of these PK queries returns false.
        if (pkViewsGroup == null) {
            return false;
        }
        return pkViewsGroup.isPkRunning();
    }

    public boolean isPkStarted() {
        if (pkViewsGroup == null) {
            return false;
        }
        return pkViewsGroup.isPkStarted();
    }

    public boolean isPkAvailable() {
        if (pkViewsGroup == null) {
            return false;
        }
        return pkViewsGroup.isPkAvailable();
    }

    public boolean isPkEnding() {
        if (pkViewsGroup == null) {
            return false;
        }
        // Reports the group's stopped state as ending.
        return pkViewsGroup.isPkStopped();
    }

}
