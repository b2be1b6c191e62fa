/*
 * Shows the anchor level-up carried in the intent's "data" extra as a formatted level line
 * followed by the push text. The activity closes when its close button is tapped.
 */
package com.bralefen.main.anchorlevel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralefen.lite.R;
import com.bralefen.push.bean.PushAnchorLevelUpBean;

/**
 * Tells the anchor of a level-up, as a dialog over the current page.
 */
public class LiveAnchorLevelUpDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_level_up);
        PushAnchorLevelUpBean bean = (PushAnchorLevelUpBean) getIntent().getSerializableExtra("data");
        TextView text = findViewById(R.id.anchor_level_text);
        // Without the extra, the layout's own text stays as it is.
        if (bean != null) {
            // The level fills the anchor_level_up string's format argument, and the push text goes
            // on the next line.
            text.setText(getString(R.string.anchor_level_up, bean.level) + "\n" + bean.text);
        }
        findViewById(R.id.anchor_level_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
