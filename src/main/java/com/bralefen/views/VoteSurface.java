package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

/**
 * The room's overlay surface that big gifts play over. A gift or backpack item sent by tapping
 * ("voting") shows it for the length of its fly-out; while it shows, the room's taps on the
 * red packet and the gift effects go through it.
 */
public class VoteSurface extends SurfaceView {
    /** How long one vote's icon flies (ms). */
    static final long VOTE_DURATION = 1500;

    public boolean showing;
    public boolean isShowing;
    public boolean isVoting;
    /** The anchor's red packet is open on the surface. */
    public boolean redPacketActive;
    private boolean guideVisible;
    private boolean landscape;
    private String icon;
    private final Runnable endVote = this::clear;

    public VoteSurface(Context context) {
        super(context);
    }

    public VoteSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Flies icon out of from (the gift's cell). */
    public void playGiftIcon(String icon, View from) {
        this.icon = icon;
        showing = isShowing = isVoting = true;
        setVisibility(VISIBLE);
        removeCallbacks(endVote);
        postDelayed(endVote, VOTE_DURATION);
    }

    public void showGiftVote(String icon, View from) {
        playGiftIcon(icon, from);
    }

    public void playBackpackIcon(String icon, View from) {
        playGiftIcon(icon, from);
    }

    public void showBackpackVote(String icon, View from) {
        playGiftIcon(icon, from);
    }

    public void playBackpackAnim(String icon, View from) {
        playGiftIcon(icon, from);
    }

    /** Ends the vote that shows. */
    public void clear() {
        removeCallbacks(endVote);
        showing = isShowing = isVoting = false;
        icon = null;
    }

    public void reset() {
        clear();
        redPacketActive = false;
    }

    public void release() {
        reset();
    }

    public void setGuideVisible(boolean visible) {
        guideVisible = visible;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setLand(boolean land) {
        setLandscape(land);
    }
}
