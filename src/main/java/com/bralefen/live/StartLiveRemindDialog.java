package com.bralefen.live;

import android.content.Context;

import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.lite.R;

/**
 * Asks the viewer to turn on notifications so that followed anchors' start-live reminders reach
 * them; confirm opens the settings through the listener.
 */
public class StartLiveRemindDialog extends CustomDialogNew {

    public StartLiveRemindDialog(Context context) {
        super(context);
        setTitleText(context.getString(R.string.start_live_remind_title));
        setContentText(context.getString(R.string.start_live_remind_content));
        setConfirmText(context.getString(R.string.start_live_remind_open));
    }
}
