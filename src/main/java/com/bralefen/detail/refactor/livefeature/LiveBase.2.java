package com.bralefen.detail.refactor.livefeature;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.gift.OnGiftCallBack;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.refactor.ModeListener;
import com.bralefen.detail.refactor.dialog.WatchMoreDialog;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroupListener;
import com.bralefen.detail.refactor.livefeature.notice.WatchNoticeGroup;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroupListener;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.gift.view.ProomQuanMaiGiftShowManager;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.mytask.MyTaskDialogActivity;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.pk.bean.MemberBean;
import com.bralefen.pk.competition.BattleReportBoardManager;
import com.bralefen.pk.competition.WatchBattleReportBoardManager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live room base class that coordinates UI and business logic for the live page (normal / PK / PRoom).
 * It translates SDK / business events into concrete UI updates and user interactions.
 */
public abstract class LiveBase implements View.OnClickListener, BattleReportBoardManager.LiveInfoAware, IPlayBottomAction, WatchMoreDialogListener, ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler {


    protected String roomId;
    protected LiveFeed liveFeed;
    protected LiveStateBean liveState;
    protected AuchorBean author;
    private String extraText;

    /**
     * Messages are delivered on the main looper, so handleMessage runs on the UI thread.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());

    @NonNull
    protected FansGroupTaskIndicatorWrapper fansGroupIndicator = FansGroupTaskIndicatorWrapper.create();


    /**
     * guard manager
     */
    protected GuardManager guardManager;
    /**
     * The guard, H5, noble-invisible and more-dialog paths all end in exitNobleInvisible, so
     * leaving invisible mode is handled in one place.
     */
    private GuardManager.OnGuardManagerListener guardListener = new GuardManager.OnGuardManagerListener() {

        @Override
        public void onGuardAction() {
            exitNobleInvisible();
        }
    };
    
    private H5WatchGroup.H5StatusListener h5StatusListener = new H5WatchGroup.H5StatusListener() {
        @Override
        public boolean isBlocked() {
            return isMultiPkBlocked();
        }

        @Override
        public void onH5PlayChanged(boolean state) {
            // The H5 play flag is dropped when no live state has been set yet.
            if (liveState != null) {
                liveState.setH5Play(state);
            }
        }
    };
    
    protected PlayBottomActionManager bottomActionManager;


    protected HostFocusView hostFocusView;
    private HostFocusView.OnLotteryTimeListener lotteryTimeListener = new HostFocusView.OnLotteryTimeListener() {
        @Override
        public void onLotteryEnd() {
            pollLotteryResult();
        }

        @Override
        public void onLotteryTick(long millisUntilFinished) {
            if (lotteryDialog != null) {
                lotteryDialog.updateCountdown(millisUntilFinished);
            }
        }
    };


