/*
 * Keeps a queue of a room's big gifts and plays them one at a time, with current holding the gift
 * on screen. addBigGift and addEffectGift queue a gift and call playNext, which starts the next
 * gift only while nothing plays and all four gates (enabled, giftShown, autoPlay, running) are
 * open. Each way a gift ends comes back to playNext(true), which drops current and starts the
 * next: the effect callback, BigGiftView's load-next calls, the render view's show callbacks or a
 * failed download.
 */
package com.bralefen.detail.refactor.livefeature.gift;

import android.text.TextUtils;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftPropertyAndroid;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomGiftListener;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.view.GiftBroadcastListener;
import com.bralefen.gift.view.GiftBroadcastView;
import com.bralefen.video_render.IGiftInfo;
import com.bralefen.video_render.IGiftShowListener;
import com.bralefen.views.VoteSurface;

import java.util.LinkedList;

/**
 * Plays the room's big gifts one at a time. A gift with an effect file (mp4, frame or png) is downloaded through
 * PngGiftController and handed to the listener, which renders it and reports its end: a png effect plays on the
 * listener's render view (showPngGift), whose end comes back to the gift listener this wrapper sets (setGiftListener);
 * a virtual-avatar fight's png and the other effects get an end callback. Any other gift flies across BigGiftView as
 * its picture. A world gift also shows its banner.
 */
public class BigGiftWrapper implements PngGiftController.PngGiftListener, BigGiftView.LoadNextBigGiftListener, IGiftShowListener {

    /** Renders the effect gifts (the room's video render view) and hears when big gifts pause. */
    public interface BigGiftWrapperListener {
        /**
         * Called by setListener with this wrapper, so the render view reports a shown png's end
         * through onShowSuccessed or onShowGiftError.
         */
        default void setGiftListener(IGiftShowListener giftShowListener) {
        }

        default void showPngGift(IGiftInfo giftInfo, String path) {
        }

        default void onRenderGift(RenderGiftInfo giftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback) {
        }

        default void onEffectGiftAnimate(GiftEffectModel giftEffectModel, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback, int renderGiftSequenceId) {
        }

        default void onMp4GiftRendered(RenderGiftInfo giftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback) {
        }

        default void onPngGiftRendered(RenderGiftInfo giftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback) {
        }

        /**
         * Called by pause after BigGiftView's animation is cancelled.
         */
        default void onBigGiftPause() {
        }
    }

    private final BigGiftView bigGiftView;
    private final GiftBroadcastView broadcastView;
    private final VoteSurface voteSurface;
    /**
     * Downloads a gift's effect file and answers through the PngGiftListener callbacks below.
     */
    private final PngGiftController pngGiftController = new PngGiftController(this);
    /**
     * Gifts waiting to play, oldest first; playNext moves the one it starts out into current.
     */
    private final LinkedList<ChatGift> queue = new LinkedList<>();
    /**
     * While non-null, playNext starts nothing else; only playNext(true), clear and the callbacks
     * that lead to them set it back to null.
     */
    private ChatGift current;
    private BigGiftWrapperListener listener;
    private ProomGiftListener proomGiftListener;
    private AnimCaptureCallback animCaptureCallback;
    /**
     * All four gates start open; closing one stops the next start but not the gift already
     * playing.
     */
    private boolean enabled = true;
    private boolean giftShown = true;
    private boolean autoPlay = true;
    private boolean running = true;

    /**
     * Handed to the listener for mp4, rendered and virtual-fight png effects; an end and an error
     * both move on to the next gift.
     */
    private final EffectAnimCallback effectEnd = new EffectAnimCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onEnd() {
            playNext(true);
        }

