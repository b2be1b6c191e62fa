package com.bralefen.me;

import android.os.Bundle;
import android.widget.EditText;

import com.bralefen.base.BaseActivity;
import com.bralefen.lite.R;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.ToastUtils;

/**
 * The child mode settings that the settings button opens while child mode is on: the password it was turned on
 * with turns it off.
 */
public class ChildModeSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_mode_setting);
        EditText password = findViewById(R.id.child_mode_password);
        findViewById(R.id.child_mode_confirm).setOnClickListener(v -> {
            if (!password.getText().toString().equals(PreferenceManagerLite.getChildModePassword())) {
                ToastUtils.showToast(this, "密码错误");
                return;
            }
            PreferenceManagerLite.setChildModeEnabled(false);
            finish();
        });
    }
}
