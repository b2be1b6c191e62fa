/*
 * Shows a nickname form and records the outcome in preferences. Save stores the trimmed nickname
 * under a key that holds the current user id, marks that id improved and returns RESULT_OK. Skip
 * sets one flag that has no user id and returns RESULT_CANCELED. A static flag keeps tryStart from
 * opening a second page while one is alive.
 */
package com.bralefen.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bralefen.base.BaseActivity;
import com.bralefen.lite.R;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;

/**
 * Asks a new user for a nickname. Saving marks the profile complete for this user; skipping
 * stops the app from asking again.
 */
public class InproveUserInfoActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it covers the whole life of a page; it is
     * shared across the process, not kept per user.
     */
    private static boolean showing;

    /** Opens the page for a result unless it is already open; true when it was opened. */
    public static boolean tryStart(Activity activity, int requestCode) {
        // Returns false without starting anything while a page is alive, so a caller must not wait
        // for a result in that case.
        if (showing) {
            return false;
        }
        activity.startActivityForResult(new Intent(activity, InproveUserInfoActivity.class), requestCode);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showing = true;
        setContentView(R.layout.activity_improve_user_info);
        final EditText nickname = findViewById(R.id.improve_nickname);
        findViewById(R.id.improve_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nickname.getText().toString().trim();
                // The check runs after trim, so a name of only spaces is refused: the field shows
                // the hint as its error and the page stays open.
                if (TextUtils.isEmpty(name)) {
                    nickname.setError(getString(R.string.improve_user_info_hint));
                    return;
                }
                // The nickname is stored before the improved mark, and both use the id from
                // UserUtilsLite.getUserId() at the moment of the tap.
                PreferenceManagerLite.putString("user_nickname_" + UserUtilsLite.getUserId(), name);
                PreferenceManager.setImprovedUserInfo(UserUtilsLite.getUserId());
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.improve_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the save path, this flag is not keyed by a user id.
                PreferenceManagerLite.setImproveUserInfoSkipped(true);
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        showing = false;
        super.onDestroy();
    }
}
