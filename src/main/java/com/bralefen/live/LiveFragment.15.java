package com.bralefen.live;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.battle.BattleReportBoard;
import com.bralefen.battle.BattleReportBoardEntityMapperKt;
import com.bralefen.battle.NoBoard;
import com.bralefen.bean.LotterySyncBean;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.cloudcontrol.CallbackOnlyProcessor;
import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.cloudcontrol.info.ControlDBInfo;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.env.AppEnvLite;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.fansgroup.bean.ClubMissionProgressBean;
import com.bralefen.focuslottery.LotteryNetManager;
import com.bralefen.focuslottery.LotterySettingManager;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.ActivityIconBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.lite.R;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.game.FaceUGameData;
import com.bralefen.live.landsidebar.LiveAreaControllerSidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.view.AtmosphereDragLayout;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.newuserhelper.NewUserActionBean;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.music.MusicManager;
import com.bralefen.music.customviews.MusicLiveMenu;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.pk.competition.BattleReportBoardDisplayEntity;
import com.bralefen.pk.competition.BattleReportBoardItemPushEntity;
import com.bralefen.pk.competition.LiveBattleReportBoardManager;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.redpacket.RedPacketManager;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.LogUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.wallet.bean.PocketBean;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.SyncValue;
import com.prinono.zego.bean.H5WanBean;
import com.prinono.zego.bean.HostSyncPullBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.bean.RoomH5Bean;
import com.prinono.zego.lianmaipk.callback.LianmaiPkHostCallback;
import com.prinono.zego.lianmaipk.view.LianmaiPkBgView;
import com.prinono.zego.widgets.PopularityAnimView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live room fragment. It handles multi-sync pushes for the room, runs a per-tick timer for the
 * elapsed-time label and the upload speed hint, and forwards data to the H5 plugin.
 */
