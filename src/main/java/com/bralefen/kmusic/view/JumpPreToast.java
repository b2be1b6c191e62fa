/*
 * Puts a skip-prelude button into a parent view that the caller gives, and takes it away after a
 * tap or after five seconds, whichever comes first. Only one button is kept at a time: show first
 * removes any earlier one, and dismiss detaches the current one. The listener is told only after
 * the button has been removed.
 */
package com.bralefen.kmusic.view;

import com.bralefen.lite.R;
import android.widget.Button;
import android.view.ViewGroup;
import android.view.View;
import android.app.Activity;

/**
 * A toast with a button to skip the song's prelude.
 */
public class JumpPreToast {
    public interface ToastBtnClickListener {
        void onButtonClick();
    }
    private final Activity activity
    ;private final ToastBtnClickListener listener
    ;public JumpPreToast(Activity activity, ToastBtnClickListener listener) { this.activity = activity; this.listener = listener; }

    private static final long SHOW_MILLIS = 5000L;
    private View view;

    /** Shows the skip button over the live for a few seconds; a tap skips the prelude. */
    public void show(ViewGroup parent) {
        // A null parent shows nothing and leaves any current button in place.
        if (parent == null) {
            return;
        }
        dismiss();
        Button button = new Button(activity);
        button.setText(R.string.jump_prelude);
        button.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onButtonClick();
            }
        });
        view = button;
        parent.addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The delayed removal runs only if this button is still the current one, so an older timer
        // cannot remove a newer button shown in the meantime.
        button.postDelayed(() -> { if (view == button) dismiss(); }, SHOW_MILLIS);
    }

    public void dismiss() {
        // Works even when the button was never attached or is already detached, since only a
        // ViewGroup parent is asked to remove it.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
