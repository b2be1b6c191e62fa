/*
 * Loads the signed-in user's "me" info through UserHttpManager to fill the nickname and signature
 * fields, then on save posts both as one JSON "profiles" parameter to the profile sync URL. The
 * nickname is trimmed and may not be blank; the signature is sent as typed. On success the user
 * info is refreshed, the nickname is stored locally and the page closes; on failure the server's
 * message is shown and the page stays open.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.bralefen.base.BaseActivity;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.lite.R;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Editing the signed-in user's profile: the nickname (never empty) and signature of the user's "me" info, saved
 * to the profile.
 */
public class ModifyUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user);
        EditText nickname = findViewById(R.id.modify_user_nickname);
        EditText signature = findViewById(R.id.modify_user_signature);
        UserHttpManager.getInstance().requestAnchorInfo(new ModelRequestListener<AuchorMeBean>() {
            @Override
            public void onAsyncResponse(AuchorMeBean response) {
            }

            @Override
            public void onResponse(AuchorMeBean response) {
                nickname.setText(response.nickname);
                signature.setText(response.signature);
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, AuchorMeBean response) {
            }
        });
        findViewById(R.id.modify_user_save).setOnClickListener(v -> {
            // Trimming first means a nickname of only spaces counts as empty, so "   " shows the
            // toast and sends nothing.
            if (TextUtils.isEmpty(nickname.getText().toString().trim())) {
                ToastUtils.showToast(this, "昵称不能为空");
                return;
            }
            // Only the nickname is trimmed; the signature may be empty or keep its spaces.
            save(nickname.getText().toString().trim(), signature.getText().toString());
        });
    }

    private void save(String nickname, String signature) {
        ModelRequest<BaseBean> request = new ModelRequest<>(1, HttpConstant.Login.profileSyncUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onResponse(BaseBean response) {
                UserHttpManager.refreshUserInfo();
                // Saves the login again with the current uid and token, so only the locally kept
                // nickname changes, to the trimmed value that was sent.
                UserUtilsLite.saveLogin(UserUtilsLite.getUid(), UserUtilsLite.getToken(), nickname);
                finish();
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                // The concatenation gives the toast a String even when msg is null; it then reads
                // "null".
                ToastUtils.showToast(ModifyUserActivity.this, msg + "");
            }
        });
        try {
            // put throws the checked JSONException only for a null name or a non-finite number,
            // neither possible with these literal keys and String values, so the empty catch is
            // never reached.
            request.addPostParameter("profiles", new JSONObject().put("nickname", nickname).put("signature", signature).toString());
        } catch (JSONException ignored) {
        }
        HttpClient.addRequest(request);
    }
}
