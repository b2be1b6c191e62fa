/*
 * Renders the current user's virtual avatar through Ogre3DVirtualImage, snapshots it to a PNG and
 * uploads it with its wear data, one request at a time. setData checks the feature flags and user
 * id, then loads the person info and picks a gender config and default action. It re-dresses the
 * avatar, keeping wears that are owned or on shelf, and only renders when an update is needed.
 * Rendering plays the default action, and onInfo for that action's unit starts captureScreenshot.
 * A successful snapshot goes to uploadAvatar, and the upload callback posts a refresh event and
 * calls reset. The busy flag and the pending fields link these stages: a request arriving mid-run
 * is stored and replayed at the next callback.
 */
package com.bralefen.virtualimage.manager;

import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.giftnew.manager.virtual.LiveVirtualImageView;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.ogre.Ogre3DVirtualImage;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.virtualimage.info.VirtualCommonBean;
import com.bralefen.virtualimage.info.VirtualPersonInfo;
import com.bralefen.virtualimage.info.VirtualPropertyInfo;
import com.bralefen.virtualimage.listener.IOgreScreeanShotListener;
import com.bralefen.virtualimage.listener.IVirtualSaveStateListener;
import com.bralefen.virtualimage.view.VirtualImageTextureView;
import com.bralefen.virtualpreload.VirtualGlobal;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 本类进行预加载截图使用
 */
public class VirtualCaptureManager {
    private static final String logTag = "VirtualCaptureManager";
    /**
     * Created lazily by getInstance and cleared in reset, so the next getInstance after a finished
     * run builds a fresh manager.
     */
    private static VirtualCaptureManager instance;

    // 虚拟形象逻辑
    private Ogre3DVirtualImage ogreImage = new Ogre3DVirtualImage();
    /**
     * Filled by setData and then read by playAction, removeUnownedWears and uploadAvatar; null
     * before setData succeeds and after reset.
     */
    private VirtualPersonInfo personInfo = null;

    private String userId = null;
    private String sessionKey = null;
    /**
     * Starts as the caller's flag and is forced true when setData takes off a wear; it decides
     * whether a render and capture happen at all.
     */
    private boolean needUpdate = false;

    /**
     * True from the moment setData accepts a request until an early return, a snapshot failure, an
     * upload result or a pending replay clears it.
     */
    private AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Only the latest request made while busy is kept, because each later call overwrites the
     * pending fields; every callback stage checks this flag first and restarts setData with them.
     */
    private AtomicBoolean pendingRequest = new AtomicBoolean(false);
    private String pendingUserId = null;
    private String pendingSessionKey = null;
    private String pendingSceneId = null;
    private String pendingStyleId = null;
    private boolean pendingNeedUpdate = false;

    /**
     * Created on the first accepted setData together with the Ogre callback, and released in
     * reset.
     */
    private VirtualImageTextureView textureView;
    private VirtualCommonBean.GenderBean genderBean;

    /**
     * Unit of the default action being played; onInfo compares the reported info with it to spot
     * the action meant for capture.
     */
    private String currentUnit = null;
    /**
     * Set true by removeUnownedWears just before playAction, so only an onInfo during a capture
     * run starts a snapshot.
     */
    private boolean capturing = false;

    public static VirtualCaptureManager getInstance() {
        if (instance == null) {
            instance = new VirtualCaptureManager();
        }
        return instance;
    }

    /**
     * Builds the property info from the person's wears, image id and gender plus the logged-in
     * user id. It passes its JSON and the snapshot path to VirtualSaveManager. Success and failure
     * both clear busy and replay a pending request if there is one; otherwise the run ends in
     * reset.
     */
    private void uploadAvatar(String path) {

        VirtualPropertyInfo vpi = new VirtualPropertyInfo();
        vpi.setWears(personInfo.getAllWears());
        vpi.setId(personInfo.imageId);
        vpi.setGender(personInfo.getGender());
        vpi.setUid(UserUtilsLite.getUserId());

        VirtualSaveManager.saveVirtualImage(vpi.getJsonString(true), path, personInfo.getGender(), personInfo.imageId, new IVirtualSaveStateListener() {
            @Override
            public void onFailed(int whichStep) {
                LogManager.getLogManager().i("virtual_"+logTag, "setData: doUpload onFailed()");
                busy.set(false);
                if (pendingRequest.get()) {
                    setData(pendingSessionKey,pendingUserId, pendingSceneId, pendingStyleId, pendingNeedUpdate);
                } else {
                    reset();
                }
            }

            @Override
            public void onSuccess() {
                busy.set(false);
                if (pendingRequest.get()) {
                    setData(pendingSessionKey,pendingUserId, pendingSceneId, pendingStyleId, pendingNeedUpdate);
                } else {
                    LogManager.getLogManager().i("virtual_"+logTag, "setData: doUpload onSuccess()");
                    // Posted only after a successful upload with no newer request waiting.
                    EventBusManager.getInstance().getEventBus().post(new LiveVirtualImageView.LiveVirtualImageViewUpdateBean(true));
                    reset();
                }
            }

        });
    }

