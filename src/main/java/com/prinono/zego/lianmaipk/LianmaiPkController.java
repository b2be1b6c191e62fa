/*
 * Runs one PK session between two sides in a live room. It holds the server's PK info, builds the
 * score bar, keeps scores and two phase flags current, and moves the session from the timed fight
 * through settlement and an optional punishment period to its end. A host calls startPk or
 * startPkV2 with a LianmaiPkHostCallback, then schedulePkCallbacks to post the UI steps. Score
 * pushes arrive through updatePkScore or setPkInfo, and stopPk settles the result and then either
 * closes or hands over to startPunishment. All timers are Runnables on one static main-looper
 * Handler, and resetPkState, endPk and destroyPk tear the shared state down in stages.
 */
package com.prinono.zego.lianmaipk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.CustomBaseDialog;
import com.bralefen.base.dialog.HJDialogBuilder;
import com.bralefen.bean.AuchorBean;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.link.LinkNetUtils;
import com.bralefen.lite.R;
import com.bralefen.live.layout.LiveLayoutPortalSplitEqual;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.pk.competition.PKCompetitionOptionsManager;
import com.bralefen.pk.competition.views.PKCompetitionConfirmView;
import com.bralefen.pk.linkpk.view.PkInteractInviteSettingView;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.lianmaipk.bean.LianmaiPkInvitedInfoBean;
import com.prinono.zego.lianmaipk.callback.LianmaiPkHostCallback;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManager;
import com.prinono.zego.lianmaipk.callback.LianmaiPkVideoCoverController;
import com.prinono.zego.lianmaipk.callback.LianmaiPkViewCtrl;
import com.prinono.zego.lianmaipk.dialog.PKInviteDialog;
import com.prinono.zego.lianmaipk.util.LianmaiPkUtil;
import com.prinono.zego.lianmaipk.view.LianmaiPKCountdownHelper;
import com.prinono.zego.lianmaipk.view.LianmaiPkBarView;
import com.prinono.zego.lianmaipk.view.LianmaiPkBaseViewController;
import com.prinono.zego.lianmaipk.view.LianmaiPkBgView;
import com.prinono.zego.lianmaipk.view.LianmaiPkPrepareView;
import com.prinono.zego.lianmaipk.view.OnShowAgainDialogListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LianmaiPkController {

    /**
     * Start point in SystemClock.elapsedRealtime milliseconds and total span in milliseconds that
     * CountDownTask measures against. -1 in both means no countdown, and resetPkState restores
     * that value.
     */
    private long pkStartTime = -1;
    private long pkTotalTime = -1;
    /**
     * Kept so cancelPunishment can stop a running punishment, and so isSamePkInfo can tell whether
     * a punishment is still in progress.
     */
    private PunishmentTask punishmentTask;

    /**
     * Current session info. Its pkinfo list is sorted in place by sortPkinfo, so index 0 is
     * treated as the left side and index 1 as the right side everywhere below.
     */
    private LinkPkGetPkInfoBean pkInfo;

    /**
     * True only during the scoring phase. CountDownTask keeps ticking only while it is true, and
     * PunishmentTask only while it is false.
     */
    private boolean isLianmaiPking = false;

    private LianmaiPkManager pkManager;

    /**
     * Punishment start in elapsedRealtime milliseconds and punishment length in milliseconds. Both
     * are set together by startPunishment just before PunishmentTask starts.
     */
    private long punishStartTime, punishTime;
    private OnCountDownOverListener countDownOverListener;

    private LianmaiPkBarView lianmaiPkBarView;

    /**
     * Static, so every instance of this class posts to and removes from the same main-thread
     * queue.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private CustomDialogConfirm customDialogConfirm;
    private CountDownTask countDownTask;
    /**
     * Public and mutable. settlePk hands it to the video covers as the winner's time, but only
     * when the current user is on the winning side.
     */
    public static long winReward = 1600L;
    public static int pkType;
    /** How the running PK was started: 1 from the anchors picked in the prepare list. */
    public static int pkStateCode;
    /** The time the result stays on a side that the user is part of. */
    public static final long MANAGER_TYPE = winReward;

    /** Over: no PK, or it ended (3) or gave its result (4). */
    public static boolean isGameOver(LinkPkGetPkInfoBean pkInfo) {
        return pkInfo == null || pkInfo.getStatus() == 3 || pkInfo.getStatus() == 4;
    }

    /** Whether the side is the user's own. */
    public static boolean isManager(String uid) {
        return isSelfUid(uid);
    }

    /**
     * Set by startPk, startPkV2 and resumePunishment, and cleared by endPk. Posted runnables
     * null-check it because endPk can run while they are still queued.
     */
    private LianmaiPkHostCallback hostCallback;//缓存当前联麦pk控制层
    /**
     * First UI step of a started PK. It releases any previous PK view, attaches this bar, notifies
     * the host, and hides then re-shows all video covers so they restart for the new session. It
     * then stops matching.
     */
    private final Runnable startPkRunnable = new Runnable() {
        @Override
        public void run() {
            if (null == getHostCallback() || null == getBarView()) {
                return;
            }
            getHostCallback().releasePk();
            getHostCallback().attachPkView(getBarView().getView());
            getBarView().resetView();
            getHostCallback().onPkStarting(getPkInfo());
            getPkManager().getVideoCoverManager().hideAllCovers();
            getPkManager().getVideoCoverManager().showAllCovers();
            getPkManager().stopPkMatch();

        }
    };

    /**
     * Posted after startPkRunnable so the host receives the first result with the bar already
     * attached.
     */
    private final Runnable updateScoreRunnable = new Runnable() {
        @Override
        public void run() {
            if (null == getHostCallback() || null == getBarView()) {
                return;
            }
            getHostCallback().onPkResultReceived(getPkInfo());
        }
    };

    /**
     * Posted last of the UI steps, which returns the host from its prepare state.
     */
    private final Runnable hideBarRunnable = new Runnable() {
        @Override
        public void run() {
            if (null == getHostCallback()) {
                return;
            }
            getHostCallback().resetPrepare();
        }
    };
    /**
     * Length of the score bar's progress animation in milliseconds. schedulePkCallbacks adds 60 ms
     * to it before pushing the first result.
     */
    private final static int mProgressAnimTime = 500;

    /**
     * Posted only for pk method 2, at the same delay as hideBarRunnable.
     */
    private final Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (null == getHostCallback() || null == getBarView())
                return;
            getHostCallback().onPkPrepare(getPkInfo());
        }
    };


    /**
     * True from startPk until the punishment ends or the PK is closed, which covers both the fight
     * and the punishment. startPk and startPkV2 ignore new requests while it is set.
     */
    private boolean isPking = false;

    /**
     * Reports the host callback's muted state. Returns false when no host callback is attached.
     */
    public boolean isHostReady() {
        if (hostCallback == null) {
            return false;
        }
        return hostCallback.isHostMuted();
    }

    /**
     * Copies hostCallback into a local first, so a concurrent endPk that nulls the field cannot
     * cause a null dereference between the checks.
     */
    public void dismissBgView() {
        LianmaiPkHostCallback callback = hostCallback;
        if (callback == null) {
            return;
        }

        LianmaiPkBgView view = callback.getBgView();
        if (view == null) {
            return;
        }
        view.hide();
    }

    public void restoreBgView() {
        LianmaiPkHostCallback callback = hostCallback;
        if (callback == null) {
            return;
        }

        LianmaiPkBgView view = callback.getBgView();
        if (view == null) {
            return;
        }
        view.restoreBg();
    }

    /**
     * Called by settlePk once a side has won, right after the win animation starts.
     */
    private void clearBgView() {
        LianmaiPkHostCallback callback = hostCallback;
        if (callback == null) {
            return;
        }

        LianmaiPkBgView view = callback.getBgView();
        if (view == null) {
            return;
        }
        view.clearBg();
    }

    /**
     * The options manager instance is reset each time the prepare dialog opens.
     */
    public LianmaiPkController() {
        optionsManager = PKCompetitionOptionsManager.getInstance();
    }

    private PKCompetitionOptionsManager optionsManager;

    /**
     * True only when the stored info has a non-empty pkinfo list. The index 0 and 1 reads
     * elsewhere also assume at least two entries.
     */
    private boolean hasPkinfo() {
        return pkInfo != null
                && pkInfo.getContext() != null
                && !Utils.isEmpty(pkInfo.getContext().getPkinfo());
    }

    private static boolean isPkinfoValid(LinkPkGetPkInfoBean infoBean) {
        return infoBean != null
                && infoBean.getContext() != null
                && !Utils.isEmpty(infoBean.getContext().getPkinfo());
    }

    /**
     * True only for a repeated push while a punishment is still running. That requires the same
     * pkid, status, new_status and punish_end_time. resumePunishment uses it to skip rebuilding
     * the bar for a duplicate.
     */
    private boolean isSamePkInfo(LinkPkGetPkInfoBean pkInfoBean) {
        return pkInfo != null
                && pkInfoBean != null
                && punishmentTask != null && !punishmentTask.isStopped()
                && TextUtils.equals(pkInfo.getPkid(), pkInfoBean.getPkid())
                && pkInfo.getStatus() == pkInfoBean.getStatus()
                && pkInfo.getNew_status() == pkInfoBean.getNew_status()
                && pkInfo.punish_end_time == pkInfoBean.punish_end_time;
    }

    /**
     * Decides whether a finished PK lacked enough live participants, in which case the caller asks
     * the server to finish it 30 s later. Missing info or fewer than two entries count as not
     * invalid.
     */
    public static boolean isPkInvalid(LinkPkGetPkInfoBean pkInfoBean) {
        if (!isPkinfoValid(pkInfoBean)) {
            return false;
        }
        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkinfo = pkInfoBean.getContext().getPkinfo();
        if (pkinfo.size() < 2) {
            return false;
        }
        // Not a fast start: the sponsor must be among the entries that have a live id. For
        // example, three entries where the sponsor's liveid is "0" give hasSelf false, so the PK
        // is invalid.
        if (!pkInfoBean.isFastStart()) {
            String selfUid = pkInfoBean.getSponsor();
            if (TextUtils.isEmpty(selfUid)) {
                return false;
            }
            int size = 0;
            boolean hasSelf = false;
            for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkBean : pkinfo) {
                if (pkBean != null && isValidLiveId(pkBean.getLiveid())) {
                    if (TextUtils.equals(selfUid, pkBean.getUid())) {
                        hasSelf = true;
                    }
                    size++;
                }
            }
            // Invalid when fewer than two entries have a usable live id, or when the sponsor is
            // not one of them.
            return size < 2 || !hasSelf;
        } else {
            // Fast start has no sponsor requirement, so only the count of live entries matters.
            int size = 0;
            for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkBean : pkinfo) {
                if (pkBean != null && isValidLiveId(pkBean.getLiveid())) {
                    size++;
                }
            }
            return size <= 1;
        }
    }


    /**
     * An empty live id and "0" both mean the entry is not live.
     */
    private static boolean isValidLiveId(String liveId) {
        return !TextUtils.isEmpty(liveId) && !TextUtils.equals(liveId, "0");
    }

    public boolean isLianmaiPking() {
        return isLianmaiPking;
    }

    /**
     * Merges a score push into the stored pkInfo by uid, then refreshes the bar. For pk method 2
     * it also drives the one-by-one rounds on the background view. It does nothing without a bar
     * or without stored entries.
     */
    public void updatePkScore(LinkPkGetPkInfoBean pkInfoBean, LianmaiPkBgView lianmaiPkBgView) {
        LivingLog.debug("LianmaiPkController", "回调到总控制器内:pkInfoBean:" + pkInfoBean + "mLianmaiPkViewCtrl:" + lianmaiPkBarView);
        if (lianmaiPkBarView == null || !hasPkinfo()) {
            return;
        }

        if (pkInfoBean == null
                || pkInfoBean.getContext() == null) {
            return;
        }

        // Sorting the incoming list the same way as the stored one keeps left and right
        // consistent. When both lists are the same object, the copy below writes each value back
        // onto itself.
        sortPkinfo(pkInfoBean);
        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkinfo = pkInfoBean.getContext().getPkinfo();
        for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean infoBean : pkinfo) {
            if (infoBean == null) {
                continue;
            }
            updatePkinfoScore(infoBean);
        }

        // Reads the merged stored scores, not the incoming ones.
        int leftScore = this.pkInfo.getContext().getPkinfo().get(0).getScore();
        int rightScore = this.pkInfo.getContext().getPkinfo().get(1).getScore();

        // The bar only moves forward. For example, bar 50/40 with push 60/30 is ignored, because
        // the right score would drop. Supporters are refreshed only when the bar updates.
        if ((leftScore >= lianmaiPkBarView.getLeftProgress())
                && (rightScore >= lianmaiPkBarView.getRightProgress())) {
            lianmaiPkBarView.updateScore(leftScore, rightScore);
            updatePkPlayers();
        }

        if (pkInfoBean.getContext().pk_method == 2) {
            if (lianmaiPkBgView == null
                    || pkInfoBean.getContext().gift_info == null) {
                return;
            }
            long lastVersion = lianmaiPkBgView.getOneByOneVersion();
            LivingLog.info("pk_trace", "updatePKScore-lastVersion:" + lastVersion + ",newVersion:" + pkInfoBean.getOneByOneVersion()
                    + ",game_status:" + pkInfoBean.getContext().gift_info.game_status);

            // A round update for game_status 2 or 3 whose one-by-one version is not newer than the
            // view's last version is stale and dropped.
            if ((pkInfoBean.getContext().gift_info.game_status == 2
                    || pkInfoBean.getContext().gift_info.game_status == 3)
                    && pkInfoBean.getOneByOneVersion() <= lastVersion) {
                return;
            }

            // game_status 1 sets up the one-by-one start. Other statuses update the round info
            // below.
            if (pkInfoBean.getContext().gift_info.game_status == 1) {
                lianmaiPkBgView.setOneByOneStartPkInfo(pkInfoBean);
                LogManager.getLogManager().addLog("pk_new", "LianmaiPkController>updatePKScore>setOneByOneStartPkInfo");
            } else {
                if (pkInfoBean.getContext().gift_info.game_status == 2
                        || pkInfoBean.getContext().gift_info.game_status == 3) {

                    // A new current uid means a new round, so the countdown is re-based. For
                    // example, end_time 1000 and time 880 give pkTotalTime 120000 ms from now.
                    if (!TextUtils.equals(lianmaiPkBgView.getCurrentUid(), pkInfoBean.getContext().gift_info.current_uid)) {
                        pkStartTime = SystemClock.elapsedRealtime();
                        pkTotalTime = (pkInfoBean.getContext().gift_info.end_time - pkInfoBean.getTime()) * 1000l;

                        LianmaiPkUtil.updateCountdownStyle(pkInfoBean);
                        lianmaiPkBgView.updateRound();

                        // Restarts the ticking only if a CountDownTask already exists. This never
                        // creates one.
                        if (countDownTask != null) {
                            countDownTask.startTask();
                        }
                        LogManager.getLogManager().addLog("pk_new", "LianmaiPkController>updatePKScore>left-time:" + (pkTotalTime / 1000) + "S,position:" + LianmaiPKCountdownHelper.INSTANCE.getLayoutType());
                    }
                }
                lianmaiPkBgView.updateOneByOneInfo(pkInfoBean);
            }
        }
    }

    /**
     * Index 0 feeds the left player view and index 1 the right one, matching the sort order.
     */
    private void updatePkPlayers() {

        if (!hasPkinfo()) {
            return;
        }

        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkinfo = pkInfo.getContext().getPkinfo();

        lianmaiPkBarView.getLeftPlayerView().updateSupporters(pkinfo.get(0));
        lianmaiPkBarView.getRightPlayerView().updateSupporters(pkinfo.get(1));
    }

    /**
     * Copies score and supporters onto whichever stored entry has the same uid. A uid matching
     * neither of the first two entries is ignored.
     */
    private void updatePkinfoScore(LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkinfoBean) {

        if (!hasPkinfo()) {
            return;
        }

        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkinfo
                = pkInfo.getContext().getPkinfo();
        if (pkinfo.get(0).getUid().equals(pkinfoBean.getUid())) {
            pkinfo.get(0).setScore(pkinfoBean.getScore());
            pkinfo.get(0).setSupporters(pkinfoBean.getSupporters()); //声援团更新
        } else if (pkinfo.get(1).getUid().equals(pkinfoBean.getUid())) {
            pkinfo.get(1).setScore(pkinfoBean.getScore());
            pkinfo.get(1).setSupporters(pkinfoBean.getSupporters()); //声援团更新
        }
    }

    /**
     * Must be set before stopPk, interruptPk or destroyPk run, because those dereference the
     * manager without a null check.
     */
    public void setLianmaiPkManager(LianmaiPkManager pkManager) {
        this.pkManager = pkManager;
    }

    private LianmaiPkManager getPkManager() {
        return this.pkManager;
    }

    private LianmaiPkViewCtrl getBarView() {
        return lianmaiPkBarView;
    }

    private PKInviteDialog mInvitedDialog;

    public void dismissInviteDialog() {
        Utils.dismissSafely(mInvitedDialog);
    }

    /**
     * Unlike dismissInviteDialog, this also releases the dialog's resources. The reference is kept
     * afterwards.
     */
    public void releaseInviteDialog() {
        if (mInvitedDialog != null) {
            mInvitedDialog.release();
            mInvitedDialog.dismiss();
        }
    }

    /**
     * Ignored until a bar exists, which happens only after startPk, startPkV2 or resumePunishment.
     */
    public void setBarPosition(int peopleCount) {
        if (lianmaiPkBarView == null) {
            return;
        }
        lianmaiPkBarView.onPeopleCountChange(peopleCount);
    }

    /**
     * The listener receives round-over, end, info and reset events from both countdown tasks and
     * from the again-dialog flow.
     */
    public void setCountDownOverListener(OnCountDownOverListener l) {
        countDownOverListener = l;
    }

    public void releasePk() {
        destroyPk();
    }

    public LinkPkGetPkInfoBean getPkInfo() {
        return pkInfo;
    }

    /**
     * Replaces the stored info and sorts it. The score refresh runs only when a bar and a host
     * callback exist, so info set before a start just waits.
     */
    public void setPkInfo(LinkPkGetPkInfoBean pkInfoBean) {
        this.pkInfo = pkInfoBean;
        sortPkinfo(pkInfoBean);
        if (lianmaiPkBarView != null && hasPkinfo()) {
            if (hostCallback != null) {
                updatePkScore(pkInfoBean, hostCallback.getBgView());
            }
        }
    }

    /**
     * Linear scan of the stored entries. Returns null for an empty uid, no info, or an entry
     * without an anchor bean.
     */
    public AuchorBean getAnchorByUid(String uid) {
        if (hasPkinfo() && !TextUtils.isEmpty(uid)) {
            List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkInfo = this.pkInfo.getContext().getPkinfo();
            for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkBean : pkInfo) {
                if (pkBean != null) {
                    AuchorBean auchorBean = pkBean.getAuchorBean();
                    if (auchorBean != null && TextUtils.equals(pkBean.getUid(), uid)) {
                        return auchorBean;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 是不是在这个uid里面
     */
    public boolean isUidInPk(String uid) {
        if (hasPkinfo() && !TextUtils.isEmpty(uid)) {
            List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkInfo = this.pkInfo.getContext().getPkinfo();
            for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkBean : pkInfo) {
                if (pkBean != null && TextUtils.equals(pkBean.getUid(), uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An empty or null uid never counts as the current user.
     */
    public static boolean isSelfUid(String uid) {
        return !TextUtils.isEmpty(uid) && TextUtils.equals(uid, UserUtilsLite.getUserId());
    }

    public boolean isPking() {
        return isPking;
    }

    /**
     * Delegates to the host's running check, so it is false whenever no host is attached.
     */
    public boolean isPkPrepareShowing() {
        return getHostCallback() != null && getHostCallback().isPkRunning();
    }

    /**
     * pk准备的联系人
     */
    public void showPkPrepareDialog(Activity activity, List<AuchorBean> lists) {
        // Portrait opens a full-width sheet at the bottom. Landscape opens a full-height panel on
        // the right. -1 is MATCH_PARENT.
        HJDialogBuilder builder = HJDialogBuilder.with(activity);
        final CustomBaseDialog dialog;
        PKCompetitionOptionsManager manager = optionsManager;
        // Clears options picked during an earlier use of the dialog.
        manager.reset();
        boolean isPortrait = Utils.isPortrait(activity);
        if (isPortrait) {
            builder.setCancelable(true);
            builder.setStyle(R.style.ex);
            builder.setGravity(Gravity.BOTTOM);
            builder.setWidth(-1);
            builder.setHeight(activity.getResources().getDimensionPixelSize(R.dimen.qp));
            dialog = builder.build();
        } else {
            builder.setCancelable(true);
            builder.setStyle(R.style.gs);
            builder.setGravity(Gravity.RIGHT);
            builder.setWidth(activity.getResources().getDimensionPixelSize(R.dimen.rw));
            builder.setHeight(-1);
            dialog = builder.build();
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        // The prepare view works through pkManager, so the manager should be set before this
        // dialog opens.
        LianmaiPkPrepareView prepareView = new LianmaiPkPrepareView();
        prepareView.setManager(pkManager);
        prepareView.initView(activity, isPortrait ? R.layout.z6 : R.layout.z7);
        prepareView.setPlayers(lists);
        // Confirming in the prepare view closes the dialog.
        prepareView.setDialogController(new LianmaiPkBaseViewController.DialogController() {
            @Override
            public void onConfirmed() {
                dialog.dismiss();
            }
        });
        dialog.setContentView(prepareView.getView());
        dialog.show();
    }

    /**
     * Needs the bar's root view for a context, so it does nothing before a bar exists. The dialog
     * is kept so resetPkState can dismiss it.
     */
    public void showConfirmDialog(String text) {
        if (lianmaiPkBarView == null
                || lianmaiPkBarView.getRootView() == null
                || lianmaiPkBarView.getRootView().getContext() == null) {
            return;
        }
        customDialogConfirm = new CustomDialogConfirm(lianmaiPkBarView.getRootView().getContext());
        customDialogConfirm.setContent(text);
        customDialogConfirm.show();
    }

    /**
     * 邀请连麦pk的弹窗
     */
    public void showPkInviteDialog(Context context,
                                   LianmaiPkInvitedInfoBean lianmaiPkInvitedInfoBean,
                                   final ViewGroup container,
                                   final PKInviteDialog.InvitedListener invitedListener,
                                   boolean fullScreen) {

        // An occupied container means an invite is already shown, so a second one is dropped.
        if (container == null) {
            return;
        }
        if (container.getChildCount() >= 1) {
            return;
        }

        // The context is cast to Activity, so callers must pass an Activity.
        mInvitedDialog = new PKInviteDialog((Activity) context, fullScreen ? R.style.he : R.style.fn);
        mInvitedDialog.setInvitedInfo(lianmaiPkInvitedInfoBean);
        // Clears the container before forwarding either answer, so the next invite can be shown.
        mInvitedDialog.setInvitedListener(new PKInviteDialog.InvitedListener() {
            @Override
            public void onAccept() {
                container.removeAllViews();
                if (invitedListener != null) {
                    invitedListener.onAccept();
                }
            }

            @Override
            public void onReject() {
                container.removeAllViews();
                if (invitedListener != null) {
                    invitedListener.onReject();
                }
            }
        });
        mInvitedDialog.showInvite();
    }

    @SuppressLint("RtlHardcoded")
    public static Dialog createSettingDialog(final Activity activity, int dialogHeight) {
        // Returns null when there is no activity or it is finishing. Otherwise the dialog is
        // returned unshown, and the caller must show it.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final Dialog settingDialog;
        HJDialogBuilder builder = HJDialogBuilder.with(activity);
        boolean isPortrait = Utils.isPortrait(activity);
        if (isPortrait) {
            builder.setCancelable(true);
            builder.setStyle(R.style.ey);
            builder.setGravity(Gravity.BOTTOM);
            builder.setWidth(-1);
            builder.setHeight(dialogHeight);
            settingDialog = builder.build();
        } else {
            builder.setCancelable(true);
            builder.setStyle(R.style.he);
            builder.setGravity(Gravity.RIGHT);
            builder.setWidth(activity.getResources().getDimensionPixelSize(R.dimen.rw));
            builder.setHeight(-1);
            settingDialog = builder.build();
        }
        // Confirming in the setting view dismisses the dialog.
        PkInteractInviteSettingView settingView = PkInteractInviteSettingView.Companion.create();
        settingView.initView(activity, isPortrait ? R.layout.n2 : R.layout.n3);
        settingView.setDialogController(new LianmaiPkBaseViewController.DialogController() {
            @Override
            public void onConfirmed() {
                if (settingDialog == null) {
                    return;
                }
                settingDialog.dismiss();
            }
        });

        settingDialog.setContentView(settingView.getView());
        return settingDialog;
    }

    /**
     * Replaces any existing task reference without stopping the old task. Starting calls
     * hostCallback, so a host must be attached.
     */
    public void startCountDown() {
        countDownTask = new CountDownTask();
        countDownTask.startTask();
    }

    /**
     * Starts a score-based PK. It ignores the call while isPking is set and drops the previous
     * session first. The caller follows with schedulePkCallbacks to post the UI steps.
     */
    public void startPk(Activity activity, LinkPkGetPkInfoBean pkInfoBean, LianmaiPkHostCallback callback) {

        LivingLog.debug("LianmaiPkController", "startPk:" + "isPking:" + isPking() + "pkInfoBean:" + pkInfoBean);
        LogManager.getLogManager().addLog("pk_new", "LianmaiPkController>startPk>isPking:" + isPking());
        if (isPking()) {
            return;
        }
        // A finish queued for the previous session would otherwise end this new one.
        sHandler.removeCallbacks(finishPkRunnable);
        endPk(false);

        // Status 4 is also treated as over by isGameOver. Returning here leaves no host attached,
        // because endPk just cleared it.
        int status = pkInfoBean.getStatus();
        if (status == 4) {
            return;
        }
        this.hostCallback = callback;

        // Both flags are raised, so the countdown and score updates run and a second start is
        // refused.
        isPking = true;
        isLianmaiPking = true;

        this.pkInfo = pkInfoBean;
        pkStartTime = SystemClock.elapsedRealtime();

        // Five extra seconds are added to the time limit. For example, time_limit 300 gives
        // pkTotalTime 305000 ms.
        pkTotalTime = 5 * 1000 + pkInfoBean.getTime_limit() * 1000l;

        LianmaiPKCountdownHelper.INSTANCE.setLayoutType(1);
        LianmaiPKCountdownHelper.INSTANCE.setIconRes(R.drawable.td);
        // The countdown helper is configured before the bar is built.
        lianmaiPkBarView = createBarView(activity);
        // Sorts before binding, so the bar's left and right follow the host-first order.
        sortPkinfo(pkInfoBean);
        lianmaiPkBarView.bindPkAndNotify(pkInfoBean, true);
        if (hasPkinfo()) {
            updatePkScore(pkInfoBean, hostCallback.getBgView());
        }

        if (hostCallback != null) {
            hostCallback.onPkBarCreated(pkInfoBean);
        }

        // Score mode uses a progress drawable. Whether it is the single-layout variant depends on
        // the PK info.
        lianmaiPkBarView.setProgressBackground(null);
        Drawable progressDrawable = activity.getResources().getDrawable(LianmaiPkUtil.isSingleLayout(pkInfoBean) ? R.drawable.cg : R.drawable.ch);
        lianmaiPkBarView.setProgressDrawable(progressDrawable);

    }

    /**
     * Round-based variant of startPk. It requires context.gift_info, because the timer and the
     * entrance flag are read from it.
     */
    public void startPkV2(Activity activity, LinkPkGetPkInfoBean pkInfoBean, LianmaiPkHostCallback callback) {
        LivingLog.debug("pk_trace", "pk--startPk2, isPking:" + isPking() + "pkInfoBean:" + pkInfoBean);
        LogManager.getLogManager().addLog("pk_new", "LianmaiPkController>startPk2>isPking:" + isPking());
        if (isPking()) {
            return;
        }
        sHandler.removeCallbacks(finishPkRunnable);
        endPk(false);

        int status = pkInfoBean.getStatus();
        if (status == 4) {
            return;
        }
        this.hostCallback = callback;

        isPking = true;
        isLianmaiPking = true;

        this.pkInfo = pkInfoBean;
        LivingLog.info("LianmaiPkController", "end_time: " + pkInfoBean.getContext().gift_info.end_time + " time: " + pkInfoBean.getTime() + " start time " + pkInfoBean.getContext().gift_info.start_time);
        LogManager.getLogManager().addLog("pk_new", "LianmaiPkController>startPk2>end_time: " + pkInfoBean.getContext().gift_info.end_time + "  time: " + pkInfoBean.getTime() + " start time " + pkInfoBean.getContext().gift_info.start_time);
        pkStartTime = SystemClock.elapsedRealtime();
        // Remaining time comes from the server clock. For example, end_time 1600 and time 1300
        // give pkTotalTime 300000 ms.
        pkTotalTime = (pkInfoBean.getContext().gift_info.end_time - pkInfoBean.getTime()) * 1000l;

        lianmaiPkBarView = createBarView(activity);
        sortPkinfo(pkInfoBean);
        // Dereferences the new callback directly, so callers must pass a non-null one.
        hostCallback.onPkInfoUpdated(pkInfo);
        // The entrance animation plays only when the server time is 0 or not yet past
        // gift_info.start_time. A PK joined mid-round binds without it.
        lianmaiPkBarView.bindPkAndNotify(pkInfoBean, pkInfoBean.getTime() == 0 || pkInfoBean.getTime() <= pkInfoBean.getContext().gift_info.start_time);
        if (hasPkinfo()) {
            updatePkScore(pkInfoBean, hostCallback.getBgView());
        }

        if (hostCallback != null) {
            hostCallback.onPkBarCreated(pkInfoBean);
        }

        // Round mode drops the progress drawable and shows a background drawable instead.
        lianmaiPkBarView.setProgressDrawable(null);
        Drawable background = activity.getResources().getDrawable(R.drawable.a3i);
        lianmaiPkBarView.setProgressBackground(background);

    }

    /**
     * Posts the start, score, hide and time steps. For pk method 2 they run at 5000, 5000, 6000
     * and 6000 ms. Otherwise start runs now, score at 560 ms, and hide at 5560 ms.
     */
    public void schedulePkCallbacks() {
        if (null == getHostCallback() || null == getBarView()) {
            return;
        }
        int mUiStartTime = 0;
        if (getPkMethod() == 2) {
            mUiStartTime = 5000;
            sHandler.postDelayed(startPkRunnable, mUiStartTime);
            sHandler.postDelayed(updateScoreRunnable, mUiStartTime);
            sHandler.postDelayed(hideBarRunnable, mUiStartTime + 1000);
            sHandler.postDelayed(updateTimeRunnable, mUiStartTime + 1000);
        } else {
            sHandler.post(startPkRunnable);
            sHandler.postDelayed(updateScoreRunnable, mUiStartTime + mProgressAnimTime + 60);
            sHandler.postDelayed(hideBarRunnable, mUiStartTime + mProgressAnimTime + 60 + 5000);
        }
    }

    /**
     * Same steps as schedulePkCallbacks, after the host's prepare animation. Both branches now
     * wait 5000 ms, so the score-mode steps land at 5000, 5560 and 10560 ms.
     */
    public void scheduleRestartPkCallbacks() {
        if (null == getHostCallback() || null == getBarView()) {
            return;
        }
        getHostCallback().showPrepareAnimation();
        int mUiStartTime = 0;
        if (getPkMethod() == 2) {
            mUiStartTime = 5000;
            sHandler.postDelayed(startPkRunnable, mUiStartTime);
            sHandler.postDelayed(updateScoreRunnable, mUiStartTime);
            sHandler.postDelayed(hideBarRunnable, mUiStartTime + 1000);
            sHandler.postDelayed(updateTimeRunnable, mUiStartTime + 1000);
        } else {
            mUiStartTime = 5000;
            sHandler.postDelayed(startPkRunnable, mUiStartTime);
            sHandler.postDelayed(updateScoreRunnable, mUiStartTime + mProgressAnimTime + 60);
            sHandler.postDelayed(hideBarRunnable, mUiStartTime + mProgressAnimTime + 60 + 5000);
        }
    }

    /**
     * Rebuilds the bar for a PK already in punishment. Returns false, with nothing changed, when
     * isSamePkInfo finds a duplicate push for the running punishment.
     */
    public boolean resumePunishment(Activity activity, LinkPkGetPkInfoBean pkInfoBean, LianmaiPkHostCallback callback) {
        if (isSamePkInfo(pkInfoBean)) {
            return false;
        }
        LivingLog.warn("punish", "startPunishment, has param");
        sHandler.removeCallbacks(finishPkRunnable);
        this.hostCallback = callback;

        // The fight phase is over, and PunishmentTask only ticks while isLianmaiPking is false.
        isLianmaiPking = false;
        isPking = true;

        this.pkInfo = pkInfoBean;

        this.lianmaiPkBarView = createBarView(activity);
        sortPkinfo(pkInfoBean);

        if (hasPkinfo()) {
            updatePkScore(pkInfoBean, hostCallback.getBgView());
        }
        // Binds without the notify or entrance step that startPk uses.
        lianmaiPkBarView.bindPkInfo(pkInfoBean);
        startPunishment();
        return true;
    }

    public void stopPk() {
        stopPk(false);
    }

    /**
     * isClose true shows the result, then clears the state, with the server finish posted 3 s
     * later. false plays the win settlement and continues into the punishment, keeping isPking
     * set.
     */
    public void stopPk(boolean isClose) {
        LivingLog.debug("punish", "stopPk:interrupt:" + isClose);
        isLianmaiPking = false;
        // Covers are cleared before settlePk, which then looks them up by uid.
        getPkManager().getVideoCoverManager().clearCovers();
        getPkManager().onPkMatchFound();
        settlePk(isClose);
        if (isClose) {
            isPking = false;
            sHandler.postDelayed(finishPkRunnable, 3 * 1000);
            resetPkState();
        } else {
            isPking = true;
            startPunishment();
        }
    }

    /**
     * Requires a host callback with a background view still attached, because stopPk(false) does
     * not detach it.
     */
    public void interruptPk() {
        stopPk(false);
        getHostCallback().getBgView().reset();
    }

    /**
     * Defaults to method 1 when no info is stored.
     */
    public int getPkMethod() {
        int mPkMethod = 1;
        if (pkInfo != null) {
            mPkMethod = pkInfo.getPkMethod();
        }
        return mPkMethod;
    }

    public LianmaiPkHostCallback getHostCallback() {
        return hostCallback;
    }


    /**
     * Sorts the list in place, with the host's anchor first, then by ascending linkid.
     */
    private void sortPkinfo(LinkPkGetPkInfoBean pkInfoBean) {
        if (pkInfoBean != null
                && pkInfoBean.getContext() != null) {
            List pkinfo = pkInfoBean.getContext().getPkinfo();
            if (Utils.isNotEmpty(pkinfo)) {
                Collections.sort(pkinfo, new PkInfoComparator());
            }
        }
    }

    /**
     * Starts the post-fight stage. Method 2 with a punish flag hands over to the again dialog.
     * Score mode with remaining punish time and a winner starts PunishmentTask. Every other case
     * falls through to the common ending below.
     */
    private void startPunishment() {
        if (pkInfo != null) {
            if (getPkMethod() == 2) {
                if (pkInfo.getContext() == null || pkInfo.getContext().gift_info == null) {
                    return;
                }
                boolean punish = pkInfo.getContext().gift_info.isPunish();
                LivingLog.info("LianmaiPkController", "startOneByOnePunishment punish:" + punish);
                if (punish) {
                    if (lianmaiPkBarView != null) {
                        lianmaiPkBarView.setTopic(pkInfo.getTopic());
                    }
                    if (hostCallback != null) {

                        hostCallback.showPkResult();

                        LianmaiPkBgView lianmaiPkBgView = hostCallback.getBgView();
                        if (lianmaiPkBgView != null) {
                            // When the dialog finishes, it sends onPkReset and then onPkEnd, and
                            // then clears state.
                            lianmaiPkBgView.showAgainDialog(pkInfo, new OnShowAgainDialogListener() {
                                @Override
                                public void onDialogFinished() {
                                    if (countDownOverListener != null) {
                                        countDownOverListener.onPkReset();
                                    }
                                    if (countDownOverListener != null) {
                                        countDownOverListener.onPkEnd();
                                    }
                                    resetPkState();
                                }

                                @Override
                                public boolean shouldShowAgain() {
                                    // Offers the dialog again only while isPking is set, and only
                                    // when the anchor manager is missing or not idle.
                                    return (getPkManager() == null || getPkManager().getAuchorManager() == null || !getPkManager().getAuchorManager().isIdle()) && isPking();
                                }
                            });
                            // Skips the common ending, so the session state stays until the dialog
                            // finishes.
                            return;
                        }
                    }
                }
            } else {
                // Punish length in seconds, from server times. For example, 1060 - 1000 gives 60
                // s.
                LivingLog.info("LianmaiPkController", "startPunishment, punishTime = " + pkInfo.punish_end_time + " - " + pkInfo.mTime);
                long punishTime = pkInfo.punish_end_time - pkInfo.mTime;
                List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkBeanList = pkInfo.getContext().getPkinfo();

                int scoreLeft = pkBeanList.get(0).getScore();

                int scoreRight = pkBeanList.get(1).getScore();
                LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkBean = null;
                // The lower score marks the losing side. For example, 120 vs 300 selects index 0.
                // A tie selects nobody.
                if (scoreLeft < scoreRight) {
                    pkBean = pkBeanList.get(0);
                } else if (scoreLeft > scoreRight) {
                    pkBean = pkBeanList.get(1);
                }
                // Only when the current user is on the losing side: the panel is hidden now, and
                // onPkStart is sent 3 s later.
                if (pkBean != null && TextUtils.equals(pkBean.getUid(), UserUtilsLite.getUserId())) {
                    sHandler.removeCallbacks(onPunishStartRunnable);
                    sHandler.post(onPunishStartRunnable);
                    sHandler.postDelayed(showPunishRunnable, 3000);
                }

                // only a decided pk with remaining punish time starts the punishment countdown
                if (punishTime > 0 && pkInfo.getWinner() != 0) {
                    // Stops any earlier task first, so two punishment tickers never run together.
                    cancelPunishment();
                    punishStartTime = SystemClock.elapsedRealtime();
                    punishTime = punishTime * 1000l;
                    this.punishTime = punishTime;
                    punishmentTask = new PunishmentTask();
                    punishmentTask.startTask();
                    if (lianmaiPkBarView != null) {
                        lianmaiPkBarView.setTopic(pkInfo.getTopic());
                    }

                    return;
                }
            }
        }
        // Common ending: show the result, and for a PK with too few live participants queue the
        // server finish after 30 s. Then notify the end and clear state.
        if (hostCallback != null) {
            hostCallback.showPkResult();
        }
        if (isPkInvalid(getPkInfo())) {
            sHandler.postDelayed(finishPkRunnable, 30 * 1000);
        }
        if (countDownOverListener != null) {
            countDownOverListener.onPkEnd();
        }

        resetPkState();
    }

    /**
     * Posted only when the current user lost.
     */
    private final Runnable onPunishStartRunnable = new Runnable() {
        @Override
        public void run() {

            if (hostCallback == null) {
                return;
            }

            hostCallback.hidePkPanel();
        }
    };

    private final Runnable showPunishRunnable = new Runnable() {
        @Override
        public void run() {
            if (hostCallback == null) {
                return;
            }
            hostCallback.onPkStart();
        }
    };

    public void setLianmaiPkEnabled(boolean enabled) {
        isPkEnabled = enabled;
    }

    private boolean isPkEnabled = false;

    public boolean isLianmaiPkEnabled() {
        return isPkEnabled;
    }

    /**
     * Removed in destroyPk but not posted by any code shown here.
     */
    private Runnable cancelPkRunnable = new Runnable() {
        @Override
        public void run() {
            endPk(false);
        }
    };

    /**
     * Asks the server to finish the PK, then ends the session locally with the host muted.
     */
    private Runnable finishPkRunnable = new Runnable() {
        @Override
        public void run() {
            if (pkInfo != null) {
                requestPkInfo(pkInfo.getPkid());
            }
            endPk(true);
        }
    };

    /**
     * An empty pkid is skipped. The request's results are not acted on.
     */
    private void requestPkInfo(String pkid) {
        if (TextUtils.isEmpty(pkid)) {
            return;
        }

        LinkNetUtils.finishPk(pkid, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean object) {

            }

            @Override
            public void onFailure(HttpError error, int errorCode, String msg, BaseBean result) {

            }
        });
    }

    private void cancelCountDown() {
        if (countDownTask == null) {
            return;
        }
        countDownTask.stopTask();
        countDownTask = null;
    }

    private void cancelPunishment() {
        if (punishmentTask != null) {
            punishmentTask.stopTask();
            punishmentTask = null;
        }
    }

    /**
     * Does nothing once the host is detached. It nulls hostCallback before setPkMuted, and clears
     * pkInfo, so later posted steps see no session.
     */
    private void endPk(boolean muted) {
        if (hostCallback == null) {
            return;
        }
        hostCallback.resetPrepare();
        LianmaiPkHostCallback callback = hostCallback;
        hostCallback = null;
        callback.setPkMuted(muted);
        pkInfo = null;
    }

    /**
     * Settles the finished fight: covers, win animation and background. It needs stored entries
     * and a bar, and indexes 0 and 1 assume two entries.
     */
    private void settlePk(boolean isClose) {
        if (!hasPkinfo() || lianmaiPkBarView == null) {
            return;
        }

        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkinfo
                = pkInfo.getContext().getPkinfo();

        // A closed PK only shows the result, with no winner handling.
        if (isClose) {
            //关闭pk
            if (hostCallback != null) {
                hostCallback.showPkResult();
            }
        } else {
            //pk正常结束
            try {
                int mPkMethod = getPkMethod();
                if (mPkMethod == 2) {
                    // Method 2 takes the winner and loser uids from gift_info rather than
                    // comparing scores.
                    LinkPkGetPkInfoBean.ContextBean.GiftInfo giftInfo = pkInfo.getContext().gift_info;

                    String winnerUid = giftInfo.winner;
                    String looserUid = giftInfo.loser;
                    long winnerTime = 0;
                    // The reward time is winReward only when the current user is the winner, and 0
                    // otherwise. The same value goes to both covers.
                    if (isSelfUid(winnerUid)) {
                        winnerTime = winReward;
                    }
                    LianmaiPkVideoCoverController winnerController = getPkManager().getVideoCoverManager().findCover(winnerUid);
                    if (winnerController != null) {
                        winnerController.onCoverTick(winnerTime);
                    }

                    LianmaiPkVideoCoverController loserController = getPkManager().getVideoCoverManager().findCover(looserUid);
                    if (loserController != null) {
                        loserController.setCoverTime(winnerTime);
                    }

                    // When index 0 won, the right player view plays the win animation. When index
                    // 1 won, the left one does. A winner matching neither entry gets no animation.
                    if (TextUtils.equals(pkinfo.get(0).getUid(), winnerUid)) {
                        lianmaiPkBarView.getRightPlayerView().playWinAnimation();
                        clearBgView();
                    } else if (TextUtils.equals(pkinfo.get(1).getUid(), winnerUid)) {
                        lianmaiPkBarView.getLeftPlayerView().playWinAnimation();
                        clearBgView();
                    }
                } else {
                    // Score mode compares the two stored scores. isWin is true only when the
                    // higher side is the current user.
                    int scoreLeft = pkinfo.get(0).getScore();
                    int scoreRight = pkinfo.get(1).getScore();
                    boolean isWin = false;
                    if (scoreLeft > scoreRight) {
                        isWin = isSelfUid(pkinfo.get(0).getUid());
                    } else if (scoreLeft < scoreRight) {
                        isWin = isSelfUid(pkinfo.get(1).getUid());
                    }
                    long winRewardTime = 0;
                    if (isWin) {
                        winRewardTime = winReward;
                    }
                    // A tie resets both covers and plays no animation.
                    if (scoreLeft == scoreRight) {
                        getPkManager().getVideoCoverManager().findCover(pkinfo.get(0).getUid()).resetCover();
                        getPkManager().getVideoCoverManager().findCover(pkinfo.get(1).getUid()).resetCover();
                    } else if (scoreLeft > scoreRight) {
                        getPkManager().getVideoCoverManager().findCover(pkinfo.get(0).getUid()).onCoverTick(winRewardTime);
                        getPkManager().getVideoCoverManager().findCover(pkinfo.get(1).getUid()).setCoverTime(winRewardTime);
                        lianmaiPkBarView.getRightPlayerView().playWinAnimation();
                        clearBgView();
                    } else {
                        getPkManager().getVideoCoverManager().findCover(pkinfo.get(0).getUid()).setCoverTime(winRewardTime);
                        getPkManager().getVideoCoverManager().findCover(pkinfo.get(1).getUid()).onCoverTick(winRewardTime);
                        lianmaiPkBarView.getLeftPlayerView().playWinAnimation();
                        clearBgView();
                    }
                }
            } catch (Exception e) {
                // A missing cover or gift_info ends settlement here. The exception is logged, and
                // the caller continues.
                e.printStackTrace();
                LogManager.getLogManager().logException("pk_new", e);
            }

        }
    }

    /**
     * Full teardown. The queue is emptied, then state is reset, then the host is detached, then
     * covers are cleared.
     */
    public void destroyPk() {
        sHandler.removeCallbacks(startPkRunnable);
        sHandler.removeCallbacks(updateScoreRunnable);
        sHandler.removeCallbacks(hideBarRunnable);
        sHandler.removeCallbacks(cancelPkRunnable);
        sHandler.removeCallbacks(finishPkRunnable);
        sHandler.removeCallbacks(updateTimeRunnable);

        // sHandler is static, so this also drops callbacks posted by any other instance of this
        // class.
        sHandler.removeCallbacksAndMessages(null);
        resetPkState();
        endPk(false);
        getPkManager().getVideoCoverManager().clearCovers();
    }

    /**
     * Stops both tickers, closes the confirm dialog, and drops both flags. The bar, host and
     * pkInfo are kept.
     */
    private void resetPkState() {
        cancelCountDown();
        cancelPunishment();

        if (customDialogConfirm != null && customDialogConfirm.isShowing()) {
            customDialogConfirm.dismiss();
        }

        pkStartTime = -1;
        pkTotalTime = -1;

        isLianmaiPking = false;
        isPking = false;
    }

    /**
     * The host's own anchor always sorts first. Otherwise the lower linkid does, so linkid 3 vs 7
     * gives -1.
     */
    private class PkInfoComparator implements Comparator<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> {

        @Override
        public int compare(LinkPkGetPkInfoBean.ContextBean.PkinfoBean o1, LinkPkGetPkInfoBean.ContextBean.PkinfoBean o2) {
            if (hostCallback != null && hostCallback.getAuchorBean() != null) {
                AuchorBean auchorBean = hostCallback.getAuchorBean();
                if (TextUtils.equals(auchorBean.getUid(), o1.getUid())) {
                    return -1;
                }
                if (TextUtils.equals(auchorBean.getUid(), o2.getUid())) {
                    return 1;
                }
            }
            return o1.getLinkid() <= o2.getLinkid() ? -1 : 1;
        }
    }

    /**
     * Ticks once a second while the fight flag is set. It reports remaining seconds to the host
     * and signals round over for pk method 1.
     */
    private class CountDownTask implements Runnable {
        private boolean stopped = false;

        /**
         * Remaining whole seconds. For example, 305000 ms total with 12500 ms elapsed gives 292.
         * Integer division truncates toward zero, so -500 ms also reads as 0.
         */
        private long getRemainingTime() {
            LivingLog.info("LianmaiPkController", "mPkTotalTime: " + pkTotalTime + " SystemClock.elapsedRealtime(): " + SystemClock.elapsedRealtime() + " mPkStartTime: " + pkStartTime);
            return (pkTotalTime - (SystemClock.elapsedRealtime() - pkStartTime)) / 1000l;
        }

        /**
         * Posts the first tick immediately and notifies the host through onPkEnd. This requires an
         * attached host.
         */
        public void startTask() {
            stopped = false;
            sHandler.post(this);
            hostCallback.onPkEnd();
        }

        void stopTask() {
            stopped = true;
        }

        @Override
        public void run() {
            LivingLog.debug("LianmaiPkController", "CountDown:destroyed:" + stopped + "mIsLianmaiPking:" + isPking());
            // A stopped task, a finished fight or a missing bar ends the ticking without
            // reposting.
            if (stopped || !isLianmaiPking() || lianmaiPkBarView == null) {
                return;
            }
            long leftTime = getRemainingTime();
            LivingLog.info("LianmaiPkController", "left time: " + leftTime);
            if (hostCallback != null) {
                hostCallback.onPkPunishTick(leftTime);
            }
            // At zero with a listener, only pk method 1 stops the task and fires onCountDownOver.
            // Other methods stop reposting without firing. Without a listener, the task keeps
            // reposting each second.
            if (leftTime <= 0 && countDownOverListener != null) {
                if (pkInfo != null
                        && pkInfo.getContext() != null
                        && pkInfo.getContext().pk_method == 1) {

                    stopTask();
                    countDownOverListener.onCountDownOver();
                }
            } else {
                sHandler.postDelayed(this, 1000);
            }
        }
    }

    /**
     * Ticks once a second during punishment, which starts only after isLianmaiPking is cleared. At
     * zero it runs the same ending as startPunishment and also sends onPkInfoUpdate.
     */
    private class PunishmentTask implements Runnable {

        private boolean stopped = false;

        /**
         * Milliseconds left. The caller divides by 1000, so 1999 ms reads as 1 s.
         */
        private long getRemainingPunishTime() {
            return punishTime - (SystemClock.elapsedRealtime() - punishStartTime);
        }

        /**
         * Posts the first tick immediately and tells the host to reset its state. This requires an
         * attached host.
         */
        void startTask() {
            stopped = false;
            sHandler.post(this);
            hostCallback.resetPkState();
        }

        void stopTask() {
            stopped = true;
        }

        public boolean isStopped() {
            return stopped;
        }

        @Override
        public void run() {
            LivingLog.debug("LianmaiPkController", "punishment:destroyed:" + stopped + "mIsLianmaiPking:" + isLianmaiPking());
            // Also stops if the fight flag is raised again, for example by a new startPk.
            if (stopped || isLianmaiPking() || lianmaiPkBarView == null) {
                return;
            }
            long leftTime = getRemainingPunishTime() / 1000;

            if (hostCallback != null) {
                hostCallback.onPkCountdownTick(leftTime);
            }

            // At zero, isPking is cleared before the listeners run, so they already see the
            // session as not running.
            if (leftTime <= 0) {
                isPking = false;
                LivingLog.info("LianmaiPkController", "惩罚结束");
                stopTask();
                if (hostCallback != null) {
                    hostCallback.showPkResult();
                }
                if (countDownOverListener != null) {
                    countDownOverListener.onPkInfoUpdate(pkInfo);
                    countDownOverListener.onPkEnd();
                }
                if (isPkInvalid(getPkInfo())) {
                    sHandler.postDelayed(finishPkRunnable, 30 * 1000);
                }

                resetPkState();
            } else {
                sHandler.postDelayed(this, 1000);
            }
        }
    }

    public interface OnCountDownOverListener {
        void onCountDownOver();

        void onPkEnd();

        void onPkInfoUpdate(LinkPkGetPkInfoBean pkInfo);

        void onPkReset();
    }

    /**
     * The activity must be a BaseFragmentActivity, because the bar is registered as its lifecycle
     * component. Portrait and landscape use different layouts.
     */
    private LianmaiPkBarView createBarView(Activity activity) {
        LianmaiPkBarView pkBarView = new LianmaiPkBarView();
        ((BaseFragmentActivity) activity).addLifecycleComponent(pkBarView);
        LivingLog.debug("LianmaiPkController", "当前屏幕方向：", Utils.isPortrait(activity));
        pkBarView.setManager(pkManager);
        pkBarView.initView(activity, Utils.isPortrait(activity) ? R.layout.yz : R.layout.z0);//竖屏、横屏
        pkBarView.prepareEntranceAnimation();
        pkBarView.onPkStateChanged(true);
        return pkBarView;
    }

    /**
     * Ignored until a bar exists.
     */
    public void showPkBar(boolean show) {
        LivingLog.debug("LianmaiPkController", "showPkView:show:" + show);
        if (lianmaiPkBarView == null) {
            return;
        }
        lianmaiPkBarView.setViewVisible(show);
    }

    /**
     * Positions the bar vertically. Landscape centres it on the screen and widens the background
     * to the screen width. Portrait centres it on the split video area and reports that area's
     * bounds to the host.
     */
    public void adjustViewLayout(View decoratedView, ImageView background) {
        if (Utils.isLandscape((Activity) decoratedView.getContext())) {
            //横屏
            int screenHeight = DisplayUtils.getScreenHeight();
            int marginTop = BaseApplication.getContext().getResources().getDimensionPixelSize(R.dimen.qo);
            // For example, screen height 1080 and margin 40 give y 520.
            int newY = screenHeight / 2 - marginTop / 2;
            decoratedView.setY(newY);

            ViewGroup.LayoutParams params = background.getLayoutParams();
            params.width = DisplayUtils.getScreenWidth();
            background.setLayoutParams(params);
            return;
        }
        float splitTop = LiveLayoutPortalSplitEqual.videoTop;
        int height = LiveLayoutPortalSplitEqual.videoHeight;
        int marginTop = BaseApplication.getContext().getResources().getDimensionPixelSize(R.dimen.qo);
        // For example, video top 200, height 800 and margin 40 give y 200 + 400 - 20 = 580.
        int newY = (int) (splitTop + height / 2 - marginTop / 2);
        decoratedView.setY(newY);

        ViewGroup.LayoutParams params = background.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        background.setLayoutParams(params);
        updateScoreBar((int) splitTop, (int) (splitTop + height));
    }

    private void updateScoreBar(int top, int bottom) {
        if (null == getHostCallback()) {
            return;
        }
        getHostCallback().updateScore(top, bottom);
    }

    /**
     * Pauses the background animation. It returns quietly when no host or background view is
     * attached.
     */
    public void stopBgAnimation() {
        LianmaiPkHostCallback callback = hostCallback;
        if (callback == null) {
            return;
        }

        LianmaiPkBgView view = callback.getBgView();
        if (view == null) {
            return;
        }
        view.pauseBgAnimation();
    }

    /**
     * Saves the topic and punish text even without a running PK, so the confirm view can reuse
     * them. It then updates the stored info and the bar title only when they exist. The parameter
     * itself must not be null.
     */
    public void updatePkTopicAndPunish(LinkPkGetPkInfoBean.ContextBean.PkInfoOutBean pkOutBean) {
        if (pkOutBean.context != null) {
            PKCompetitionConfirmView.saveTopicAndPunish(
                    pkOutBean.context.getTopic(),
                    pkOutBean.context.punish);
        }
        if (pkInfo == null) {
            return;
        }
        pkInfo.replaceTopicAndPunish(pkOutBean);
        if (lianmaiPkBarView != null) {
            lianmaiPkBarView.setTopicTitle(pkInfo.getTopic());
        }
    }
}
