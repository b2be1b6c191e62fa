/*
 * Runs the viewer side of a multi-guest video link in a live room. It binds three LinkVideoView
 * slots from a root view and sends their mute, close, layout and PK-mode callbacks to the render
 * view and the host listener. It also drives the link-control, link-mode, beauty, face-effect and
 * virtual-scene dialogs. Joining a link goes through a permission request, an invisibility prompt
 * and a real-name check, then either a camera preview dialog or a direct start on the
 * LinkWatchManager. Beauty and filter panels post Messages to a WeakHandler, whose handleMessage
 * keeps the current levels and resends them to the renderer. The host injects the listener, watch
 * manager and render view through setters, and release() clears them again.
 */
package com.bralefen.detail.refactor.livefeature.link;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.bean.link.SlaveLink;
import com.bralefen.byteeffect.DefaultEffectInit;
import com.bralefen.detail.refactor.dialog.LinkModeControlDialog;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PartyRoomCameraPreviewDialog;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.link.LinkWatchManager;
import com.bralefen.lite.R;
import com.bralefen.live.effect.ByteEffectViewManager;
import com.bralefen.live.effect.EffectConstant;
import com.bralefen.live.hd.BeautyConstant;
import com.bralefen.live.hd.ChooseBeautyView;
import com.bralefen.live.hd.ChooseFaceLayout;
import com.bralefen.live.landsidebar.LiveChooseBeautySidebar;
import com.bralefen.live.landsidebar.LiveFaceuSidebar;
import com.bralefen.live.utils.FilterUtilsLite;
import com.bralefen.main.CameraPreviewCallback;
import com.bralefen.manager.EventBusManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.virtuallive.info.VirtualLiveSelectInfo;
import com.bralefen.virtuallive.manager.VirtualLiveManager;
import com.bralefen.virtuallive.view.VirtualLiveSelectView;
import com.prinono.zego.LianmaiCtrlDialogManager;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.lianmaipk.bean.LinkPkEvent;
import com.prinono.zego.lianmaipk.callback.LianmaiPkVideoCoverController;
import com.prinono.zego.linkapp.callback.LianmaiCtrlCallback;
import com.prinono.zego.widgets.LinkVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkViewsGroup implements LianmaiCtrlCallback, WeakHandler.IHandler {

    /**
     * Resource ids of the three video slots. bindVideoViews gives each view the index of its id in
     * this array as its position, so array order is slot order.
     */
    private static final int[] linkViewIds = {
            R.id.d56,
            R.id.d57,
            R.id.d58
    };

    private View rootView;
    /**
     * Filled by bindVideoViews in linkViewIds order. getPkCoverControllers builds its list from
     * these views, so binding must happen first.
     */
    private List<LinkVideoView> videoViews = new ArrayList<>();
    /**
     * Built lazily, only while empty, from the cover controller of each bound video view.
     */
    private List<LianmaiPkVideoCoverController> pkCoverControllers = new ArrayList<>();

    /**
     * Host callbacks. The Activity used by every dialog comes from here, so most actions return
     * early while this is null, that is, before setListener or after release.
     */
    private LinkViewsGroupListener listener;
    private LinkViewControlListener controlListener;
    private ScrollController scrollController;

    /**
     * Owns the link session. Set by setWatchManager and nulled by exitLinkRoom and release, so
     * each use checks it first.
     */
    private LinkWatchManager watchManager;

    /**
     * Created on the first showCtrlDialog and then reused for every later show and dismiss.
     */
    private LianmaiCtrlDialogManager ctrlDialogManager;

    // 美颜相关
    private LiveChooseBeautySidebar beautySidebar;
    /**
     * Portrait beauty panel, built once on first show and reused. dismissPopups dismisses it and
     * drops it, so the next show rebuilds it.
     */
    private Dialog beautyDialog;
    private ChooseFaceLayout faceLayout;// 竖屏时弹出的特效的界面；
    /**
     * Landscape counterpart of faceuDialog. It is likewise built once, then dropped by
     * dismissPopups.
     */
    private LiveFaceuSidebar faceuSidebar;
    private Dialog faceuDialog;

    private PlayGameCallBack playGameCallBack;
    private ILiveFaceu liveFaceu;

    /**
     * The five levels are seeded from saved values by initBeautyValues and replaced one at a time
     * in handleMessage. Every setBeauty call resends all five together, so each field must always
     * hold its latest value.
     */
    private float whitenLevel = 0.0f;
    private float smoothLevel = 0.0f;
    private float ruddyLevel = 0.0f;
    private float sharpenLevel = 0.0f;
    private float filterIntensity = 0.0f;

    /**
     * Target of every mute, beauty, filter, camera and preview-image call. Each use is guarded
     * except inside the link-mode dialog's callbacks.
     */
    private IVideoRenderViewInterface renderView;
    /**
     * Tracks camera facing only by toggling in onSwitchCamera. It starts as front and is never
     * read back from the renderer.
     */
    private boolean frontCamera = true;
    /**
     * True from showCameraPreviewDialog until that dialog is dismissed or startLinkWithPreview
     * closes it.
     */
    private boolean cameraPreviewShowing = false;

    /**
     * Handed to the beauty and face panels, so their selections arrive in handleMessage on this
     * object.
     */
    private WeakHandler handler = new WeakHandler(this);

    /**
     * Reads the saved beauty levels up front, so the first setBeauty sent from handleMessage
     * already carries them.
     */
    public LinkViewsGroup() {
        initBeautyValues();
    }

    /**
     * Resolved through the listener on every call. It is null when no listener is set, which many
     * methods treat as "do nothing".
     */
    private Activity getActivity() {
        if (listener != null) {
            return listener.getActivity();
        }
        return null;
    }

    private String getTitle() {
        return StringUtils.getString(R.string.ar5);
    }

    /**
     * One listener shared by all three slots; each callback gets the slot's state or index from
     * the view itself.
     */
    private LinkVideoView.SmallVideoControlListener smallVideoListener
            = new LinkVideoView.SmallVideoControlListener() {

        @Override
        public void onSmallWindowMuteChanged(boolean mute) {
            // The state is stored first so later control dialogs open with it. Only in landscape
            // is the control dialog opened and synced; in portrait just the field changes.
            muted = mute;
            if (listener == null) {
                return;
            }
            if (Utils.isLandscape(listener.getActivity())) {
                showCtrlDialog();
                if (ctrlDialogManager != null) {
                    ctrlDialogManager.updateMute(mute);
                }
            }
        }

        @Override
        public void onLinkClicked(SlaveLink slaveLink) {
            onSlaveLinkSelected(slaveLink);
        }

        @Override
        public void onLargeWindowMuteChanged(boolean mute) {
            // Syncs an already created control dialog but does not open one.
            muted = mute;
            if (ctrlDialogManager != null) {
                ctrlDialogManager.updateMute(mute);
            }
        }

        @Override
        public void onMuteChanged(boolean mute) {
            // Applies the mute to the renderer and logs an event whose "type" is "off" when muted
            // and "on" when not.
            muted = mute;
            if (renderView != null) {
                renderView.setMute(mute);
            }
            HashMap<String, String> extra = new HashMap<>();
            extra.put("type", mute ? "off" : "on");
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "live_audio_link_voice_button", extra);
        }

        @Override
        public void onCloseClicked(LinkVideoView videoView) {
            showCloseLinkDialog();
        }

        @Override
        public void onLayoutChanged(int index, Rect rect) {
            // Forwards the slot index and its new rect so the renderer places that stream in clip
            // mode.
            if (renderView != null) {
                renderView.setViewLayoutAndMode(index, rect, IVideoRenderViewInterface.DisplayMode.CLIP);
            }
        }

        @Override
        public void onExitPkMode() {
            if (listener != null) {
                listener.setPkMode(false);
            }
        }

        @Override
        public void onEnterPkMode() {
            if (listener != null) {
                listener.setPkMode(true);
            }
        }
    };

    /**
     * Last mute state reported by any slot or dialog. applyLink passes it to the control dialog;
     * the close-link confirm and release reset it to false.
     */
    private boolean muted = false;

    /**
     * While a link is already running, this reopens the control dialog with the remembered mute
     * state. Otherwise it starts the join path: permission request, invisibility dialog, then
     * prepareLink.
     */
    public void applyLink() {
        // A finishing activity stops here, so no dialog is attached to it.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (watchManager != null && watchManager.isLinking()) {
            showCtrlDialog();
            if (ctrlDialogManager != null) {
                ctrlDialogManager.updateMute(muted);
            }
        } else {
            PermissionManager mPermissionManager = new PermissionManager();
            mPermissionManager.requestLinkPermissions(getActivity(), new PermissionManager.PermissionRequstCallBack() {
                @Override
                public void onFail() {
                }

                @Override
                public void onSuccess() {
                    if (listener == null) {
                        return;
                    }
                    // onConfirm prepares the link and then asks the host to closeLink; onContinue
                    // only prepares it. Cancel, and a failed permission request, leave everything
                    // unchanged.
                    NobleInvisibleHelper.getInstance().showInvisibleDialog(listener.getActivity(), new NobleInvisibleHelper.InvisibleDialogCallBack() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            prepareLink();
                            if (listener != null) {
                                listener.closeLink();
                            }
                        }

                        @Override
                        public void onContinue() {
                            prepareLink();
                        }
                    });
                }
            });
        }
    }

    /**
     * Avatar image shown in place of the camera in audio mode. This class owns it and recycles it
     * whenever it is replaced, cleared or released.
     */
    private Bitmap cameraPreviewBitmap = null;

    /**
     * Nothing happens unless the host's real-name check passes. Link mode 2 skips the preview and
     * starts at once; any other mode opens the camera preview first.
     */
    private void prepareLink() {
        LivingLog.log("wzt-zego", "onClickPrepareLink");

        if (listener != null && listener.checkRealName()) {
            if (watchManager != null && watchManager.getLinkMode() == 2) {
                startLinkWithPreview();
            } else {
                showCameraPreviewDialog();
            }
        }
    }

    /**
     * Non-null only while the preview is up. The dismiss listener and startLinkWithPreview both
     * null it.
     */
    private PartyRoomCameraPreviewDialog previewDialog = null;

    private void showCameraPreviewDialog() {
        // When the dialog's own canShow refuses, no dialog opens and cameraPreviewShowing stays
        // false.
        if (!PartyRoomCameraPreviewDialog.canShow()) {
            return;
        }
        // rootView comes from bindVideoViews and its context is cast to Activity, so binding must
        // precede this call.
        previewDialog = new PartyRoomCameraPreviewDialog((Activity) rootView.getContext());
        previewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Resetting here covers every way the dialog closes, including back press and
                // touch outside.
                cameraPreviewShowing = false;
                previewDialog = null;
            }
        });
        previewDialog.setPreviewCallback(new CameraPreviewCallback() {
            @Override
            public void onCameraError() {
            }

            @Override
            public void onStartLink(String s) {
                // The chosen mode is stored before the link starts, so later
                // VirtualLiveManager.getLiveMode calls, such as in the mode dialog, see it.
                VirtualLiveManager.setLiveMode(s);
                startLinkWithPreview();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onClose() {
            }
        });
        if (listener != null) {
            // Effects are offered only outside PK. Without a listener the dialog's own default
            // stays in place.
            previewDialog.setEffectEnabled(!listener.isInPk());
        }
        previewDialog.setSource("normal");
        previewDialog.show();
        cameraPreviewShowing = true;
    }

    /**
     * Sends a tapped guest to listener.startLink. In PK an entry whose guest uid equals the
     * current user's id is ignored; outside PK any guest passes. A null link or guest does
     * nothing.
     */
    public void onSlaveLinkSelected(SlaveLink slaveLink) {
        if (listener == null) {
            return;
        }
        if (listener.isInPk()) {
            if (slaveLink != null && slaveLink.guest != null) {
                if (listener != null && !TextUtils.equals(UserUtilsLite.getUserId(), slaveLink.getGuest().getUid())) {
                    // The liveid is rewritten in place, so the caller's SlaveLink also keeps the
                    // change. For example, "0" becomes "" while "123" passes unchanged.
                    if (TextUtils.equals(slaveLink.liveid, "0")) {
                        slaveLink.liveid = "";
                    }

                    listener.startLink(slaveLink.guest.uid,
                            slaveLink.guest.display_uid,
                            slaveLink.guest.getVerifiedName(),
                            slaveLink.liveid,
                            slaveLink.guest);
                }
            }
        } else {
            if (slaveLink != null && slaveLink.guest != null) {
                if (listener != null) {
                    if (TextUtils.equals(slaveLink.liveid, "0")) {
                        slaveLink.liveid = "";
                    }
                    listener.startLink(slaveLink.guest.uid,
                            slaveLink.guest.display_uid,
                            slaveLink.guest.getVerifiedName(),
                            slaveLink.liveid,
                            slaveLink.guest);
                }
            }
        }
    }

    /**
     * Same filtering and liveid rewrite as onSlaveLinkSelected, but the guest goes to
     * listener.inviteLink instead of startLink.
     */
    public void notifyGuestLinkSelected(SlaveLink slaveLink) {
        if (listener == null) {
            return;
        }
        if (listener.isInPk()) {
            if (slaveLink != null && slaveLink.guest != null) {
                if (listener != null && !TextUtils.equals(UserUtilsLite.getUserId(), slaveLink.getGuest().getUid())) {
                    if (TextUtils.equals(slaveLink.liveid, "0")) {
                        slaveLink.liveid = "";
                    }

                    listener.inviteLink(slaveLink.guest.uid,
                            slaveLink.guest.display_uid,
                            slaveLink.guest.getVerifiedName(),
                            slaveLink.liveid,
                            slaveLink.guest);
                }
            }
        } else {
            if (slaveLink != null && slaveLink.guest != null) {
                if (listener != null) {
                    if (TextUtils.equals(slaveLink.liveid, "0")) {
                        slaveLink.liveid = "";
                    }
                    listener.inviteLink(slaveLink.guest.uid,
                            slaveLink.guest.display_uid,
                            slaveLink.guest.getVerifiedName(),
                            slaveLink.liveid,
                            slaveLink.guest);
                }
            }
        }
    }

    /**
     * Built once with its listener attached once. Link info, mute state and effect availability
     * are refreshed on every showLinkModeDialog.
     */
    private LinkModeControlDialog modeControlDialog = null;

    /**
     * Stores the mute state even when there is no Activity and the dialog cannot open.
     */
    private void showLinkModeDialog(boolean isMute) {
        muted = isMute;
        if (getActivity() == null) {
            return;
        }
        if (modeControlDialog == null) {
            modeControlDialog = new LinkModeControlDialog(getActivity());
            modeControlDialog.setChangeModeListener(new LinkModeControlDialog.ChangeModeListener() {
                @Override
                public void onMuteChanged(boolean newMute) {
                    // Applies the new mute to the renderer and to the slot view that belongs to
                    // the current user, looked up by user id.
                    muted = newMute;
                    // 切换静音模式.
                    renderView.setMute(muted);
                    watchManager.getLinkVideoView(UserUtilsLite.getUserId()).setMute(muted);
                }

                @Override
                public void onModeChanged(String newMode) {
                    // Stores the mode, then: "video" sets virtual mode 2 and clears the avatar
                    // preview; "audio" pushes the avatar preview first and then sets mode 1; "ar"
                    // sets mode 3 and clears the preview. Any other string is only stored.
                    VirtualLiveManager.setLiveMode(newMode);
                    if (TextUtils.equals(newMode, "video")) {
                        renderView.changeVirtualLiveMode(2);
                        updateCameraPreview(false);
                    } else if (TextUtils.equals(newMode, "audio")) {
                        updateCameraPreview(true);
                        renderView.changeVirtualLiveMode(1);
                    } else if (TextUtils.equals(newMode, "ar")) {
                        renderView.changeVirtualLiveMode(3);
                        updateCameraPreview(false);
                    }
                }
            });
        }
        String auchorId = watchManager.getAuthorId();
        String uid = UserUtilsLite.getUserId();
        SlaveLink slaveLink = watchManager.getSlaveLink(uid);
        // Defaults to "0" when the current user has no slave link or its link id is empty. A link
        // id "abc" is passed as "abc".
        String userId = "0";
        if (null != slaveLink) {
            if (!TextUtils.isEmpty(slaveLink.getLinkid())) {
                userId = slaveLink.getLinkid();
            }
        }
        modeControlDialog.setLinkInfo(auchorId, userId, VirtualLiveManager.getLiveMode());
        modeControlDialog.setMute(isMute);

        // In audio mode the effect toggle is not touched and keeps whatever the dialog last held.
        if (!TextUtils.equals(VirtualLiveManager.getLiveMode(), "audio")) {
            if (listener != null) {
                modeControlDialog.setEffectEnabled(!listener.isInPk());
            }
        }
        modeControlDialog.show();
    }

    private Dialog virtualSelectDialog = null;
    private VirtualLiveSelectView virtualSelectView = null;

    /**
     * With backpress set, the host's onBackPressed decides whether the Activity's own back
     * handling runs; without a listener it runs. After that the watch manager is released and
     * dropped, and an optional jump to ActivityJumpCenter carries authPlayId as "playtid". Finally
     * the Activity finishes.
     */
    public void exitLinkRoom(boolean backpress, String authPlayId) {
        if (getActivity() == null) {
            return;
        }
        if (backpress) {
            boolean goback = true;
            if (listener != null) {
                goback = listener.onBackPressed();
            }
            if (goback) {
                getActivity().onBackPressed();
            }
        }

        if (watchManager != null) {
            watchManager.release();
            watchManager = null;
        }

        // An empty or null authPlayId means no jump; the activity still finishes.
        if (!TextUtils.isEmpty(authPlayId)) {
            Intent intent = new Intent(getActivity(), ActivityJumpCenter.class);
            intent.putExtra("playtid", authPlayId);
            getActivity().startActivity(intent);
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Only hides these dialogs and keeps their instances for reuse, unlike dismissPopups, which
     * also drops the beauty and face panels.
     */
    public void dismissDialogs() {
        if (ctrlDialogManager != null) {
            ctrlDialogManager.dismiss();
        }
        if (null != modeControlDialog) {
            modeControlDialog.dismiss();
        }

        if (virtualSelectDialog != null) {
            virtualSelectDialog.dismiss();
        }
    }

    /**
     * Only the OK button leaves, through exitLinkRoom with the same arguments. Cancel and touches
     * outside keep the user in the room.
     */
    public void showExitConfirmDialog(boolean backPress, String authPlayId) {
        CustomDialogNew cdn = new CustomDialogNew(getActivity());
        cdn.setContentText(StringUtils.getString(R.string.anm, getTitle()));
        cdn.setCanceledOnTouchOutside(false);

        cdn.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                exitLinkRoom(backPress, authPlayId);
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void Trigger(Object object) {
            }
        });
        cdn.show();
    }

    /**
     * Reads saved values under the same keys handleMessage uses: 555 whiten, 556 smooth, 559
     * ruddy, 557 sharpen. The value stored under 560 goes through convertFilterValue here, whereas
     * case 560 in handleMessage stores msg.obj unconverted.
     */
    private void initBeautyValues() {
        whitenLevel = ChooseBeautyView.getBeautyValue(555);
        smoothLevel = ChooseBeautyView.getBeautyValue(556);
        ruddyLevel = ChooseBeautyView.getBeautyValue(559);
        sharpenLevel = ChooseBeautyView.getBeautyValue(557);
        filterIntensity = ByteEffectViewManager.Companion.convertFilterValue(ChooseBeautyView.getBeautyValue(560));
    }

    /**
     * Extra beauty values keyed by BeautyConstant, added by case 700. The same map is sent with
     * every setBeauty and with the 800 reset, and entries persist across resets.
     */
    Map<String, Float> beautyParams = new HashMap<String, Float>();

    /**
     * Runs on the handler given to the beauty and face panels. Each case expects its own payload
     * type in msg.obj, and work needing the renderer is skipped while renderView is null.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 9812:
                // msg.obj must be a String path; it is passed unchanged to the face-effect
                // controller.
                String authorForNetVideoPath = (String) msg.obj;
                if (liveFaceu != null) {
                    liveFaceu.applyFaceu(authorForNetVideoPath);
                }
                break;
            case 9813:
                if (liveFaceu != null) {
                    liveFaceu.clearFaceu();
                }
                break;
            case 800:
                //重置所有美颜效果或特效
                if (renderView != null) {
                    // Levels are re-read from saved values first, so the default-effect reset and
                    // later setBeauty calls agree.
                    initBeautyValues();
                    // The cast holds because beautyParams is always created as a HashMap.
                    DefaultEffectInit.initDefaultEffect(renderView, whitenLevel, smoothLevel, ruddyLevel, sharpenLevel, filterIntensity, (HashMap<String, Float>) beautyParams);
                }
                break;

            case 555:
                // msg.obj must be a Float. A null payload throws on unboxing into the float field,
                // and any other type throws ClassCastException.
                whitenLevel = (Float) msg.obj;
                if (renderView != null) {
                    renderView.setBeauty(whitenLevel, smoothLevel, ruddyLevel, sharpenLevel, filterIntensity, beautyParams, EffectConstant.getBeautyType());
                }
                break;
            case 556:
                smoothLevel = (Float) msg.obj;
                if (renderView != null) {
                    renderView.setBeauty(whitenLevel, smoothLevel, ruddyLevel, sharpenLevel, filterIntensity, beautyParams, EffectConstant.getBeautyType());
                }

                break;
            case 559:
                ruddyLevel = (Float) msg.obj;
                if (renderView != null) {
                    renderView.setBeauty(whitenLevel, smoothLevel, ruddyLevel, sharpenLevel, filterIntensity, beautyParams, EffectConstant.getBeautyType());
                }
                break;
            case 560:
                filterIntensity = (Float) msg.obj;
                if (renderView != null) {
                    renderView.setBeauty(whitenLevel, smoothLevel, ruddyLevel, sharpenLevel, filterIntensity, beautyParams, EffectConstant.getBeautyType());
                }
                break;
            case 557:
                sharpenLevel = (Float) msg.obj;
                if (renderView != null) {
                    renderView.setBeauty(whitenLevel, smoothLevel, ruddyLevel, sharpenLevel, filterIntensity, beautyParams, EffectConstant.getBeautyType());
                }
                break;

            case 666:
                if (renderView != null) {
                    // Cases 666 and 668 behave identically: the name in msg.obj is turned into a
                    // filter path, and arg1 is passed along.
                    renderView.setAuxFilter(FilterUtilsLite.getFilterPath((String) msg.obj), msg.arg1);
                }
                break;
            case 668:
                if (renderView != null) {
                    renderView.setAuxFilter(FilterUtilsLite.getFilterPath((String) msg.obj), msg.arg1);
                }
                break;
            case 667:

                if (renderView != null) {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // A missing key reads as 0f, so the filter is then applied at zero
                        // intensity.
                        float value = bundle.getFloat("byte_effect_filter_value");
                        renderView.setFilter(1, (String) msg.obj, value);
                    }
                }

                break;
            // Adds or overwrites the entry for this key, then resends all levels. The effect
            // status is fixed at 1 here instead of EffectConstant.getBeautyType().
            case 700:
                if (renderView != null) {
                    beautyParams.put(BeautyConstant.getBeautyKey(msg.arg1), (Float) msg.obj);
                    renderView.setBeauty(whitenLevel, smoothLevel, ruddyLevel, sharpenLevel, filterIntensity, beautyParams, 1);
                }
                break;

        }
    }

    /**
     * Closes the control dialog before opening the selector on its role tab.
     */
    @Override
    public void onSelectVirtualRole() {
        ctrlDialogManager.dismiss();
        showVirtualSelectDialog(false);
    }

    @Override
    public void onCloseLink() {
        showCloseLinkDialog();
    }

    @Override
    public void onSwitchCamera() {
        hideCtrlDialog();
        frontCamera = !frontCamera;
        if (renderView != null) {
            renderView.switchCamera();
        }
    }

    @Override
    public void onChangeLinkMode(boolean isMute) {
        muted = isMute;
        ctrlDialogManager.dismiss();
        showLinkModeDialog(isMute);
    }

    @Override
    public void onShowBeauty() {
        ctrlDialogManager.dismiss();
        if (listener != null) {
            showBeautyDialog(listener.isWatchLand());
        }
    }

    @Override
    public void onSelectVirtualBackground() {
        ctrlDialogManager.dismiss();
        showVirtualSelectDialog(true);
    }

    @Override
    public void onEffectChanged() {
    }

    @Override
    public void onShowFaceu() {
        ctrlDialogManager.dismiss();
        if (listener != null) {
            showFaceuDialog(listener.isWatchLand());
        }
    }

    /**
     * Each id must resolve to a LinkVideoView inside root. Every slot gets its index, the scroll
     * controller and the shared listener. Views are appended, so a second call adds three more
     * entries.
     */
    public List<LinkVideoView> bindVideoViews(View root, ScrollController controller) {
        this.rootView = root;
        this.scrollController = controller;
        for (int i = 0; i < linkViewIds.length; i++) {
            LinkVideoView videoView = root.findViewById(linkViewIds[i]);
            videoView.setPosition(i);
            videoView.setScrollController(controller);
            videoView.setSmallVideoControlListener(smallVideoListener);
            videoViews.add(videoView);
        }
        return videoViews;
    }

    // 显示美颜界面.
    private void showBeautyDialog(boolean isLandScape) {
        LivingLog.log("LinkViewsGroup", "PopBeautyDlg:" + "isLandscape:" + isLandScape);
        if (!isLandScape) {//竖屏
            if (beautyDialog == null) {
                beautyDialog = new Dialog(getActivity(), R.style.mf);
                beautyDialog.setCanceledOnTouchOutside(true);

                ChooseBeautyView mBeautyLayout = new ChooseBeautyView(getActivity());
                mBeautyLayout.setHandler(handler);
                beautyDialog.setContentView(mBeautyLayout);

                Window window = beautyDialog.getWindow();
                // Clearing the decor padding together with MATCH_PARENT width lets the panel span
                // the whole bottom edge.
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                window.setDimAmount(0f);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
            beautyDialog.show();

        } else {//横屏
            if (beautySidebar == null) {
                beautySidebar = new LiveChooseBeautySidebar(getActivity());
                beautySidebar.setHandler(handler);
            }
            beautySidebar.show();
        }
    }

    /**
     * Clears the selection in whichever face panels have been built; panels not yet built are
     * skipped.
     */
    public void resetFaceuViews() {
        if (faceLayout != null) {
            faceLayout.resetSelection();
        }
        if (faceuSidebar != null) {
            faceuSidebar.resetSelection();
        }
    }

    /**
     * The dialog and its view are built once; only the tab changes per call. Background picks push
     * VirtualLiveManager's image to the renderer, role picks refresh the virtual image, and an
     * edit request just closes the dialog.
     */
    private void showVirtualSelectDialog(boolean isBackSelect) {
        if (getActivity() == null) {
            return;
        }
        if (virtualSelectDialog == null) {
            virtualSelectDialog = new Dialog(getActivity(), R.style.mf);
            virtualSelectDialog.setCanceledOnTouchOutside(true);

            virtualSelectView = new VirtualLiveSelectView(getActivity());
            virtualSelectView.setListener(new VirtualLiveSelectView.VirtualSelectListener() {
                @Override
                public void onBackgroundSelected(VirtualLiveSelectInfo info, int select) {
                    if (renderView != null) {
                        renderView.setVirtualLiveBgImage(VirtualLiveManager.getBackgroundImage());
                    }
                }

                @Override
                public void onRoleSelected(VirtualLiveSelectInfo info, int select) {
                    if (renderView != null) {
                        renderView.updataVirtualLiveImage(true, true);
                    }
                }

                @Override
                public void onEditRequested() {
                    if (null != virtualSelectDialog) {
                        virtualSelectDialog.dismiss();
                    }
                }
            });

            virtualSelectDialog.setContentView(virtualSelectView);
            Window window = virtualSelectDialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setDimAmount(0f);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        if (isBackSelect) {
            virtualSelectView.refreshWithBackgroundTab();
        } else {
            virtualSelectView.refreshWithRoleTab();
        }
        virtualSelectDialog.show();
    }

    // 显示特效界面.
    private void showFaceuDialog(boolean isLandScape) {
        LivingLog.log("LinkViewsGroup", "PopFaceUDlg:" + "isLandscape:" + isLandScape);
        if (!isLandScape) {
            if (faceuDialog == null) {
                faceuDialog = new Dialog(getActivity(), R.style.mf);
                faceuDialog.setCanceledOnTouchOutside(true);

                faceLayout = new ChooseFaceLayout(getActivity());
                faceLayout.setPlayGameCallBack(playGameCallBack);
                faceLayout.setHandler(handler);
                faceuDialog.setContentView(faceLayout);

                Window window = faceuDialog.getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                window.setDimAmount(0f);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
            faceuDialog.show();
        } else {
            if (faceuSidebar == null) {
                faceuSidebar = new LiveFaceuSidebar(getActivity());
                faceuSidebar.setPlayGameCallBack(playGameCallBack);
                faceuSidebar.setHandler(handler);
            }
            // The sidebar is told whether the device shows a navigation bar.
            faceuSidebar.show(DisplayUtils.hasNavigationBar(getActivity()));
        }
    }

    /**
     * The manager is created even when the listener is missing. controlListener must already be
     * set, because isControlShown is called on it directly.
     */
    private void showCtrlDialog() {
        if (ctrlDialogManager == null) {
            ctrlDialogManager = new LianmaiCtrlDialogManager();
        }
        if (listener == null) {
            return;
        }
        Activity activity = listener.getActivity();
        // Passes portrait orientation, control visibility, PK state and the current live mode, so
        // the dialog offers the matching actions.
        ctrlDialogManager.show(activity, this, !Utils.isLandscape(activity), controlListener.isControlShown(), listener.isInPk(), VirtualLiveManager.getLiveMode());
    }

    public void hideCtrlDialog() {
        if (ctrlDialogManager != null) {
            ctrlDialogManager.dismiss();
        }
    }

    /**
     * Confirming resets the mute state, hides the controls and the control dialog, and posts a
     * sticky LinkPkEvent(1). This class does not end the link itself. rootView must be bound
     * first.
     */
    void showCloseLinkDialog() {
        CustomDialogNew cdn = new CustomDialogNew(rootView.getContext());
        cdn.setContentText(StringUtils.getString(R.string.aqn, getTitle()));
        cdn.setCanceledOnTouchOutside(false);
        cdn.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                muted = false;
                if (controlListener != null) {
                    controlListener.hideControls();
                }
                if (ctrlDialogManager != null) {
                    ctrlDialogManager.dismiss();
                }
                EventBusManager.getInstance().getBus().postSticky(new LinkPkEvent(1));
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void Trigger(Object object) {
            }
        });
        cdn.show();
    }

    /**
     * Stops the session but keeps the reference, unlike exitLinkRoom, which releases it and drops
     * it.
     */
    public void stopWatchManager() {
        if (watchManager != null) {
            watchManager.stop();
        }
    }

    void notifyLinkChanged() {
        if (listener != null) {
            listener.onApplyLink();
        }
    }

    void notifyLinkStart() {
        if (listener != null) {
            listener.onLinkStart();
        }
    }

    /**
     * Tells the host the link stopped, disables scrolling, switches the virtual image off, and
     * clears any avatar preview, which also restores local video.
     */
    void stopLinkState() {
        if (listener != null) {
            listener.onLinkStop();
        }
        if (scrollController != null) {
            scrollController.setScrollEnabled(false);
        }
        if (renderView != null) {
            renderView.updataVirtualLiveImage(false, false);
        }
        updateCameraPreview(false);
    }

    void resetScrollState() {
        if (scrollController != null) {
            scrollController.setScrollEnabled(false);
        }
    }

    /**
     * The listener is used without a check here, so callers need it set. The link starts with the
     * host's landscape and PK flags.
     */
    private void startLinkWithPreview() {
        if (watchManager != null) {
            watchManager.startLink(listener.isWatchLand(), listener.isInPk());
        }
        // Closing the preview after the start keeps cameraPreviewShowing and previewDialog
        // consistent with the dismiss listener.
        if (previewDialog != null) {
            cameraPreviewShowing = false;
            previewDialog.dismiss();
            previewDialog = null;
        }
    }

    /**
     * Built on the first call from the bound views and returned as the same list afterwards.
     * Before bindVideoViews it stays empty and is rebuilt on the next call.
     */
    public List<LianmaiPkVideoCoverController> getPkCoverControllers() {
        if (pkCoverControllers.isEmpty()) {
            for (LinkVideoView videoView : videoViews) {
                pkCoverControllers.add(videoView.getPkCoverController());
            }
        }
        return pkCoverControllers;
    }

    /**
     * Does nothing unless an avatar image is active. Otherwise it mutes local video, detaches the
     * image from the renderer before recycling it, and drops it.
     */
    public void releaseCameraPreview() {
        if (cameraPreviewBitmap != null) {
            if (renderView != null) {
                renderView.muteLocalVideoStream(true, true);
                renderView.setCameraPreviewImage(null);
            }
            cameraPreviewBitmap.recycle();
            cameraPreviewBitmap = null;
        }
    }

    /**
     * With pushAudio set, the avatar is downloaded and shown in place of the camera. Without it,
     * any current avatar image is removed and local video is restored.
     */
    public void updateCameraPreview(boolean pushAudio) {
        if (pushAudio) {
            if (renderView != null) {
                // Falls back from the avatar to the fallback avatar and then to the default one,
                // whenever the previous value is empty.
                String photo = UserUtilsLite.getAvatar();
                if (TextUtils.isEmpty(photo)) {
                    photo = UserUtilsLite.getAvatarFallback();
                    if (TextUtils.isEmpty(photo)) {
                        photo = UserUtilsLite.getAvatarDefault();
                    }

                }
                FileUtils.downloadImage(photo, new FileUtils.ImageDownloadListener() {
                    @Override
                    public void onSuccess(String path) {
                        // Any previous image is detached and recycled before the new one is
                        // decoded, so at most one is held.
                        if (cameraPreviewBitmap != null) {
                            if (renderView != null) {
                                renderView.setCameraPreviewImage(null);
                            }
                            cameraPreviewBitmap.recycle();
                            cameraPreviewBitmap = null;
                        }
                        try {
                            cameraPreviewBitmap = BitmapUtilsLite.decodeFile(path);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A decode that throws or returns null falls back to the bundled drawable,
                        // so the renderer always gets an image.
                        if (cameraPreviewBitmap == null) {
                            cameraPreviewBitmap = BitmapUtilsLite.decodeResource(BaseApplication.getContext(), R.drawable.ahq);
                        }
                        if (renderView != null) {
                            renderView.setCameraPreviewImage(cameraPreviewBitmap);
                            renderView.muteLocalVideoStream(false, true);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        // A failed download also replaces any current image with the bundled
                        // drawable, whatever the error code.
                        if (cameraPreviewBitmap != null) {
                            if (renderView != null) {
                                renderView.setCameraPreviewImage(null);
                            }
                            cameraPreviewBitmap.recycle();
                            cameraPreviewBitmap = null;
                        }
                        cameraPreviewBitmap = BitmapUtilsLite.decodeResource(BaseApplication.getContext(), R.drawable.ahq);
                        if (renderView != null) {
                            renderView.setCameraPreviewImage(cameraPreviewBitmap);
                            renderView.muteLocalVideoStream(false, true);
                        }
                    }
                });
            }

        } else {
            // When no avatar image is active nothing happens, so local video is only re-enabled
            // when a preview was actually shown.
            if (cameraPreviewBitmap != null) {
                if (renderView != null) {
                    renderView.setCameraPreviewImage(null);
                    renderView.muteLocalVideoStream(false, false);
                }
                cameraPreviewBitmap.recycle();
                cameraPreviewBitmap = null;
            }
        }
    }

    /**
     * Dismisses each beauty and face panel that is showing and drops every one of them, so the
     * next show builds fresh panels.
     */
    public void dismissPopups() {
        if (faceuDialog != null) {
            if (faceuDialog.isShowing()) {
                faceuDialog.dismiss();
            }
            faceuDialog = null;
        }

        if (faceuSidebar != null) {
            if (faceuSidebar.isShowing()) {
                faceuSidebar.dismiss();
            }
            faceuSidebar = null;
        }

        if (beautyDialog != null) {
            if (beautyDialog.isShowing()) {
                beautyDialog.dismiss();
            }
            beautyDialog = null;
        }

        if (beautySidebar != null) {
            if (beautySidebar.isShowing()) {
                beautySidebar.dismiss();
            }
            beautySidebar = null;
        }
    }

    /** Tells the user the action waits until the link ends: the tip, or the default text. */
    public void showLinkingTip(boolean longTime, String tip) {
        if (getActivity() == null) {
            return;
        }
        // An empty or null tip shows the default text; longTime picks the toast duration.
        ToastUtils.showToast(getActivity(), TextUtils.isEmpty(tip) ? StringUtils.getString(R.string.link_linking_tip) : tip, longTime);
    }

    public List<LinkVideoView> getVideoViews() {
        return videoViews;
    }

    /**
     * Drops host references first, so guarded callbacks become no-ops afterwards. Slot data is
     * cleared, and the avatar image is recycled directly because renderView is already null at
     * this point.
     */
    public void release() {
        muted = false;
        listener = null;
        renderView = null;
        controlListener = null;
        watchManager = null;
        scrollController = null;

        if (videoViews != null) {
            for (LinkVideoView videoView : videoViews) {
                if (videoView != null) {
                    videoView.setLinkData(null);
                }
            }
        }

        if (cameraPreviewBitmap != null) {
            cameraPreviewBitmap.recycle();
            cameraPreviewBitmap = null;
        }
    }

    /**
     * True only between showCameraPreviewDialog and that dialog's dismissal or
     * startLinkWithPreview.
     */
    public boolean isCameraPreviewShowing() {
        return cameraPreviewShowing;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setControlListener(LinkViewControlListener controlListener) {
        this.controlListener = controlListener;
    }

    public void setWatchManager(LinkWatchManager watchManager) {
        this.watchManager = watchManager;
    }

    public void setLiveFaceu(ILiveFaceu liveFaceu) {
        this.liveFaceu = liveFaceu;
    }

    public void setListener(LinkViewsGroupListener listener) {
        this.listener = listener;
    }

    /**
     * Must be set before the first face panel is shown, because panels capture the callback when
     * built.
     */
    public void setPlayGameCallBack(PlayGameCallBack playGameCallBack) {
        this.playGameCallBack = playGameCallBack;
    }

    /**
     * Should be set before beauty messages arrive; until then level changes are stored but not
     * applied.
     */
    public void setRenderView(IVideoRenderViewInterface renderView) {
        this.renderView = renderView;
    }
}
