/*
 * Tests renaming a group and the management page's entries. A signed-in admin opens the rename
 * page from the chat title, and the new name comes back to the chat as an activity result. An
 * over-long name is rejected locally and a non-manager is refused by the server, both through
 * toasts. The management page shows the transfer entry by group_type and hides the admins entry
 * while its switch is off. Each test builds its env in its own way (signed in, a kept user, or
 * neither), so there is no @Before.
 */
package com.qihoo.qchatkit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bralefen.FeedsTestEnv;
import com.qihoo.qchatkit.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GroupNameActivityTest {
    private FeedsTestEnv env;

    @After
    public void tearDown() {
        // The null check covers a test that fails before it assigns env.
        if (env != null) {
            env.close();
        }
    }

    private static GroupNameActivity open() {
        // Opens the rename page directly, with the chat id and the current name as extras, without
        // going through the chat.
        Intent intent = new Intent().putExtra("chat_id", 80001L).putExtra("key_intent_group_name_content", "鹿群");
        return Robolectric.buildActivity(GroupNameActivity.class, intent).setup().get();
    }

    /**
     * Types the name and taps the title bar's right action, which submits it.
     */
    private static void rename(GroupNameActivity page, String name) {
        ((EditText) page.findViewById(R.id.et_group_name)).setText(name);
        page.findViewById(R.id.txt_right).performClick();
    }

    @Test
    public void anAdminRenamesTheGroupFromItsChat() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000002", "lite123");
        PepperGroupChatActivity chat = PepperGroupChatActivityTest.fromMyFansGroups();
        android.widget.TextView title = chat.findViewById(R.id.txt_title);
        FeedsTestEnv.await(() -> "鹿群".equals(title.getText().toString()));
        title.performClick();
        // The title click starts the rename page for a result, so its intent is read with
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        Intent started = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        GroupNameActivity page = Robolectric.buildActivity(GroupNameActivity.class, started).setup().get();
        // Ten characters, right at the limit the toast below names, so this name is accepted.
        rename(page, "鹿群一二三四五六七八");
        FeedsTestEnv.await(() -> {
            ShadowLooper.idleMainLooper();
            return page.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        // Robolectric does not deliver the result on its own, so the page's result intent is
        // passed to the chat by hand; only then does the title change.
        Shadows.shadowOf(chat).receiveResult(started, Activity.RESULT_OK, Shadows.shadowOf(page).getResultIntent());
        assertEquals("鹿群一二三四五六七八", title.getText().toString());
    }

    @Test
    public void tooLongOrNotAManager() throws Exception {
        env = new FeedsTestEnv();
        // Runs as account 10003, which the server below does not treat as the group's owner or an
        // admin.
        env.keepUser("10003");
        GroupNameActivity page = open();
        // Eleven characters: one over the limit, rejected at once with a toast and no server call,
        // so no wait is needed.
        rename(page, "一二三四五六七八九十十");
        assertEquals("群名称不能超过10个字", ShadowToast.getTextOfLatestToast());

        // A short name passes the local check and goes to the server; the refusal arrives later as
        // a toast, and the page stays open.
        rename(page, "阿杰的群");
        FeedsTestEnv.await(() -> {
            ShadowLooper.idleMainLooper();
            return "只有群主和管理员可以修改群名称".equals(ShadowToast.getTextOfLatestToast());
        });
        assertFalse(page.isFinishing());
    }

    @Test
    public void managementOffersTransferForANormalGroupOnly() throws Exception {
        // the app's context and preferences are this test's, not those an earlier test left (its admins switch on)
        env = new FeedsTestEnv();
        // With group_type 2 the transfer entry is shown.
        Intent intent = new Intent().putExtra("chat_id", 80001L).putExtra("group_type", 2);
        GroupManagementActivity page = Robolectric.buildActivity(GroupManagementActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.group_management_transfer).getVisibility());
        // The admins entry waits for its switch, which is off until set.
        assertEquals(View.GONE, page.findViewById(R.id.group_admins).getVisibility());

        // group_type 1 hides the transfer entry; no chat_id is given, and the page still opens.
        page = Robolectric.buildActivity(GroupManagementActivity.class, new Intent().putExtra("group_type", 1)).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.group_management_transfer).getVisibility());
        // performClick returns true only when a click listener ran, and that listener closes the
        // page.
        assertTrue(page.findViewById(R.id.back_lin).performClick());
        assertTrue(page.isFinishing());
    }
}
