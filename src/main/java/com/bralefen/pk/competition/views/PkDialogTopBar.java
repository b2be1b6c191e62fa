/*
 * Builds a horizontal bar of five text views in this order: back, title, settings, help and close.
 * The title takes the remaining width through a weight of 1, and each other view can be hidden
 * with its setter. Back and close both call onBackClick, settings calls onSettingClick, and help
 * has no click listener.
 */
package com.bralefen.pk.competition.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.lite.R;

/**
 * The title bar of the PK dialogs: back, title, settings, help and close, each shown as asked.
 * Back and settings go to the callback; close dismisses the dialog the bar is in (through back).
 */
public class PkDialogTopBar extends LinearLayout {

    public interface DialogTopbarCallback {
        void onSettingClick();

        void onBackClick();
    }

    private final TextView backView;
    private final TextView titleView;
    private final TextView settingView;
    private final TextView helpView;
    private final TextView closeView;
    /**
     * Set after construction; clicks before then are ignored by the null checks.
     */
    private DialogTopbarCallback callback;

    public PkDialogTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        backView = add(context, R.string.pk_bar_back, v -> {
            if (callback != null) {
                callback.onBackClick();
            }
        });
        // Passing 0 skips setText, since 0 is not a valid string resource.
        titleView = add(context, 0, null);
        // Width 0 with weight 1 lets the title stretch and push settings, help and close to the
        // end of the bar.
        titleView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        settingView = add(context, R.string.pk_bar_setting, v -> {
            if (callback != null) {
                callback.onSettingClick();
            }
        });
        helpView = add(context, R.string.pk_bar_help, null);
        // Close reuses onBackClick, so the callback cannot tell the two apart.
        closeView = add(context, R.string.pk_bar_close, v -> {
            if (callback != null) {
                callback.onBackClick();
            }
        });
    }

    private TextView add(Context context, int text, View.OnClickListener listener) {
        TextView view = new TextView(context);
        if (text != 0) {
            view.setText(text);
        }
        // setPadding takes pixels, so this is 16 px at every screen density.
        view.setPadding(16, 16, 16, 16);
        view.setOnClickListener(listener);
        addView(view);
        return view;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setBackVisible(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSettingVisible(boolean visible) {
        settingView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setHelpVisible(boolean visible) {
        helpView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCloseVisible(boolean visible) {
        closeView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCallback(DialogTopbarCallback callback) {
        this.callback = callback;
    }
}
