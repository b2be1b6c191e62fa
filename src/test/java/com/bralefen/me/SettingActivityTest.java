package com.bralefen.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.FeedsTestEnv;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.lite.R;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings page against the server stand-in, signed in as 10001 (authenticated, refuses
 * link PK on the server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingActivityTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        PreferenceManagerLite.initPreferences(RuntimeEnvironment.getApplication());
        env.keepUser("10001");
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void switchesSaveLocallyAndOnServerAndLogoutEndsSession() throws Exception {
        // opened from the Me page's settings button
        com.bralefen.main.MainActivity main = Robolectric.buildActivity(com.bralefen.main.MainActivity.class).setup().get();
        main.selectTab(com.bralefen.main.MainActivity.TAB_ME);
        FeedsTestEnv.await(() -> main.findViewById(R.id.dv6) != null);
        main.findViewById(R.id.dv6).performClick();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        // the server's values come in: my info (authenticated, nobility) and the PK option
        FeedsTestEnv.await(UserUtils::isAuthenticated);
        FeedsTestEnv.await(() -> activity.findViewById(R.id.dgz).isSelected());
        assertTrue(UserUtils.getHiddenPrivilege().hidden_profiles.contains("top"));
        // a noble's hiding settings
        activity.findViewById(R.id.bhe).performClick();
        assertEquals(com.bralefen.me.nobilitysetting.NobilityHideSettingActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a local switch: saved in the preferences only
        activity.findViewById(R.id.dgq).performClick();
        assertEquals(1, PreferenceManagerLite.getInt("setting_live_timer_count_switch", 0));

        // a privacy option: saved on the server, kept here once it answered
        assertFalse(UserUtils.isRejectSayHi());
        activity.findViewById(R.id.dh1).performClick();
        FeedsTestEnv.await(UserUtils::isRejectSayHi);

        activity.onClickLogoutListener(null);
        ((CustomDialogNew) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        FeedsTestEnv.await(activity::isFinishing);
        assertFalse(UserUtilsLite.isLogin());
    }
}
