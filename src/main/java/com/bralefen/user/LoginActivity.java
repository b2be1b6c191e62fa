/*
 * Builds the form in code. On a tap it posts the trimmed mobile and the password as typed, as
 * security parameters, to the login URL. On success it saves uid, token and nickname, posts the
 * two user events and closes. On error it toasts the server's message, or a default text when that
 * message is empty, and stays open.
 */
package com.bralefen.user;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bralefen.base.BaseActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.ToastUtils;

import org.json.JSONObject;

/**
 * The sign-in page that ActivityJumpUtils.jumpLoginActivity opens: mobile and password, signed in
 * through the passport's login; the user is kept, a UserBean(45) has the application set up again for the
 * user (BaseApplication.updateUserData) and a UserBean(15) tells the pages that listen.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 48);
        final EditText mobile = new EditText(this);
        mobile.setHint("手机号");
        mobile.setInputType(InputType.TYPE_CLASS_PHONE);
        final EditText password = new EditText(this);
        password.setHint("密码");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button login = new Button(this);
        login.setText("登录");
        root.addView(mobile);
        root.addView(password);
        root.addView(login);
        setContentView(root);
        // Only the mobile is trimmed; the password is sent as typed, spaces included.
        login.setOnClickListener(v -> login(mobile.getText().toString().trim(), password.getText().toString()));
    }

    private void login(String mobile, String password) {
        // Both fields are checked before any request is built, so an empty field never causes a
        // network call.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, "请输入手机号和密码");
            return;
        }
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(HttpConstant.Login.loginUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // A reply without a data object, or one that arrives after the page is destroyed,
                // is dropped: nothing is saved and the page stays as it is.
                if (data == null || destroyed) {
                    return;
                }
                // optString gives an empty string for a missing key, so a reply that lacks, say,
                // the nickname still saves a login, with an empty nickname.
                UserUtilsLite.saveLogin(data.optString("uid"), data.optString("token"), data.optString("nickname"));
                // The login is saved before either event is posted, so listeners that read
                // UserUtilsLite see the new user. The 45 event goes out before the 15 one.
                EventBusManager.getInstance().getUserBus().post(new UserBean(45));
                UserBean bean = new UserBean(15);
                bean.errno = 0;
                EventBusManager.getInstance().getUserBus().post(bean);
                finish();
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                // No toast is shown once the page is destroyed.
                if (!destroyed) {
                    ToastUtils.showToast(LoginActivity.this, TextUtils.isEmpty(msg) ? "登录失败" : msg);
                }
            }
        });
        request.addSecurityPostParameter("mobile", mobile);
        request.addSecurityPostParameter("password", password);
        HttpClient.addRequest(request);
    }
}
