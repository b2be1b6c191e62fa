/*
 * Drives child mode end to end through real activities for a signed-in FeedsTestEnv user. The
 * settings path starts ChildModeOpenActivity, where two differing passwords leave the lock off and
 * a matching pair turns it on and finishes the page. With the lock on, a tap on a home feed row
 * must start WatchChildModeActivity, and ChildModeSettingActivity must refuse a wrong password
 * with a toast. Each hop between pages goes through started, which takes the intent the previous
 * activity queued and builds the next activity from it. confirm fills the password fields and
 * presses the confirm view.
 */
package com.bralefen.childmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.WatchChildModeActivity;
import com.bralefen.lite.R;
import com.bralefen.main.MainActivity;
import com.bralefen.main.exploretag.ExploreTagContainerFragment;
import com.bralefen.main.exploretag.hot.ExploreHotFragment;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.me.ChildModeSettingActivity;
import com.bralefen.me.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Child mode, signed in as 10001: turned on from 设置 -> 青少年模式 with a password typed twice, a feed tap on the
 * home square opens the child-mode watch page; the Me page's settings button (or, at a start in child mode, the home
 * square's exit button) then opens the child mode settings, which turn it off with that password alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChildModeOpenActivityTest {
    /**
     * Created in setUp and closed in tearDown, so each test runs in its own environment.
     */
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        // Signs in before any activity is built, so every page sees the signed-in user.
        env.signIn("13800000001", "lite123");
    }

    @After
    public void tearDown() {
        // The lock lives in preferences that outlive the activities, and @After runs even when an
        // assertion fails, so a failed test cannot leave the next one in child mode.
        PreferenceManagerLite.setChildModeEnabled(false);
        env.close();
    }

    @Test
    public void onFromSettingsWatchesInChildModeAndOffWithThePassword() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(MainActivity.TAB_ME);
        // Selecting the tab need not have built its views yet, so the test waits until dv6 is
        // found before clicking it.
        FeedsTestEnv.await(() -> main.findViewById(R.id.dv6) != null);
        main.findViewById(R.id.dv6).performClick();
        SettingActivity settings = started(main, SettingActivity.class);
        settings.findViewById(R.id.a0n).performClick();
        ChildModeOpenActivity open = started(settings, ChildModeOpenActivity.class);
        // The second field differs ("1234" against "1243"), so the lock must stay off and the same
        // page must stay open for the next confirm.
        confirm(open, "1234", "1243");
        assertFalse(PreferenceManagerLite.isChildModeLocked());
        confirm(open, "1234", "1234");
        assertTrue(PreferenceManagerLite.isChildModeLocked());
        // A matching pair sets the lock and finishes the page.
        assertTrue(open.isFinishing());

        // The square fragment comes from the main activity built before the lock was turned on,
        // looked up by its tag "tab0".
        ExploreTagContainerFragment square = (ExploreTagContainerFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        ExploreHotFragment hot = (ExploreHotFragment) square.getCurrentTabListener();
        FeedsTestEnv.await(() -> hot.getCount() > 0);
        RecyclerView list = FeedsTestEnv.layoutList(hot.getBottomView());
        // layoutList gives the list child views first; findViewHolderForAdapterPosition returns
        // null for a position that has no laid-out holder.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(WatchChildModeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.dv6).performClick();
        ChildModeSettingActivity off = started(main, ChildModeSettingActivity.class);
        // Passing null skips the repeat field, since this page takes the password once; "4321" is
        // not the password that was set, so the lock must stay on.
        confirm(off, "4321", null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceManagerLite.isChildModeLocked());
        // a start in child mode: the home square's child page, whose exit button leads to the same settings
        MainActivity locked = Robolectric.buildActivity(MainActivity.class).setup().get();
        FeedsTestEnv.await(() -> locked.findViewById(R.id.mi) != null);
        locked.findViewById(R.id.mi).performClick();
        // The inner started checks that mi started ChildModeOpenActivity; the outer one checks
        // that this page, once set up, started ChildModeSettingActivity in turn.
        started(started(locked, ChildModeOpenActivity.class), ChildModeSettingActivity.class);
        confirm(off, "1234", null);
        // The password set earlier, given alone, turns the lock off.
        assertFalse(PreferenceManagerLite.isChildModeLocked());
    }

    /**
     * Takes the next queued intent from the shadow of from and asserts its target class. It then
     * builds and sets up that activity from the same intent, so the intent's extras reach it.
     */
    private static <T extends Activity> T started(Activity from, Class<T> page) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /**
     * The repeat field is filled only when again is non-null; the page's confirm view is pressed
     * in either case.
     */
    private static void confirm(Activity page, String password, String again) {
        ((EditText) page.findViewById(R.id.child_mode_password)).setText(password);
        if (again != null) {
            ((EditText) page.findViewById(R.id.child_mode_password_again)).setText(again);
        }
        page.findViewById(R.id.child_mode_confirm).performClick();
    }
}
