/*
 * Runs MainActivity's me tab against the test server, with the user signed in by setUp. Each test
 * builds its own MainActivity and waits with FeedsTestEnv.await for loaded text before asserting,
 * since the fragments fill in asynchronously. Pages opened by clicks are built from the intents
 * the shadow activity records, so one session carries on through the chat list, settings, account
 * switch and sign-in pages. The unread-message test uses BaseApplication and a fixed screen size;
 * it signs out, signs back in and switches user along the way.
 */
package com.bralefen.profile.me.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.childmode.ChildModePageView;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.giftnew.room.RoomGiftPanelTest;
import com.bralefen.imchat.api.ContactManager;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.main.message.chatlist.ChatSessionListActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.lite.R;
import com.bralefen.main.MainActivity;
import com.bralefen.me.ModifyUserActivity;
import com.bralefen.me.SettingActivity;
import com.bralefen.me.accountswitch.AccountSwitchActivity;
import com.bralefen.profile.me.PersonalHeaderInfoViewMe;
import com.bralefen.profile.me.account.NewAccountActivity;
import com.bralefen.user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The "me" tab of the main window, signed in as 10001: the user tab shows the user, wallet and
 * medals from the server; its buttons open the host's pages; the anchor tab switches in. In child
 * mode the page is covered and my profile stays shut. Hidden behind another tab, its reload does not
 * take the window back. Its edit button's page saves a new nickname (never an empty one) and signature, which the
 * header shows on return.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyFragmentTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000001", "lite123");
    }

    @After
    public void tearDown() {
        // (the chats a test leaves: the user switched to's, then the user's)
        ImApi.getInstance().clearConversation("10001");
        env.keepUser("10001");
        ImApi.getInstance().clearConversation("10002");
        ImApi.getInstance().clearConversation("10003");
        env.close();
    }

    @Test
    public void meTabShowsTheUserAndOpensTheAccount() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectTab(MainActivity.TAB_ME);
        // The account button existing shows that the user fragment's view has been built.
        FeedsTestEnv.await(() -> activity.findViewById(R.id.cu8) != null);
        View user = activity.getSupportFragmentManager().findFragmentByTag("MyUserFragment").getView();
        TextView balance = user.findViewById(R.id.dom);
        RecyclerView medals = user.findViewById(R.id.cvc);
        // (the name, the wallet and the medals come by their own calls)
        FeedsTestEnv.await(() -> "5.2万".equals(balance.getText().toString()) && medals.getAdapter().getItemCount() == 2
                && "小鹿".equals(((TextView) activity.findViewById(R.id.dht)).getText().toString()));
        // The st row's child at index 1 holds the user tab's figure; the anchor tab below reads
        // index 2 of its own st row.
        assertEquals("1个团", ((TextView) ((ViewGroup) user.findViewById(R.id.st)).getChildAt(1)).getText().toString());
        assertEquals(MainActivity.TAB_ME, activity.getCurrentTab());

        user.findViewById(R.id.cu8).performClick();
        android.content.Intent account = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewAccountActivity.class.getName(), account.getComponent().getClassName());
        // resolveActivity checks that the account page can be resolved by the package manager, not
        // merely named in the intent.
        assertNotNull(account.resolveActivity(activity.getPackageManager()));
        ((com.bralefen.profile.me.PersonalHeaderInfoViewMe) user.findViewById(R.id.bx7)).getEditView().performClick();
        // The header's edit button starts the profile editing page.
        assertEquals(com.bralefen.me.ModifyUserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // dk3 switches to the anchor tab; the user fragment is hidden rather than removed, as the
        // isHidden check requires.
        activity.findViewById(R.id.dk3).performClick();
        FeedsTestEnv.await(() -> activity.getSupportFragmentManager().findFragmentByTag("MyAnchorFragment") != null
                && activity.getSupportFragmentManager().findFragmentByTag("MyAnchorFragment").isVisible());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("MyUserFragment").isHidden());
        View anchor = activity.getSupportFragmentManager().findFragmentByTag("MyAnchorFragment").getView();
        assertEquals("2人", ((TextView) ((ViewGroup) anchor.findViewById(R.id.st)).getChildAt(2)).getText().toString());
        // Tapping the row opens the fans-group page for the signed-in user, 10001, passed as the
        // anchor id extra.
        anchor.findViewById(R.id.st).performClick();
        assertEquals("10001", shadowOf(activity).getNextStartedActivity()
                .getStringExtra(com.bralefen.fansgroup.mygroup.PersonalFansGroupActivity.EXTRA_ANCHOR_ID));
    }

    @Test
    @Config(application = com.bralefen.base.BaseApplication.class, qualifiers = "w360dp-h640dp")
    public void unreadMessagesMarkTheMeTabAndItsMessagesTillRead() throws Exception {
        ContactManager.getInstance().clearAll(); // (what earlier tests left)
        FeedsTestEnv.startApp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectTab(MainActivity.TAB_ME);
        // The messages entry comes from the qchat module's resources, so it is looked up by that
        // module's R.
        FeedsTestEnv.await(() -> activity.findViewById(com.qihoo.qchat.R.id.message) != null);
        View messages = activity.findViewById(com.qihoo.qchat.R.id.message);
        // The badge is a private field of the messages view, reached through FeedsTestEnv.field.
        TextView badge = FeedsTestEnv.field(messages, "badge");
        View dot = activity.findViewById(R.id.main_tab_me_dot);
        // There are no unread messages yet, so the tab's dot starts hidden.
        assertEquals(View.GONE, dot.getVisibility());

        // a friend (10002, whom the user follows) and a user not followed (10003) write: the count on 消息, a dot on the tab
        env.post("10002", "/message/send", "receiver=10001&type=1&content=在吗");
        env.post("10003", "/message/send", "receiver=10001&type=1&content=你好");
        // One message from each of two senders gives a count of 2, so the badge counts the
        // unfollowed sender's message too.
        FeedsTestEnv.await(() -> "2".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dot.getVisibility());

        // 消息 shows the friend's chat under the friend's name, the other under the strangers' entry, which opens its chat;
        // a read takes its count off
        messages.performClick();
        // The chat list is built from the intent the click started, so it gets whatever extras the
        // app put in.
        ChatSessionListActivity chats = Robolectric.buildActivity(ChatSessionListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = (ListView) ((ViewGroup) chats.findViewById(android.R.id.content)).getChildAt(0);
        // Adapter items are strings in the form name, colon, last message, then the unread count
        // in brackets; row() matches them exactly.
        FeedsTestEnv.await(() -> row(list, "阿杰: 在吗 (1)") >= 0);
        list.performItemClick(null, row(list, "陌生人: 你好 (1)"), 0);
        // The strangers' entry opens a second chat list that holds only the unfollowed sender's
        // chat.
        ChatSessionListActivity strangers = Robolectric.buildActivity(ChatSessionListActivity.class, shadowOf(chats).getNextStartedActivity()).setup().get();
        ListView strangersList = (ListView) ((ViewGroup) strangers.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, strangersList.getCount());
        strangersList.performItemClick(null, 0, 0);
        // Opening that chat reads its one message, so the badge drops from 2 to 1.
        FeedsTestEnv.await(() -> "1".equals(badge.getText().toString()));
        // Dismissing the latest dialog means the sign-out confirmation found below is the newest
        // one.
        ShadowDialog.getLatestDialog().dismiss();

        // signed out (设置 -> 退出登录): the marks go at once; signed in again, they are back with what was sent meanwhile
        FeedsTestEnv.tap(activity.findViewById(R.id.dv6));
        SettingActivity out = Robolectric.buildActivity(SettingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        View page = out.getWindow().getDecorView();
        // All events share one start time, so each event's time grows with the distance dragged.
        long t = android.os.SystemClock.uptimeMillis();
        for (int y = 0; y <= 600; y += 100) { // (a finger's slow drag up the page: 退出登录 lies below the screen)
            // y runs from 0 to 600 in steps of 100: DOWN at y 0 with the finger at 620, MOVE
            // events in between, UP at y 600 with the finger at 20. Each event's time is t plus 10
            // ms per pixel, so the drag takes 6000 ms.
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + y * 10, y == 0 ? MotionEvent.ACTION_DOWN : y < 600 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 180, 620 - y, 0));
        }
        FeedsTestEnv.tap(RoomGiftPanelTest.findText(page, "退出登录"));
        FeedsTestEnv.tap(((CustomDialogNew) ShadowDialog.getLatestDialog()).confirmButton);
        // Waiting for the settings page to finish and then idling the main looper lets the
        // sign-out's updates to the badge and dot run before they are checked.
        FeedsTestEnv.await(out::isFinishing);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, dot.getVisibility());
        env.post("10002", "/message/send", "receiver=10001&type=1&content=睡了吗");
        env.post("10003", "/message/send", "receiver=10001&type=1&content=晚安");
        signIn(new android.content.Intent(activity, LoginActivity.class), "13800000001");
        // The count becomes 3: the one message left unread earlier plus the two sent while signed
        // out.
        FeedsTestEnv.await(() -> "3".equals(badge.getText().toString()) && dot.getVisibility() == View.VISIBLE);

        // signed out, and in as a user with no messages (10003, from the settings' account switch): the marks are that user's
        FeedsTestEnv.tap(activity.findViewById(R.id.dv6));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // c5 opens the account switch page from settings.
        FeedsTestEnv.tap(settings.findViewById(R.id.c5));
        AccountSwitchActivity accounts = Robolectric.buildActivity(AccountSwitchActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The entry at index 1 of the list's root is another account; index 0 is the
        // current-account line that the edit test reads.
        FeedsTestEnv.tap(((ViewGroup) ((ViewGroup) accounts.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1));
        // The account switch starts the sign-in page, and the test signs in there as the user who
        // has no messages.
        signIn(shadowOf(accounts).getNextStartedActivity(), "13800000003");
        FeedsTestEnv.await(() -> badge.getVisibility() == View.GONE && dot.getVisibility() == View.GONE);
    }

    /** Signs in on the sign-in page the intent opens, by a finger's tap. */
    private static void signIn(android.content.Intent page, String mobile) {
        // The form's children are, in order, the mobile field, the password field and the sign-in
        // button; the password is the same one setUp signs in with.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, page).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(mobile);
        ((EditText) form.getChildAt(1)).setText("lite123");
        FeedsTestEnv.tap(form.getChildAt(2));
    }

    /** The row of the list that reads text, or -1. */
    private static int row(ListView list, String text) {
        // A linear scan over the adapter's items compared with equals, so only an item equal to
        // the given string matches.
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void editProfileSavesTheNameAndSignatureTheHeaderShows() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.selectTab(MainActivity.TAB_ME);
        FeedsTestEnv.await(() -> activity.findViewById(R.id.bx7) != null);
        PersonalHeaderInfoViewMe header = activity.getSupportFragmentManager().findFragmentByTag("MyUserFragment").getView().findViewById(R.id.bx7);
        header.getEditView().performClick();
        ModifyUserActivity edit = Robolectric.buildActivity(ModifyUserActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        EditText nickname = edit.findViewById(R.id.modify_user_nickname);
        // The test waits for the page to load the current nickname before editing, so its own text
        // is not overwritten by that load.
        FeedsTestEnv.await(() -> "小鹿".equals(nickname.getText().toString()));
        // A single space counts as empty: saving shows the toast and leaves the page open for the
        // next attempt.
        nickname.setText(" ");
        edit.findViewById(R.id.modify_user_save).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        nickname.setText("小鹿鹿");
        ((EditText) edit.findViewById(R.id.modify_user_signature)).setText("周末也在");
        edit.findViewById(R.id.modify_user_save).performClick();
        // A valid save finishes the page.
        FeedsTestEnv.await(edit::isFinishing);

        // Pausing and resuming models the return from the editing page; after that the header must
        // show both saved values.
        controller.pause().resume();
        FeedsTestEnv.await(() -> "小鹿鹿".equals(header.getNicknameView().getText().toString())
                && "周末也在".equals(header.getIntroView().getText().toString()));
        // the app names the user by the new name too: 设置 -> 切换账号's 当前账号
        AccountSwitchActivity accounts = Robolectric.buildActivity(AccountSwitchActivity.class).setup().get();
        // The first child of the account list's root is the current-account line, which must use
        // the saved name.
        assertEquals("当前账号：小鹿鹿", ((TextView) ((ViewGroup) ((ViewGroup) accounts.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void childModeCoversThePageAndKeepsMyProfileShut() throws Exception {
        // Child mode and its password are set in preferences before the activity is built, so the
        // tab opens already covered.
        PreferenceManagerLite.setChildModeEnabled(true);
        PreferenceManagerLite.setChildModePassword("1234");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectTab(MainActivity.TAB_ME);
        FeedsTestEnv.await(() -> activity.findViewById(R.id.cu8) != null);
        ViewGroup page = (ViewGroup) activity.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_ME).getView();
        // The cover is the last child of the tab fragment's root, so it is drawn over the rest of
        // the page.
        assertTrue(page.getChildAt(page.getChildCount() - 1) instanceof ChildModePageView);

        activity.findViewById(R.id.dk3).performClick();
        FeedsTestEnv.await(() -> activity.findViewById(R.id.bqq) != null);
        // Clearing earlier started intents makes the null check below mean that this click started
        // nothing at all.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.bqq).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("青少年模式下无法使用该功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hiddenMePageDoesNotTakeTheWindowBackOnResume() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.selectTab(MainActivity.TAB_ME);
        FeedsTestEnv.await(() -> activity.findViewById(R.id.dom) != null
                && "5.2万".equals(((TextView) activity.findViewById(R.id.dom)).getText().toString()));
        // the text may come from what an earlier test left cached: let the page's own load answer first
        for (int i = 0; i < 50; i++) {
            // Fifty rounds of idling and a 10 ms sleep, about half a second, give background loads
            // time to post their results to the main thread.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The test leaves the me tab and then pauses and resumes the activity; the me page's
        // reload on resume must not select its own tab again.
        activity.selectTab(MainActivity.TAB_HOME);
        controller.pause().resume();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(MainActivity.TAB_HOME, activity.getCurrentTab());
    }

    @Test
    public void theVideoDraftEntryHandsThePlayerTheNewestDraft() throws Exception {
        com.bralefen.effvideo.LocalVideoManager.init();
        java.io.File draft = new java.io.File(com.bralefen.effvideo.LocalVideoManager.dir, "draft.mp4");
        // The draft holds the bytes of the word clip, which are read back at the end through the
        // content resolver.
        java.nio.file.Files.write(draft.toPath(), "clip".getBytes());
        // Storage read permission is granted before the activity starts, so the me tab can find
        // the draft.
        shadowOf((Application) org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectTab(MainActivity.TAB_ME);
        FeedsTestEnv.await(() -> activity.findViewById(R.id.e2x) != null);
        activity.findViewById(R.id.e2x).performClick();
        android.content.Intent play = shadowOf(activity).getNextStartedActivity();
        // the link leaves the app as on a device (an app targeting Android 7 and later dies on a plain file link)
        android.os.StrictMode.enableDeathOnFileUriExposure();
        try {
            // Death on file URI exposure is enabled only around prepareToLeaveProcess, so reaching
            // the next line shows the intent carries no file link; finally turns it off again for
            // later tests.
            play.prepareToLeaveProcess(activity);
        } finally {
            android.os.StrictMode.disableDeathOnFileUriExposure();
        }
        // The player needs the read grant to open the content link it is given.
        assertTrue((play.getFlags() & android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver shows that the link resolves to the draft's own
        // bytes.
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(play.getData())) {
            assertEquals("clip", new String(in.readAllBytes()));
        }
        draft.delete();
    }
}
