package com.bralefen.focuslottery;

import com.bralefen.focuslottery.bean.LotteryResultBean;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;

/**
 * The lottery's winners.
 */
public class WinnersListDialog extends Dialog {
    public WinnersListDialog(Context context) { super(context); }

    private LotteryResultBean result;

    /** The lottery's result: whether the user won, and its winners, a line each. */
    public void setData(LotteryResultBean result) {
        this.result = result;
        setTitle(result.win ? "\u4e2d\u5956" : "\u672a\u4e2d\u5956");
        TextView winners = new TextView(getContext());
        for (AuchorBean winner : result.winners) {
            winners.append(winner.nickname + "\n");
        }
        setContentView(winners);
    }
}
