/*
 * Shows or hides a voice live's cover image and the anchor's head view together, from one started
 * flag. refresh shows both while started, loading the stored background url into the cover, and
 * hides both otherwise. start, stop and setBackground change the state, redraw and tell the
 * listener. setup only stores state and tags the head view with the avatar, so showAudioCover
 * follows it with refresh and both listener calls. The head view can also pulse once per
 * startVoiceAnim call.
 */
package com.bralefen.live.audio;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.views.AudioLiveHeadView;
import android.view.View;

/**
 * Shows the cover of a voice live.
 */
public class LiveAudioCoverManangerLite {
    public interface onBackgroupToSurfaceListener {
        void onBackgroundChanged(String url);

        void onSurfaceToggled(boolean isBg);
    }

    private final SimpleDraweeView coverView;
    private final AudioLiveHeadView headView;
    private onBackgroupToSurfaceListener listener;
    private String backgroundUrl;
    private boolean started;

    public LiveAudioCoverManangerLite(SimpleDraweeView coverView, AudioLiveHeadView headView) {
        this.coverView = coverView;
        this.headView = headView;
    }

    public void setOnBackgroupToSurfaceListener(onBackgroupToSurfaceListener listener) {
        this.listener = listener;
    }

    /**
     * The listener hears the new url before the redraw; a null url is stored too and leaves the
     * cover's current image in place.
     */
    public void setBackground(String url) {
        backgroundUrl = url;
        if (listener != null) {
            listener.onBackgroundChanged(url);
        }
        refresh();
    }

    /** Shows the cover in place of the camera picture. */
    public void start() {
        started = true;
        refresh();
        if (listener != null) {
            listener.onSurfaceToggled(true);
        }
    }

    public void stop() {
        started = false;
        refresh();
        if (listener != null) {
            listener.onSurfaceToggled(false);
        }
    }

    public void refresh() {
        // GONE rather than INVISIBLE, so the hidden cover and head take no room in their layout.
        int visibility = started ? View.VISIBLE : View.GONE;
        if (coverView != null) {
            coverView.setVisibility(visibility);
            if (started && backgroundUrl != null) {
                coverView.setImageURI(backgroundUrl);
            }
        }
        if (headView != null) {
            headView.setVisibility(visibility);
        }
    }

    /**
     * Drops the listener and resets started without redrawing, so the views keep their current
     * visibility until the next refresh; clear false keeps the url for later.
     */
    public void release(boolean clear) {
        started = false;
        listener = null;
        if (clear) {
            backgroundUrl = null;
        }
    }

    private boolean audio;
    private String nickname;

    /** A voice live shows the anchor's avatar over its background (message: the background's url). */
    public void setup(boolean audio, boolean showCover, String backgroundUrl, String avatar, String nickname) {
        this.audio = audio;
        this.backgroundUrl = backgroundUrl;
        this.nickname = nickname;
        if (headView != null && avatar != null) {
            headView.setTag(avatar);
        }
        // The cover shows only when both are true; for example, audio true with showCover false
        // leaves it hidden.
        started = audio && showCover;
    }

    /** The watch side's voice-live cover: the room's cover behind the anchor's avatar. */
    public void showAudioCover(boolean audio, boolean showCover, String liveId, String coverUrl, String avatar) {
        setup(audio, showCover, coverUrl, avatar, null);
        refresh();
        if (listener != null) {
            listener.onBackgroundChanged(coverUrl);
            // The listener hears whatever started came out as, including false when the cover
            // stays hidden.
            listener.onSurfaceToggled(started);
        }
    }

    /** The avatar pulses while the anchor speaks. */
    public void startVoiceAnim() {
        if (headView != null) {
            // One pulse per call: up to 1.1 over 300 ms, then back to 1 over 300 ms; stopVoiceAnim
            // cancels it and snaps the scale to 1.
            headView.animate().scaleX(1.1f).scaleY(1.1f).setDuration(300).withEndAction(() -> headView.animate().scaleX(1f).scaleY(1f).setDuration(300));
        }
    }

    public void stopVoiceAnim() {
        if (headView != null) {
            headView.animate().cancel();
            headView.setScaleX(1f);
            headView.setScaleY(1f);
        }
    }
}