    protected H5WatchGroup h5WatchGroup;
    private H5WatchGroupListener h5WatchGroupListener = new H5WatchGroupListener() {
        @Override
        public void exitInvisible() {
            exitNobleInvisible();
        }
        @Override
        public JSONObject buildResponse(JSONObject json) throws JSONException {
            return dispatchPkJson(json);
        }

        @Override
        public void dispatchEvent(JSONObject json) {
            forwardPkMessage(json);
        }

        @Override
        public QHLiveCloudHostInEngine getEngine() {
            return LiveBase.this.getEngine();
        }

        @Override
        public boolean isLinking() {
            // Treated as linking whenever the loading view cannot be checked (playView or
            // loadingView missing) or is not currently showing.
            return playView == null || playView.loadingView == null || !playView.loadingView.isShowing();
        }

        @Override
        public void onLinkStateChanged(int onlineNum, boolean isRecording) {
            // In a PRoom the multi-PK link media state is never updated from H5.
            if(ProomStateGetter.getInstance().isProom()){
                return;
            }
            if (multiPkGroup != null) {
                multiPkGroup.setLinkMediaState(onlineNum, isRecording);
            }
        }

        @Override
        public void release() {
            // Hidden views and disabled features are restored before the PRoom check. This way a
            // PRoom release still undoes them, even though it skips the multi-PK link state.
            restoreHiddenViews();
            if (playView != null) {
                playView.resetDisableFeatures();
            }
            if(ProomStateGetter.getInstance().isProom()){
                return;
            }
            if (multiPkGroup != null) {
                multiPkGroup.setLinkMediaState(2, false);
            }
        }

        @Override
        public void sendToH5(String liveId, String json) {

        }

        @Override
        public void updateStreamInfo(String url, int type, int index, int maixuType, int gameType) {
            playView.setRenderViewLayout(url, type, index, maixuType, gameType, author);

        }

        @Override
        public boolean isPlaying() {
            return (liveState != null && liveState.isPK());
        }

        @Override
        public JSONObject queryStatus(JSONObject json) {
            return handleJsonCommands(json);
        }

        @Override
        public JSONObject parseRequest(JSONObject json) throws JSONException {
            return sendPkJson(json);
        }

        @Override
        public void callJs(String liveId, String result) {
            playView.openKnightGroup(liveId, result);
        }

        @Override
        public void sendJson(JSONObject result) {
            // A null result is ignored. "dim" defaults to false and "user" to an empty string. A
            // chat dialog opens only when that string parses to an AuchorBean and a host activity
            // is available.
            if (result == null) {
                return;
            }
            boolean dim = result.optBoolean("dim", false);
            String json = result.optString("user", "");
            AuchorBean bean = JSONUtils.fromJson(AuchorBean.class, json);
            if (bean != null && playView != null && playView.chatDialogManager != null) {
                // The host activity must be a BaseFragmentActivity for this cast to succeed.
                BaseFragmentActivity activity = (BaseFragmentActivity) playView.getActivity3();
                if (activity == null) {
                    return;
                }
                playView.chatDialogManager.showChatDialog(bean, activity, liveState.videoLand, liveState.watchLand, dim);
            }
        }

        @Override
        public void pause() {
            playView.onPlayResumed(liveState.videoLand, false);
        }

        @Override
        public void reportError(String code, String message) {
            if (liveState != null && liveState.isSupportDianGe()) {
                playView.showMusicChooser(code, message, musicSelectListener);
            }
        }

        @Override
        public void resume() {
            enableScrollController();
        }

        @Override
        public void destroy() {
            playView.onPlayPausedState(liveState.videoLand, liveState.watchLand);
        }

        @Override
        public void notifyH5(JSONObject json) {
            onRoomConfigReceived(json);
        }

        @Override
        public void handleCommand(JSONObject json) {
            if (playView != null) {
                playView.handleJsonConfig(json, buffAllowed, isPaused);
            }
            // Logged after the config is applied, with the same clear and record flags that were
            // passed to the player.
            LogManager.getInstance().i("dy_layout", "play disableFeatures, liveid=" + roomId + ", clear=" + buffAllowed + ", record=" + isPaused + ", data=" + json);

        }

    };

    protected WatchNoticeGroup noticeGroup;
    protected GiftGroup giftGroup;
    LiveGusseDialog guessDialog;
    protected GradualLayout gradualLayout;


    private RecorderGroupListener recorderGroupListener = new RecorderGroupListener() {

        @Override
        public void onRecordCancel(boolean isCancel) {
            if (playView != null) {
                playView.notifyVisibility(isCancel);
            }

        }

        @Override
        public void onRecordBegin() {
        }

        @Override
        public void onRecordEnded() {
        }

        // Record state is stored first and then applied to the player, the panels and the H5
        // group, so all of them see the same value.
        @Override
        public void onRecordStateChanged(boolean isRecording) {
            liveState.setRecordState(isRecording);
            playView.setLiveEndedState(isRecording, buffAllowed);
            setPanelsHidden(isRecording);
            if (h5WatchGroup != null) {
                h5WatchGroup.setRecording(isRecording);
            }
        }
        
        @Override
        public void onShareRequested() {
            pushRoomInfo(true);
        }

        @Override
        public boolean isLinkPking() {
            return isRecordingSupported();
        }

        @Override
        public boolean isLiveStarted() {
            return isLinkMicEnabled();
        }

        @Override
        public View getCaptureView() {
            return LiveBase.this.getAnchorView();
        }
    };


