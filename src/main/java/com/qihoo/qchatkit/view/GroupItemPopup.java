/*
 * Builds and shows a one-row popup from three parallel arrays set beforehand: texts decide how
 * many entries there are, and icons and actions fill only the indexes they reach. Each show
 * rebuilds the row and window from the current arrays, so a setter takes effect on the next show.
 * A tap closes the menu, then runs that entry's action. Every dismissal is passed on to the
 * dismiss listener.
 */
package com.qihoo.qchatkit.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qihoo.qchat.model.Message;

/** The menu over a long-pressed message: one entry a text, icon and action. */
public class GroupItemPopup {
    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    private PopupWindow window;
    private String[] texts;
    private int[] icons;
    private Runnable[] actions;
    private Message message;
    private OnDismissListener onDismissListener;

    public GroupItemPopup(Context context) {
        this.context = context;
    }

    public void setOnDismissListener(OnDismissListener l) {
        onDismissListener = l;
    }

    public void setTextArray(String[] texts) {
        this.texts = texts;
    }

    public void setIconArry(int[] icons) {
        this.icons = icons;
    }

    public void setListenerArray(Runnable[] actions) {
        this.actions = actions;
    }

    /**
     * Held only for callers to read back through getMessage; the menu itself never uses it.
     */
    public void setMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public void show(View anchor) {
        // Closes a menu still up, so two windows never show at once; that dismissal also reaches
        // the dismiss listener.
        hide();
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(Color.parseColor("#E6333333"));
        // With texts null the loop is skipped and an empty row is shown; icons or actions past the
        // texts' length are ignored.
        for (int i = 0; texts != null && i < texts.length; i++) {
            TextView item = new TextView(context);
            item.setText(texts[i]);
            item.setTextColor(Color.WHITE);
            item.setPadding(24, 16, 24, 16);
            if (icons != null && i < icons.length) {
                item.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
            }
            // Captured per entry so each click runs its own index's action; an entry without one
            // only closes the menu.
            final Runnable action = actions != null && i < actions.length ? actions[i] : null;
            item.setOnClickListener(v -> {
                hide();
                if (action != null) {
                    action.run();
                }
            });
            row.addView(item);
        }
        window = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOnDismissListener(() -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        window.showAsDropDown(anchor);
    }


    public void hide() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    /**
     * hide runs before the listener is dropped, so a showing menu still reports its last
     * dismissal.
     */
    public void destroy() {
        hide();
        window = null;
        onDismissListener = null;
    }
}
