package com.bralefen.me.nobilitysetting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;

/**
 * A noble's hiding settings: hiding from the anchors' gift rankings opens the anchors the noble
 * gave gifts to (NobilityGiftRankHiddenListActivity).
 */
public class NobilityHideSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView giftRank = new TextView(this);
        giftRank.setText("礼物榜隐身");
        giftRank.setPadding(48, 48, 48, 48);
        giftRank.setOnClickListener(v -> startActivity(new Intent(this, NobilityGiftRankHiddenListActivity.class)));
        setContentView(giftRank);
    }
}
