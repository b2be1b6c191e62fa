/*
 * Walks the account switch flow: it signs a user in, opens SettingActivity and clicks its view c5,
 * then builds AccountSwitchActivity from the intent that click started. Clicking the switch page's
 * control must sign the user out and start the login action.
 */
package com.bralefen.me.accountswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;

import com.bralefen.FeedsTestEnv;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Switching account from the settings: the current account signs out and the sign-in page opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountSwitchActivityTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        // Signing in first keeps the later isLogin check meaningful, since a signed-out user would
        // pass it anyway.
        env.signIn("13800000001", "lite123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void switchingSignsOutAndOpensTheSignInPage() {
        // opened from the settings' account entry
        com.bralefen.me.SettingActivity settings = Robolectric.buildActivity(com.bralefen.me.SettingActivity.class).setup().get();
        settings.findViewById(com.bralefen.lite.R.id.c5).performClick();
        // The activity is built from the intent the settings click actually started, so this line
        // fails if the click stops launching it.
        AccountSwitchActivity activity = Robolectric.buildActivity(AccountSwitchActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The control is reached by position, as the second child of the content view's root
        // layout, so reordering that layout breaks this line.
        root.getChildAt(1).performClick();
        assertFalse(UserUtilsLite.isLogin());
        assertEquals(ActivityJumpUtils.ACTION_LOGIN, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