public final class LiveFragment extends BaseFragment
        implements
        View.OnClickListener,
        MsgSerialization.MsgSerializeInterface,
        WeakHandler.IHandler, WeakTimerTask.ITimerTask,
        DialogUserProfileManager.OnClickToSayListener,
        MessagePopupManager.CurrentChatCallBack,
        ChatManager.OnItemCommentClickListener,
        SharePopupMenu.ShareDismissListener,
        LeftGiftAnimView.OnAnimItemClickListener,
        FlyItemView.OnFlyItemClickListener,
        AnimCaptureCallback, TuhaoEnterView.TuhaoEnterClickListener,
        MusicLiveMenu.MusicLiveMenuListener, CountdownFragNew.OnCountdownEndCallback,
        BigGiftWrapper.BigGiftWrapperListener, LiveMoreMenu.LiveMoreClickListener,
        LargeSubtitleCallback, BaseCameraPreviewFragment,
        LiveAudienceAdapter.OnAudienceClickListener,
        LiveLargeSubtitleView.LargeSubtitleListener, LianmaiPkHostCallback,
        LiveHostRankCallback, GestureLayout.onItemClikListener,
        ScreenShotListenManager.OnScreenShotListener, SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener,
        LiveCommonToolsDialog.Listener {


    public final String liveId;

    private ScreenSwitchHelper screenSwitchHelper;

    boolean flag;
    public boolean cameraFlag;

    private H5PluginManager h5PluginManager;

    private boolean fastMode;

    private GetPocketWorldRedPKGBean pocketRedPkgBean;
    boolean eventReceived;

    private LiveAreaControllerSidebar areaControllerSidebar;


    WeakHandler weakHandler;
    private int roomState;

    private NewUserActionBean newUserActionBean;

    private PopularityAnimView popularityAnimView;

    private ChatManager chatManager;
    private LotterySettingManager lotterySettingManager;
    public LiveRoomSubscript roomSubscript;
    private LinkPkGetPkInfoBean pkInfoBean;
    private ILiveFaceu faceuManager;
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();

    @NonNull
    private final FansGroupTaskIndicatorWrapper fansGroupIndicator = FansGroupTaskIndicatorWrapper.getInstance();

    public String roomId;
    MsgSerialization msgSerialization;
    public LianmaiPkBgView pkBgView;
    private Set<String> stringSet = new HashSet<>();
    /**
     * Tick counter that onTimerTick increments and uses as elapsed seconds, and as a trigger on
     * ticks 1 and 3.
     */
    int currentPage;
    private boolean extraFlag;

    private LivingRoomRequestManager roomRequestManager;
    private CommentSetHelper commentSetHelper;

    private LiveControlListener controlListener;

    public void sendFaceUGameData(FaceUGameData data) {
        if (data != null) {
            try {
                // The data is turned into JSON text and then into a JSONObject for the plugin.
                // recycle runs only after this succeeds, so a failure leaves data unrecycled and
                // only logs the message.
                String s = JSONUtils.toJson(data);
                JSONObject o = new JSONObject(s);
                if (h5PluginManager != null) {
                    h5PluginManager.sendFaceUDataToJs(o);
                }
                data.recycle();
            } catch (Exception e) {
                LogManager.getInstance().i("faceu-game", "livefragment sendFaceUData2JS--" + e.getMessage());
            }
        }
    }

    @Override
    public boolean isHostMuted() {
        // This reports not muted while the fragment has no activity.
        if (getActivity() == null) {
            return false;
        }
        return Utils.isMuted(getActivity());
    }

    public void fetchWalletInfo(final String userId) {

        JsonRequestListener listener = new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                // The response can arrive after the activity is gone or finishing. In that case
                // nothing is parsed or registered.
                if (getActivity() == null) {
                    return;
                }
                if (getActivity().isFinishing()) {
                    return;
                }
                if (result != null) {
                    if (result.has("data")) {
                        JSONObject wallet = result.optJSONObject("data");
                        PocketBean pocketBean = null;
                        try {
                            if (wallet.has("account")) {
                                pocketBean = JSONUtils.fromJson(PocketBean.class, wallet.optString("account"));
                            }
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                        // moment_rank is applied only when the account part parsed into a
                        // PocketBean. Otherwise it is dropped.
                        if (wallet.has("moment_rank")) {
                            if (pocketBean != null) {
                                pocketBean.moment_rank = wallet.optInt("moment_rank");
                            }
                        }

                        // The red packet listener is registered on both success and error. On
                        // error, the check runs with 0, which is the same value used when the
                        // response has no world red packet data to read.
                        WorldRedPackageManager.getInstance().setRedPacketListener(userId, worldRedPacketListener);
                        if (wallet.has("world_redpacket")) {
                            try {
                                pocketRedPkgBean = JSONUtils.fromJson(GetPocketWorldRedPKGBean.class, wallet.optString("world_redpacket"));
                                if (pocketRedPkgBean != null) {
                                    WorldRedPackageManager.getInstance().checkRedPacket(pocketRedPkgBean.has_redpacket, userId, roomId);
                                }
                            } catch (Exception e) {
                                LogUtils.logException(e);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject result) {
                WorldRedPackageManager.getInstance().setRedPacketListener(userId, worldRedPacketListener);
                WorldRedPackageManager.getInstance().checkRedPacket(0, userId, roomId);
            }
        };
        Map<String, String> header = new HashMap<>();
        // Every wallet request carries "f"="android_new" in its query, built by
        // HttpUtils.buildUrl.
        header.put("f", "android_new");
        String url = HttpUtils.buildUrl(HttpConstant.WALLET.ACCOUNT_INFO, header);

        HttpRequest<JSONObject> request = new SecurityPostJsonRequest(url, listener);
        request.addSecurityPostParameter("guest_level", UserUtilsLite.getUserLevel());
        request.addSecurityPostParameter("userid", userId);

        HttpClient.addRequest(request);
    }

    public void sendJsonToH5(JSONObject json) {
        if (h5PluginManager != null) {
            h5PluginManager.sendJsonToJs(json);
        }
    }

    public void handleBuffAndClubSync(MultiSyncData syncData) {
        SyncValue buffPrice = syncData.getValue("buff_price");
        if (buffPrice != null) {
            // Buff price and club task values are matched against liveId, while the room sync keys
            // below are matched against roomId.
            if (buffPrice.matches(liveId)) {
                HostSyncPullBean.BuffPrice buffPriceData = buffPrice.toBean(HostSyncPullBean.BuffPrice.class);
                if (buffPriceData != null) {

                    if (buffGiftManager != null) {
                        buffGiftManager.onBuffPriceSync(buffPriceData, syncData.getServerTime());
                    }
                }
            }
        }

        SyncValue clubTask = syncData.getValue("club_task_target");
        if (clubTask != null) {
            if (clubTask.matches(liveId)) {
                ClubMissionProgressBean clubMissionData = clubTask.toBean(ClubMissionProgressBean.class);
                if (clubMissionData != null) {
                    if (fansGroupIndicator != null) {
                        fansGroupIndicator.updateProgress(clubMissionData);
                    }
                }
            }
        }


    }

    public void handleRoomSync(MultiSyncData syncData) {
        SyncValue subscriptSyncValue = syncData.getValue("activity_icon");//跟新订阅按钮数据
        // Unlike the keys below, the subscript values are not checked with matches(roomId). A
        // JSONException while parsing skips only that block.
        if (subscriptSyncValue != null) {
            ActivityIconBean activityIconBean = subscriptSyncValue.toBean(ActivityIconBean.class);
            try {
                List<LashouSubscriptDefaultBean> list = LashouSubscriptManager.parseDefaultSubscripts(syncData, subscriptSyncValue);
                if (activityIconBean != null && list != null) {
                    roomSubscript.setDefaultSubscripts(list, activityIconBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SyncValue subscriptTangramSyncValue = syncData.getValue("activity_icon_new");//跟新订阅按钮数据
        if (subscriptTangramSyncValue != null) {
            try {
                List<LashouSubscriptTangramBean> list = LashouSubscriptManager.parseTangramSubscripts(syncData, subscriptTangramSyncValue);
                ActivityIconBean iconBean = subscriptTangramSyncValue.toBean(ActivityIconBean.class);
                if (iconBean != null && list != null) {
                    roomSubscript.setTangramSubscripts(list, iconBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SyncValue lottery = syncData.getValue("lottery_v2");
        if (lottery != null) {
            if (lottery.matches(roomId)) {
                LotterySyncBean lotteryBean = lottery.toBean(LotterySyncBean.class);
                if (lotteryBean != null && lotteryBean.info != null) {
                    // Status 5 only updates the lottery instruction. Status 1 starts the host
                    // countdown and notifies the setting manager. Any other status is ignored.
                    if (lotteryBean.info.status == 5 && lotterySettingManager != null) {
                        lotterySettingManager.setInstruction(lotteryBean.info.instruction);
                    } else if (lotteryBean.info.status == 1) {
                        if (hostFocusView != null) {
                            // countdown is in minutes and is converted to seconds before the end
                            // time is worked out. For example, countdown 5 passes 300.
                            long endTime = LotteryNetManager.getEndTime(syncData.getServerTime(), lotteryBean.info.lottery_time, lotteryBean.info.countdown * 60L);
                            hostFocusView.startLotteryCountdown(endTime, true);
                        }
                        if (lotterySettingManager != null) {
                            lotterySettingManager.onLotteryStart();
                        }
                    }
                }
            }
        }

        SyncValue value = syncData.getValue("h5_wan");
        if (value != null) {
            if (value.matches(roomId)) {
                H5WanBean bean = value.toBean(H5WanBean.class);
                if (bean != null && h5PluginManager != null) {
                    LivingLog.debug("H5PluginManager", "onLinkSyncPull: bean=" + bean.toString());
                    String newUrl = bean.getDefault_url();
                    h5PluginManager.setSupportGuest(bean.isSupport_guest());
                    String currentLoadingUrl = h5PluginManager.getCurrentUrl();
                    LogManager.getInstance().d("H5PluginManager LiveFragment onLinkSyncPull bean=" + bean + " current loading url: " + currentLoadingUrl
                            + " isNotSameUrl: " + !h5PluginManager.isSameUrl(newUrl));
                    // The plugin loads the page only when the URL is non-empty and differs from
                    // the one already loaded, so repeated syncs carrying the same URL do not
                    // reload it.
                    if (!TextUtils.isEmpty(newUrl) && !h5PluginManager.isSameUrl(newUrl)) {
                        LivingLog.debug("H5PluginManager", "onLinkSyncPull: load: " + newUrl);
                        StringUtils.checkUrl(newUrl);
                        h5PluginManager.loadUrl(newUrl);
                    }
                }
            }
        }

        SyncValue h5Value = syncData.getValue("room_h5");
        if (h5Value != null) {
            if (h5Value.matches(roomId)) {
                RoomH5Bean bean = h5Value.toBean(RoomH5Bean.class);
                if (h5PluginManager != null) {
                    if (bean != null) {
                        String currentLoadingUrl = h5PluginManager.getCurrentUrl();
                        LogManager.getInstance().d("H5PluginManager LiveFragment RoomH5 bean=" + bean + " current loading url: " + currentLoadingUrl
                                + " isNotSameUrl: " + !h5PluginManager.isSameUrl(bean.getDefault_url()));
                    } else {
                        String currentLoadingUrl = h5PluginManager.getCurrentUrl();
                        LogManager.getInstance().d("H5PluginManager LiveFragment RoomH5 bean=" + bean + " current loading url: " + currentLoadingUrl
                                + " bean is null");
                    }
                    // handleRoomH5 is called even when the bean failed to parse. The null case is
                    // only logged differently before it.
                    h5PluginManager.handleRoomH5(bean, false);
                }
            }
        }

        SyncValue battleReportValue = syncData.getValue("battle_report_update_rank_v2");
        if (battleReportValue != null) {
            if (battleReportValue.matches(roomId)) {
                BattleReportBoardItemPushEntity entity = battleReportValue.toBean(BattleReportBoardItemPushEntity.class);
                if (entity != null) {
                    BattleReportBoardDisplayEntity i = entity.getInfo();
                    BattleReportBoard board = null;
                    // A board without an activity id is replaced by an empty NoBoard, which clears
                    // what is shown.
                    if (i != null && i.getActivity_id() != null) {
                        board = BattleReportBoardEntityMapperKt.toBattleReportBoard(i);
                        battleReportManager.updateBoard(board);
                    } else {
                        this.battleReportManager.updateBoard(new NoBoard(""));
                    }

                }
            }
        }

    }

    private Set<Integer> blockedUserIds2 = new HashSet<Integer>();


    @Override
    public void onTimerTick() {
        if (controlListener != null) {
            LiveControlListener.UploadInfo info = controlListener.getUploadInfo();
            lastRank = info.level;
            // The speed figure is only used once pendingText is already non-null. When pendingText
            // is null the tick stores "0K/s" instead.
            if (pendingText != null) {
                pendingText = info.speed + "K/s";
            } else {
                pendingText = "0K/s";
            }
        }
        // All view and counter updates are posted through weakHandler, so they run on that
        // handler's thread rather than in the timer callback.
        weakHandler.post(new Runnable() {

            @Override
            public void run() {
                currentPage++;
                // This runs only on the first tick. It records whether the camera is off or paused
                // and shows it in the tools dialog. The safety tips are sent once here.
                if (currentPage == 1) {
                    if (getActivity() != null && !getActivity().isFinishing() &&
                            controlListener != null && !controlListener.isCameraEnabled()) {
                        cameraMuted = true;
                        updateToolsDialogState(true);
                    } else if (controlListener != null && controlListener.isCameraPaused()) {
                        cameraMuted = true;
                        updateToolsDialogState(true);
                    } else {
                        cameraMuted = false;
                        updateToolsDialogState(false);
                    }
                    sendSafeTips();
                }

                if (countView != null) {
                    // currentPage goes up by one on every tick and is read here as elapsed
                    // seconds. The shown code never resets it.
                    int currentSeconds = currentPage;

                    // The hour part appears only once it is non-zero, and minutes and seconds are
                    // always two digits. For example, 3725 gives hh=1, mm=(3725-3600)/60=2, ss=5,
                    // shown as "1:02:05", and 59 gives "00:59".
                    int hh = currentSeconds / 3600;
                    int mm = (currentSeconds - hh * 3600) / 60;
                    int ss = currentSeconds % 60;
                    StringBuffer time = new StringBuffer("");
                    if (hh > 0) {
                        time.append(hh + ":");
                    }
                    if (mm == 0) {
                        time.append("00");
                    } else if (mm <= 9) {
                        time.append("0" + mm);
                    } else {
                        time.append(mm);
                    }
                    if (ss == 0) {
                        time.append(":00");
                    } else if (ss <= 9) {
                        time.append(":0" + ss);
                    } else {
                        time.append(":" + ss);
                    }
                    countView.setText(time.toString());
                }
                // The third tick triggers a single query for the owner notices. An empty or
                // missing list adds nothing to the chat.
                if (currentPage == 3) {
                    ControlManager.getInstance().query("econ_owner_notice", new CallbackOnlyProcessor() {
                        @Override
                        public void onResult(final ControlDBInfo controlDBInfo) {
                            if (controlDBInfo != null) {
                                ArrayList<String> econ_owner_notice = ControlManager.parseList(controlDBInfo.value);
                                if (econ_owner_notice != null && econ_owner_notice.size() > 0) {
                                    if (chatManager != null) {
                                        chatManager.addNotices(econ_owner_notice);
                                    }
                                }
                            }
                        }
                    });
                }

                if (redPacketManager != null) {
                    redPacketManager.tick(comboCount);
                }

                if (!TextUtils.isEmpty(pendingText)) {
                    //当pkInfoLayout显示的时候才刷新，否则不需要
                    if (pkInfoLayout != null && pkInfoLayout.getVisibility() == View.VISIBLE) {
                        // Levels below 2 count as normal and 2 or more as poor. Icon and colour
                        // change only when the level differs from lastSpeedLevel. In the poor
                        // state the fixed hint text is set only on that change, so later speed
                        // figures are not shown.
                        if (lastRank < 2) {
                            if (lastRank != lastSpeedLevel) {
                                iconView.setImageResource(R.drawable.icon_upload_speed_normal);
                                hintTextView.setTextColor(Color.WHITE);
                                lastSpeedLevel = lastRank;
                            }
                            hintTextView.setText(pendingText);
                        } else {
                            if (lastRank != lastSpeedLevel) {
                                iconView.setImageResource(R.drawable.icon_upload_speed_poor);
                                hintTextView.setTextColor(Color.RED);
                                hintTextView.setText(StringUtils.getString(R.string.upload_speed_poor_hint));
                                lastSpeedLevel = lastRank;
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void refreshMusicMenu() {
        // The menu is refreshed only while music is playing.
        if (MusicManager.isPlaying) {
            if (musicLiveMenu != null) {
                musicLiveMenu.refresh();
            }
        }
    }

    @Override
    public void handleMusicToggle(boolean open) {
        // open shows the local music picker, and false shows the music dialog.
        if (open) {
            openLocalMusicPicker();
        } else {
            showMusicDialog();
        }
    }

    public void setMusicMode(boolean b) {
        fastMode = b;
        // Only switching fast mode on reaches the menu. Switching it off just stores the flag.
        if (b) {
            if (musicLiveMenu != null) {
                musicLiveMenu.applyFastMode();
            }
        }
    }

    public void handleImageOccupySync(MultiSyncData mSyncData) {
        SyncValue syncValue = mSyncData.getValue("imageOccupy");
        if (syncValue != null) {
            if (syncValue.matches(roomId)) {
                VirtualPKInfo.Plugin plugin = null;
                Object object = syncValue.getBean();
                // The sync value may already hold a parsed plugin. Only when it does not is its
                // raw JSON parsed again.
                if (object instanceof VirtualPKInfo.Plugin) {
                    plugin = (VirtualPKInfo.Plugin) object;
                } else {
                    plugin = JSONUtils.fromJson(VirtualPKInfo.Plugin.class, syncValue.getJson().toString());
                }

                if (plugin != null) {
                    plugin.time = mSyncData.getServerTime();
                    // Server times are in seconds and are turned into a deadline on the monotonic
                    // elapsedRealtime clock, so changing the device clock does not shift it. For
                    // example, endTime 1000 and server time 940 give a deadline 60000 ms after
                    // now.
                    plugin.guardEndTime = (long) (plugin.endTime - plugin.time) * 1000L + SystemClock.elapsedRealtime();

                    if (plugin != null && plugin.expedition != null && plugin.expedition.numList != null && plugin.expedition.numList.size() > 0) {
                        List<VirtualPKInfo.ExpeditionTime> exps = plugin.expedition.numList;
                        for (VirtualPKInfo.ExpeditionTime exp : exps) {
                            // Each expedition time is rebased onto elapsedRealtime the same way as
                            // guardEndTime, using the same server time as its reference.
                            exp.localInvadeTime = (long) (exp.time - plugin.time) * 1000L + SystemClock.elapsedRealtime();
                        }
                    }

                    guardManager.updateGuardInfo(true, plugin, UserUtilsLite.getUserId(), false, guardOnClickListener);
                }
            }
        }
    }

    @Override
    public void onUnexpectedCall() {
        LivingLog.error("LiveFragment", "this should not called!!!");
    }

    public void setPkInfo(LinkPkGetPkInfoBean pkInfo) {
        pkInfoBean = pkInfo;
    }

    private boolean eventSyncMode;

    private TextView hintTextView;
    private ImageView iconView;
    private LinearLayout pkInfoLayout;
    private AtmosphereDragLayout atmosphereDragLayout;

    @Override
    public void onFeatureClick() {
        // The feature is refused while the control listener reports busy, and refused again if the
        // drag layout is already showing. Otherwise the preference is turned on and the layout
        // margin is adjusted. When atmosphereDragLayout is null, nothing happens.
        if (controlListener != null && controlListener.isBusy()) {
            ToastUtils.show(AppEnvLite.getContext(), "现在暂不支持，请稍后再试");
            return;
        }
        if (atmosphereDragLayout != null) {
            if (atmosphereDragLayout.isShown()) {
                ToastUtils.show(AppEnvLite.getContext(), "功能已开启");
                return;
            } else {
                PreferenceManager.setAtmosphereEnabled(true);
                adjustDragLayoutMargin();
            }
        }
    }

    @Override
    public void onBackgroundClicked() {
        showChooseBackgroundDialog();
    }

    public void hideTopTextView() {
        if (floatingText != null) {
            floatingText.setVisibility(View.GONE);
        }
    }

    private TextView countView;
    private TextView floatingText;
    private boolean hasLeftRoom;

    private ViewGroup topContainer;

    RedPacketManager redPacketManager;
    private GuardManager guardManager;

    public void setLiveFaceu(ILiveFaceu liveFaceu) {
        faceuManager = liveFaceu;
    }

    private boolean cameraMuted;

    private LiveBattleReportBoardManager battleReportManager;

    int comboCount;
    PopupWindow popupWindow;
    List<String> bannedUserIds;
    HostBackpackView hostBackpackView;
    MusicLiveMenu musicLiveMenu;
    HostFocusView hostFocusView;

    private GuardPendantView.GuardOnClickListener guardOnClickListener;

    private WorldRedPackageManager.OnLiveWorldRedPacketListener worldRedPacketListener;

    private boolean isGuardPendantShown;
    /**
     * Upload speed text shown in the hint, such as "120K/s". It is written by the timer before the
     * UI post reads it.
     */
    String pendingText;
    /**
     * Latest upload level from the control listener. Values below 2 are treated as normal.
     */
    int lastRank;
    /**
     * Level last drawn in the hint, so that the icon and colour are only reset when the level
     * changes.
     */
    int lastSpeedLevel;
}
