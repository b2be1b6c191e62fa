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
    public interface WorldRedPackageVisibleListener {
        void onVisible();
    }

    private WorldRedPackageVisibleListener visibleListener;

    public WorldRedpackageFlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisibleListener(WorldRedPackageVisibleListener listener) {
        visibleListener = listener;
    }

    /** Shows or hides itself as the red packet is shown or not. */
    public void refresh() {
        setVisibility(WorldRedPackageManager.isShowing ? View.VISIBLE : View.GONE);
        if (WorldRedPackageManager.isShowing && visibleListener != null) {
            visibleListener.onVisible();
        }
    }
}