    /**
     * Dropping the singleton reference makes getInstance build a new manager. Nulling ogreImage
     * turns captureScreenshot and playAction into no-ops on this object.
     */
    private void reset() {
        instance = null;
        if (textureView != null) {
            textureView.releaseAll();
            textureView = null;
        }
        ogreImage = null;
        personInfo = null;
        genderBean = null;
    }

    /**
     * Runs on the worker thread started from onInfo. It writes to the fixed name tmp1.png in the
     * image directory, so each capture reuses the same file.
     */
    private void captureScreenshot() {
        if (ogreImage != null) {
            capturing = false;
            final String snapShotFilePath = VirtualConfig.getImageDir()
                    + "tmp1.png";
            FileUtilsLite.prepareFile(snapShotFilePath);
            ogreImage.snapShot(snapShotFilePath, new IOgreScreeanShotListener() {
                @Override
                public void onFailed() {
                    LogManager.getLogManager().i("virtual_"+logTag, "setData: onAniStartSave onFailed()");
                    busy.set(false);
                    if (pendingRequest.get()) {
                        setData(pendingSessionKey,pendingUserId, pendingSceneId, pendingStyleId, pendingNeedUpdate);
                    } else {
                        reset();
                        capturing = false;
                    }
                }

                @Override
                public void onSuccess(String path) {
                    // A newer request discards this shot and restarts; otherwise busy stays true
                    // until the upload callback clears it.
                    if (pendingRequest.get()) {
                        busy.set(false);
                        setData(pendingSessionKey, pendingUserId, pendingSceneId, pendingStyleId, pendingNeedUpdate);
                    } else {
                        VirtualConfig.handleScreenshot(path);
                        uploadAvatar(path);
                        capturing = false;
                    }
                }

            });
        } else {
            capturing = false;
        }
    }

    /**
     * Walks the wear list from its last index down to 0, taking off each wear that is neither
     * owned nor on shelf. It then arms capturing and plays the default action, which leads to the
     * snapshot.
     */
    public void removeUnownedWears(boolean needSave) {
        List<String> list = personInfo.getAllWears();
        for (int i = list.size() - 1; i >= 0; i--) {

            if (!VirtualMineListManager.getInstance().isOwned(list.get(i)) && !VirtualGoodsListManager.getInstance()
                    .isOnShelf(list.get(i))) {
                personInfo.takeOff(null, list.get(i), true);
            }
        }
        capturing = true;
        playAction();

    }

    /**
     * If genderBean yields no default action, nothing plays and onInfo never matches, so no
     * capture follows.
     */
    public void playAction() {
        if (ogreImage != null) {

            VirtualCommonBean.GenderBean.ActionBeans.ActionBean vab = VirtualConfig
                    .getDefaultAction(genderBean);

            if (vab != null) {
                currentUnit = vab.getUnit();
                ogreImage.playAction(personInfo,
                        vab.getUnit(), vab.getDuration());
            }

        }
    }