    protected RecorderGroup recorderGroup;

    protected HorizontalUserListRecyclerView userListView;
    protected UserListAdapter userListAdapter;
    protected PopularityAnimView popularityAnimView;
    protected TuhaoEnterView tuhaoEnterView;
    private TuhaoEnterView.TuhaoEnterClickListener tuhaoEnterClickListener = new TuhaoEnterView.TuhaoEnterClickListener() {
        @Override
        public void onTuhaoClick(AuchorBean bean) {
            // Clicks on an entering user are ignored when either the bean or the profile group is
            // missing.
            if (bean != null && profileGroup != null) {
                profileGroup.showProfile(bean.uid, bean.display_uid, bean.getVerifiedName(), bean, "");
            }
        }
    };
    protected WatchProfileGroup profileGroup;
    protected EditInputView inputView;

    private ModeListener modeListener;

    protected FastGiftManager fastGiftManager;
    protected ExternalGiftSequenceManager externalGiftSequenceManager;
    protected GiftView giftView;
    protected ProomQuanMaiGiftShowManager proomGiftShowManager;

    protected ImageView actionImage;
    protected TextView countText;
    private WatchMoreDialog.OnWatchMoreClickListener watchMoreClickListener = new WatchMoreDialog.OnWatchMoreClickListener() {
        @Override
        public void onTaskClick() {
            // The click event is recorded before the login check, so logged-out taps are counted
            // too.
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "zhibo_task_btn_click");
            if (bottomActionManager != null) {
                bottomActionManager.onTaskClick();
            }
            if (UserUtilsLite.isLogin()) {
                MyTaskDialogActivity.start(BaseApplication.getContext(), false, false, true);
            } else {
                playView.showLogin();
            }
        }

        @Override
        public void onHostChangeClick() {
            onHostChanged();
        }

        @Override
        public void onMoreActionClick() {
            playView.openMoreAction();
        }

        @Override
        public void onStreamResetClick() {
            onStreamReset();
        }

        @Override
        public void onInvisibleClick() {
            exitNobleInvisible();
        }

        // The host activity must be a WatchesListActivity; any other host makes this cast throw.
        @Override
        public void onListClick() {
            ((WatchesListActivity) playView.getActivity3()).handleMoreClick();
        }

        @Override
        public void onPlayerReadyClick() {
            // The red dot is hidden only after onPlayerReady has run.
            onPlayerReady();
            if (bottomActionManager != null) {
                bottomActionManager.setRedDotVisible(false);
            }
        }

