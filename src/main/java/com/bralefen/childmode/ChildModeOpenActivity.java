package com.bralefen.childmode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.bralefen.base.BaseActivity;
import com.bralefen.lite.R;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.me.ChildModeSettingActivity;
import com.bralefen.utils.ToastUtils;

/**
 * Turning on child mode: a password typed twice locks it. While it is on (the child-mode watch page opens this)
 * its settings page takes its place, which turns it off with that password.
 */
public class ChildModeOpenActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChildModeOpenActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferenceManagerLite.isChildModeLocked()) {
            startActivity(new Intent(this, ChildModeSettingActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_child_mode_open);
        EditText password = findViewById(R.id.child_mode_password);
        EditText again = findViewById(R.id.child_mode_password_again);
        findViewById(R.id.child_mode_confirm).setOnClickListener(v -> {
            String text = password.getText().toString();
            if (TextUtils.isEmpty(text) || !text.equals(again.getText().toString())) {
                ToastUtils.showToast(this, "两次输入的密码不一致");
                return;
            }
            PreferenceManagerLite.setChildModePassword(text);
            PreferenceManagerLite.setChildModeEnabled(true);
            finish();
        });
    }
}
