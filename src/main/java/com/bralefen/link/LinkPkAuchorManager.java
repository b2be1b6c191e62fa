/*
 * Runs the anchor side of a PK battle between linked live rooms, on top of the link manager it
 * extends. The PK state lives in pkStatus and in flags for quick, invite, random and rematch
 * ("again") PKs. These drive layout switches, link video view setup and the dialogs for choosing a
 * PK type, matching, the gift PK and rematches. Server calls go through LinkNetUtils and
 * LinkPkUtils, and PK progress is handed to a LinkPkManager that initPkManager creates; calls that
 * null-check it do nothing until then. Timeouts are delayed messages on a main-looper WeakHandler,
 * handleMessage rolls the state back when one fires, and release clears every pending message.
 */
package com.bralefen.link;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.link.SlaveLink;
import com.bralefen.detail.refactor.livefeature.link.LinkPKListenerFactory;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.builder.CountDownTipDialogBuilder;
import com.bralefen.dialog.builder.TipDialogBuilder;
import com.bralefen.live.layout.LiveLayoutBase;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.pk.competition.model.PKCompetitionInviteInfo;
import com.bralefen.pk.competition.model.PKCompetitionOptions;
import com.bralefen.pk.linkpk.LinkPkUtils;
import com.bralefen.pk.linkpk.dialog.PKTypeListener;
import com.bralefen.pk.linkpk.dialog.PkMatchFailureDialog;
import com.bralefen.pk.linkpk.dialog.PkMatchFailureListener;
import com.bralefen.pk.linkpk.dialog.PkMatchingDialog;
import com.bralefen.pk.linkpk.dialog.PkMatchingListener;
import com.bralefen.pk.linkpk.dialog.PkTypeDisplayDialog;
import com.bralefen.push.bean.PushLianmaiBean;
import com.bralefen.push.bean.PushPKMatchBean;
import com.bralefen.push.bean.PushPkAgainFromTheOther;
import com.bralefen.push.bean.PushPkMatchingTimeOut;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.LianMaiListDialog;
import com.prinono.zego.bean.InviteLinkBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.bean.PKMatchBean;
import com.prinono.zego.lianmaipk.LianmaiPkController;
import com.prinono.zego.lianmaipk.bean.LinkPkEvent;
import com.prinono.zego.lianmaipk.dialog.PkAgainDialog;
import com.prinono.zego.lianmaipk.view.LianmaiPkVideoCoverView;
import com.prinono.zego.linkutils.LinkPkManager;
import com.prinono.zego.widgets.GiftPkOngoingDialog;
import com.prinono.zego.widgets.LinkVideoView;
import com.prinono.zego.widgets.PKHappyGiftDialog;
import com.prinono.zego.widgets.PKLinkInviteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播端连麦PK管理，PK流程交由LinkPkManager处理。
 */
