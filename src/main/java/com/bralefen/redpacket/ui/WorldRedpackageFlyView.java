package com.bralefen.redpacket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bralefen.redpacket.request.WorldRedPackageManager;

/**
 * The flying world red packet on the home page; tells its listener when it becomes visible.
 */
public class WorldRedpackageFlyView extends FrameLayout {
    /** Told when the red packet shows; a listener hears it under either name. */
    public interface WorldRedPackageVisibleListener {
        default void onVisible() {
            onVisibleChanged();
        }

        default void onVisibleChanged() {
        }
    }

    private WorldRedPackageVisibleListener visibleListener;

    public WorldRedpackageFlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisibleListener(WorldRedPackageVisibleListener listener) {
        visibleListener = listener;
    }

    /** The world red packets waiting to be taken. */
    public int getPacketCount() {
        return WorldRedPackageManager.getInstance().getPendingCount();
    }

    public void release() {
        visibleListener = null;
    }

    /** Shows or hides itself as the red packet is shown or not. */
    public void refresh() {
        setVisibility(WorldRedPackageManager.isShowing ? View.VISIBLE : View.GONE);
        if (WorldRedPackageManager.isShowing && visibleListener != null) {
            visibleListener.onVisible();
        }
    }
}
