/*
 * Shows the management screen for one group. onCreate reads the group id and type from the
 * launching intent, sets the page title and decides which entries to show. onClick routes taps to
 * the back action, the group-owner transfer screen or the administrators screen. The transfer
 * entry appears only when GroupUtils.isNormalGroup accepts the group type. The administrators
 * entry appears only when the stored "group_administrator_entrance" preference equals SWITCH_OPEN.
 * Both navigation taps pass the stored group id and log an analytics event.
 */
package com.qihoo.qchatkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.qihoo.qchatkit.R;
import com.qihoo.qchatkit.utils.GlobalUtils;
import com.qihoo.qchatkit.utils.GroupUtils;
import com.qihoo.qchatkit.utils.Tools;

/**
 * 群聊天——群管理
 */

public class GroupManagementActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "GroupManagementActivity";
    /**
     * These values are compared against the "group_administrator_entrance" preference. A missing
     * preference defaults to SWITCH_CLOSE, which hides the administrators entry.
     */
    private static final int SWITCH_OPEN = 1;
    private static final int SWITCH_CLOSE = 0;
    /**
     * Read from the "chat_id" extra. It stays 0 when the intent is null or has no such extra, and
     * is passed unchanged to the transfer and administrators screens.
     */
    private long mGroupId;
    private int mGroupType;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_lin) {
            GlobalUtils.finishActivity(this);
        }  else if (id == R.id.group_management_transfer) {
            GroupUtils.gotoGroupLordTransferActivity(this, mGroupId);
            EventAgentWrapper.onEvent(this, "GroupManagementPage_GroupHostTransfer");
        } else if (id == R.id.group_admins) {
            GroupUtils.gotoGroupAdminsActivity(this, mGroupId);
            EventAgentWrapper.onEvent(this, "GroupManagementPage_GroupAdministrators");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_management);
        Intent intent = getIntent();
        if (intent != null) {
            mGroupId = intent.getLongExtra("chat_id", 0);
            // The "group_type" extra defaults to 0, and that value goes straight to
            // GroupUtils.isNormalGroup below.
            mGroupType = intent.getIntExtra("group_type", 0);
        }
        TextView tv_title = findViewById(R.id.txt_title);
        String title = getResources().getString(R.string.group_management_tip);
        Tools.setTitleContent(this, tv_title, title);
        findViewById(R.id.back_lin).setOnClickListener(this);
        findViewById(R.id.title_right_rel).setVisibility(View.INVISIBLE);
        View viewTransfer = findViewById(R.id.group_management_transfer);
        viewTransfer.setOnClickListener(this);
        viewTransfer.setVisibility(GroupUtils.isNormalGroup(mGroupType) ? View.VISIBLE : View.GONE);
        View viewAdmins = findViewById(R.id.group_admins);
        viewAdmins.setOnClickListener(this);
        viewAdmins.setVisibility(PreferenceManagerLite.getInt("group_administrator_entrance", SWITCH_CLOSE) == SWITCH_OPEN ? View.VISIBLE : View.GONE);
    }
}
