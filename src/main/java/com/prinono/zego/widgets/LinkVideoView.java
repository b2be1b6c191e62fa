package com.prinono.zego.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The small view of one mic-link guest over the anchor's video, at its link position (1, 2...).
 * The room's layout turns its video and its place in the layout on or off.
 */
public class LinkVideoView extends RelativeLayout {
    private int position;
    private boolean videoEnabled = true;
    private boolean layoutEnabled = true;

    public LinkVideoView(Context context) {
        super(context);
    }

    public LinkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean enabled) {
        this.videoEnabled = enabled;
    }

    public boolean isLayoutEnabled() {
        return layoutEnabled;
    }

    public void setLayoutEnabled(boolean enabled) {
        this.layoutEnabled = enabled;
    }
}
