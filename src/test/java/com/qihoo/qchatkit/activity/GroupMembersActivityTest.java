package com.qihoo.qchatkit.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchat.model.QHGroup;
import com.qihoo.qchatkit.R;
import com.qihoo.qchatkit.agent.QChatKitAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GroupMembersActivityTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000002", "lite123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    private static ListView list(GroupMembersActivity page) throws Exception {
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        FeedsTestEnv.await(() -> list.getAdapter().getCount() == 2);
        return list;
    }

    private static void tap(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row).getText().toString().startsWith(name)) {
                list.performItemClick(row, i, i);
            }
        }
        ViewGroup box = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        box.getChildAt(1).performClick();
    }

    @Test
    public void theOwnerHandsTheGroupOn() throws Exception {
        Intent intent = new Intent().putExtra("chat_id", 90001L).putExtra("group_type", 2);
        GroupManagementActivity management = Robolectric.buildActivity(GroupManagementActivity.class, intent).setup().get();
        management.findViewById(R.id.group_management_transfer).performClick();
        Intent started = Shadows.shadowOf(management).getNextStartedActivity();
        assertEquals(GroupLordTransferActivity.class.getName(), started.getComponent().getClassName());

        GroupLordTransferActivity page = Robolectric.buildActivity(GroupLordTransferActivity.class, started).setup().get();
        tap(list(page), "小鹿");
        FeedsTestEnv.await(() -> {
            ShadowLooper.idleMainLooper();
            return page.isFinishing();
        });
        final QHGroup[] group = new QHGroup[1];
        QChatKitAgent.asyncGetGroupInfo(90001, new QChatCallback<QHGroup>() {
            @Override
            public void onError(int errno, String errmsg) {
            }

            @Override
            public void onSuccess(QHGroup result) {
                group[0] = result;
            }
        });
        FeedsTestEnv.await(() -> group[0] != null);
        assertEquals(10001, group[0].getOwnerId());
    }

    @Test
    public void theOwnerMakesAMemberAnAdmin() throws Exception {
        GroupAdminsActivity page = Robolectric.buildActivity(GroupAdminsActivity.class, new Intent().putExtra("chat_id", 90001L)).setup().get();
        ListView list = list(page);
        tap(list, "游客小王");
        FeedsTestEnv.await(() -> page.group != null && page.group.isAdmin(10003));
        assertEquals("游客小王（管理员）", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
    }
}