        @Override
        public void onError() {
            playNext(true);
        }
    };

    public BigGiftWrapper(BigGiftView bigGiftView, GiftBroadcastView broadcastView, VoteSurface voteSurface) {
        this.bigGiftView = bigGiftView;
        this.broadcastView = broadcastView;
        this.voteSurface = voteSurface;
        if (bigGiftView != null) {
            // Through this listener, a picture gift's end comes back as onLoadNext or
            // onAllFinished.
            bigGiftView.setLoadNextListener(this);
        }
    }

    public synchronized void addBigGift(ChatGift chatGift) {
        // A gift without a gift bean is dropped, since playNext and picOf read mGiftBean.
        if (chatGift == null || chatGift.mGiftBean == null) {
            return;
        }
        queue.add(chatGift);
        playNext(false);
    }

    public synchronized void addEffectGift(ChatGift chatGift) {
        // The banner shows at once, even while another gift plays; the big effect itself waits its
        // turn in the queue.
        if (chatGift != null && broadcastView != null && giftShown) {
            broadcastView.show(chatGift);
        }
        addBigGift(chatGift);
    }

    /** Starts the next queued gift; finished drops the one playing first. Nothing starts while one plays or a gate is shut. */
    private synchronized void playNext(boolean finished) {
        // finished=false comes from a new gift or a gate change and never interrupts the gift
        // playing.
        if (finished) {
            current = null;
        }
        if (current != null || !enabled || !giftShown || !autoPlay || !running || queue.isEmpty()) {
            return;
        }
        // poll cannot return null here, since an empty queue returned above.
        current = queue.poll();
        // A party room's receiver is told of the gift with its icon and a count of 1.
        if (proomGiftListener != null && current.mReceiver != null) {
            proomGiftListener.onGiftShown(current.mReceiver, current.mGiftBean.icon, 1);
        }
        // When the controller takes the gift, its download ends in onGiftLoaded, onGiftPlayed,
        // onPngReady or onDownloadFailed, and each either hands the gift to the listener or moves
        // on.
        if (pngGiftController.playGift(current)) {
            return;
        }
        String pic = picOf(current);
        if (bigGiftView != null && !TextUtils.isEmpty(pic)) {
            bigGiftView.setVisibility(android.view.View.VISIBLE);
            bigGiftView.showGift(pic, current.mGiftBean.giftid, current.mGiftBean.relativeInfo != null ? current.mGiftBean.relativeInfo.displayTime : 0);
        } else {
            // A gift with neither an effect nor a picture is skipped at once; the recursion walks
            // on through the queue, one call per skipped gift.
            playNext(true);
        }
    }

    /**
     * Prefers the Android picture in the gift's property over the bean's pic: with
     * property_android.pic "a" and pic "b" the result is "a"; with an empty property pic it is
     * "b".
     */
    private static String picOf(ChatGift chatGift) {
        if (chatGift.mGiftBean.relativeInfo != null && chatGift.mGiftBean.relativeInfo.property != null) {
            GiftPropertyAndroid android = chatGift.mGiftBean.relativeInfo.property.property_android;
            if (android != null && !TextUtils.isEmpty(android.pic)) {
                return android.pic;
            }
        }
        return chatGift.mGiftBean.pic;
    }

    private RenderGiftInfo renderInfo(IGiftInfo giftInfo) {
        // A callback may pass an info that is not a RenderGiftInfo; then one is built from the
        // gift playing.
        return giftInfo instanceof RenderGiftInfo ? (RenderGiftInfo) giftInfo : new RenderGiftInfo(current);
    }

    @Override
    public void onLoadNext() {
        playNext(true);
    }

    @Override
    public void onAllFinished() {
        playNext(true);
    }

    @Override
    public void onDownloadFailed(IGiftInfo iGiftInfo) {
        playNext(true);
    }

    @Override
    public void onGiftLoaded(IGiftInfo iGiftInfo, String path, int type) {
        // Without a listener nothing can render the effect, so the gift counts as finished.
        if (listener != null) {
            listener.onMp4GiftRendered(renderInfo(iGiftInfo), effectEnd, animCaptureCallback);
        } else {
            playNext(true);
        }
    }

    @Override
    public void onGiftPlayed(IGiftInfo iGiftInfo, String path, int type) {
        if (listener != null) {
            listener.onRenderGift(renderInfo(iGiftInfo), effectEnd, animCaptureCallback);
        } else {
            playNext(true);
        }
    }

    @Override
    public void onPngReady(IGiftInfo iGiftInfo, String path) {
        RenderGiftInfo giftInfo = renderInfo(iGiftInfo);
        if (listener == null) {
            playNext(true);
        } else if (giftInfo.getChatGift().mGiftBean.relativeInfo != null && giftInfo.getChatGift().mGiftBean.relativeInfo.virtualFight != null) {
            listener.onPngGiftRendered(giftInfo, effectEnd, animCaptureCallback);
        } else {
            listener.showPngGift(iGiftInfo, path);
        }
    }

    @Override
    public void onShowStart() {
    }

    @Override
    public void onShowSuccessed() {
        // The render view finished a png that showPngGift started.
        playNext(true);
    }

    @Override
    public void onGiftBestTime() {
        // Passes the render view's best capture moment on to the capture callback, if one is set.
        if (animCaptureCallback != null) {
            animCaptureCallback.onAnimCapture();
        }
    }

    @Override
    public void onShowGiftError(IGiftInfo iGiftInfo) {
        playNext(true);
    }

    public void setListener(BigGiftWrapperListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.setGiftListener(this);
        }
    }

    public void setProomGiftListener(ProomGiftListener listener) {
        this.proomGiftListener = listener;
    }

    public void setGiftBroadcastListener(GiftBroadcastListener listener) {
        if (broadcastView != null) {
            broadcastView.setListener(listener);
        }
    }

    public void setAnimCaptureCallback(AnimCaptureCallback callback) {
        this.animCaptureCallback = callback;
        if (bigGiftView != null) {
            bigGiftView.setCaptureCallback(callback);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Each gate setter calls playNext(false), so reopening a gate starts the next queued gift
        // when nothing is playing.
        playNext(false);
    }

    public void setGiftShown(boolean shown) {
        this.giftShown = shown;
        // Hiding gifts also hides the world-gift banner; showing them again brings no banner back.
        if (!shown && broadcastView != null) {
            broadcastView.hide();
        }
        playNext(false);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        playNext(false);
    }

    public void setRunning(boolean running) {
        this.running = running;
        playNext(false);
    }

    /** Stops the gift playing; the queue waits for the next reset or gate change. */
    public synchronized void pause() {
        // current stays set, so no later gift starts until reset or an end callback clears it.
        if (bigGiftView != null) {
            bigGiftView.cancelAnimation();
        }
        if (listener != null) {
            listener.onBigGiftPause();
        }
    }

    /** Drops the gift playing and goes on with the queue. */
    public synchronized void reset() {
        if (bigGiftView != null) {
            bigGiftView.setVisibility(android.view.View.INVISIBLE);
        }
        playNext(true);
    }

    public synchronized void clear() {
        // Empties the queue and forgets the gift playing without calling playNext, so nothing
        // starts until a gift is added.
        queue.clear();
        current = null;
        if (bigGiftView != null) {
            bigGiftView.setVisibility(android.view.View.INVISIBLE);
        }
        if (broadcastView != null) {
            broadcastView.hide();
        }
    }

    public synchronized int getCount() {
        // Counts the playing gift too: two queued and one playing give 3.
        return queue.size() + (current != null ? 1 : 0);
    }

    public ChatGift getCurrentGift() {
        return current;
    }

    public void release() {
        clear();
        // After clear, also releases the download controller and detaches BigGiftView's listeners
        // and controller.
        pngGiftController.release();
        if (bigGiftView != null) {
            bigGiftView.clearListeners();
            bigGiftView.clearController();
        }
    }

    public void destroy() {
        release();
        // Unlike release, this also drops the render and party-room listeners.
        listener = null;
        proomGiftListener = null;
    }
}
