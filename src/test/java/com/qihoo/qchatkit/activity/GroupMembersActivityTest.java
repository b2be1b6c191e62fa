/*
 * Drives a signed-in group owner through the app's own screens under Robolectric and checks each
 * outcome against the chat server. The test first waits for the cloud setting that enables the
 * admins entry, then goes from My fans groups to the second group's chat, its management page, the
 * admins page and the transfer page. Robolectric does not start activities, so each page is built
 * by hand from the intent its predecessor recorded. The list and tap helpers find views by their
 * position in the layout tree, so they depend on each page's view order. Results come back through
 * QChatKitAgent callbacks and are polled with FeedsTestEnv.await.
 */
package com.qihoo.qchatkit.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.cloudcontrol.ControlManageHelper;
import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.manager.PreferenceManagerLite;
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

/**
 * The owner of a group chat (10002 owns 80003's) opens it from My fans groups, and its management page makes a member
 * an admin and hands the group on, through the chat server; the old owner, a member once, leaves with the fans group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GroupMembersActivityTest {
    /**
     * Created in setUp and closed in tearDown, so each test runs against its own environment.
     */
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        // Signing in here means every page the test opens acts as this account.
        env.signIn("13800000002", "lite123");
    }

    @After
    public void tearDown() {
        // Releases what setUp built; nothing carries over to the next test through this field.
        env.close();
    }

    /**
     * Takes the second child of the first view under the content frame, so it only works on pages
     * whose list sits at that position. It waits for exactly two rows, which both the admins page
     * and the transfer page are expected to show.
     */
    private static ListView list(GroupMembersActivity page) throws Exception {
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // (the members but the owner: 10001 and 10003; the fans group's anchor 10004 is not in its chat)
        FeedsTestEnv.await(() -> list.getAdapter().getCount() == 2);
        return list;
    }

    /**
     * Matches with startsWith rather than equals, so a row that already carries a suffix such as
     * the admin mark still matches. Rows come from getView with no recycled view and are never
     * attached; performItemClick only needs the view and its position, and the position is passed
     * as the id too. After the click, the second child of the latest dialog's box is clicked as
     * the confirmation.
     */
    private static void tap(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row view is cast to TextView, so the adapter must return a bare TextView per
            // member.
            if (((TextView) row).getText().toString().startsWith(name)) {
                list.performItemClick(row, i, i);
            }
        }
        // This relies on the row click having just opened the dialog, so getLatestDialog returns
        // that one.
        ViewGroup box = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        box.getChildAt(1).performClick();
    }

    @Test
    public void theOwnerMakesAnAdminAndHandsTheGroupOn() throws Exception {
        // the admins entry is the server's switch, among the cloud settings the splash asks for at the start
        ControlManager.getInstance().request(ControlManageHelper.STARTUP_KEYS, false, true);
        // Polls preferences until the requested cloud settings arrive and the admins switch reads
        // 1; the management page checks this switch before it shows the admins entry.
        FeedsTestEnv.await(() -> PreferenceManagerLite.getInt("group_administrator_entrance", 0) == 1);
        com.bralefen.fansgroup.mygroup.PersonalFansGroupActivity groups = Robolectric.buildActivity(com.bralefen.fansgroup.mygroup.PersonalFansGroupActivity.class).setup().get();
        ListView joined = (ListView) ((ViewGroup) ((ViewGroup) groups.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // The owned group is the second of the two joined groups, so index 1 is used here and
        // again when leaving.
        FeedsTestEnv.await(() -> joined.getAdapter().getCount() == 2);
        PepperGroupChatActivityTest.withText(joined.getAdapter().getView(1, null, joined), "群聊").performClick();
        PepperGroupChatActivity chat = Robolectric.buildActivity(PepperGroupChatActivity.class, Shadows.shadowOf(groups).getNextStartedActivity()).setup().get();
        View manage = chat.findViewById(R.id.txt_right);
        // The manage button is shown only after the chat has loaded the group, so the test waits
        // for it before clicking.
        FeedsTestEnv.await(() -> manage.getVisibility() == View.VISIBLE);
        manage.performClick();
        GroupManagementActivity management = Robolectric.buildActivity(GroupManagementActivity.class, Shadows.shadowOf(chat).getNextStartedActivity()).setup().get();

        management.findViewById(R.id.group_admins).performClick();
        GroupAdminsActivity admins = Robolectric.buildActivity(GroupAdminsActivity.class, Shadows.shadowOf(management).getNextStartedActivity()).setup().get();
        ListView list = list(admins);
        tap(list, "游客小王");
        // Reads the page's group field directly, waiting until it is non-null and lists member
        // 10003 as an admin after the server's reply.
        FeedsTestEnv.await(() -> admins.group != null && admins.group.isAdmin(10003));
        // Row 1 is re-rendered from the updated group, so its text now ends with the admin suffix.
        assertEquals("游客小王（管理员）", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

        management.findViewById(R.id.group_management_transfer).performClick();
        Intent started = Shadows.shadowOf(management).getNextStartedActivity();
        GroupLordTransferActivity transfer = Robolectric.buildActivity(GroupLordTransferActivity.class, started).setup().get();
        tap(list(transfer), "小鹿");
        // Each poll idles the main looper so that callbacks posted by the transfer can run and
        // finish the page.
        FeedsTestEnv.await(() -> {
            ShadowLooper.idleMainLooper();
            return transfer.isFinishing();
        });
        // A one-slot array lets the anonymous callback hand its result out, because a lambda or
        // inner class can only capture effectively final locals.
        final QHGroup[] group = new QHGroup[1];
        QChatKitAgent.asyncGetGroupInfo(80003, new QChatCallback<QHGroup>() {
            @Override
            public void onError(int errno, String errmsg) {
            }

            @Override
            public void onSuccess(QHGroup result) {
                group[0] = result;
            }
        });
        FeedsTestEnv.await(() -> group[0] != null);
        // Fetching the group again from the server confirms that ownership moved to 10001, the
        // member chosen on the transfer page.
        assertEquals(10001, group[0].getOwnerId());

        // the old owner is in the chat once: leaving the fans group takes him out of it
        PepperGroupChatActivityTest.withText(joined.getAdapter().getView(1, null, joined), "退出").performClick();
        // Filled only by onError, so a zero value means the server has not refused yet.
        final int[] refused = new int[1];
        // The left group drops out of My fans groups, leaving one row.
        FeedsTestEnv.await(() -> joined.getAdapter().getCount() == 1);
        QChatKitAgent.asyncGetGroupInfo(80003, new QChatCallback<QHGroup>() {
            @Override
            public void onError(int errno, String errmsg) {
                refused[0] = errno;
            }

            @Override
            public void onSuccess(QHGroup result) {
            }
        });
        // Once the old owner has left, the server refuses him the group's info, and the test waits
        // for that exact error number, 2002.
        FeedsTestEnv.await(() -> refused[0] == 2002);
    }
}