public class LinkPkAuchorManager extends LinkAuchorManager implements PKLinkInviteListener, GiftPkOngoingDialog.PKOngoingFinishCallback,
        WeakHandler.IHandler, PKTypeListener, PkMatchFailureListener, PkMatchingListener {

    /**
     * Message ids for the handler below. MSG_PK_INVITE_TIMEOUT is only ever sent, with no delay,
     * from the MSG_PK_INVITED_TIMEOUT branch, and handleMessage gives it the same reset as
     * MSG_PK_INVITING_TIMEOUT.
     */
    private static final int MSG_PK_INVITE_TIMEOUT = 589826;
    /**
     * Posted 15 seconds after a successful onInviteLinkRequest. It is removed by
     * onLianmaiInviteReject, by a new invite, and by setPkStatus with any status other than 1.
     */
    private static final int MSG_PK_INVITING_TIMEOUT = 589827;
    /**
     * Posted by tryQuickStartPk(true) when the link is not yet connected. When it fires,
     * tryQuickStartPk is retried once without waiting before the PK is abandoned.
     */
    private static final int MSG_PK_INVITE_CONNECT_TIMEOUT = 589828;
    /**
     * Armed for 18 seconds by scheduleStartTimeout and removed by a forced onPkStarted. When it
     * fires, onPkStartTimeout reverts the layout.
     */
    private static final int MSG_LINK_PK_START_TIMEOUT = 589829;
    /**
     * Armed for 20 seconds by onInviteResult after a successful quick invite. When it fires, it is
     * forwarded as MSG_PK_INVITE_TIMEOUT.
     */
    private static final int MSG_PK_INVITED_TIMEOUT = 589830;
    /**
     * Armed for 20 seconds by scheduleInviteTimeout and removed by cancelInviteTimeout or a forced
     * onPkStarted. When it fires, the PK ends and the controller's PK is destroyed.
     */
    private static final int MSG_INVITE_PK_START_TIMEOUT = 589831;

    /**
     * Uses the main looper, so handleMessage and the delayed runnable in onLianmaiInviteReject run
     * on the UI thread that owns the dialogs and link views.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private static String TAG = "LinkPkAuchorManager";
    private PkTypeDisplayDialog pkTypeDisplayDialog;
    private PkMatchingDialog pkMatchingDialog;
    private PkMatchFailureDialog pkMatchFailureDialog;
    /**
     * One cached dialog per PK type. toggleHappyGiftDialog picks between them from getPkType: type
     * 2 uses the second one, and every other value uses the first.
     */
    private PKHappyGiftDialog happyGiftDialogType1, happyGiftDialogType2;

    private GiftPkOngoingDialog giftPkOngoingDialog;
    /**
     * The last random-match push. Its author field tells quickStartLinkPk whether this anchor or
     * the other side sends the PK invite.
     */
    private PushPKMatchBean pushPkMatch;
    /**
     * The opponent in the invite flow. It is set on a successful invite or invite result and
     * cleared when a new invite or random match begins. onPkButtonClick needs it to open the gift
     * PK dialog for statuses 1 to 3.
     */
    private AuchorBean guestAuchor;
    private PkAgainDialog pkAgainDialog;
    /**
     * Set to null by its dismiss listener, so a later dismissDialog on it gets null rather than a
     * stale dialog.
     */
    private Dialog countDownTipDialog;
    /**
     * Holds both live ids for a quick start. setQuickPkInfo only stores it while the quick, random
     * or invite flag is set, and every reset path clears it.
     */
    private QuickPkInfo quickPkInfo;
    private Dialog stopPkDialog;

    /**
     * Set by onPkStarted, which returns early while it is true, so a repeated start notification
     * is ignored. stopPkInternal clears it, and stopPk only clears pkAgain while it is false.
     */
    private boolean pkInProgress = false;
    private boolean invitePk = false;
    private boolean randomPk = false;
    private boolean pkAgain = false;
    /**
     * tryQuickStartPk starts the PK immediately only when this is true. It is set from outside
     * through setLinkConnected and cleared by each reset and by quickStartLinkPk.
     */
    private boolean linkConnected = false;
    /**
     * When true, the next random-match success logs the "pkpromptpopup_pk" event once and then
     * clears the flag. Cancel, request failure and prompt dismissal also clear it.
     */
    private boolean needPkPrompt;
    /**
     * 是否是快速PK
     */
    private boolean quickPk = false;
    private LianmaiPkController pkController;
    private LinkPKAuthorStateListener authorStateListener;

    /**
     * PK流程管理器
     */
    private LinkPkManager linkPkManager;

    /**
     * PK状态值
     */
    private int pkStatus = 0;

    /**
     * 是否匹配成功
     */
    private boolean randomPkMatched = false;

    /**
     * PK类型
     */
    private int pkType = 1;

    /**
     * Creates no LinkPkManager; initPkManager must be called before the PK flow can reach one.
     */
    public LinkPkAuchorManager(Context context, String uid) {
        super(context, uid);
    }

    /**
     * Full reset after a PK or its last link goes away. The manager's status is set to 1 and the
     * state listener gets onStop. pkAgain, guestAuchor and pushPkMatch keep their values.
     */
    private void resetPkState() {
        quickPk = false;
        pkStatus = 0;
        setManagerPkStatus(1);
        invitePk = false;
        randomPk = false;
        setLinkConnected(false);
        pkInProgress = false;
        randomPkMatched = false;
        quickPkInfo = null;
        if (authorStateListener != null) {
            authorStateListener.onStop();
        }
    }

    /**
     * Shows the pending invite in the default link view slot.
     */
    private void showInvitingLinkView(SlaveLink link) {
        bindLinkView(getDefaultLinkView(), link);
    }

    /**
     * A null view does nothing. A null link keeps whatever link the view already shows but still
     * makes it visible. The view is locked (not draggable, no controls) and the equal split layout
     * is always entered, without the landscape or current-layout checks that switchToSplitLayout
     * makes.
     */
    private void bindLinkView(LinkVideoView linkViewBox, SlaveLink link) {
        if (linkViewBox == null) {
            return;
        }
        if (link != null) {
            linkViewBox.setSlaveLink(link);
        }
        linkViewBox.setVisibility(View.VISIBLE);
        linkViewBox.setPkStatus(pkStatus);
        linkViewBox.setDraggable(false);
        linkViewBox.setControlsVisible(false);
        if (layoutManager != null) {
            LiveLayoutBase layout = layoutManager.switchLayout(LiveLayoutManager.LayoutType.PORTAL_SPLIT_EQUAL);
            if (layout != null) {
                layout.onEnter();
            }
        }
    }

    /**
     * Only in portrait and only when the layout is not already the equal split. Link controls are
     * disabled only when the layout actually changes.
     */
    private void switchToSplitLayout() {
        if (layoutManager != null && !isLandscape()) {
            LiveLayoutManager.LayoutType layoutType = layoutManager.getLayoutType();
            if (layoutType != LiveLayoutManager.LayoutType.PORTAL_SPLIT_EQUAL) {
                layoutManager.switchLayout(LiveLayoutManager.LayoutType.PORTAL_SPLIT_EQUAL);
                disableLinkViewControls();
            }
        }
    }

    /**
     * Ends the PK the manager currently holds. Missing info, a missing participant list or an
     * empty pk id each show a toast and send no request. The success toast appears only for errno
     * 0, and a failure toast appends the server message after a comma.
     */
    private void requestEndCurrentPk() {
        LinkPkGetPkInfoBean pkInfo = linkPkManager.getPkInfo();
        if (pkInfo == null || pkInfo.getPkInfoList() == null) {
            ToastUtils.showToast(context, StringUtils.getString(com.bralefen.lite.R.string.aon));
            return;
        }
        String pkId = pkInfo.getPkid();
        if (TextUtils.isEmpty(pkId)) {
            ToastUtils.showToast(context, StringUtils.getString(com.bralefen.lite.R.string.aps));
            return;
        }

        LinkNetUtils.stopPk(pkId, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {
                ToastUtils.showToast(context, StringUtils.getString(com.bralefen.lite.R.string.aoo) + "," + errmsg);
            }

            @Override
            public void onResponse(BaseBean response) {
                if (response != null && response.errno == 0) {
                    ToastUtils.showToast(context, StringUtils.getString(com.bralefen.lite.R.string.aop));
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        });
    }

    /**
     * Applies the same gates as showPkAgainAfterResult and sets up the rematch dialog, but does
     * not refresh it, restore the background or close the gift dialog. onPkButtonClick at status 4
     * can show it later. Example: with two link views holding links, no dialog is prepared.
     */
    private void preparePkAgainDialog(LinkPkGetPkInfoBean pkInfo) {
        if (pkInfo == null || TextUtils.isEmpty(pkInfo.getLiveid())) {
            return;
        }
        // A rematch is only offered while fewer than two link views carry a link.
        if (getActiveLinkCount() >= 2) {
            return;
        }
        if (!canPkAgain(pkInfo)) {
            return;
        }
        if (pkAgainDialog == null) {
            pkAgainDialog = new PkAgainDialog(context, isLandscape());
        }
        pkAgainDialog.setLiveId(pkInfo.getLiveid());
        // Accepting requests a rematch for the stored live id, and cancelling asks whether to stop
        // the PK.
        pkAgainDialog.setPkAgainListener(new PkAgainDialog.PkAgainListener() {

            @Override
            public void onPkAgain(String liveId) {
                startPkAgain(liveId);
            }

            @Override
            public void cancel() {
                showStopPkConfirm();
            }
        });
    }

    private void dismissDialog(Dialog dialog) {
        Utils.dismissSafely(dialog);
    }

    /**
     * Same request and toasts as requestEndCurrentPk, but for a given pk id. An empty id returns
     * silently. stopPk(true) calls it.
     */
    private void requestEndPk(String pkId) {
        if (TextUtils.isEmpty(pkId)) {
            return;
        }
        LinkNetUtils.stopPk(pkId, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {
                ToastUtils.showToast(context, StringUtils.getString(com.bralefen.lite.R.string.aoo) + "," + errmsg);
            }

            @Override
            public void onResponse(BaseBean response) {
                if (response != null && response.errno == 0) {
                    ToastUtils.showToast(context, StringUtils.getString(com.bralefen.lite.R.string.aop));
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        });
    }

    /**
     * Gives back controls and dragging on every view that carries a link. The layout is then
     * refreshed in landscape or reset in portrait. Nothing happens when the base view list is
     * null.
     */
    private void enableLinkViewControls() {
        List<LinkVideoView> linkViews = getActiveLinkViews();
        if (linkViews != null) {
            for (LinkVideoView linkViewBox : linkViews) {
                linkViewBox.setControlsVisible(true);
                linkViewBox.setDraggable(true);
            }
            if (isLandscape()) {
                refreshLinkViewLayout();
            } else {
                resetLinkViewLayout();
            }
        }
    }

    /**
     * Zero when there is no view list; otherwise the number of views with a link.
     */
    private int getActiveLinkCount() {
        List<LinkVideoView> linkViews = getActiveLinkViews();
        return linkViews != null ? linkViews.size() : 0;
    }

    private void disableLinkViewControls() {
        List<LinkVideoView> linkViews = getActiveLinkViews();
        if (linkViews != null) {
            for (LinkVideoView linkViewBox : linkViews) {
                linkViewBox.setControlsVisible(false);
                linkViewBox.setDraggable(false);
            }
            refreshLinkViewLayout();
        }
    }

    /**
     * Returns null only when the base list is null. Otherwise it returns a new, possibly empty,
     * list of the non-null views that hold a link.
     */
    private List<LinkVideoView> getActiveLinkViews() {
        if (linkVideoViews == null) {
            return null;
        }
        List<LinkVideoView> linkViewList = new ArrayList<LinkVideoView>();
        for (LinkVideoView linkViewBox : linkVideoViews) {
            if (linkViewBox != null && linkViewBox.getSlaveLink() != null) {
                linkViewList.add(linkViewBox);
            }
        }
        return linkViewList;
    }

    /**
     * Skips the dismiss when the dialog is not showing or reports that it cannot be dismissed yet.
     */
    private void dismissGiftPkOngoingDialog() {
        if (giftPkOngoingDialog != null) {
            if (giftPkOngoingDialog.isShowing() && giftPkOngoingDialog.canDismiss()) {
                giftPkOngoingDialog.dismiss();
            }
        }
    }

    private void dismissPkAgainDialog() {
        if (pkAgainDialog != null) {
            pkAgainDialog.dismiss();
        }
    }

    /**
     * Created once, lazily, with the current live id. The context must be an Activity for the cast
     * to succeed. Each call flips between showing (with the current PK type) and dismissed.
     */
    private void togglePkTypeDialog() {
        if (pkTypeDisplayDialog == null) {
            pkTypeDisplayDialog = PkTypeDisplayDialog.Companion.newInstance((Activity) context, liveId, this);
        }
        if (pkTypeDisplayDialog.isShowing()) {
            pkTypeDisplayDialog.dismiss();
        } else {
            pkTypeDisplayDialog.showWithPkType(getPkType());
        }
    }

    /**
     * Each dialog is created on first use with this manager as its listener, and each call toggles
     * it between shown and dismissed.
     */
    private void toggleHappyGiftDialog() {
        if (getPkType() == 2) {
            if (happyGiftDialogType2 == null) {
                happyGiftDialogType2 = new PKHappyGiftDialog(context, 2);
                happyGiftDialogType2.setOwnerActivity((Activity) context);
                happyGiftDialogType2.setListener(this);
            }
            if (happyGiftDialogType2.isShowing()) {
                happyGiftDialogType2.dismiss();
            } else {
                happyGiftDialogType2.showWithLiveId(liveId);
            }
        } else {
            if (happyGiftDialogType1 == null) {
                happyGiftDialogType1 = new PKHappyGiftDialog(context, 1);
                happyGiftDialogType1.setOwnerActivity((Activity) context);
                happyGiftDialogType1.setListener(this);
            }
            if (happyGiftDialogType1.isShowing()) {
                happyGiftDialogType1.dismiss();
            } else {
                happyGiftDialogType1.showWithLiveId(liveId);
            }
        }
    }

    /**
     * True only when both this info and the manager's info carry the same non-empty pk id.
     * stopPkInternal uses it to drop results for any other PK.
     */
    private boolean isCurrentPk(LinkPkGetPkInfoBean pkInfo) {
        if (pkInfo == null || TextUtils.isEmpty(pkInfo.getPkid())) {
            return false;
        }
        if (linkPkManager == null || linkPkManager.getPkInfo() == null) {
            return false;
        }
        return TextUtils.equals(pkInfo.getPkid(), linkPkManager.getPkInfo().getPkid());
    }

    /**
     * Requires exactly two non-null participants, neither with live id "0", the value
     * quickStartLinkPk sends for a link with no live id. Example: a list of three participants
     * returns false.
     */
    private boolean canPkAgain(LinkPkGetPkInfoBean pkInfo) {
        if (pkInfo == null || pkInfo.getPkInfoList() == null) {
            return false;
        }
        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> list = pkInfo.getPkInfoList();
        if (list.size() != 2) {
            return false;
        }
        LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkinfoBean0 = list.get(0);
        LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkinfoBean1 = list.get(1);
        if (pkinfoBean0 == null || pkinfoBean1 == null) {
            return false;
        }
        if ("0".equals(pkinfoBean0.getLiveid()) || "0".equals(pkinfoBean1.getLiveid())) {
            return false;
        }
        return true;
    }

    /**
     * Clears the field so a dismissed countdown dialog is not dismissed again.
     */
    private void onCountDownDialogDismissed(DialogInterface dialog) {
        countDownTipDialog = null;
    }

    /**
     * Clears the field when the stop-PK confirmation closes.
     */
    private void onStopPkDialogDismissed(DialogInterface dialog) {
        stopPkDialog = null;
    }

    /**
     * Hands the finished PK's info to the manager when one exists.
     */
    private void finishPkOnManager(LinkPkGetPkInfoBean pkInfo) {
        if (linkPkManager != null) {
            linkPkManager.onPkStop(pkInfo);
        }
    }

    /**
     * Lighter reset used when a match is cancelled or times out. Unlike resetPkState it leaves the
     * invite and random flags, pkInProgress, randomPkMatched and the manager's status untouched.
     */
    private void resetQuickPkState() {
        pkStatus = 0;
        quickPk = false;
        quickPkInfo = null;
        setLinkConnected(false);
        if (authorStateListener != null) {
            authorStateListener.onStop();
        }
    }

    /**
     * Uses the live id stored on the rematch dialog. Does nothing if that dialog was never built.
     */
    public void acceptPkAgainRequest() {
        if (pkAgainDialog == null) {
            return;
        }
        String liveId = pkAgainDialog.getLiveId();
        startPkAgain(liveId);
    }

    /**
     * The single path through which accepting from the dialog or from the countdown request starts
     * a rematch.
     */
    public void startPkAgain(String liveId) {
        requestPkAgain(liveId);
    }

    /**
     * Lets the manager drop whatever task it has pending.
     */
    public void cancelPkManagerTask() {
        if (linkPkManager != null) {
            linkPkManager.cancelTask();
        }
    }

    /**
     * 主播连接上麦后，调用该方法快速开始PK。
     */
    public boolean quickStartLinkPk(String myLiveId, String linkId) {
        // Returns false unless all of these hold: the anchor is linking, linkId is non-empty and
        // not the anchor's own uid, one of the random, invite or again flags is set, quickPk or
        // pkAgain is set, and a link with a guest exists for linkId.
        String myUid = UserUtilsLite.getUid();
        LogManager.getInstance().log("quickStartLinkPkRequest, myLiveId:" + myLiveId + ", otherLiveId:" + linkId + ", mQuickPk:" + quickPk);
        if (!isLinking()) {
            return false;
        }
        if (TextUtils.isEmpty(linkId) || TextUtils.equals(myUid, linkId)) {
            return false;
        }
        if (!randomPk && !invitePk && !pkAgain) {
            return false;
        }
        SlaveLink link = findSlaveLink(linkId);
        LogManager.getInstance().log("quickStartLinkPkRequest, otherLink:" + link + ", mIsRandomPk:" + randomPk + ", mIsInvitePk:" + invitePk + ". mIsPkAgain:" + pkAgain);
        if (!(quickPk || pkAgain)) {
            return false;
        }
        if (link == null || link.getGuest() == null) {
            return false;
        }
        // 随机匹配时由匹配发起方之外的一方不发送邀请
        boolean skipInvite = randomPk && pushPkMatch != null && !TextUtils.equals(UserUtilsLite.getUid(), pushPkMatch.author);
        // The uid and live id lists are built in the same order: this anchor first, then the
        // linked guest. Because the check above already requires quickPk or pkAgain, the type
        // argument works out to 1 on this path.
        if (!skipInvite) {
            List<String> uids = new ArrayList<String>();
            List<String> liveIds = new ArrayList<String>();
            uids.add(myUid);
            liveIds.add(myLiveId);
            uids.add(link.getGuest().getUid());
            liveIds.add(link.getLiveid() == null ? "0" : link.getLiveid());
            sendPkInvite(null, myLiveId, liveIds, uids, !quickPk && !pkAgain ? 0 : 1);
        }
        // After an invite the invite flags and linkConnected are cleared, so a later
        // tryQuickStartPk cannot fire again until the link reconnects and a flag is set anew.
        randomPk = false;
        invitePk = false;
        setLinkConnected(false);
        return true;
    }

    @Override
    public void dismissPkDialogs() {
        // Closes only the matching and match-failure dialogs.
        dismissDialog(pkMatchingDialog);
        dismissDialog(pkMatchFailureDialog);
    }

    /**
     * A non-quick PK goes back to the different-size portrait layout and gets its link controls
     * back. A quick PK instead closes one link: the first one whose guest is not this anchor.
     */
    public void endPkAndRestoreLayout() {
        if (!quickPk) {
            if (!isLandscape() && layoutManager != null) {
                layoutManager.switchLayout(LiveLayoutManager.LayoutType.PORTAL_DIFFERENT_SIZE);
                enableLinkViewControls();
            }
        } else {
            if (linkVideoViews != null) {
                String myUid = UserUtilsLite.getUid();
                for (LinkVideoView linkViewBox : linkVideoViews) {
                    SlaveLink link = linkViewBox.getSlaveLink();
                    if (link == null || link.getGuest() == null || TextUtils.equals(myUid, link.getGuest().getUid())) {
                        continue;
                    }
                    closeLink(link.getGuest().getUid(), false);
                    break;
                }
            }
        }

        // Cover rule: landscape always hides it. In portrait, when guest links exist, only guest
        // link views show it; when none exist, every view shows it.
        boolean landscape = isLandscape();
        for (LinkVideoView linkViewBox : linkVideoViews) {
            if (linkViewBox != null) {
                linkViewBox.resetPkView();
                if (hasGuestLinks()) {
                    if (isGuestLink(linkViewBox.getSlaveLink())) {
                        linkViewBox.setPkCoverVisibility(landscape ? View.GONE : View.VISIBLE);
                    } else {
                        linkViewBox.setPkCoverVisibility(View.GONE);
                    }
                } else {
                    linkViewBox.setPkCoverVisibility(landscape ? View.GONE : View.VISIBLE);
                }
            }
        }
        LianmaiPkVideoCoverView videoCoverView = getPkVideoCoverView();
        if (videoCoverView != null) {
            videoCoverView.setCoverVisible(false);
        }
        // Resetting last means the quickPk check above still sees the value from the PK that is
        // ending.
        resetPkState();
    }

    /**
     * Forwards a PK start to the manager when one exists.
     */
    public void startPkOnManager(LinkPkGetPkInfoBean pkInfo) {
        if (linkPkManager != null) {
            linkPkManager.startPk(pkInfo);
        }
    }

    @Override
    protected void onLinkViewRemoved(LinkVideoView videoView) {
        // When the last link is gone in portrait, the layout reverts and all PK state is reset.
        super.onLinkViewRemoved(videoView);

        if (!isLandscape() && !isLinking()) {
            if (layoutManager != null) {
                layoutManager.switchLayout(LiveLayoutManager.LayoutType.PORTAL_DIFFERENT_SIZE);
            }
            resetPkState();
        }
    }

    /**
     * Drops the pending 20-second start timeout from scheduleInviteTimeout.
     */
    public void cancelInviteTimeout() {
        if (handler != null) {
            handler.removeMessages(MSG_INVITE_PK_START_TIMEOUT);
        }
    }

    @Override
    public void onLinkStateChanged(String linkid) {
        super.onLinkStateChanged(linkid);
        // Only quick PKs push the current status onto the changed link's view.
        if (quickPk) {
            LinkVideoView linkViewBox = findLinkVideoView(linkid);
            if (linkViewBox != null) {
                linkViewBox.setPkStatus(pkStatus);
            }
        }
    }

    /**
     * Removing first makes a repeat call restart the full 20 seconds instead of queueing a second
     * message.
     */
    public void scheduleInviteTimeout() {
        if (handler != null) {
            handler.removeMessages(MSG_INVITE_PK_START_TIMEOUT);
            handler.sendEmptyMessageDelayed(MSG_INVITE_PK_START_TIMEOUT, 20000L);
        }
    }

    /**
     * Restarts the 18-second window for the PK to begin.
     */
    public void scheduleStartTimeout() {
        handler.removeMessages(MSG_LINK_PK_START_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_LINK_PK_START_TIMEOUT, 18000L);
    }

    public void setLinkConnected(boolean connected) {
        linkConnected = connected;
    }

    @Override
    public void onInviteLinkRequest(final String liveId, final SlaveLink link) {
        // In quick mode, a new invite is refused while an invite or random PK is pending, or while
        // pkStatus is 11 (set once random matching is under way) or 14 (set on a random match).
        if (quickPk) {
            if (invitePk || randomPk || pkStatus == 11 || pkStatus == 14) {
                ToastUtils.showToast(context, StringUtils.getString(com.bralefen.lite.R.string.anx));
                return;
            }
        } else {
            // A non-quick request clears the PK flags and leaves the plain link invite to the base
            // class.
            quickPk = false;
            guestAuchor = null;
            randomPk = false;
            invitePk = false;
            pkAgain = false;
            randomPkMatched = false;
            super.onInviteLinkRequest(liveId, link);
            return;
        }

        guestAuchor = null;
        randomPk = false;
        invitePk = false;
        pkAgain = false;
        randomPkMatched = false;
        // Without a network the request is never sent and the flags stay cleared.
        if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtils.showToastRes(BaseApplication.getContext(), com.bralefen.lite.R.string.apq);
            return;
        }
        LinkNetUtils.inviteLinkPk(getCurrentLiveId(), link.getAuthor().getUid(), "" + link.getLiveid(), liveId, link.pk_method, link.pk_type, new ModelRequestListener<InviteLinkBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, InviteLinkBean response) {
                // A failed quick invite drops quick mode, so the next request goes the plain link
                // way.
                quickPk = false;
                String message = TextUtils.isEmpty(errmsg) ? StringUtils.getString(com.bralefen.lite.R.string.aq1) : errmsg;
                ToastUtils.showToast(context, message);
            }

            @Override
            public void onResponse(InviteLinkBean response) {
                if (response != null) {
                    // A non-zero errno only shows the server message; pkStatus and the timers stay
                    // as they were.
                    if (response.errno != 0) {
                        ToastUtils.showToast(context, response.errmsg);
                    } else {
                        // On success the invite id goes on the link, and the author stands in as
                        // guest when none is set. The 15-second inviting timeout restarts, the
                        // status becomes 1, a view is added in the different-size layout, and
                        // every selection dialog is closed.
                        link.inviteid = response.getInviteid();
                        if (link.guest == null) {
                            link.guest = link.author;
                        }
                        handler.removeMessages(MSG_PK_INVITING_TIMEOUT);
                        invitePk = true;
                        pkStatus = 1;
                        if (layoutManager != null) {
                            layoutManager.switchLayout(LiveLayoutManager.LayoutType.PORTAL_DIFFERENT_SIZE);
                        }
                        addLinkVideoView(link, true);
                        if ((layoutManager != null) && (layoutManager.getCurrentLayout() != null)) {
                            layoutManager.getCurrentLayout().onEnter();
                        }
                        if (pkTypeDisplayDialog != null && pkTypeDisplayDialog.isShowing()) {
                            pkTypeDisplayDialog.dismiss();
                        }
                        if (pkMatchingDialog != null && pkMatchingDialog.isShowing()) {
                            pkMatchingDialog.dismiss();
                        }
                        if (pkMatchFailureDialog != null
                                && pkMatchFailureDialog.isShowing()) {
                            pkMatchFailureDialog.dismiss();
                        }
                        if (happyGiftDialogType1 != null && happyGiftDialogType1.isShowing()) {
                            happyGiftDialogType1.dismiss();
                        }
                        if (happyGiftDialogType2 != null && happyGiftDialogType2.isShowing()) {
                            happyGiftDialogType2.dismiss();
                        }
                        handler.sendEmptyMessageDelayed(MSG_PK_INVITING_TIMEOUT, 15000L);
                        guestAuchor = link.getGuest();
                        ToastUtils.showToast(context, StringUtils.getString(com.bralefen.lite.R.string.ao6));
                    }
                }
                // The link list is refreshed after any response, including a null one.
                if (linkListDialog != null && linkListDialog.isShowing()) {
                    linkListDialog.refreshList();
                }
            }

            @Override
            public void onAsyncResponse(InviteLinkBean response) {

            }
        });
    }

    public void setAuthorStateListener(LinkPKAuthorStateListener authorStateListener) {
        this.authorStateListener = authorStateListener;
    }

    public void setPkController(LianmaiPkController controller) {
        pkController = controller;
    }

    /**
     * Replaces the matching or failure dialog with the matched state. The status is set to 14, and
     * the push is kept for quickStartLinkPk.
     */
    public void onRandomPkMatched(PushPKMatchBean pkMatch) {
        if (pkMatchingDialog != null && pkMatchingDialog.isShowing()) {
            pkMatchingDialog.dismiss();
        }
        if (pkMatchFailureDialog != null && pkMatchFailureDialog.isShowing()) {
            pkMatchFailureDialog.dismiss();
        }
        pushPkMatch = pkMatch;
        randomPk = true;
        randomPkMatched = true;
        pkStatus = 14;

        if (needPkPrompt) {
            EventAgentWrapper.onEvent(context, "pkpromptpopup_pk");
            needPkPrompt = false;
        }
    }

    public void setManagerPkStatus(int status) {
        // Forwards a status value to the manager's own state.
        if (linkPkManager != null) {
            linkPkManager.setPkStatus(status);
        }
    }

    public void setPkStatus(int status) {
        LogManager.getInstance().log(TAG + ", setPkStatus:" + status + ", mPkStatus:" + pkStatus);
        // Any status other than 1 cancels both invite timeouts, even when the guards below then
        // refuse the change.
        if (status != 1) {
            handler.removeMessages(MSG_PK_INVITING_TIMEOUT);
            handler.removeMessages(MSG_PK_INVITED_TIMEOUT);
        }
        // The status cannot move backwards. At 3 it ignores 2 and 14; at 4 it ignores 3, 2 and 14.
        // Example: at 4, setPkStatus(3) cancels the timers but keeps 4.
        if (pkStatus == 3) {
            if (status == 2 || status == 14) {
                return;
            }
        }
        if (pkStatus == 4) {
            if (status == 3 || status == 2 || status == 14) {
                return;
            }
        }
        pkStatus = status;
    }

    @Override
    public void release() {
        super.release();
        if (handler != null) {
            // Passing null clears every pending message and runnable, including the delayed view
            // removal from onLianmaiInviteReject.
            handler.removeCallbacksAndMessages(null);
        }
        if (pkTypeDisplayDialog != null) {
            pkTypeDisplayDialog.dismiss();
            pkTypeDisplayDialog = null;
        }
        if (pkMatchingDialog != null) {
            pkMatchingDialog.dismiss();
            pkMatchingDialog = null;
        }
        if (pkMatchFailureDialog != null) {
            pkMatchFailureDialog.dismiss();
            pkMatchFailureDialog = null;
        }
        // The gift dialogs also lose their listener, so a late callback cannot reach this manager.
        if (happyGiftDialogType2 != null) {
            happyGiftDialogType2.dismiss();
            happyGiftDialogType2.setListener(null);
            happyGiftDialogType2 = null;
        }
        if (happyGiftDialogType1 != null) {
            happyGiftDialogType1.dismiss();
            happyGiftDialogType1.setListener(null);
            happyGiftDialogType1 = null;
        }

        if (linkPkManager != null) {
            linkPkManager.release();
        }
    }

    public void stopPk(boolean stop) {
        // A rematch request is only cancelled when no PK is running.
        if (!pkInProgress) {
            pkAgain = false;
        }
        // Only stop=true asks the server to end the PK, using the manager's pk id. The controller
        // is stopped in both cases.
        if (stop) {
            requestEndPk(linkPkManager.getPkId());
        }
        if (pkController != null) {
            pkController.stopPk();
        }
    }

    public void setQuickPk(boolean quickPk) {
        this.quickPk = quickPk;
    }

    /**
     * 用于快速开始PK
     */
    public void setQuickPkInfo(QuickPkInfo quickPkInfo) {
        // Ignored unless the quick, random or invite flag is already set, so callers must set one
        // of those flags first.
        if (!quickPk && !randomPk && !invitePk) {
            return;
        }
        this.quickPkInfo = quickPkInfo;
    }

    /**
     * Null when no manager exists.
     */
    public LinkPkGetPkInfoBean getPkInfo() {
        if (linkPkManager != null) {
            return linkPkManager.getPkInfo();
        }
        return null;
    }

    /**
     * 主播PK请求流程入口
     */
    public void startInvitePk(SlaveLink slaveLink, boolean isQuick, LivePkPermissionListener listener, boolean inviteSource) {
        // A quick request is dropped while an invite is already pending. Otherwise the rematch
        // flag is cleared and checkPkPermission continues the flow.
        if (isQuick && invitePk) {
            return;
        }

        setQuickPk(isQuick);
        pkAgain = false;
        checkPkPermission(slaveLink, isQuick, listener, inviteSource);
    }

    public void setManagerLinkState(String uid, boolean stop) {
        // Forwards a link's stop state for a uid to the manager.
        if (linkPkManager != null) {
            linkPkManager.setLinkState(uid, stop);
        }
    }

    public void showGiftPkDialog(AuchorBean author, AuchorBean guest) {
        // A new dialog replaces any one that is showing, using the current PK type and the
        // inviting state.
        if (giftPkOngoingDialog != null && giftPkOngoingDialog.isShowing()) {
            giftPkOngoingDialog.dismiss();
        }
        giftPkOngoingDialog = new GiftPkOngoingDialog(context, getPkType(), this);
        giftPkOngoingDialog.showInviting(author, guest);
    }

    /**
     * Falls back to 1 without a manager. This is separate from the pkType field, which
     * onPkLinkInvite takes from the invited link; sendPkInvite passes both.
     */
    public int getPkType() {
        if (linkPkManager != null) {
            return linkPkManager.getPkType();
        }
        return 1;
    }

    /**
     * 根据快速PK信息展示对方主播
     */
    public void showGiftPkDialogFromQuick() {
        // The opponent comes from the link matching quickPkInfo's other live id. With no info or
        // no such link, the dialog is shown with a null author.
        if (giftPkOngoingDialog != null && giftPkOngoingDialog.isShowing()) {
            giftPkOngoingDialog.dismiss();
        }
        giftPkOngoingDialog = new GiftPkOngoingDialog(context, getPkType(), this);
        AuchorBean otherAuthor = null;
        if (quickPkInfo != null) {
            SlaveLink link = findSlaveLink(quickPkInfo.otherLiveId);
            if (link != null) {
                otherAuthor = link.getGuest();
            }
        }
        giftPkOngoingDialog.showMatched(otherAuthor);
    }

    /**
     * Hides the PK cover on every link view without touching its link.
     */
    public void hideAllLinkViews() {
        if (linkVideoViews != null) {
            for (LinkVideoView linkViewBox : linkVideoViews) {
                if (linkViewBox != null) {
                    linkViewBox.setPkCoverVisibility(View.GONE);
                }
            }
        }
    }

    public void setControllerStreamId(String linkId) {
        if (pkController != null) {
            // Despite the name, this asks the controller to show its confirm dialog for the link
            // id.
            pkController.showConfirmDialog(linkId);
        }
    }

    public void hidePkAgainDialog() {
        // Acts only when a rematch dialog exists: its state is refreshed, the controller
        // background restored, and the gift dialog closed.
        if (pkAgainDialog != null) {
            pkAgainDialog.refreshState();
            if (pkController != null) {
                pkController.restoreBgView();
            }
            dismissDialog(giftPkOngoingDialog);
        }
    }

    @Override
    public void onPkPromptDismissed() {
        // Dismissing the prompt means the next random match logs no prompt event.
        needPkPrompt = false;
    }

    /**
     * upDown carries the myPkId value that onPkButtonClick works out from the participant numbers.
     */
    public void showGiftPkDialogWithFlag(AuchorBean author, AuchorBean guest, boolean upDown) {
        if (giftPkOngoingDialog != null && giftPkOngoingDialog.isShowing()) {
            giftPkOngoingDialog.dismiss();
        }
        giftPkOngoingDialog = new GiftPkOngoingDialog(context, getPkType(), this);
        giftPkOngoingDialog.showPking(author, guest, upDown);
    }

    @Override
    public void showPkRequestConfirm() {
        CustomDialogNew cdn = new CustomDialogNew(context);
        cdn.setTitleText(StringUtils.getString(com.bralefen.lite.R.string.b2n));
        cdn.setContentText(StringUtils.getString(com.bralefen.lite.R.string.an9));
        cdn.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                // Confirming ends the current PK on the server through requestEndCurrentPk.
                requestEndCurrentPk();
            }

            @Override
            public void Trigger(Object obj) {

            }

            @Override
            public void onClickCancel() {

            }
        });
        cdn.show();
    }

    public void initPkManager(LinkPKListenerFactory factory) {
        // Replaces any previous manager, and that manager is not released here.
        linkPkManager = new LinkPkManager(context, factory);
    }

    @Override
    public void onPkMatchClosed() {
        // The toast depends on status 2, then status 3, then a random match. Any other case closes
        // silently.
        LogManager.getInstance().log(TAG + ", onClosePkMatch(), mPkStatus:" + pkStatus + ", mRandomPkMatched:" + randomPkMatched);
        if (pkStatus == 2) {
            ToastUtils.showToast(context, StringUtils.getString(com.bralefen.lite.R.string.ao9));
        } else if (pkStatus == 3) {
            ToastUtils.showToast(context, StringUtils.getString(com.bralefen.lite.R.string.anb));
        } else if (randomPkMatched) {
            ToastUtils.showToast(context, StringUtils.getString(com.bralefen.lite.R.string.aoa));
        }
    }

    public void handleAuchorLeave(AuchorBean author) {
        // The manager is asked first. Because of the short-circuit, the controller check only runs
        // when the manager does not handle the departure, and either outcome resets quick mode,
        // status and rematch.
        boolean isManagerPk = linkPkManager != null ? linkPkManager.onAuchorLeave(author) : false;
        if (isManagerPk || stopControllerPkIfNeeded()) {
            quickPk = false;
            pkStatus = 0;
            pkAgain = false;
        }
    }

    private boolean stopControllerPkIfNeeded() {
        boolean linkPkStarted = false;
        // Only when no PK is marked in progress but the controller still reports an active PK. It
        // then stops locally without a server request.
        if (!pkInProgress && isControllerConnected()) {
            stopPk(false);
            linkPkStarted = true;
        }
        return linkPkStarted;
    }

    @Override
    public void onPkCompetitionSelected(PKCompetitionOptions options, SlaveLink link, int pkState) {
        if (link == null) {
            return;
        }
        // The chosen state is written both to the link and to the controller's shared static code
        // before the invite flow runs.
        link.pk_type = pkState;
        LianmaiPkController.pkStateCode = pkState;
        onPkLinkInvite(link);
    }

    public void showPkMatchingDialog() {
        // Built once, lazily, with the live id and PK type current at that moment. Later calls
        // only show it again.
        if (pkMatchingDialog == null) {
            pkMatchingDialog = PkMatchingDialog.Companion.newInstance((Activity) context, liveId, getPkType(), LinkPkAuchorManager.this);
        }
        pkMatchingDialog.show();
    }

    @Override
    public void onGiftPkDialogRequested() {
        // The gift PK dialog request toggles whichever gift dialog matches the current type.
        toggleHappyGiftDialog();
    }

    @Override
    protected void onStopLink(boolean isManual) {
        // Clears quick mode and status before the base class tears down the link.
        quickPk = false;
        pkStatus = 0;
        super.onStopLink(isManual);
    }

    public boolean isPkIdle() {
        // True only at status 0. Any invite, matching or running status counts as busy.
        return pkStatus == 0;
    }

    public void showPkAgainAfterResult(LinkPkGetPkInfoBean pkInfo) {
        // Rematches need a live id, fewer than two active links and two valid participants (see
        // canPkAgain). The dialog is armed and refreshed, the controller background restored, and
        // the gift dialog closed.
        if (pkInfo == null || TextUtils.isEmpty(pkInfo.getLiveid())) {
            return;
        }
        if (getActiveLinkCount() >= 2) {
            return;
        }
        if (!canPkAgain(pkInfo)) {
            return;
        }
        if (pkAgainDialog == null) {
            pkAgainDialog = new PkAgainDialog(context, isLandscape());
        }
        pkAgainDialog.setLiveId(pkInfo.getLiveid());
        pkAgainDialog.setPkAgainListener(new PkAgainDialog.PkAgainListener() {

            @Override
            public void onPkAgain(String liveId) {
                startPkAgain(liveId);
            }

            @Override
            public void cancel() {
                showStopPkConfirm();
            }
        });
        pkAgainDialog.refreshState();
        if (pkController != null) {
            pkController.restoreBgView();
        }
        dismissDialog(giftPkOngoingDialog);
    }

    @Override
    public void retryPkMatchInvite() {
        // Retries with the prompt flag kept from the last attempt.
        startRandomPk(needPkPrompt);
    }

    @Override
    protected void onLinkViewAdded(LinkVideoView linkViewBox) {
        super.onLinkViewAdded(linkViewBox);
        // In quick mode new link views start with the PK cover hidden.
        if (quickPk) {
            linkViewBox.setPkCoverVisibility(View.GONE);
        }
    }

    public void sendPkInvite(PKCompetitionInviteInfo inviteInfo, String myLiveId, List<String> liveIds, List<String> uids, int type) {
        // In portrait the equal split is entered and link controls are locked before the invite
        // goes out.
        if (layoutManager != null && !isLandscape()) {
            layoutManager.switchLayout(LiveLayoutManager.LayoutType.PORTAL_SPLIT_EQUAL);
            disableLinkViewControls();
        }
        if (linkPkManager != null) {
            linkPkManager.sendPkInvite(inviteInfo, myLiveId, liveIds, uids, type, pkType, getPkType());
        }
    }

    @Override
    public void onPkCancelled() {
        // Cancelling a match does the light reset and drops any pending prompt event.
        resetQuickPkState();
        needPkPrompt = false;
    }

    public boolean isPkAgain() {
        return pkAgain;
    }

    public void onPkStarted(final LinkPkGetPkInfoBean pkInfo, boolean force) {
        // The countdown dialog is closed and the listener told onStart before the duplicate check,
        // so these happen even when the call is ignored.
        dismissDialog(countDownTipDialog);

        if (force) {
            handler.removeMessages(MSG_LINK_PK_START_TIMEOUT);
            cancelInviteTimeout();
        }
        if (authorStateListener != null) {
            authorStateListener.onStart();
        }
        // A second start while a PK is marked in progress, or a start without a link, changes
        // nothing more.
        if (pkInProgress || !isLinking()) {
            return;
        }
        pkInProgress = true;
        randomPkMatched = false;
        // 隐藏各种弹框
        dismissGiftPkOngoingDialog();
        dismissPkAgainDialog();
        // 更换布局
        switchToSplitLayout();
        // 通知管理器PK开始
        if (linkPkManager != null) {
            linkPkManager.startPk(pkInfo, force);
        }
        // 更改状态
        pkStatus = 4;

        // When this anchor sponsored the PK, the first participant that is not the sponsor has its
        // link view updated with status 4.
        String linkstart = pkInfo.getSponsor();
        if (!TextUtils.isEmpty(linkstart) && TextUtils.equals(linkstart, UserUtilsLite.getUid())) {
            List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkInfos = pkInfo.getPkInfoList();
            if (pkInfos == null) {
                return;
            }
            for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkinfoBean : pkInfos) {
                if (pkInfo == null || TextUtils.equals(pkinfoBean.getUid(), linkstart)) {
                    continue;
                }
                LinkVideoView linkViewBox = findLinkVideoView(pkinfoBean.getUid());
                if (linkViewBox != null) {
                    linkViewBox.setPkStatus(pkStatus);
                }
                break;
            }
        }
        // Dropping the rematch dialog means the next result builds a fresh one, and
        // onPkButtonClick at status 4 shows the gift dialog instead.
        pkAgainDialog = null;
    }

    @Override
    public void onPkLinkInvite(SlaveLink link) {
        // The event is logged and rematch cleared even when the link is then rejected for a
        // missing author.
        EventAgentWrapper.onEvent(context, "live_pk_invite_friends");
        pkAgain = false;
        if (link == null || link.author == null) {
            return;
        }
        LogManager.getInstance().log("---onPkLinkInvite, last pk_type:" + pkType + ", new pk_type:" + link.pk_type);
        // The invited link's PK type is kept in the pkType field that sendPkInvite passes on
        // later.
        pkType = link.pk_type;
        if (link.guest == null) {
            link.guest = link.author;
        }
        setQuickPk(true);
        EventBusManager.getInstance().getEventBus().post(new LinkPkEvent(1));
        inviteLink(link, "friend");
    }

    @Override
    protected void onLinkViewBound(LinkVideoView linkViewBox) {
        // A quick PK in portrait binds the view locked inside the equal split layout. Every other
        // case uses the base binding.
        if (quickPk && layoutManager != null && !isLandscape()) {
            if (layoutManager != null) {
                layoutManager.switchLayout(LiveLayoutManager.LayoutType.PORTAL_SPLIT_EQUAL);
            }
            if (layoutManager.getCurrentLayout() != null) {
                layoutManager.getCurrentLayout().onEnter();
            }
            refreshLinkViewLayout();

            linkViewBox.setLandscape(isLandscape());
            linkViewBox.setControlsVisible(false);
            linkViewBox.setDraggable(false);
            linkViewBox.setVisibility(View.VISIBLE);

            attachLinkVideoView(linkViewBox);
            linkViewBox.setPkStatus(pkStatus);
        } else {
            super.onLinkViewBound(linkViewBox);
        }
    }

    public boolean isControllerConnected() {
        // True only when a controller exists and reports an active PK.
        return pkController != null && pkController.isPking();
    }

    public void stopPkWithResult(LinkPkGetPkInfoBean pkInfo, boolean isNormal) {
        // A normal stop is never forced; isNormal is passed as the auto-over flag.
        stopPkInternal(pkInfo, isNormal, false);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PK_INVITE_TIMEOUT:
            case MSG_PK_INVITING_TIMEOUT:
                // Both invite timeouts undo the quick invite: every visible link view is removed
                // and the gift dialog closed. Both messages are removed so a queued twin does not
                // run the reset again.
                pkStatus = 0;
                quickPk = false;
                quickPkInfo = null;
                setLinkConnected(false);
                if (linkVideoViews != null) {
                    for (LinkVideoView linkViewBox : linkVideoViews) {
                        if (linkViewBox != null && linkViewBox.getVisibility() == View.VISIBLE) {
                            LogManager.getInstance().log(TAG + " -----MSG_PK_INVITING_TIMEOUT, msg:" + msg.what);
                            onLinkViewRemoved(linkViewBox);
                        }
                    }
                }
                handler.removeMessages(MSG_PK_INVITE_TIMEOUT);
                handler.removeMessages(MSG_PK_INVITING_TIMEOUT);

                if (giftPkOngoingDialog != null && giftPkOngoingDialog.isShowing()) {
                    giftPkOngoingDialog.dismiss();
                }
                break;
            case MSG_PK_INVITE_CONNECT_TIMEOUT:
                LogManager.getInstance().log(TAG + ", handleMessage, MSG_PK_INVITE_CONNECT_TIMEOUT");
                handler.removeMessages(MSG_PK_INVITE_CONNECT_TIMEOUT);
                // One last attempt without waiting. If it fails while a quick invite or random PK
                // is still pending, the PK ends with a toast.
                if (!tryQuickStartPk(false) && quickPk && (invitePk || randomPk)) {
                    endPkAndRestoreLayout();
                    quickPkInfo = null;
                    setLinkConnected(false);
                    ToastUtils.showToast(context, StringUtils.getString(com.bralefen.lite.R.string.ao8));
                }
                break;
            case MSG_LINK_PK_START_TIMEOUT:
                LogManager.getInstance().log(TAG + ", handleMessage, MSG_LINK_PK_START_TIMEOUT");
                handler.removeMessages(MSG_LINK_PK_START_TIMEOUT);
                onPkStartTimeout();
                break;
            case MSG_PK_INVITED_TIMEOUT:
                LogManager.getInstance().log(TAG + ", handleMessage, MSG_PK_INVITED_TIMEOUT");
                handler.removeMessages(MSG_PK_INVITED_TIMEOUT);
                // Forwarded with no delay so the invited timeout shares the reset in the branch
                // above.
                handler.sendEmptyMessage(MSG_PK_INVITE_TIMEOUT);
                break;
            case MSG_INVITE_PK_START_TIMEOUT:
                LogManager.getInstance().log(TAG + ", handleMessage, MSG_INVITE_PK_START_TIMEOUT");
                handler.removeMessages(MSG_INVITE_PK_START_TIMEOUT);
                // Ends the PK locally and then has the controller destroy its PK.
                endPkAndRestoreLayout();

                if (pkController != null) {
                    pkController.destroyPk();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void startRandomPk(boolean needPrompt) {
        // The random and rematch flags are cleared even when the call then returns because
        // matching (status 11) is already under way.
        randomPk = false;
        pkAgain = false;
        needPkPrompt = needPrompt;
        if (pkStatus == 11) {
            return;
        }
        randomPkMatched = false;
        guestAuchor = null;

        // The event is sticky, so a subscriber that registers later still receives it.
        EventBusManager.getInstance().getEventBus().postSticky(new LinkPkEvent(1));
        ModelRequestListener linkPkInfoListener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {
                quickPk = false;
                needPkPrompt = false;
                String message = TextUtils.isEmpty(errmsg) ? StringUtils.getString(com.bralefen.lite.R.string.bew) : errmsg;
                ToastUtils.showToast(context, message);
            }

            @Override
            public void onResponse(BaseBean response) {
                // Only errno 0 enters matching: quick mode on, status 11, listener started,
                // matching dialog shown. A null or error response goes to onFailure with no
                // message, so the default toast is shown.
                if (response != null && response.errno == 0) {
                    ToastUtils.showToastRes(context, com.bralefen.lite.R.string.app);
                    quickPk = true;
                    pkStatus = 11;
                    if (authorStateListener != null) {
                        authorStateListener.onStart();
                    }
                    showPkMatchingDialog();
                    return;
                }
                onFailure(null, -1, null, null);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        LinkPkUtils.Companion.startRandomMatch(liveId, getPkType(), linkPkInfoListener);
    }

    public boolean isManagerPkRunning() {
        // False when no manager exists.
        if (linkPkManager != null) {
            return linkPkManager.isPkRunning();
        }
        return false;
    }

    /**
     * PK结束后恢复布局，后台返回数据交由LinkPkManager
     *
     * @param isAutoOver 是否自动结束
     */
    public void stopPkInternal(LinkPkGetPkInfoBean pkInfo, boolean isAutoOver, boolean stopByForce) {
        // A forced stop always runs: rematch cleared, the manager told, and the controller stopped
        // with no server request.
        dismissDialog(countDownTipDialog);
        dismissDialog(giftPkOngoingDialog);
        if (stopByForce) {
            dismissDialog(pkAgainDialog);
            LogManager.getInstance().log("pk_new", "linkPkAuchorManager>stopPk>stopByForce:" + stopByForce + ",isAutoOver:" + isAutoOver);
            pkInProgress = false;
            pkAgain = false;
            finishPkOnManager(pkInfo);
            stopPk(false);
        } else {
            // A normal stop only acts for the current PK, and only if it is in progress or was
            // stopped by hand. Outside status 4 it just clears the flags and returns without
            // telling the manager.
            if ((pkInProgress || !isAutoOver) && isCurrentPk(pkInfo)) {
                pkInProgress = false;
                pkAgain = false;
                if (pkStatus != 4) {
                    return;
                }
                LogManager.getInstance().log("pk_new", "linkPkAuchorManager>stopPk>pk_method:" + pkInfo.getPkMethod() + ",isAutoOver:" + isAutoOver);
                if (isAutoOver) {
                    // For PK method 2 with gift info, no punishment shows the rematch dialog now,
                    // while a punishment only prepares it for the PK button.
                    if (pkInfo.getPkMethod() == 2) {
                        if (pkInfo.getContext() != null && pkInfo.getContext().gift_info != null) {
                            boolean punish = pkInfo.getContext().gift_info.isPunish();
                            LogManager.getInstance().log("pk_new", "linkPkAuchorManager>stopPk>isPunish:" + punish);
                            if (!punish) {
                                showPkAgainAfterResult(pkInfo);
                            } else {
                                preparePkAgainDialog(pkInfo);
                            }
                        }
                    } else {
                        // For other methods, the rematch is shown when there is no punishment or
                        // getWinner returns 0; otherwise none is offered.
                        if (!pkInfo.isPunishment() || pkInfo.getWinner() == 0) {
                            showPkAgainAfterResult(pkInfo);
                        }
                    }
                    finishPkOnManager(pkInfo);
                } else {
                    // A manual end informs the manager and then stops the controller locally.
                    finishPkOnManager(pkInfo);
                    stopPk(false);
                }
            }
        }
    }

    public boolean isQuickPk() {
        // Returns whether the current flow is a quick PK.
        return quickPk;
    }

    public void showStopPkConfirm() {
        TipDialogBuilder builder = TipDialogBuilder.create(context);
        builder.setTitle(StringUtils.getString(com.bralefen.lite.R.string.apz));
        builder.setContent("");
        builder.setConfirmText(StringUtils.getString(com.bralefen.lite.R.string.c_y));
        builder.setCancelText(StringUtils.getString(com.bralefen.lite.R.string.c_m));
        builder.setCanceledOnTouchOutside(false);
        builder.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                // Confirming stops the PK and asks the server to end it.
                stopPk(true);
            }

            @Override
            public void Trigger(Object obj) {

            }

            @Override
            public void onClickCancel() {

            }
        });
        // The reference is kept so showPkAgainRequest can close this dialog, and the dismiss
        // listener clears it.
        stopPkDialog = builder.build();
        stopPkDialog.setOnDismissListener(dialog -> onStopPkDialogDismissed(dialog));
        stopPkDialog.show();
    }

    public boolean hasPkStarted() {
        // True for any non-zero status, including invite and matching states, not only a running
        // PK.
        return pkStatus != 0;
    }

    public void onPkStartTimeout() {
        // Only quick mode and status are cleared. In portrait the layout reverts and link controls
        // return, while the other flags keep their values.
        quickPk = false;
        pkStatus = 0;
        if (!isLandscape()) {
            if (layoutManager != null) {
                layoutManager.switchLayout(LiveLayoutManager.LayoutType.PORTAL_DIFFERENT_SIZE);
            }
            enableLinkViewControls();
        }
    }

    /**
     * 尝试开启快速PK，连线已建立时立即开始，否则按需等待连线
     */
    public boolean tryQuickStartPk(boolean shouldWait) {
        LogManager.getInstance().log("tryToQuickStartPk, shouldWait:" + shouldWait + ", mQuickPk:" + quickPk + ", mIsRandomPk:" + randomPk + ", mIsInvitePk:" + invitePk
                + ", mLinkConnect:" + linkConnected + ", mQuickPkInfo:" + quickPkInfo);
        // Returns false without any quick, random or invite flag, or without quickPkInfo.
        if (!(quickPk || randomPk || invitePk)) {
            return false;
        }
        if (quickPkInfo == null) {
            return false;
        }
        boolean started = false;
        // A pending connect timeout is always dropped first, so at most one is queued.
        handler.removeMessages(MSG_PK_INVITE_CONNECT_TIMEOUT);
        // When connected it starts now and returns true whatever quickStartLinkPk returns.
        // Otherwise, with shouldWait, it retries after 15 seconds. Example: shouldWait true and
        // not connected returns false and arms the timer.
        if (quickPkInfo != null && linkConnected) {
            quickStartLinkPk(quickPkInfo.myLiveId, quickPkInfo.otherLiveId);
            started = true;
        } else if (shouldWait) {
            // 等待连线，超时后结束PK
            handler.sendEmptyMessageDelayed(MSG_PK_INVITE_CONNECT_TIMEOUT, 15000L);
        }
        return started;
    }

    @Override
    protected void onInviteResult(boolean success, SlaveLink link) {
        // A successful quick invite arms the 20-second invited timeout, sets status 1 and records
        // the guest. In portrait it also shows the inviting view. Any other result drops quick
        // mode.
        if (success && quickPk) {
            handler.removeMessages(MSG_PK_INVITED_TIMEOUT);
            handler.sendEmptyMessageDelayed(MSG_PK_INVITED_TIMEOUT, 20000L);
            pkStatus = 1;
            if (link != null) {
                guestAuchor = link.guest;
            }
            if (!isLandscape()) {
                showInvitingLinkView(link);
            }
        } else {
            quickPk = false;
        }
    }

    @Override
    protected void onLinkEndCheckPk() {
        // When a link ends, a PK still running only in the controller is stopped.
        stopControllerPkIfNeeded();
    }

    public void onLianmaiInviteReject(PushLianmaiBean bean) {
        // A rejection cancels the inviting timeout whatever follows.
        handler.removeMessages(MSG_PK_INVITING_TIMEOUT);
        boolean hasLinkPkAnimExecuting = false;

        SlaveLink link = null;
        if (bean != null) {
            // A temporary SlaveLink holding the pushed guest and invite id is built only to find
            // the matching view or link.
            link = new SlaveLink();
            link.setGuest(bean.guest);
            link.setInviteid(bean.inviteid);
        }

        // For a PK invite with a view on screen, the view shows status 12 for 3 seconds before it
        // is removed and the status reset.
        if (link != null && bean.pk) {
            final LinkVideoView linkViewBox = findLinkVideoViewByLink(link);
            if (linkViewBox != null) {
                hasLinkPkAnimExecuting = true;
                linkViewBox.setPkStatus(12);
                // 展示被拒绝状态，3秒后移除连线画面
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogManager.getInstance().log(TAG + " -----lianmaiInviteReject postDelayed run");
                        onLinkViewRemoved(linkViewBox);
                        pkStatus = 0;
                        if (giftPkOngoingDialog != null && giftPkOngoingDialog.isShowing()) {
                            giftPkOngoingDialog.dismiss();
                        }
                    }
                }, 3000);
            }
        }
        // Otherwise a toast is shown, the link is removed and the status reset at once. A null
        // bean only gets the toast and the reset.
        if (!hasLinkPkAnimExecuting) {
            ToastUtils.showToast(context, StringUtils.getString(com.bralefen.lite.R.string.amr));
            if (link != null) {
                removeLink(link);
            }
            pkStatus = 0;
        }
    }

    public void onPkButtonClick(int state) {
        // The manager gets the clicked state before anything else. When idle and not linking, the
        // click only toggles the PK type dialog.
        setManagerPkStatus(state);

        if (pkStatus != 0 || isLinking()) {
            // For statuses 1 to 3 the gift dialog needs guestAuchor. Statuses 2 and 3 fall back to
            // the random-match opponent, and a toast is shown when neither exists.
            if (pkStatus == 1) {
                if (guestAuchor != null) {
                    showGiftPkDialog(UserUtils.getMyAuchorBean(), guestAuchor);
                } else {
                    ToastUtils.showToast(context, StringUtils.getString(com.bralefen.lite.R.string.ap3));
                }
            } else if (pkStatus == 2) {
                if (guestAuchor != null) {
                    showGiftPkDialog(UserUtils.getMyAuchorBean(), guestAuchor);
                } else if (randomPkMatched) {
                    showGiftPkDialogFromQuick();
                } else {
                    ToastUtils.showToast(context, StringUtils.getString(com.bralefen.lite.R.string.ao9));
                }
            } else if (pkStatus == 3) {
                if (guestAuchor != null) {
                    showGiftPkDialog(UserUtils.getMyAuchorBean(), guestAuchor);
                } else if (randomPkMatched) {
                    showGiftPkDialogFromQuick();
                } else {
                    ToastUtils.showToast(context, StringUtils.getString(com.bralefen.lite.R.string.anb));
                }
            } else if (pkStatus == 4) {
                // A prepared rematch dialog takes priority over the gift dialog while the PK is
                // running.
                if (pkAgainDialog != null) {
                    pkAgainDialog.show();
                    return;
                }
                boolean handled = false;
                LinkPkManager manager = linkPkManager;
                if (manager != null) {
                    LinkPkGetPkInfoBean pkInfo = manager.getPkInfo();
                    if (pkInfo != null) {
                        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkinfoList = pkInfo.getPkInfoList();
                        String uid = UserUtilsLite.getUid();
                        boolean myPkId = true;
                        AuchorBean myAuchor = null;
                        AuchorBean otherAuchor = null;
                        // With two participants, the one whose uid is this anchor's becomes
                        // "mine". myPkId is true when that entry's number is 1. Example: this
                        // anchor is entry 1 with number 2, so the two are swapped and myPkId is
                        // false.
                        if (pkinfoList != null && pkinfoList.size() == 2) {
                            LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkinfoBean0 = pkinfoList.get(0);
                            LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkinfoBean1 = pkinfoList.get(1);
                            if (pkinfoBean0 != null && pkinfoBean0.getAuchorBean() != null) {
                                myAuchor = pkinfoBean0.getAuchorBean();
                            }
                            if (pkinfoBean1 != null && pkinfoBean1.getAuchorBean() != null) {
                                otherAuchor = pkinfoBean1.getAuchorBean();
                            }
                            if (TextUtils.equals(uid, pkinfoBean1.getUid())) {
                                AuchorBean temp = otherAuchor;
                                otherAuchor = myAuchor;
                                myAuchor = temp;
                                myPkId = pkinfoBean1.getNo() == 1;
                            } else {
                                myPkId = pkinfoBean0.getNo() == 1;
                            }
                        }
                        if (myAuchor != null && otherAuchor != null) {
                            handled = true;
                            showGiftPkDialogWithFlag(myAuchor, otherAuchor, myPkId);
                        }
                    }
                }
                // Without both anchors, the toast differs depending on whether a rematch is
                // pending.
                if (!handled) {
                    if (pkAgain) {
                        ToastUtils.showToast(context, StringUtils.getString(com.bralefen.lite.R.string.aqh));
                    } else {
                        ToastUtils.showToast(context, StringUtils.getString(com.bralefen.lite.R.string.aon));
                    }
                }
            } else if (pkStatus == 11) {
                showPkMatchingDialog();
            } else if (pkStatus == 14) {
                showGiftPkDialogFromQuick();
            } else if (pkStatus == 5) {
                // At status 5 the link management dialog opens when guest links exist, else the
                // invite dialog.
                if (hasGuestLinks()) {
                    showLinkManageDialog(isLandscape(), isLandscape());
                } else {
                    showLinkInviteDialog();
                }
            } else if (!quickPk) {
                LianMaiListDialog.OnLinkPkPrepareListener listener = onLinkPkPrepareListener;
                if (listener != null) {
                    listener.onLinkPkPrepare();
                }
            }
        } else {
            togglePkTypeDialog();
        }
    }

    public void onInvitePkRequestFailed(List<String> uids) {
        LogManager.getInstance().log(TAG + ", onInvitePkRequestFailed:");
        // Drops the start timeout, then unwinds the layout and PK state.
        cancelInviteTimeout();
        endPkAndRestoreLayout();
    }

    public void onPkInfoReceived(LinkPkGetPkInfoBean pkInfo) {
        // Incoming PK info closes the countdown and enters the split layout before the manager
        // gets it.
        dismissDialog(countDownTipDialog);
        switchToSplitLayout();
        if (linkPkManager != null) {
            linkPkManager.onPkInfo(pkInfo);
        }
    }

    public void hidePkMatchFailureDialog() {
        // Closes the match-failure dialog.
        dismissDialog(pkMatchFailureDialog);
    }

    public void showPkAgainRequest(@NonNull final PushPkAgainFromTheOther bean) {
        // Ignored without a context, when idle, or while this anchor's own rematch request is
        // pending.
        if (context == null || pkStatus == 0) {
            return;
        }
        if (pkAgain) {
            return;
        }

        CountDownTipDialogBuilder builder = new CountDownTipDialogBuilder(context);
        builder.setTitle(StringUtils.getString(com.bralefen.lite.R.string.ape));
        builder.setContent("");
        builder.setConfirmText(StringUtils.getString(com.bralefen.lite.R.string.d_));
        builder.setCanceledOnTouchOutside(false);
        // The dialog counts down 10 seconds automatically, and the back key is set to perform a
        // click.
        builder.setCountDownSeconds(10);
        builder.setAutoStart(true);
        builder.setPerformClickOnBack(true);
        builder.setTipTextRes(com.bralefen.lite.R.string.aoi);
        builder.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                // Accepting reuses the rematch dialog's live id through acceptPkAgainRequest.
                acceptPkAgainRequest();
            }

            @Override
            public void onClickCancel() {
                ModelRequestListener linkPkInfoListener = new ModelRequestListener<BaseBean>() {
                    @Override
                    public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {
                        String message = TextUtils.isEmpty(errmsg) ? StringUtils.getString(com.bralefen.lite.R.string.bew) : errmsg;
                        ToastUtils.showToast(context, message);
                    }

                    @Override
                    public void onResponse(BaseBean response) {
                        if (response != null && response.errno == 0) {
                            return;
                        }
                        onFailure(null, -1, null, null);
                    }

                    @Override
                    public void onAsyncResponse(BaseBean response) {

                    }
                };
                // Cancelling sends a refusal for the pushed link id. Only a non-zero errno or null
                // response shows a toast.
                LinkPkUtils.Companion.refusePkAgain(bean.getLinkid(), linkPkInfoListener);
            }

            @Override
            public void Trigger(Object obj) {

            }
        });
        countDownTipDialog = builder.build();
        countDownTipDialog.setOnDismissListener(dialog -> onCountDownDialogDismissed(dialog));
        countDownTipDialog.show();
        // The stop confirmation is closed so it does not sit under the countdown.
        dismissDialog(stopPkDialog);
    }

    public void onPkAgainRejected(@NonNull PushPkAgainFromTheOther bean) {
        // The other side refused: the rematch flag is cleared, the dialog refreshed and the
        // controller background dismissed.
        pkAgain = false;
        ToastUtils.showToastRes(context, com.bralefen.lite.R.string.aoj);
        if (pkAgainDialog != null) {
            pkAgainDialog.refreshState();
        }
        if (pkController != null) {
            pkController.dismissBgView();
        }
    }

    public void onPkMatchingTimeOut(PushPkMatchingTimeOut timeout) {
        if (timeout == null) {
            return;
        }
        // Timeouts for other live ids are ignored.
        if (!TextUtils.equals(liveId, timeout.getLiveid())) {
            return;
        }
        if (pkMatchingDialog != null && pkMatchingDialog.isShowing()) {
            pkMatchingDialog.dismiss();
        }
        // 显示匹配失败弹框
        if (pkMatchFailureDialog == null) {
            // The failure dialog is created once and reused. Showing it is followed by the light
            // quick reset.
            pkMatchFailureDialog = PkMatchFailureDialog.Companion.newInstance((Activity) context, LinkPkAuchorManager.this);
        }
        pkMatchFailureDialog.show();
        resetQuickPkState();
    }

    public void onPkStop(boolean countDownOver) {
        // 倒计时结束或者是非Pk再来一次，都需要恢复布局
        if (!pkAgain || countDownOver) {
            LogManager.getInstance().log("LinkPkAuchorManager, onPkStop(), mIsPkAgain:" + pkAgain + ", countDownOver:" + countDownOver);
            endPkAndRestoreLayout();
        }
        // The gift dialog is closed after any stop, even when the layout is kept for a pending
        // rematch.
        if (giftPkOngoingDialog != null && giftPkOngoingDialog.isShowing()) {
            giftPkOngoingDialog.dismiss();
        }
    }

    public void requestPkAgain(String liveId) {
        // The flag is set before the request, so showPkAgainRequest ignores the other side's
        // request while this one is pending. It is cleared on failure or a non-zero errno.
        pkAgain = true;
        ModelRequestListener linkPkInfoListener = new ModelRequestListener<PKMatchBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, PKMatchBean response) {
                pkAgain = false;
                ToastUtils.showToast(context, errmsg);
            }

            @Override
            public void onResponse(PKMatchBean response) {
                if (response != null) {
                    if (response.errno != 0) {
                        pkAgain = false;
                        ToastUtils.showToast(context, response.errmsg);
                        return;
                    }
                    response.isMatched();
                }
                // A null response takes this success path: toast, rematch dialog notified,
                // background animation stopped.
                ToastUtils.showToastRes(context, com.bralefen.lite.R.string.aok);
                if (pkAgainDialog != null) {
                    pkAgainDialog.onPkAgainRequested();
                }
                if (pkController != null) {
                    pkController.stopBgAnimation();
                }
            }

            @Override
            public void onAsyncResponse(PKMatchBean response) {

            }
        };

        LinkNetUtils.requestPkAgain(liveId, linkPkInfoListener);
    }
}
