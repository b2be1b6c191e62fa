package com.prinono.zego.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bralefen.lite.R;

/**
 * The room's heat: the current value, shown, and the highest it reached. A heat that is older than
 * the one shown (lower highest) is ignored.
 */
public class PopularityAnimView extends TextView {
    private long currentHeat;
    private long highestHeat;

    public PopularityAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        show();
    }

    public void updateHeat(long current, long highest) {
        if (highest < highestHeat) {
            return;
        }
        currentHeat = current;
        highestHeat = Math.max(highest, current);
        show();
    }

    public long getCurrentHeat() {
        return currentHeat;
    }

    public long getCount() {
        return currentHeat;
    }

    public long getPopularity() {
        return currentHeat;
    }

    /** The anchor's own view counts the heat it is shown, the same way. */
    public void setAnchorMode(boolean anchorMode) {
        setClickable(anchorMode);
    }

    /** Where on screen an animation from this view starts: its centre. */
    public int getAnimX() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return location[0] + getWidth() / 2;
    }

    public int getAnimY() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return location[1] + getHeight() / 2;
    }

    public long getHighestHeat() {
        return highestHeat;
    }

    public void clear() {
        currentHeat = 0;
        highestHeat = 0;
        show();
    }

    private void show() {
        setText(getContext().getString(R.string.popularity_heat, currentHeat));
    }
}
