/*
 * Builds a text field and a confirm button in code, with no layout file, and finishes with
 * RESULT_OK and the trimmed name under "proom_nickname".
 */
package com.bralefen.detail.refactor.livefeature.proom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bralefen.lite.R;

/**
 * The party room owner's edit of the room's name: hands the new name back to the room ("proom_nickname").
 */
public class PRoomNameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(this);
        Button save = new Button(this);
        save.setText(R.string.proom_name_confirm);
        save.setOnClickListener(v -> {
            // Blank input keeps the screen open with no result: "  " trims to an empty string and
            // the tap does nothing.
            String text = name.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                setResult(RESULT_OK, new Intent().putExtra("proom_nickname", text));
                finish();
            }
        });
        layout.addView(name);
        layout.addView(save);
        setContentView(layout);
    }
}
