/*
 * Builds its layout in code: a line naming the current account's nickname and a button that signs
 * the current account out, opens the login page and closes this page.
 */
package com.bralefen.me.accountswitch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;

/**
 * Switching to another account signed in on this device: the current account ends here and the
 * sign-in page takes the other one.
 */
public class AccountSwitchActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AccountSwitchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView current = new TextView(this);
        current.setText("当前账号：" + UserUtilsLite.getNickname());
        Button other = new Button(this);
        other.setText("登录其他账号");
        // logoutCurrent runs before the jump, so the login page opens with no session kept; when
        // no one is signed in it returns at once and the login page still opens.
        other.setOnClickListener(v -> {
            AccountManager.getInstance().logoutCurrent();
            ActivityJumpUtils.jumpLoginActivity(this);
            // Finishing keeps this page, whose nickname text was set once in onCreate, off the
            // back stack.
            finish();
        });
        root.addView(current);
        root.addView(other);
        setContentView(root);
    }
}
