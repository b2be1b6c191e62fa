package com.bralefen.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ReplaceNetHostUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.LiteServer;

/**
 * The settings page against the server stand-in, signed in as 10001 (authenticated, refuses
 * link PK on the server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingActivityTest {
    private LiteServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppEnvLite.init(context, "1.0", "test", 1, "lite", "");
        PreferenceManagerLite.initPreferences(context);
        server = LiteServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(server.port()));
        ReplaceNetHostUtils.init();
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("uid", "10001").putString("token", "t10001").commit();
    }

    @After
    public void tearDown() {
        System.clearProperty(ReplaceNetHostUtils.PORT_PROPERTY);
        ReplaceNetHostUtils.init();
        server.stop();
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
    public void switchesSaveLocallyAndOnServerAndLogoutEndsSession() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // the server's values come in: my info (authenticated, nobility) and the PK option
        await(UserUtils::isAuthenticated);
        await(() -> activity.findViewById(R.id.dgz).isSelected());
        assertTrue(UserUtils.getHiddenPrivilege().hidden_profiles.contains("top"));

        // a local switch: saved in the preferences only
        activity.findViewById(R.id.dgq).performClick();
        assertEquals(1, PreferenceManagerLite.getInt("setting_live_timer_count_switch", 0));

        // a privacy option: saved on the server, kept here once it answered
        assertFalse(UserUtils.isRejectSayHi());
        activity.findViewById(R.id.dh1).performClick();
        await(UserUtils::isRejectSayHi);

        activity.onClickLogoutListener(null);
        ((CustomDialogNew) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        await(activity::isFinishing);
        assertFalse(UserUtilsLite.isLogin());
    }
}
