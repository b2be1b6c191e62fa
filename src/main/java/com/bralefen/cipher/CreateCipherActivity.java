/*
 * Opens with a scene and its data as extras, posts both to the share-link service, and shows the
 * code from the answer's data.cipher. The copy button puts the shown text on the clipboard,
 * reports a share statistic and closes the page. A failed request shows the server's message, or a
 * fallback string when there is none, and also closes the page.
 */
package com.bralefen.cipher;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;
import com.bralefen.lite.R;
import com.bralefen.manager.TreasureBoxManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Makes a share code (cipher) for a scene: the server turns the scene's data into a short text
 * that the user copies and sends; whoever opens the app with it lands on the shared page.
 */
public class CreateCipherActivity extends BaseActivity {

    /**
     * The scene and data extras are read back in onCreate and sent as the request's post
     * parameters.
     */
    public static void start(Activity activity, String scene, String data) {
        Intent intent = new Intent(activity, CreateCipherActivity.class);
        intent.putExtra("scene", scene);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    private TextView cipherView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_cipher);
        cipherView = findViewById(R.id.cipher_text);
        findViewById(R.id.cipher_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the view holds at the moment of the tap; the answer may not have
                // arrived yet.
                cm.setPrimaryClip(ClipData.newPlainText("cipher", cipherView.getText()));
                ToastUtils.showToast(CreateCipherActivity.this, getString(R.string.cipher_copied));
                TreasureBoxManager.getInstance().reportShareStatistic();
                finish();
            }
        });
        JsonRequest request = new JsonRequest(1, HttpConstant.ShareLink.createUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json == null ? null : json.optJSONObject("data");
                // A missing data object or cipher field leaves the view empty rather than failing.
                cipherView.setText(data == null ? "" : data.optString("cipher"));
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                ToastUtils.showToast(CreateCipherActivity.this, msg == null ? getString(R.string.op) : msg);
                // Closes the page, so no copy can follow a failed request.
                finish();
            }
        });
        // An extra missing from the intent comes back as null from getStringExtra.
        request.addPostParameter("scene", getIntent().getStringExtra("scene"));
        request.addPostParameter("data", getIntent().getStringExtra("data"));
        HttpClient.addRequest(request);
    }
}