        @Override
        public void onPrivateLetterClick() {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "live_privateletter_button_click");
            showBottomBar();
        }

        @Override
        public void onRecordClick(boolean value) {
            // true means start recording: it only starts when the recorder is running and
            // recording is not already enabled, otherwise a toast explains why. false pushes room
            // info, and only while the recorder is running.
            if (value) {
                if (playView.isRecorderRunning()) {
                    if (playView.isRecordEnabled()) {
                        ToastUtils.showToast(AppEnvLite.getContext(), com.bralefen.lite.R.string.avu);
                        return;
                    }
                    startRecord();
                } else {
                    ToastUtils.showToastText(AppEnvLite.getContext(), StringUtils.getString(com.bralefen.lite.R.string.ayo));
                }
            } else {
                if (playView.isRecorderRunning()) {
                    pushRoomInfo(true);
                } else {
                    ToastUtils.showToastText(AppEnvLite.getContext(), StringUtils.getString(com.bralefen.lite.R.string.ayq));
                }
            }
        }

        @Override
        public void onOtherClick() {

        }
    };
    private OnGiftCallBack giftCallBack = new OnGiftCallBack() {

        @Override
        public boolean isBuffAllowed() {
            return buffAllowed;
        }

        // show and dismiss form a pair. Fling and rotation are disabled while the gift panel is up
        // and re-enabled when it closes, so each show needs a matching dismiss.
        @Override
        public void show() {
            if (playView.liveStateListener != null) {
                playView.liveStateListener.onStateChanged(false);
            }
            playView.setFlingEnabled(false);
            playView.onRotateDisabled(liveState.videoLand);
        }

        @Override
        public void dismiss() {
            playView.setFlingEnabled(true);
            playView.onRotateEnabled(liveState.videoLand);
            onLiveStart();
            // A PK cover chosen as the gift target is cleared when the panel closes, so the next
            // opening starts unselected.
            if (playView.pkViewsGroup != null && playView.pkViewsGroup.isCoverSelected()) {
                playView.pkViewsGroup.resetCoverSelected();
            }

            if (h5WatchGroup != null) {
                h5WatchGroup.onGiftPanelDismiss();
            }
        }

        @Override
        public void onReset() {
        }

        @Override
        public void animateGift(GiftModel gift, View view) {
            playView.initVoteSurface();
            if (playView.voteSurface != null) {
                playView.voteSurface.playGiftIcon(gift.icon, view);
            }
        }

        @Override
        public void onGiftSent(ChatGift chatGift, GiftModel giftModel) {
            // The sender bean and receiver are both required. If any of the four is null, nothing
            // is shown and the gift is not reported either.
            if (chatGift == null || giftModel == null || chatGift.mAuthorBean == null || chatGift.mReceiver == null) {
                return;
            }
            playView.initGiftGroup();
            if (giftGroup != null) {
                boolean isFaceU = false;
                if (liveFeed != null) {
                    isFaceU = liveFeed.isFaceU();
                }
                // Only effect gifts can trigger the wait toast. The toast is skipped when both the
                // current feed and the gift are FaceU.
                if (giftModel.isEffectGift() && !(isFaceU && giftModel.isFaceU())) {
                    int bigCount = giftGroup.getBigGiftCount();
                    // Example: 3 big gifts give 3 * 15 + 10 = 55, shown with the a72 unit; 4 give
                    // 70, shown as 70 / 60 = 1 with the a70 unit. Integer division truncates, so
                    // 70 through 119 all show as 1.
                    int totalTime = (bigCount * 15 + 10);
                    // The total is computed even for zero big gifts, but the toast appears only
                    // when at least one is queued and checkMinuteGate passes for this receiver and
                    // the current user.
                    if (bigCount > 0 && giftGroup.checkMinuteGate(chatGift.mReceiver.getUid(), UserUtilsLite.getUserId(), false)) {
                        String minutes;
                        if (totalTime < 60) {
                            minutes = totalTime + StringUtils.getString(com.bralefen.lite.R.string.a72);
                        } else {
                            minutes = totalTime / 60 + StringUtils.getString(com.bralefen.lite.R.string.a70);
                        }
                        String msg = StringUtils.getString(com.bralefen.lite.R.string.a6x, minutes);

                        ToastUtils.showToastText(playView.getActivity3(), msg);
                    }
                }
            }
            // The gift is reported whether or not giftGroup exists or a toast was shown.
            playView.reportGiftSent(chatGift, giftModel, liveFeed);
        }

        @Override
        public void showProfile(ShowProfileBean bean) {
            if (bean != null && bean.auchorBean != null) {
                // Type 1 opens the profile inside the PK views by uid only. Every other type goes
                // through openAuthorProfile with the multi-PK live id lookup.
                if (bean.type == 1) {
                    if (playView != null && playView.pkViewsGroup != null) {
                        playView.pkViewsGroup.showUserProfile(bean.auchorBean.getUid());
                    }
                } else {
                    // Look up the live id of the matching multi-PK member, if any
                    String pUserLiveId = "";
                    // The whole chain to the member list is null-checked. If any link is missing,
                    // pUserLiveId stays empty and the profile opens with an empty live id.
                    if (multiPkGroup != null && multiPkGroup.getPkController() != null && multiPkGroup.getPkController().getSession() != null
                            && multiPkGroup.getPkController().getSession().getInfo() != null
                            && multiPkGroup.getPkController().getSession().getInfo().getPkData() != null && multiPkGroup.getPkController().getSession().getInfo().getPkData().members != null) {
                        List<MemberBean> members = multiPkGroup.getPkController().getSession().getInfo().getPkData().members;
                        for (int j = 0, size = members.size(); j < size; j++) {
                            MemberBean member = members.get(j);
                            // The first member with a matching uid wins. member.uid is
                            // dereferenced, so every member in the list needs a non-null uid.
                            if (member.uid.equals(bean.auchorBean.uid)) {
                                pUserLiveId = member.live_id;
                                break;
                            }
                        }
                    }
                    openAuthorProfile(bean.auchorBean, bean.showAddTagBtn, pUserLiveId);
                }
            }
        }

        @Override
        public void showNewTips(boolean hasBigGift) {
            if (bottomActionManager != null) {
                bottomActionManager.showNewTips(hasBigGift);
                if (liveState != null) {
                    LivingLog.debug("GiftListBean", "showNewTips----mStateBean.isShowBuff()==" + liveState.isShowBuff());
                    // The buff state is refreshed after the tips only when live state is known.
                    // Without it the tips update but the buff state is left as it was.
                    bottomActionManager.updateBuffState(liveState.isPK(), liveState.isShowBuff());
                }
            }
        }

        @Override
        public void onUserRequest(String roomId, String liveLogId) {
            // Requests from a logged-out user only show the login prompt and are not sent.
            if (!UserUtilsLite.isLogin()) {
                playView.showLogin();
                return;
            }
            UserNetHelper.sendRequest(roomId, liveLogId);
        }

        @Override
        public void onClickBattleGift(GiftModel gift) {
            // Battle gift selection requires login. A null gift is ignored after the login check.
            if (!UserUtilsLite.isLogin()) {
                playView.showLogin();
                return;
            }
            if (gift != null) {
                LivingLog.debug("LiveBase", "onClickBattleGift = " + gift.giftname);
                if (guardManager != null) {
                    guardManager.selectGift(false, gift.giftid);
                }
            }
        }

    };

    private BackpackView.BackpackUseListener backpackUseListener = new BackpackView.BackpackUseListener() {
        @Override
        public void onUse(BackpackItem item, View view) {
            // Without both the item and its anchor view there is nothing to animate from, so the
            // call is ignored.
            if (view == null || item == null) {
                return;
            }
            playView.initVoteSurface();
            if (playView.voteSurface != null) {
                playView.voteSurface.playBackpackIcon(item.icon, view);
            }
        }

        @Override
        public void dismiss() {
            if (giftView != null) {
                giftView.setShowing(false);
            }

        }
    };
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack = new NobleInvisibleHelper.InvisibleCallBack() {
        @Override
        public void onExitInvisible() {
            exitNobleInvisible();
        }
    };
    protected PlayView playView;
    protected boolean isPaused;
    protected boolean buffAllowed;
    protected RedPacketGroup redPacketGroup;
    public ImageView coverImage;
    protected ChatManager chatManager;
    protected VoteSurface voteSurface;
    protected MultiPkGroup multiPkGroup;
    protected WatchBattleReportBoardManager battleReportBoardManager;
    protected WatchSubscriptViewGroup subscriptGroup;
    /**
     * volatile, so a write from one thread is seen by reads on other threads.
     */
    private volatile boolean destroyed = false;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (profileGroup != null) {
                // Counts fall back to 0 when the popularity view is absent, so the online-user
                // list still opens.
                long followCount = 0;
                long fanCount = 0;
                if (popularityAnimView != null) {
                    followCount = popularityAnimView.getFollowCount();
                    fanCount = popularityAnimView.getFanCount();
                }
                profileGroup.showOnlineUsers(liveState.watchLand, liveState.maiXuListCap, liveState.isPRoom, followCount, fanCount);
            }
        }
    };


}
