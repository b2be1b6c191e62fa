/*
 * Builds a loading dialog in code: a centred vertical box, padded in pixels, holding a spinning
 * ProgressBar above a TextView. setLoadingText changes only that line, which starts empty.
 */
package com.bralefen.party.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A wheel with a line while a request runs. */
public class LoadingDialog extends Dialog {
    private final TextView text;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(40, 30, 40, 30);
        box.addView(new ProgressBar(context));
        text = new TextView(context);
        box.addView(text);
        setContentView(box);
    }

    public void setLoadingText(String loadingText) {
        text.setText(loadingText);
    }
}
