/*
 * A plain dialog whose single text says whether the user won the lottery.
 */
package com.bralefen.focuslottery;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

import com.bralefen.focuslottery.bean.LotteryResultBean;
import com.bralefen.lite.R;

/**
 * The end of the anchor's lottery for the user: won, or not this time.
 */
public class LotteryResultDialog extends Dialog {
    private final TextView textView;

    public LotteryResultDialog(Activity activity) {
        super(activity);
        textView = new TextView(activity);
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextColor(0xFF222222);
        textView.setPadding(48, 48, 48, 48);
        setContentView(textView);
    }

    public void setResult(LotteryResultBean result) {
        // A null result counts as not won, so only a result with win set shows the won text.
        textView.setText(result != null && result.win ? R.string.lottery_won : R.string.lottery_lost);
    }
}
