package com.bralefen.finish;

import android.app.Dialog;
import android.content.Context;

/**
 * Asks the anchor to share the ended live.
 */
public class LiveFinishShareDialog extends Dialog {
    public LiveFinishShareDialog(Context context) { super(context); }

}
