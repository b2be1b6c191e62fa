/*
 * A text view that rewrites visibility requests based on a stored integer preference. While
 * "bralefen_voice_audit_switch" is 1, a request for VISIBLE becomes INVISIBLE.
 */
package com.bralefen.invisible;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.bralefen.manager.PreferenceManagerLite;

public class InvisibleLiveMoreTextView extends AppCompatTextView {


    public InvisibleLiveMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public InvisibleLiveMoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void setVisibility(int visibility) {
        // The preference is read on every call, so a changed value applies at the next
        // setVisibility; the default 0 leaves requests unchanged.
        int visible = PreferenceManagerLite.getInt("bralefen_voice_audit_switch", 0);
        if (visible == 1 && visibility == View.VISIBLE) {
            // INVISIBLE still takes up layout space, and GONE or INVISIBLE requests pass through
            // unchanged.
            visibility = View.INVISIBLE;
        }
        super.setVisibility(visibility);
    }
}
