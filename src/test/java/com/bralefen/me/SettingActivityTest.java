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
 * link PK on the server); logged out, the Me tab shows no user.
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
        org.robolectric.android.controller.ActivityController<com.bralefen.main.MainActivity> mainPage = Robolectric.buildActivity(com.bralefen.main.MainActivity.class).setup();
        com.bralefen.main.MainActivity main = mainPage.get();
        main.selectTab(com.bralefen.main.MainActivity.TAB_ME);
        com.bralefen.profile.me.PersonalHeaderInfoViewMe header = FeedsTestEnv.awaitValue(() -> main.findViewById(R.id.bx7));
        FeedsTestEnv.await(() -> "ID: 10001".contentEquals(header.getUidView().getText()));
        main.findViewById(R.id.dv6).performClick();
        mainPage.pause();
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
        // back on the Me tab, the header shows no user
        mainPage.resume();
        FeedsTestEnv.await(() -> header.getUidView().getText().length() == 0 && header.getNicknameView().getText().length() == 0);
    }
}
