package com.bralefen.live;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import com.engine.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatNewAnchorGuide;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.byteeffect.ByteEffectConfig;
import com.bralefen.detail.Comment.OpenShareRedPacketListener;
import com.bralefen.detail.Comment.PackageManager;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyView;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.uicontrol.LiveUIHideControl;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupTaskIndicatorWrapper;
import com.bralefen.gesturemagic.manager.GestureManager;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.RedPackageMessageView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.kmusic.bean.play.KMusicBean;
import com.bralefen.kmusic.bean.search.Songs;
import com.bralefen.kmusic.helper.KMusicPlayer;
import com.bralefen.kmusic.helper.MusicPlayerDelegate;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.link.LinkPkAuchorManager;
import com.bralefen.lite.R;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.hd.ChooseFaceLayout;
import com.bralefen.live.landsidebar.LiveFaceuSidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolEnterView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.localfile.LocalFileManager;
import com.bralefen.live.pannel.bean.StickerItem;
import com.bralefen.live.view.AtmosphereDragLayout;
import com.bralefen.live.view.LiveTrashView;
import com.bralefen.live.view.sticker.StickerView;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.newuserhelper.NewLiveActionDialog;
import com.bralefen.main.newuserhelper.NewUserActionBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.music.customviews.MusicLiveMenu;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.pk.competition.LiveBattleReportBoardManager;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.live.HostFocusView;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.lianmaipk.callback.LianmaiPkHostCallback;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManager;
import com.qihoo.pushsdk.utils.JsonUtil;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import org.json.JSONObject;

