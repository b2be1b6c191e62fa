package com.bralefen.views.emojiedit.liveflyscreenview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.lite.R;

/**
 * The fly-screen switch of the comment input and, while it is on, the line about what a fly-screen
 * comment costs; a change of the setting is reported.
 */
public class LiveFlyScreenViewNew extends LinearLayout {
    public interface OnChangeListener {
        void onChange();
    }

    private final ImageView switchView;
    private final TextView contentView;
    private OnChangeListener listener;

    public LiveFlyScreenViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        switchView = new ImageView(context);
        switchView.setId(R.id.azv);
        switchView.setImageResource(R.drawable.fly_screen_switch);
        contentView = new TextView(context);
        addView(switchView);
        addView(contentView);
    }

    public ImageView getSwitchView() {
        return switchView;
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the loaded fly-screen setting for the room of the author. */
    public void loadData(String source, String author) {
        FlyScreenCheckBean config = FlyCommentManager.getInstance().getFlyConfig();
        contentView.setText(config == null ? "" : config.remainCount > 0 ? "免费 " + config.remainCount + " 次" : config.cost + " 花椒币/条");
        if (listener != null) {
            listener.onChange();
        }
    }

    public void reset() {
        contentView.setText("");
    }
}
