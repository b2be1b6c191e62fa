package com.bralefen.focuslottery;

import android.app.Dialog;
import android.content.Context;

/**
 * The lottery's winners.
 */
public class WinnersListDialog extends Dialog {
    public WinnersListDialog(Context context) { super(context); }

}
