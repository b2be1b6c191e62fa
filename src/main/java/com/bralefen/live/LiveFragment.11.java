package com.bralefen.live;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.bralefen.GlobalFunctions;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatPRoomInComeBean;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.detail.Comment.PackageManager;
import com.bralefen.detail.disablefeature.LiveDisableFeatures;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.focuslottery.LotterySettingManager;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.gift.notice.announcement.LiveAnnouncementManager;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.audio.LiveAudioCoverManangerLite;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.hd.ChooseFaceLayout;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.view.AtmosphereDragLayout;
import com.bralefen.live.view.sticker.StickerView;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.music.customviews.MusicLiveMenu;
import com.bralefen.pk.competition.LiveBattleReportBoardManager;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.redpacket.RedPacketManager;
import com.bralefen.screenrecorder.PopupImageCapture;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.BitmapShaderUtils;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.MediaStoreCompat;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.emojiedit.EditInputView;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.lianmaipk.callback.LianmaiPkHostCallback;
import com.prinono.zego.lianmaipk.view.LianmaiPkBgView;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host-side live fragment. Most UI and capture requests arrive as WeakHandler messages and are
 * handled in handleMessage.
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener,
        MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler, WeakTimerTask.ITimerTask,
        DialogUserProfileManager.OnClickToSayListener, MessagePopupManager.CurrentChatCallBack,
        ChatManager.OnItemCommentClickListener, SharePopupMenu.ShareDismissListener,
        LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener, AnimCaptureCallback,
        TuhaoEnterView.TuhaoEnterClickListener, MusicLiveMenu.MusicLiveMenuListener,
        CountdownFragNew.OnCountdownEndCallback, BigGiftWrapper.BigGiftWrapperListener,
        LiveMoreMenu.LiveMoreClickListener, LargeSubtitleCallback, BaseCameraPreviewFragment,
        LiveAudienceAdapter.OnAudienceClickListener, LiveLargeSubtitleView.LargeSubtitleListener, LianmaiPkHostCallback,
        LiveHostRankCallback, GestureLayout.onItemClikListener, ScreenShotListenManager.OnScreenShotListener,
        SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener {
    private ChooseFaceLayout chooseFaceLayout;
    private ViewGroup rootContainer;
    public ViewGroup contentContainer;
    private int currentZoom;
    private TextView captureTipView;
    private String currentFaceuId;
    private int liveState;
    private LotterySettingManager lotterySettingManager;
    /**
     * blurBitmap and overlayBitmap are read, merged and cleared only while captureLock is held.
     */
    private Bitmap blurBitmap;
    private Bitmap overlayBitmap;
    private TextureView textureView;
    private PopupImageCapture popupImageCapture;
    private boolean isSecretLive;
    EditInputView inputView;
    private ChatPRoomInComeBean pRoomIncomeBean;
    public PLiveChooseBackgroundListener chooseBackgroundListener;
    private StickerView stickerView;
    private LiveBattleReportBoardManager battleReportBoardManager;
    private LiveCommonToolsDialog commonToolsDialog;
    private LiveAudioCoverManangerLite audioCoverManager;
    HostBackpackView hostBackpackView;
    GiftGroup giftGroup;
    private ChatManager chatManager;
    private PackageManager packageManager;
    RedPacketManager redPacketManager;
    private DianGeDialogListener dianGeDialogListener;
    private ViewGroup topContainer;
    private ViewGroup middleContainer;
    private ViewGroup bottomContainer;
    private LiveBottomView bottomView;
    private ILiveFaceu faceuManager;
    public LianmaiPkBgView pkBgView;
    private LiveAnnouncementManager announcementManager;
    private H5PluginManager h5PluginManager;
    private boolean isInitialized;
    private LiveViewBlinkerManger blinkerManager = new LiveViewBlinkerManger();
    private LivingRoomRequestManager roomRequestManager = null;
    private CommentSetHelper commentSetHelper = null;
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    private LiveControlListener controlListener = null;
    public boolean cameraFlag = false;
    private boolean isLiveStarted = false;
    private boolean isLandscape = false;
    private GetPocketWorldRedPKGBean pocketRedPacketBean = null;
    private boolean isMusicLive = false;
    private BackpackView.BackpackUseListener backpackUseListener;
    /**
     * saveToAlbum decides whether captures go to the media store album or to the app capture
     * directory.
     */
    private boolean saveToAlbum;
    boolean isExiting;
    public String roomId;
    WeakHandler weakHandler;
    MusicLiveMenu musicLiveMenu;
    private int audienceCount;
    private boolean cameraMuted;
    private boolean audioMuted;
    private boolean isPaused;
    /**
     * faceuCaptureCount limits faceu captures to four. Message 9812 stops scheduling new ones once
     * the count reaches that value.
     */
    private AtomicInteger faceuCaptureCount;
    /**
     * capturedFaceuIds makes each faceu id save at most one capture.
     */
    private Set<String> capturedFaceuIds;
    private AtomicInteger captureCount;
    private TextView titleView;
    private final AtmosphereDragLayout.OnDragActionListener atmosphereDragListener;
    /**
     * isFaceuCapture marks the next merged capture as a faceu capture. It is read and reset on the
     * IO thread.
     */
    private AtomicBoolean isFaceuCapture;
    private Object captureLock;
    List<String> dataList;
    private boolean isEffectShowing;
    public OnControlListener onControlListener;
    boolean isFirstFrame;
    boolean hasShelfButton;
    boolean isAudioOnly;
    String authorShopUrl;
    private LiveDisableFeatures disableFeatures;

    /**
     * Messages are routed by message.what. Codes not matched here are ignored. Handlers that
     * forward to onControlListener do nothing when no listener is set, though the analytics calls
     * in the same case still run.
     */
    @Override
    public void handleMessage(Message message) {
        int what = message.what;
        // Message 101 sends a comment. obj must be a String; it is trimmed and filtered first, and
        // nothing is sent if the result is empty. arg1 is passed through unchanged.
        if (what != 101) {
            if (what != 256) {
                if (what != 700) {
                    if (what != 800) {
                        if (what != 2001) {
                            if (what != 2010) {
                                if (what != 2020) {
                                    if (what != 9816) {
                                        if (what != 104) {
                                            if (what != 105) {
                                                if (what != 110) {
                                                    if (what != 111) {
                                                        if (what != 559) {
                                                            if (what != 560) {
                                                                if (what != 9812) {
                                                                    if (what != 9813) {
                                                                        switch (what) {
                                                                            case 555:
                                                                                {
                                                                                    // For 555, 556 and 557, message.obj must be a Float
                                                                                    // or null, or the cast fails. Analytics receive
                                                                                    // obj.toString(), or "" when obj is null.
                                                                                    OnControlListener listener = onControlListener;
                                                                                    if (listener != null) {
                                                                                        listener.onBeautyValueChanged(555, (Float) message.obj);
                                                                                    }
                                                                                    FragmentActivity activity = getActivity();
                                                                                    String roomId = this.roomId;
                                                                                    Object obj = message.obj;
                                                                                    EventAgentWrapper.onNenfuLiftSliderClick(activity,
                                                                                            roomId, obj == null ? "" : obj.toString());
                                                                                    break;
                                                                                }
                                                                            case 556:
                                                                                {
                                                                                    OnControlListener listener = onControlListener;
                                                                                    if (listener != null) {
                                                                                        listener.onBeautyValueChanged(556, (Float) message.obj);
                                                                                    }
                                                                                    FragmentActivity activity = getActivity();
                                                                                    String roomId = this.roomId;
                                                                                    Object obj = message.obj;
                                                                                    EventAgentWrapper.onBeautyLiftSliderClick(activity,
                                                                                            roomId, obj == null ? "" : obj.toString());
                                                                                    break;
                                                                                }
                                                                            case 557:
                                                                                {
                                                                                    OnControlListener listener = onControlListener;
                                                                                    if (listener != null) {
                                                                                        listener.onBeautyValueChanged(557, (Float) message.obj);
                                                                                    }
                                                                                    FragmentActivity activity = getActivity();
                                                                                    String roomId = this.roomId;
                                                                                    Object obj = message.obj;
                                                                                    EventAgentWrapper.onDayanLiftSliderClick(activity,
                                                                                            roomId, obj == null ? "" : obj.toString());
                                                                                    break;
                                                                                }
                                                                            default:
                                                                                switch (what) {
                                                                                    case 666:
                                                                                        {
                                                                                            OnControlListener listener = onControlListener;
                                                                                            if (listener != null) {
                                                                                                // Message 666 forwards obj as a String together with
                                                                                                // arg1, then logs through the same analytics call
                                                                                                // that 555 uses.
                                                                                                listener.onEffectSelected((String) message.obj, message.arg1);
                                                                                            }
                                                                                            FragmentActivity activity = getActivity();
                                                                                            String roomId = this.roomId;
                                                                                            Object obj = message.obj;
                                                                                            EventAgentWrapper.onNenfuLiftSliderClick(activity,
                                                                                                    roomId, obj == null ? "" : obj.toString());
                                                                                            break;
                                                                                        }
                                                                                    case 667:
                                                                                        if (onControlListener != null) {
                                                                                            // The filter value is read from the bundle key
                                                                                            // "byte_effect_filter_value". If the key is missing,
                                                                                            // Bundle.getFloat returns 0.0.
                                                                                            Bundle data = message.getData();
                                                                                            if (data != null) {
                                                                                                float filterValue = data.getFloat("byte_effect_filter_value");
                                                                                                onControlListener.setFilterValue((String) message.obj, filterValue);
                                                                                            }
                                                                                        }
                                                                                        break;
                                                                                    case 668:
                                                                                        {
                                                                                            // Message 668 forwards the same effect selection as
                                                                                            // 666 but logs no analytics.
                                                                                            OnControlListener listener = onControlListener;
                                                                                            if (listener != null) {
                                                                                                listener.onEffectSelected((String) message.obj, message.arg1);
                                                                                            }
                                                                                            break;
                                                                                        }
                                                                                    default:
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                    } else {
                                                                        // Message 9813 only does something when a faceu
                                                                        // manager exists.
                                                                        ILiveFaceu faceuManager = this.faceuManager;
                                                                        if (faceuManager != null) {
                                                                            faceuManager.checkFaceuState();
                                                                            // Once the faceu is no longer active, a pending
                                                                            // capture message 2020 is cancelled, so no
                                                                            // screenshot is taken of a faceu that has already
                                                                            // been removed.
                                                                            if (!this.faceuManager.isFaceuActive()) {
                                                                                weakHandler.removeMessages(2020);
                                                                            }
                                                                        }
                                                                    }
                                                                } else {
                                                                    // message.obj must be a String faceu id here. It is
                                                                    // logged and applied before the capture is
                                                                    // scheduled.
                                                                    String obj = (String) message.obj;
                                                                    EventAgentWrapper.onEvent(getActivity(),
                                                                            "record_faceu_on", "faceID", obj);
                                                                    ILiveFaceu faceuManager = this.faceuManager;
                                                                    if (faceuManager != null) {
                                                                        faceuManager.applyFaceu(obj);
                                                                    }
                                                                    // schedule a faceu capture unless the capture limit is reached
                                                                    if (faceuCaptureCount.get() < 4) {
                                                                        currentFaceuId = obj;
                                                                        weakHandler.removeMessages(2020);
                                                                        weakHandler.sendEmptyMessageDelayed(2020, 15000L);
                                                                    } else {
                                                                        // The empty id makes a later faceu capture in
                                                                        // message 2010 discard its bitmap instead of saving
                                                                        // it.
                                                                        currentFaceuId = "";
                                                                    }
                                                                }
                                                            } else {
                                                                OnControlListener listener = onControlListener;
                                                                if (listener != null) {
                                                                    listener.onBeautyValueChanged(560, (Float) message.obj);
                                                                }
                                                            }
                                                        } else {
                                                            OnControlListener listener = onControlListener;
                                                            if (listener != null) {
                                                                listener.onBeautyValueChanged(559, (Float) message.obj);
                                                            }
                                                        }
                                                    } else {
                                                        // Message 111 posts an announcement. A null or empty
                                                        // obj is sent as "", and arg1 is passed through
                                                        // unchanged.
                                                        int arg1 = message.arg1;
                                                        String obj = (String) message.obj;
                                                        if (TextUtils.isEmpty(obj)) {
                                                            obj = "";
                                                        }
                                                        LiveAnnouncementManager announcementManager = this.announcementManager;
                                                        if (announcementManager != null) {
                                                            announcementManager.sendNotice(arg1, this.roomId, obj,
                                                                    new LiveAnnouncementManager.SendNoticeListener() {
                                                                @Override
                                                                public void onNoticeChanged(int type) {
                                                                    // A delete produces one toast, and every other
                                                                    // change type produces a different one.
                                                                    if (type == LiveAnnouncement.TYPE_DELETE) {
                                                                        ToastUtils.showToast(LiveFragment.this.getActivity(),
                                                                                StringUtils.getString(com.bralefen.lite.R.string.avg));
                                                                    } else {
                                                                        ToastUtils.showToast(LiveFragment.this.getActivity(),
                                                                                StringUtils.getString(com.bralefen.lite.R.string.avi));
                                                                    }
                                                                }

                                                                @Override
                                                                public void onNoticeSent(boolean success) {
                                                                    // The input is cleared after the result toast
                                                                    // whether or not the send succeeded.
                                                                    if (success) {
                                                                        ToastUtils.showToast(LiveFragment.this.getActivity(),
                                                                                StringUtils.getString(com.bralefen.lite.R.string.avh));
                                                                    } else {
                                                                        ToastUtils.showToast(LiveFragment.this.getActivity(),
                                                                                StringUtils.getString(com.bralefen.lite.R.string.avj));
                                                                    }
                                                                    LiveFragment.this.inputView.clearInput();
                                                                }
                                                            });
                                                        }
                                                    }
                                                } else {
                                                    // Message 110 adds a sticker, but only when the
                                                    // sticker view exists.
                                                    String obj = (String) message.obj;
                                                    StickerView stickerView = this.stickerView;
                                                    if (stickerView != null) {
                                                        stickerView.addSticker(this.roomId, obj);
                                                    }
                                                }
                                            } else {
                                                // Message 105 runs when input is shown. The subtitle
                                                // view's bottom padding uses dimen hh, and message
                                                // 104 switches it back to dm.
                                                GiftGroup giftGroup = this.giftGroup;
                                                if (giftGroup != null) {
                                                    giftGroup.onInputShown();
                                                }
                                                if (isLargeSubtitleShown()) {
                                                    RelativeLayout layout = (LiveLargeSubtitleView) contentContainer.findViewById(com.bralefen.lite.R.id.bcv);
                                                    layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(),
                                                            layout.getPaddingRight(),
                                                            getResources()
                                                            .getDimensionPixelSize(com.bralefen.lite.R.dimen.hh));
                                                }
                                            }
                                        } else {
                                            // Message 104 runs when input is hidden. The bottom
                                            // bar is made visible (0 is View.VISIBLE) only while
                                            // no large subtitle is shown, because the subtitle
                                            // view takes its place.
                                            if (bottomView != null && !isLargeSubtitleShown()) {
                                                bottomView.setVisibility(0);
                                            }
                                            GiftGroup giftGroup = this.giftGroup;
                                            if (giftGroup != null) {
                                                giftGroup.onInputHidden();
                                            }
                                            if (isLargeSubtitleShown()) {
                                                RelativeLayout layout = (LiveLargeSubtitleView) contentContainer.findViewById(com.bralefen.lite.R.id.bcv);
                                                layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(),
                                                        layout.getPaddingRight(),
                                                        getResources()
                                                        .getDimensionPixelSize(com.bralefen.lite.R.dimen.dm));
                                            }
                                        }
                                    } else {
                                        // Message 9816 only records analytics and changes no
                                        // state.
                                        FragmentActivity activity = getActivity();
                                        String roomId = this.roomId;
                                        Object obj = message.obj;
                                        EventAgentWrapper.onFaceLiftSliderClick(activity, roomId,
                                                obj == null ? "" : obj.toString());
                                    }
                                } else {
                                    // Message 2020 is the delayed capture scheduled by message
                                    // 9812.
                                    captureFaceuScreenshot();
                                }
                            } else {
                                JobWorker.submit_IO(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap merged;
                                        // The lock covers both the null checks and the clearing,
                                        // so message 2001 and this IO task can never merge the
                                        // same pair. Each blur and overlay pair yields at most one
                                        // image, and a pair with either half missing yields
                                        // nothing.
                                        synchronized (LiveFragment.this.captureLock) {
                                            if (LiveFragment.this.blurBitmap != null && LiveFragment.this.overlayBitmap != null) {
                                                Bitmap overlay = LiveFragment.this.overlayBitmap;
                                                merged = BitmapShaderUtils.mergeBitmaps(LiveFragment.this.blurBitmap, overlay);
                                                // Both fields are cleared as they are merged, so a
                                                // later capture has to supply a fresh pair before
                                                // anything is saved again.
                                                LiveFragment.this.blurBitmap = null;
                                                LiveFragment.this.overlayBitmap = null;
                                            } else {
                                                merged = null;
                                            }
                                        }
                                        // When nothing was merged, isFaceuCapture is left as it
                                        // was and no counter changes.
                                        if (merged != null) {
                                            String suffix = "_gi_";
                                            // A faceu capture is kept only when a current faceu id
                                            // is set and that id has not been saved before.
                                            // Otherwise the merged bitmap is recycled and the flag
                                            // is reset. Because message 9812 sets the id to ""
                                            // once four captures exist, those later captures are
                                            // dropped here.
                                            if (LiveFragment.this.isFaceuCapture.get()) {
                                                // each faceu is captured only once
                                                if (TextUtils.isEmpty(LiveFragment.this.currentFaceuId)
                                                        || LiveFragment.this.capturedFaceuIds.contains(LiveFragment.this.currentFaceuId)) {
                                                    LiveFragment.this.isFaceuCapture.set(false);
                                                    try {
                                                        merged.recycle();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    return;
                                                }
                                                // The id is recorded and the count raised before the
                                                // isExiting check below, so a capture discarded on
                                                // exit still counts towards the limit of four.
                                                LiveFragment.this.capturedFaceuIds.add(LiveFragment.this.currentFaceuId);
                                                LiveFragment.this.faceuCaptureCount.addAndGet(1);
                                                suffix = "_fu_";
                                            }
                                            // The flag is reset on every path that gets past the
                                            // faceu check, so the next capture is treated as a
                                            // gift capture unless the flag is set again.
                                            LiveFragment.this.isFaceuCapture.set(false);
                                            LiveFragment fragment = LiveFragment.this;
                                            // During exit the merged bitmap is recycled and never
                                            // written, and captureCount is not raised.
                                            if (fragment.isExiting) {
                                                try {
                                                    merged.recycle();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return;
                                            }
                                            // The file name is "capture_" + roomId + suffix +
                                            // current millis + ".jpg". For room 123 and a faceu
                                            // capture this gives capture_123_fu_<millis>.jpg, and
                                            // a gift capture uses _gi_ instead. Album saves are
                                            // JPEG at quality 100.
                                            if (fragment.saveToAlbum) {
                                                MediaStoreCompat.Companion.saveBitmap(MediaStoreCompat.DIR_TYPE.ALBUM,
                                                        "capture_" + LiveFragment.this.roomId + suffix
                                                        + System.currentTimeMillis() + ".jpg", merged,
                                                        Bitmap.CompressFormat.JPEG, 100, true);
                                                LiveFragment.this.captureCount.addAndGet(1);
                                                // The hide is queued before the show, but its 3000
                                                // ms delay means the tip first becomes visible, then
                                                // is hidden about three seconds later. Both steps
                                                // skip work once the page is finishing.
                                                LiveFragment.this.weakHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (LiveFragment.this.isPageFinishing()) {
                                                            return;
                                                        }
                                                        if (LiveFragment.this.captureTipView != null) {
                                                            // 8 is View.GONE.
                                                            LiveFragment.this.captureTipView.setVisibility(8);
                                                        }
                                                    }
                                                }, 3000L);
                                                LiveFragment.this.weakHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (LiveFragment.this.isPageFinishing()) {
                                                            return;
                                                        }
                                                        if (LiveFragment.this.captureTipView != null) {
                                                            LiveFragment.this.captureTipView.setVisibility(0);
                                                        }
                                                    }
                                                });
                                            } else {
                                                // When the album is not used, the file goes to the
                                                // app capture directory with the same naming rule.
                                                // No tip view is shown for these saves.
                                                BitmapUtilsLite.saveBitmap(merged, 100,
                                                        FileUtilsLite.getCaptureDir(LiveFragment.this.getActivity()) + "capture_"
                                                        + LiveFragment.this.roomId + suffix + System.currentTimeMillis()
                                                        + ".jpg");
                                                LiveFragment.this.captureCount.addAndGet(1);
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            Bitmap bitmap;
                            // This does the same guarded merge as message 2010, but on the handler
                            // thread. Whichever path takes the lock first consumes the pair.
                            synchronized (captureLock) {
                                Bitmap blur = blurBitmap;
                                bitmap = null;
                                if (blur != null) {
                                    Bitmap overlay = overlayBitmap;
                                    if (overlay != null) {
                                        bitmap = BitmapShaderUtils.mergeBitmaps(blur, overlay);
                                        blurBitmap = null;
                                        overlayBitmap = null;
                                    }
                                }
                            }
                            if (bitmap != null) {
                                // The file is a PNG, which Bitmap.compress writes losslessly, so
                                // the quality value of 80 has no effect. The last argument is the
                                // inverse of isSecretLive.
                                Uri uri = MediaStoreCompat.Companion.saveBitmap(MediaStoreCompat.DIR_TYPE.ALBUM,
                                        "capture_" + System.currentTimeMillis() + ".png", bitmap,
                                        Bitmap.CompressFormat.PNG, 80, !isSecretLive);
                                // The toast is shown right away. The preview popup is posted, so
                                // it is skipped if the activity is finishing by the time it runs.
                                ToastUtils.showToast(this.context, StringUtils.getString(com.bralefen.lite.R.string.asg));
                                Bitmap captured = bitmap;
                                weakHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Utils.isActivityFinishing(LiveFragment.this.getActivity())) {
                                            return;
                                        }
                                        // The popup is created on first use and reused for every
                                        // later capture. Live id and user id are set again before
                                        // each show.
                                        if (LiveFragment.this.popupImageCapture == null) {
                                            LiveFragment fragment = LiveFragment.this;
                                            fragment.popupImageCapture = new PopupImageCapture(fragment.getActivity(), true,
                                                    LiveFragment.this.rootContainer);
                                        }
                                        LiveFragment.this.popupImageCapture.setLiveId(LiveFragment.this.roomId);
                                        LiveFragment.this.popupImageCapture.setUserId(UserUtilsLite.getUserId());
                                        LiveFragment.this.popupImageCapture.show(new PopupImageCapture.CaptureEntry(uri, captured,
                                                LiveFragment.this.isSecretLive), DisplayUtils.getScreenWidth());
                                    }
                                });
                            }
                        }
                    } else {
                        // Message 800 forwards a control event with no payload.
                        OnControlListener listener = onControlListener;
                        if (listener != null) {
                            listener.onControlEvent();
                        }
                    }
                } else {
                    // Message 700 forwards arg1 together with a Float obj.
                    OnControlListener listener = onControlListener;
                    if (listener != null) {
                        listener.onEffectValueChanged(message.arg1, (Float) message.obj);
                    }
                }
            } else {
                // Message 256 refreshes the package manager when one exists.
                PackageManager packageManager = this.packageManager;
                if (packageManager != null) {
                    packageManager.refresh();
                }
            }
        } else {
            String text = GlobalFunctions.filterText(((String) message.obj).trim());
            if (!TextUtils.isEmpty(text)) {
                sendComment(text, message.arg1);
            }
        }
    }

    @Override
    public void resetPkBackground() {
        pkBgView.resetBackground();
    }

    @Override
    public void onPlayStateChanged(boolean playing, boolean isError) {
        LiveCommonToolsDialog commonToolsDialog = this.commonToolsDialog;
        if (commonToolsDialog != null) {
            commonToolsDialog.updatePlayState(playing, isError);
        }
        LiveAudioCoverManangerLite audioCoverManager = this.audioCoverManager;
        if (audioCoverManager != null && isMusicLive) {
            if (!playing) {
                audioCoverManager.stop();
            } else {
                audioCoverManager.start();
            }
        }
    }

    @Override
    public void onMsgReceived(MsgSerialization.MsgSerializationMsgInfo info) {
        // Each serialized message is passed straight to the chat manager.
        chatManager.addMessage(info.message);
    }

    /**
     * This does nothing when no H5 plugin manager exists.
     */
    public void showH5Plugin(String url) {
        H5PluginManager h5PluginManager = this.h5PluginManager;
        if (h5PluginManager != null) {
            h5PluginManager.showPlugin(true, url);
        }
    }

    /**
     * The anchor dialog always opens with an empty fourth argument and false as the final flag.
     */
    public void openAnchorDialog(String screenInfo, String eventFrom, String attentionFrom, AuchorBean bean) {
        showUserProfile(screenInfo, eventFrom, attentionFrom, "", bean, false);
    }

    /**
     * When there is no faceu manager, the gift faceu is not played and neither callback is
     * invoked.
     */
    @Override
    public void playGiftFaceu(RenderGiftInfo info, EffectAnimCallback callback, AnimCaptureCallback captureCallback) {
        ILiveFaceu faceuManager = this.faceuManager;
        if (faceuManager != null) {
            faceuManager.playGiftFaceu(info, callback, captureCallback);
        }
    }

    @Override
    public void resetLiveState2() {
        LiveControlListener controlListener = this.controlListener;
        if (controlListener != null) {
            controlListener.onSwitchCamera();
        }
        currentZoom = 0;
        updateCommonTools(false, false);
        if (isLandscape) {
            EventAgentWrapper.onEvent(getActivity(), "horizontal_live_camera");
        }
        // With no music menu, music counts as idle.
        MusicLiveMenu menu = musicLiveMenu;
        boolean musicIdle;
        if (menu != null) {
            musicIdle = !menu.isMusicPlaying();
        } else {
            musicIdle = true;
        }
        LiveControlListener listener = this.controlListener;
        // A missing control listener is treated the same as a back camera. cameraFlag is passed to
        // the tools dialog only for the front camera, and false is passed otherwise.
        if (listener != null && listener.isFrontCamera()) {
            PreferenceManager.setFrontCamera(true);
            commonToolsDialog.updateToolStates(audioMuted, cameraMuted, audienceCount > 0, musicIdle, cameraFlag, isEffectShowing,
                    isCommentSetEnabled(), isFirstFrame, hasShelfButton, authorShopUrl, isAudioOnly, isMusicLive);
        } else {
            PreferenceManager.setFrontCamera(false);
            commonToolsDialog.updateToolStates(audioMuted, cameraMuted, audienceCount > 0, musicIdle, false, isEffectShowing,
                    isCommentSetEnabled(), isFirstFrame, hasShelfButton, authorShopUrl, isAudioOnly, isMusicLive);
        }
    }
}
