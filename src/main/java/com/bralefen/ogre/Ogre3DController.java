/*
 * Routes 3D room effects to four handlers: gift, buff, virtual image and virtual live. They are
 * created once in the constructor and share one render view through setRenderView. Each show
 * method forwards to one handler, while the lifecycle methods fan out with different calls. pause
 * halts the buff, gift and virtual image but leaves virtual live running. stop finishes the gift
 * and leaves the buff alone, restart stops all four, and destroy releases all four. setRenderView
 * should come before any show, because the gift and buff handlers read the view only when they are
 * ready to render.
 */
package com.bralefen.ogre;

import android.text.TextUtils;

import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.virtualimage.info.VirtualPersonInfo;
import com.bralefen.virtuallive.info.VirtualLiveSelectInfo;

/**
 * GuardPKGift, GiftEffect(Buff),VirtualImage 方法管理类
 */
public class Ogre3DController {

    private Ogre3DGift gift;
    private Ogre3DBuff buff;
    private Ogre3DVirtualImage virtualImage;
    private OgreVirtualLive virtualLive;

    public Ogre3DController() {
        gift = new Ogre3DGift();
        buff = new Ogre3DBuff();
        virtualImage = new Ogre3DVirtualImage();
        virtualLive = new OgreVirtualLive();
    }

    /**
     * For the gift this uses stopAndReset, which stops the timer and the engine effect without
     * calling onEnd or onError.
     */
    public void pause() {
        stopBuff();
        if (gift != null) {
            gift.stopAndReset();
        }
        if (virtualImage != null) {
            virtualImage.stopVirtual();
        }
    }

    /**
     * After this, the gift and buff hold no view. A later buff show reports onError, and a later
     * gift show renders nothing.
     */
    public void destroy() {
        if (gift != null) {
            gift.release();
        }
        if (buff != null) {
            buff.release();
        }
        if (virtualImage != null) {
            virtualImage.release();
        }
        if (virtualLive != null) {
            virtualLive.release();
        }
    }

    /**
     * gift.finish reports onEnd at once for a gift play whose end has not been reported yet. The
     * buff keeps playing.
     */
    public void stop() {
        if (gift != null) {
            gift.finish();
        }
        if (virtualImage != null) {
            virtualImage.restartAnim();
        }
        if (virtualLive != null) {
            virtualLive.onStop();
        }
    }

    /**
     * Stops all four handlers. gift.stop leaves the gift's ready flag false, so a following call
     * to stop() here still reports onEnd for that play.
     */
    public void restart() {
        stopGift();
        stopBuff();
        if (virtualImage != null) {
            virtualImage.stopVirtual();
        }
        if (virtualLive != null) {
            virtualLive.stop();
        }
    }

    /**
     * Has no null checks and gives the same view to all four handlers. Passing null clears the
     * view in the gift and buff handlers.
     */
    public void setRenderView(IVideoRenderViewInterface view) {
        gift.setVideoRenderView(view);
        buff.setRenderView(view);
        virtualImage.setRenderView(view);
        virtualLive.setRenderView(view);
    }

    public void showBuff(GiftEffectModel model, EffectAnimCallback callback, boolean isShowGiftTray) {
        if (buff != null) {
            buff.showBuff(model, callback, isShowGiftTray);
        }
    }

    public void showGift(RenderGiftInfo giftInfo, EffectAnimCallback animCallback, AnimCaptureCallback captureCallback, boolean showFullScreen) {
        if (gift != null) {
            gift.show(giftInfo, animCallback, captureCallback, showFullScreen);
        }
    }

    public void showVirtualLive(VirtualLiveSelectInfo info) {
        if (virtualLive != null) {
            // A null personInfo returns without showing anything.
            VirtualPersonInfo personInfo = info.personInfo;
            if (personInfo == null) {return;}
            // isMan is false only when the gender equals "F". Null or any other value selects the
            // male action anm_nan_lm_daiji.
            boolean isMan = TextUtils.equals(personInfo.getGender(), "F") ? false : true;
            personInfo.imageAction = isMan ? "anm_nan_lm_daiji" : "anm_nv_lm_daiji";
            virtualLive.show(personInfo, "gift_halfbody", 0);
        }
    }

    public void showVirtualImageGift(RenderGiftInfo giftInfo, EffectAnimCallback animCallback, AnimCaptureCallback captureCallback, boolean showFullScreen, boolean showGiftTray) {
        if (virtualImage != null) {
            virtualImage.showGift(giftInfo, animCallback, captureCallback, showFullScreen, showGiftTray);
        }
    }

    /**
     * Effects go to the virtual image's showGuardPk, not to its showGift.
     */
    public void showVirtualImageEffect(RenderGiftInfo giftInfo, EffectAnimCallback animCallback, AnimCaptureCallback captureCallback, boolean showFullScreen, boolean showGiftTray) {
        if (virtualImage != null) {
            virtualImage.showGuardPk(giftInfo, animCallback, captureCallback, showFullScreen, showGiftTray);
        }
    }

    /**
     * Stops the buff without calling any callback.
     */
    public void stopBuff() {
        if (buff != null) {
            buff.stop();
        }
    }

    /**
     * Uses gift.stop, which calls no callback and leaves the gift's ready flag as it was.
     */
    public void stopGift() {
        if (gift != null) {
            gift.stop();
        }
    }

    /**
     * Only virtual live is stopped here; the other handlers keep playing.
     */
    public void stopVirtualLive() {
        if (virtualLive != null) {
            virtualLive.stop();
        }
    }
}
