/*
 * Shows one centered message in a vertical layout, set by string resource id through setMessage.
 */
package com.bralefen.main.feed.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.bralefen.lite.R;

public class SimpleEmptyView extends LinearLayout {

    private TextView messageView;

    public SimpleEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimpleEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout and returns this view, so the lookup
        // below searches the inflated children.
        View contentView = inflater.inflate(R.layout.aiz, this);
        messageView = contentView.findViewById(R.id.dm_);
    }

    public void setMessage(@StringRes int msg) {
        messageView.setText(msg);
    }

}
