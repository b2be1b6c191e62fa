/*
 * Builds a dialog in code with a text field and one button. The button sends the trimmed text as
 * the anchor's label, together with the anchor uid and room id, in a secured POST. On success a
 * toast shows and the dialog closes. On error a toast shows the server's message, or a fixed
 * fallback when that is empty, and the dialog stays open for another try.
 */
package com.bralefen.detail.refactor.livefeature;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Gives the room's anchor a tag (a word the viewer sees the anchor by), from the anchor's profile card.
 */
public class AddTagDialog extends Dialog {

    public AddTagDialog(final Activity activity, final String authorUid, final String roomId) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding here is raw pixels, not dp.
        root.setPadding(48, 48, 48, 48);
        final EditText input = new EditText(activity);
        input.setHint("\u7ed9\u4e3b\u64ad\u8d34\u4e2a\u6807\u7b7e");
        root.addView(input);
        Button add = new Button(activity);
        add.setText("\u6dfb\u52a0");
        add.setOnClickListener(v -> {
            String tag = input.getText().toString().trim();
            // Blank or whitespace-only input sends nothing, since trimming leaves it empty.
            if (TextUtils.isEmpty(tag)) {
                return;
            }
            SecurityPostJsonRequest request = new SecurityPostJsonRequest(HttpConstant.Tags.setLabelsUrl, new JsonRequestListener() {
                @Override
                public void onSuccess(JSONObject json) {
                    // Both callbacks go through runOnUiThread before touching toasts or the
                    // dialog, whatever thread the network layer answers on.
                    ThreadUtils.runOnUiThread(() -> {
                        ToastUtils.showToast(activity, "\u5df2\u6dfb\u52a0");
                        dismiss();
                    });
                }

                @Override
                public void onError(HttpError error, int errno, String msg, JSONObject data) {
                    ThreadUtils.runOnUiThread(() -> ToastUtils.showToast(activity, TextUtils.isEmpty(msg) ? "\u6dfb\u52a0\u5931\u8d25" : msg));
                }
            });
            request.addSecurityPostParameter("uid", authorUid);
            request.addSecurityPostParameter("roomid", roomId);
            request.addSecurityPostParameter("labels", tag);
            HttpClient.addRequest(request);
        });
        root.addView(add);
        setContentView(root);
    }
}
