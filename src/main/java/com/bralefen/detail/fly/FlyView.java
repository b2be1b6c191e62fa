package com.bralefen.detail.fly;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A lane of flying comments.
 */
public class FlyView extends FrameLayout {
    public FlyView(Context context) { super(context); }
    public FlyView(Context context, AttributeSet attrs) { super(context, attrs); }

    private boolean hostMode;

    /** In the anchor's room a tap on a flying comment opens its sender's card. */
    public void setHostMode(boolean hostMode) {
        this.hostMode = hostMode;
    }

    private FlyItemView.OnFlyItemClickListener flyItemClickListener;

    public void setOnFlyItemClickListener(FlyItemView.OnFlyItemClickListener listener) {
        this.flyItemClickListener = listener;
    }

    private boolean running;

    /** A lane that is not running shows nothing. */
    public void setRunning(boolean running) {
        this.running = running;
        setVisibility(running ? VISIBLE : INVISIBLE);
    }

    public boolean isRunning() {
        return running;
    }
}
