/*
 * Shows a lazily built dialog with a title naming the anchor and an mm:ss countdown, which the
 * room keeps current through updateCountdown until dismiss.
 */
package com.bralefen.focuslottery;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.lite.R;

import java.util.Locale;

/**
 * The anchor's lottery as the room shows it: whose it is and the time left to its draw, counting
 * down with the room's countdown.
 */
public class LotteryDialog {
    private final Activity activity;
    private Dialog dialog;
    private TextView countdownView;
    private TextView titleView;

    public LotteryDialog(Activity activity) {
        this.activity = activity;
    }

    /** millisLeft: the time left to the draw. */
    public void show(Activity activity, String roomId, AuchorBean author, long millisLeft, String tjdot) {
        // The views and dialog are built once from the constructor's activity; later calls only
        // refresh the title and countdown before showing again.
        if (dialog == null) {
            LinearLayout root = new LinearLayout(this.activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(48, 48, 48, 48);
            TextView title = new TextView(this.activity);
            title.setTextColor(0xFF222222);
            titleView = title;
            root.addView(title);
            countdownView = new TextView(this.activity);
            countdownView.setTextColor(0xFFFF4081);
            root.addView(countdownView);
            dialog = new Dialog(this.activity);
            dialog.setContentView(root);
        }
        // A null anchor leaves the name blank in the title.
        titleView.setText(this.activity.getString(R.string.lottery_title, author == null ? "" : author.getVerifiedName()));
        updateCountdown(millisLeft);
        dialog.show();
    }

    public void updateCountdown(long millisLeft) {
        // Before the first show there is no view yet, so updates are ignored.
        if (countdownView != null) {
            // Example: 125400 ms gives 125 s, shown as 02:05; a negative time shows 00:00, and
            // 6000 s shows 100:00 because %02d only sets a minimum width.
            long seconds = Math.max(0, millisLeft / 1000);
            countdownView.setText(activity.getString(R.string.lottery_countdown,
                    String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)));
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