    /**
     * Returns true once the avatar is prepared, whether or not a capture started. It returns false
     * when a feature flag is off, the uid is not the logged-in user, the manager is busy (the
     * request is queued), more than one preload is pending, there is no person info, no default
     * action exists or a wear is unsupported.
     */
    public boolean setData(String sessionKey, String uid, String sceneId, String styleId, boolean isNeedUpdate) {
        if (!PreferenceManager.isVirtualImageEnabled() || !PreferenceManager.isVirtualCaptureEnabled()) {
            LogManager.getLogManager().i("virtual_"+logTag, "setData:onSuccess isNeedUpdata = " + needUpdate);
            return false;
        }

        if (!TextUtils.equals(uid, UserUtilsLite.getUserId())) {
            return false;
        }

        // 正在处理时暂存本次请求，处理结束后再执行
        if (busy.get()) {
            pendingSessionKey = sessionKey;
            pendingUserId = uid;
            pendingSceneId = sceneId;
            pendingStyleId = styleId;
            pendingNeedUpdate = isNeedUpdate;
            pendingRequest.set(true);
            return false;
        }

        // Claims busy before any work. Clearing pendingRequest marks the stored request as
        // consumed when this call is a replay.
        busy.set(true);
        pendingRequest.set(false);
        if (textureView == null) {
            textureView = new VirtualImageTextureView(BaseApplication.getContext());
            textureView.setViewSize(32, 32);

            ogreImage.setRenderView(textureView);
            ogreImage.setCallBack(new Ogre3DVirtualImage.VirtualImageCallBack() {

                @Override
                public void onReady() {
                }

                @Override
                public void onInfo(String info) {
                    if (pendingRequest.get()) {
                        busy.set(false);
                        setData(pendingSessionKey, pendingUserId, pendingSceneId, pendingStyleId, pendingNeedUpdate);
                    } else {
                        // Example: with currentUnit set to the default action's unit, info naming
                        // any other unit is ignored, as is any info while not capturing.
                        if (capturing && TextUtils.equals(currentUnit, info)) {
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Sleeps 300 ms on its own thread before the snapshot, so
                                        // the render callback is not blocked.
                                        Thread.sleep(300);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    captureScreenshot();
                                }
                            });
                            thread.start();
                        }

                    }
                }

                @Override
                public void onTimeout() {
                }
            });
        }

        this.userId = uid;
        this.sessionKey = sessionKey;
        this.needUpdate = isNeedUpdate;

        // Gives up while more than one preload is pending; the same check is repeated for every
        // wear below.
        if (VirtualGlobal.getPendingCount() > 1) {
            busy.set(false);
            return false;
        }

        personInfo = VirtualGiftManager.getInstance().getPersonInfo(sessionKey, userId, sceneId, styleId, false);
        if (personInfo == null) {
            busy.set(false);
            return false;
        }
        personInfo.setDataHandleListener(null);

        // 性别切换
        if (TextUtils.equals(personInfo.getGender(), "F")) {
            genderBean = VirtualCommonManager.getInstance().getFemaleBean();
        } else {
            genderBean = VirtualCommonManager.getInstance().getMaleBean();
        }

        VirtualCommonBean.GenderBean.ActionBeans.ActionBean vab = VirtualConfig
                .getDefaultAction(genderBean);

        if (vab == null) {
            busy.set(false);
            return false;
        }

        currentUnit = vab.getUnit();

        personInfo.imageAction = vab.getUnit();
        long duration = vab.getDuration();

        personInfo.imageStandard = genderBean.getDollID();

        // Rebuilds wears from listWears. Example: with listWears [a, b], where a is owned and b is
        // neither owned nor on shelf, a is put on, b is taken off and needUpdate becomes true.
        personInfo.clearWears();

        if (personInfo.listWears != null && personInfo.listWears.size() > 0) {
            for (int i = 0; i < personInfo.listWears.size(); i++) {
                String wearId = personInfo.listWears.get(i);

                // 判断客户端版本是否支持该物品
                boolean isClientOk = VirtualGoodsListManager.getInstance()
                        .isClientVersionOk(wearId);

                // A single wear the client version cannot show aborts the whole request.
                if (!isClientOk || VirtualGlobal.getPendingCount() > 1) {
                    LogManager.getLogManager().i("virtual_"+logTag, "setData: isClientVersionOk = " + wearId + ",VirtualGlobal.getMaxPriorityVersion() = " + VirtualGlobal.getPendingCount());
                    busy.set(false);
                    return false;
                }

                if (VirtualMineListManager.getInstance().isOwned(wearId) || VirtualGoodsListManager.getInstance().isOnShelf(wearId)) {
                    // 货架和库存内的直接穿
                    personInfo.putOn(null, wearId, false);
                } else {
                    // 两者都没有的脱下，并需要更新
                    personInfo.takeOff(null, wearId, false);
                    needUpdate = true;
                }

            }

            // listWears is replaced by the wears actually on after the pass above.
            personInfo.listWears = personInfo.getAllWears();

        }

        LogManager.getLogManager().i("virtual_"+logTag, "setData: isNeedUpdata = " + needUpdate);

        // On this branch busy stays true until the snapshot or upload callbacks release it.
        // Without an update it is released here and true is returned without any capture.
        if (needUpdate) {
            ogreImage.showSingleRoleScene(personInfo,
                    genderBean.getSenceID(), duration);
            removeUnownedWears(true);
        } else {
            busy.set(false);
        }

        return true;
    }
}
