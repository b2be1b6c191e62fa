package com.bralefen.focuslottery;

import com.bralefen.focuslottery.bean.LotteryResultBean;
import android.app.Dialog;
import android.content.Context;

/**
 * The lottery's winners.
 */
public class WinnersListDialog extends Dialog {
    public WinnersListDialog(Context context) { super(context); }

    private LotteryResultBean result;

    /** The lottery's result: whether it ended and whether the user won. */
    public void setData(LotteryResultBean result) {
        this.result = result;
        setTitle(result.win ? "\u4e2d\u5956" : "\u672a\u4e2d\u5956");
    }
}