/**
 * This is the main live-room fragment. It implements many listener interfaces so the views and
 * managers it owns call back into this one object.
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener,
        MsgSerialization.MsgSerializeInterface,
        WeakHandler.IHandler,
        WeakTimerTask.ITimerTask,
        DialogUserProfileManager.OnClickToSayListener,
        MessagePopupManager.CurrentChatCallBack,
        ChatManager.OnItemCommentClickListener,
        SharePopupMenu.ShareDismissListener,
        LeftGiftAnimView.OnAnimItemClickListener,
        FlyItemView.OnFlyItemClickListener,
        AnimCaptureCallback,
        TuhaoEnterView.TuhaoEnterClickListener,
        MusicLiveMenu.MusicLiveMenuListener,
        CountdownFragNew.OnCountdownEndCallback, BigGiftWrapper.BigGiftWrapperListener,
        LiveMoreMenu.LiveMoreClickListener,
        LargeSubtitleCallback, BaseCameraPreviewFragment,
        LiveAudienceAdapter.OnAudienceClickListener, LiveLargeSubtitleView.LargeSubtitleListener, LianmaiPkHostCallback,
        LiveHostRankCallback, GestureLayout.onItemClikListener, ScreenShotListenManager.OnScreenShotListener, SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener {
    private static final String TAG = "LiveFragment";
    private static boolean showFaceSidebarDialog;
    /**
     * These are static, so every instance shares them: 30000 ms is 30 s and 45000 ms is 45 s.
     */
    private static long giftDelayMillis = 30000L;
    private static long bigGiftDelayMillis = 45000L;

    private ChooseFaceLayout chooseFaceLayout2;
    private LiveFaceuSidebar faceuSidebar;
    private Dialog dialog;
    public ViewGroup rootView;
    private WorldRedPacketItemBean worldRedPacketItem;
    private LianmaiPkManager lianmaiPkManager;
    private LiveMoreMenu moreMenu;
    private int giftGroupOffset;
    FlyView flyView;
    private TextureView textureView;
    private StickerView stickerView;
    private LiveCommonToolEnterView commonToolEnterView;
    private LiveTrashView trashView;
    private LiveBattleReportBoardManager battleReportManager;
    HostFocusView hostFocusView;
    private PlayGameCallBack playGameCallback;
    private PackageManager packageManager;
    private TuhaoEnterView tuhaoEnterView;
    private ViewGroup bottomContainer2;
    private LiveBottomView bottomView;
    PopupWindow popupWindow;
    View blankView;
    private PopupWindow guidePopup;
    PopupTipsLive popupTips;
    public LiveRoomSubscript roomSubscript;
    private NewUserActionBean newUserActionBean;
    private NewLiveActionDialog newLiveActionDialog;
    private Dialog dialog2;
    private CustomDialogNew customDialog2;
    /**
     * removeMusicId takes parsed music ids out of this set.
     */
    private Set<Integer> blockedUserIds2 = new HashSet<>();
    private LiveViewBlinkerManger blinkerManager = new LiveViewBlinkerManger();
    @NonNull
    private final FansGroupTaskIndicatorWrapper fansGroupTaskIndicator = FansGroupTaskIndicatorWrapper.create();
    private LivingRoomRequestManager roomRequestManager = null;
    private CommentSetHelper commentSetHelper = null;
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    private LiveControlListener controlListener = null;
    private ScreenSwitchHelper screenSwitchHelper = null;
    public boolean cameraFlag = false;
    RedPackageMessageView redPackageMessageView = null;
    private boolean isLandscape = false;
    private Set<String> blockedStrings = new HashSet<>();
    private boolean isBuffPlaying = false;
    public final String liveId;
    boolean isDestroyed;
    public String roomId;
    private boolean isActionDialogShown;
    private boolean isActionReady;
    WeakHandler weakHandler;
    Timer timer;
    private AtmosphereDragLayout atmosphereDragLayout;
    private boolean isLandscape2;
    private boolean hasLeftRoom;
    private LinearLayout bannerLayout;
    boolean isScreenshotSwitchOn;
    private int pendingCount;
    private LiveUIHideControl uiHideControl;

    private void addLocalSticker(final String path) {
        JobWorker.submit_IO(new JobWorker.Task<String>() {
            @Override
            public String doInBackground() {
                return LocalFileManager.importFile(path);
            }

            @Override
            public void onComplete(String s) {
                super.onComplete(s);

                // This check runs after the import has finished, so a PK that started during the
                // import still drops the sticker.
                if (isPlayingPk()) {
                    return;
                }

                // An empty result means the import gave no file, so nothing is saved or shown.
                if (TextUtils.isEmpty(s)) {
                    return;
                }

                LivingLog.info("sample_dev", "localfile path:" + s);
                // The path is stored for the room before the add check, so it is kept even when
                // canAddSticker() refuses the sticker.
                LocalFileManager.saveFilePath(roomId, s);
                EventAgentWrapper.onEvent(getContext(), "pic_add_success");
                StickerItem item = new StickerItem(true);
                item.texiao_url = s;

                if (canAddSticker() && stickerView != null) {
                    stickerView.addSticker(roomId, item);
                }


                // The trash area is handed to the sticker view only when the trash view is first
                // shown. While it is already showing, the earlier area stays in effect.
                if (trashView != null && !trashView.isShowing()) {
                    trashView.show(isLandscape);
                    stickerView.setTrashArea(trashView.getArea());
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    /**
     * The tool entry is always made visible. The red dot shows only when the stored count for the
     * current uid is above 0.
     */
    private void updateBottomViewFlags() {
        bottomView.setToolEntryVisible(true);
        if(PreferenceManager.getToolRedDotCount(UserUtilsLite.getUid()) > 0){
            bottomView.setToolEntryRedDot(true);
        }else{
            bottomView.setToolEntryRedDot(false);
        }
    }

    /**
     * In portrait a bottom dialog is built once and reused, keeping the callback and handler set
     * at creation. In landscape a sidebar is shown, sized from the screen width.
     */
    private void showChooseFaceDialog(boolean isLandscape) {
        LivingLog.debug(TAG, "PopFaceUDlg:isLandscape:" + isLandscape);
        if (!isLandscape) {
            if (dialog2 == null) {
                dialog2 = new Dialog(getActivity(), R.style.mf);
                dialog2.setCanceledOnTouchOutside(true);

                chooseFaceLayout2 = new ChooseFaceLayout(getActivity());
                chooseFaceLayout2.setPlayGameCallBack(playGameCallback);
                chooseFaceLayout2.setHandler(weakHandler);
                dialog2.setContentView(chooseFaceLayout2);

                Window dialogWindow = dialog2.getWindow();
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                // A dim amount of 0 leaves the content behind the dialog undimmed.
                dialogWindow.setDimAmount(0f);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
            }
            dialog2.show();
        } else {
            if (faceuSidebar == null) {
                faceuSidebar = new LiveFaceuSidebar(getActivity());
                faceuSidebar.setPlayGameCallBack(playGameCallback);
                faceuSidebar.setHandler(weakHandler);
            }
            faceuSidebar.show(DisplayUtils.getScreenWidth(getActivity()));
        }
    }

    /**
     * The stored JSON maps an emotion key to a string array. A key posts its guide chat once and
     * is then removed and written back.
     */
    private void sendAnchorGuideChat(final String emotion) {
        if (PreferenceManager.isAnchorGuideEnabled() == false) {
            return;
        }
        String session_key = PreferenceManager.getAnchorGuideData();
        Map<String, String[]> map = (Map<String, String[]>) JSONUtils.fromJson(session_key, new TypeToken<Map<String, String[]>>() {
        }.getType());
        if (map.isEmpty()) {
            return;
        }

        if (map.containsKey(emotion)) {
            // Only the second element becomes the chat text, so every stored array needs at least
            // two entries.
            String content = map.get(emotion)[1];
            BaseChat chat = new ChatNewAnchorGuide();
            chat.text = content;
            chat.type = 196;
            EventBusManager.getInstance().getEventBus().post(chat);
            // each guide is shown once, so drop it from the stored set
            map.remove(emotion);
            PreferenceManager.setAnchorGuideData(JSONUtils.toJson(map));

        }
    }


    /**
     * This does nothing while either the PK manager or its link-PK anchor manager is not created.
     */
    private void resetLinkPk() {
        if (lianmaiPkManager == null) {
            return;
        }
        LinkPkAuchorManager pkManager = lianmaiPkManager.getLinkPkAuchorManager();
        if (pkManager == null) {
            return;
        }
        pkManager.reset();
    }

    private void setTuhaoEnterVisible(boolean visible) {
        if (tuhaoEnterView != null) {
            tuhaoEnterView.setVisible(visible);
        }
    }

    private void showBottomTipPopup() {
        if (isLargeSubtitleShowing() || isLandscape) {
            return;
        }


        if (PreferenceManager.isBottomTipShown()) {
            return;
        }
        // The flag is written before the popup is built, so the tip is never offered again even if
        // something below throws.
        PreferenceManager.setBottomTipShown(true);
        View view = getActivity().getLayoutInflater().inflate(R.layout.a36, null);
        final View mask_bottom = view.findViewById(R.id.c1n);
        final View mask_top = view.findViewById(R.id.c1o);
        final View mask_left = view.findViewById(R.id.c1p);
        guidePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set so that outside touches can dismiss the popup.
        guidePopup.setBackgroundDrawable(new BitmapDrawable());
        guidePopup.setOutsideTouchable(true);
        // The masks are cut around flyView. With a root height of 1920, a flyView top of 1200 and
        // a bottom of 1500, both the bottom and top masks get a bottom margin of 720, and the left
        // mask is 420 high.
        int bg = flyView.getBottom();
        int tp = flyView.getTop();
        int ab = rootView.getHeight();

        RelativeLayout.LayoutParams bottomP = (RelativeLayout.LayoutParams) mask_bottom.getLayoutParams();
        bottomP.setMargins(0, 0, 0, ab - tp);
        mask_bottom.setLayoutParams(bottomP);

        RelativeLayout.LayoutParams topP = (RelativeLayout.LayoutParams) mask_top.getLayoutParams();
        topP.setMargins(0, 0, 0, ab - tp);
        mask_top.setLayoutParams(topP);

        RelativeLayout.LayoutParams leftP = (RelativeLayout.LayoutParams) mask_left.getLayoutParams();
        leftP.height = ab - bg;
        mask_left.setLayoutParams(leftP);


        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guidePopup.dismiss();
            }
        };

        mask_bottom.setOnClickListener(dismiss);
        mask_top.setOnClickListener(dismiss);
        mask_left.setOnClickListener(dismiss);

        guidePopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
        // The popup closes itself after 4000 ms. If the large subtitle is showing at that moment
        // the dismiss is skipped and the popup stays up.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLargeSubtitleShowing()) {
                    return;
                }
                guidePopup.dismiss();
            }
        }, 4000);

    }

    /**
     * This marks a buff as playing, then clears the screen in non-subtitle mode with the fragment
     * hide flag on.
     */
    private void resetScreenState() {
        isBuffPlaying = true;
        clearScreen(false, true);
    }

    /**
     * The tip is offered only with cameraFlag set, no large subtitle, and the "shoulian_tip"
     * preference still false. The flag is set at once, so this runs at most once.
     */
    private void showShouLianTip() {
        if (isLargeSubtitleShowing()) {
            return;
        }

        if (!cameraFlag) {
            return;
        }

        if (PreferenceManagerLite.getBoolean("shoulian_tip", false)) {
            return;
        }
        PreferenceManagerLite.putBoolean("shoulian_tip", true);

        // The view and popup are created once and reused on later calls.
        if (blankView == null) {
            blankView = getActivity().getLayoutInflater().inflate(R.layout.ac6, null);
        }

        if (popupWindow == null) {
            popupWindow = new PopupWindow(blankView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
        }

        // These are two chained delays, so the dismiss runs about 3000 + 5000 = 8000 ms after this
        // call. Each stage returns early if the fragment was destroyed by then.
        weakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed) {
                    return;
                }
                weakHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed) {
                            return;
                        }
                        popupWindow.dismiss();
                    }
                }, 5000);
            }
        }, 3000);
    }

    /**
     * This hides the room overlays. In large-subtitle mode the tuhao entry, fly views and notices
     * stay visible, and only the bottom menu is hidden. isHideFrag is passed on to
     * hideHeaderViews.
     */
    private void clearScreen(boolean isShowLargeSubtitle, boolean isHideFrag) {
        LivingLog.debug(TAG, "clearScreen:fromLargeSubtitle:" + isShowLargeSubtitle);

        updateBottomViewState(false);
        setPkBgEnabled(false);
        hideHeaderViews(isShowLargeSubtitle, isHideFrag);
        buffGiftManager.setVisible(false);
        if (roomSubscript != null) {
            roomSubscript.setVisible(false);
        }

        if (!isShowLargeSubtitle) {
            setTuhaoEnterVisible(false);
        }

        if (!isShowLargeSubtitle) {
            setFlyManagerVisible(false);
        }

        if (!isShowLargeSubtitle) {
            setNoticeEnabled(false);
        }
        if (isShowLargeSubtitle) {
            if (bottomView != null) {
                bottomView.setMenuVisible(false);
            }
        }

        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
        fansGroupTaskIndicator.hide();

        setScreenCleared(true);
        blinkerManager.hideAll();

        if (commonToolEnterView != null) {
            commonToolEnterView.setVisible(false);
        }

        if (popupTips != null) {
            popupTips.dismiss();
        }

        // hasLeftRoom is set only when the atmosphere layout was actually visible at this point.
        if (atmosphereDragLayout != null && atmosphereDragLayout.isShown()) {
            hasLeftRoom = true;
            atmosphereDragLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Current playback is stopped first. This does nothing unless the host activity is a
     * MusicPlayerDelegate with a player. If the copy or play throws, the error is only printed and
     * the earlier track stays stopped.
     */
    private void playAtmosphereMusic(String fileName) {
        try {
            FragmentActivity activity = getActivity();
            if (activity instanceof MusicPlayerDelegate) {
                KMusicPlayer player = ((MusicPlayerDelegate) activity).getMusicPlayer();
                if (player != null) {
                    player.stop();

                    String path = ByteEffectConfig.getAtmosphereMp3Path() + fileName;
                    // copy the bundled asset to local storage on first use
                    if (!FileUtilsLite.exists(path)) {
                        ByteEffectConfig.copyAssetsFiles(AppEnvLite.getContext(), "atmosphere_mp3/" + fileName, path);
                    }

                    KMusicBean bean = new KMusicBean();
                    bean.musicLocalPath = path;
                    player.play(bean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is cached in one field for both orientations, so the orientation of the first
     * call decides the layout. A later call in the other orientation reuses that first dialog and
     * never builds the other one.
     */
    private void showGestureDialog(boolean isLandscape) {
        LivingLog.debug(TAG, "PopFaceUDlg:isLandscape:" + isLandscape);
        if (!isLandscape) {
            if (dialog == null) {
                dialog = new Dialog(getActivity(), R.style.mf);
                dialog.setCanceledOnTouchOutside(true);

                GestureLayout gestureLayout = new GestureLayout(getActivity());
                gestureLayout.setData(GestureManager.getInstance().getGestureList(), false);
                gestureLayout.setOnItemClickListener(this);
                dialog.setContentView(gestureLayout);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                dialogWindow.setDimAmount(0f);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
            }
            dialog.show();
        } else {
            if (dialog == null) {
                dialog = new Dialog(getActivity(), R.style.mf);
                dialog.setCanceledOnTouchOutside(true);
                GestureLayout gestureLayout = new GestureLayout(getActivity());
                gestureLayout.setData(GestureManager.getInstance().getGestureList(), true);
                gestureLayout.setOnItemClickListener(this);
                dialog.setContentView(gestureLayout);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                dialogWindow.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                dialogWindow.setDimAmount(0f);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.RIGHT;
                dialogWindow.setAttributes(lp);
            }
            dialog.show();
        }

    }

    /**
     * This shows at most once per fragment. It needs the bean and the ready flag, and the shown
     * flag is set before the dialog is built, so a failure is not retried.
     */
    private synchronized void showNewLiveActionDialog() {
        try {
            if (newUserActionBean == null || !isActionReady || isActionDialogShown) {
                return;
            }
            isActionDialogShown = true;
            if (newLiveActionDialog == null) {
                newLiveActionDialog = new NewLiveActionDialog(getActivity(), newUserActionBean);
                newLiveActionDialog.setRoomId(roomId);
                newLiveActionDialog.setLiveId(liveId);
                // The user cannot dismiss it by back press or by touching outside.
                newLiveActionDialog.setCancelable(false);
                newLiveActionDialog.setCanceledOnTouchOutside(false);
            }
            if (!newLiveActionDialog.isShowing()) {
                newLiveActionDialog.showDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or unparsable music id parses to 0, so 0 is what gets removed then. Any exception
     * is swallowed.
     */
    private void removeMusicId(Songs songs) {
        if (songs.song != null) {
            try {
                int musicId = NumberUtils.parseInt(songs.song.musicid, 0);
                blockedUserIds2.remove(musicId);
                blockedUserIds2.size();
            } catch (Exception e) {
            }
        }
    }

    /**
     * This does nothing at all while link mic is active. The first argument of
     * setOrientationLayout is true only in portrait.
     */
    private void updateLiveMenuState(boolean fromSidebar, boolean mLiving) {
        if (isLinkMicActive()) {
            return;
        }

        if (bottomView != null) {
            if (isLandscape) {
                bottomView.setOrientationLayout(false, false);
            } else {
                bottomView.setOrientationLayout(true, false);
            }
            // The extra entry shows only when the call did not come from the sidebar, the stream
            // is not live, and the bottom tools are not hidden.
            bottomView.setExtraEntryVisible(!fromSidebar && !mLiving && !uiHideControl.isBottomToolHidden());
        }
        // The screenshot entry needs all of these: not live yet, screenshot privilege, not in
        // anchor PK mode, and not hidden by the UI control.
        boolean wasNeedShow = (!mLiving && UserUtils.hasScreenshotPrivilege()) && !isAnchorPkMode() && !uiHideControl.isScreenshotHidden();
        // the menu may not exist yet; keep the state until it is created
        if (moreMenu == null) {
            this.isLandscape2 = wasNeedShow;
        }else{
            moreMenu.setScreenshotEntryVisible(wasNeedShow);
        }
    }

    /**
     * Call this only once moreMenu exists, because it is used here without a check. The entry is
     * disabled while the request runs and is re-enabled on both failure and response.
     */
    private void toggleScreenshotSwitch() {
        moreMenu.setScreenshotEnabled(false);
        HttpRequest request = new ModelRequest<>(1, HttpConstant.FEED.SCREENSHOT_SWITCH, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError arg0, int arg1, String arg2, BaseBean arg3) {
                ToastUtils.showShort(getContext(), arg2);
                moreMenu.setScreenshotEnabled(true);
            }

            @Override
            public void onResponse(BaseBean bean) {
                try {
                    // A bad or missing data payload is caught below, and the entry is still
                    // re-enabled afterwards.
                    JSONObject object = new JSONObject(bean.data);
                    int switchCode = JsonUtil.getPropertyInt(object, "switch");
                    isScreenshotSwitchOn = switchCode == 0;
                    ToastUtils.showShort(getActivity(), isScreenshotSwitchOn ? StringUtils.getString(R.string.aso) : StringUtils.getString(R.string.ays));
                    if (moreMenu != null) {
                        EventAgentWrapper.onEvent(getActivity(), "anchor_screenshot_quit_key");
                        moreMenu.setScreenshotSwitch(isScreenshotSwitchOn);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                moreMenu.setScreenshotEnabled(true);

            }

            @Override
            public void onAsyncResponse(BaseBean arg0) {
            }
        });
        request.addPostParameter("liveid", roomId);
        // The request sends the current state, 1 when the switch is on and 0 when off. In the
        // reply, "switch" equal to 0 means on.
        request.addPostParameter("switch", String.valueOf(isScreenshotSwitchOn ? 1 : 0));
        HttpClient.send(request);
    }

    /**
     * This does nothing without a package manager. On success, pending handler messages with what
     * == 256 are removed. On failure they stay queued.
     */
    private void openRenqiRedPacket(RenqiRedPacketInfo info) {
        if (packageManager != null) {
            packageManager.openRedPacket(info, new OpenShareRedPacketListener() {
                @Override
                public void onSuccess(String s) {
                    weakHandler.removeMessages(256);
                }

                @Override
                public void onFailure(String s) {

                }
            });
        }
    }

}
