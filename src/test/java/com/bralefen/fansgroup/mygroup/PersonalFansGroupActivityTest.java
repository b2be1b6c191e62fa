/*
 * Drives PersonalFansGroupActivity for 10003, whose uid and token are put in the "user"
 * preferences before each test. The first test reaches the activity the way the app does: it taps
 * the Me tab's card and builds the intent that tap started. The second test builds the activity
 * directly. Both read the layout by position, with child 0 of the content root being the
 * delete-all control and child 1 the ListView of joined groups. Both wait for two rows before
 * acting.
 */
package com.bralefen.fansgroup.mygroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bralefen.FeedsTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;


/**
 * My fans groups page, signed in as 10003 (one group expired): opened from the Me tab, the list, and deleting all expired.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonalFansGroupActivityTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("uid", "10003").putString("token", "t10003").commit();
    }

    @After
    public void tearDown() {
        env.close();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    @Test
    public void listsMyGroupsAndDeletesAllExpired() throws Exception {
        // the Me tab's fans-group card opens my joined groups
        com.bralefen.main.MainActivity main = Robolectric.buildActivity(com.bralefen.main.MainActivity.class).setup().get();
        main.selectTab(com.bralefen.main.MainActivity.TAB_ME);
        // The tab's fragment and its view come later, so the test waits for both before reaching
        // into the view.
        FeedsTestEnv.await(() -> main.getSupportFragmentManager().findFragmentByTag("MyUserFragment") != null
                && main.getSupportFragmentManager().findFragmentByTag("MyUserFragment").getView() != null);
        // Clicking the view with id st records the next activity start, which is captured below.
        main.getSupportFragmentManager().findFragmentByTag("MyUserFragment").getView().findViewById(com.bralefen.lite.R.id.st).performClick();
        // getNextStartedActivity takes the intent the click recorded, and building from it keeps
        // whatever extras the card set.
        PersonalFansGroupActivity activity = Robolectric.buildActivity(PersonalFansGroupActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View deleteAll = root.getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        // Two rows are expected: the expired group and the held one.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, deleteAll.getVisibility());

        deleteAll.performClick();
        await(() -> list.getAdapter().getCount() == 1);
        // One row remains, the toast counts one cleared group, and the delete-all control hides
        // because no expired group is left.
        assertEquals("已清除1个过期粉丝团", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, deleteAll.getVisibility());
    }

    @Test
    public void theGroupChatOpensOnceTheUserIsIn() throws Exception {
        PersonalFansGroupActivity activity = Robolectric.buildActivity(PersonalFansGroupActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        await(() -> list.getAdapter().getCount() == 2);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convert view builds a fresh row, so each row can be read even if
            // the list was never laid out.
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            // The chat control is the last child of each row. Only a row whose label is "群聊" gets
            // clicked.
            View chat = row.getChildAt(row.getChildCount() - 1);
            if ("群聊".equals(((android.widget.TextView) chat).getText().toString())) {
                chat.performClick();
            }
        }
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can take
        // it next.
        await(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        android.content.Intent chat = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.qihoo.qchatkit.activity.PepperGroupChatActivity", chat.getComponent().getClassName());
        // The group chat id travels as a long extra. A missing extra reads as 0 and fails this
        // check.
        assertEquals(80002L, chat.getLongExtra("chat_id", 0));
    }
}
