/*
 * Builds the comment input in code as a dialog holding a row with an EditText and a send button,
 * and reports to a CommentKeyBroadCallBack. show(type) places the window at the bottom with the
 * keyboard up and reports the opening. Every dismissal, whether by send or otherwise, reports the
 * closing with the same type. Each text change is reported whole, and send hands over the trimmed
 * text.
 */
package com.bralefen.main.keybroaddialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.lite.R;

/**
 * The comment input of the feed comment pages: a line of text and a send button over the bottom
 * of the page. Style 1 is the dark panel; type 0 opens it for a comment, 1 for a reply.
 */
public class KeyboardDialog extends Dialog {
    private final EditText editText;
    private final TextView sendView;
    private CommentKeyBroadCallBack callBack;
    /**
     * Set by each show and reported again on dismiss, so the open and close events carry the same
     * type.
     */
    private int type;

    public KeyboardDialog(Activity activity, int style) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Style 1 picks the dark colors for panel and text; any other value gives a white panel.
        layout.setBackgroundColor(activity.getResources().getColor(style == 1 ? R.color.rr : android.R.color.white));
        editText = new EditText(activity);
        editText.setTextColor(activity.getResources().getColor(style == 1 ? R.color.ri : R.color.rv));
        sendView = new TextView(activity);
        sendView.setText("发送");
        // Width 0 with weight 1 gives the EditText all the width the send button leaves.
        layout.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(sendView);
        setContentView(layout);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (callBack != null) {
                    // Called after every change, including the clearing done by send and reset, so
                    // the page also sees the empty text.
                    callBack.onInputChanged(s.toString());
                }
            }
        });
        sendView.setOnClickListener(v -> send());
        setOnDismissListener(d -> {
            if (callBack != null) {
                // Runs on every dismissal, including the one that follows a successful send.
                callBack.onKeyboardStateChanged(false, type);
            }
        });
    }

    /** Sends the text unless it is blank; the input closes, emptied, once the page takes it. */
    public void send() {
        // Example: "  hi " is sent as "hi", while text of only spaces trims to empty and nothing
        // is sent.
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text) || callBack == null) {
            return;
        }
        // When sendComment returns false, the text and the dialog both stay. Clearing comes before
        // dismiss, so the page hears the empty text before the close.
        if (callBack.sendComment(text)) {
            editText.setText("");
            dismiss();
        }
    }

    public void reset() {
        editText.setText("");
        editText.setHint(null);
    }

    public void setCallBack(CommentKeyBroadCallBack callBack) {
        this.callBack = callBack;
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setText(String text) {
        editText.setText(text);
        // Puts the cursor after the last character, for example at 3 for "abc".
        editText.setSelection(editText.length());
    }

    public void show(int type) {
        this.type = type;
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These window settings are applied again on each show; the keyboard is asked to
            // appear and the window resizes above it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        show();
        if (callBack != null) {
            // Reported only after show() has been called, and only when a callback is set.
            callBack.onKeyboardStateChanged(true, type);
        }
    }
}
