/*
 * Checks ByteEffectConfig against the static beauty settings in ChooseBeautyView, EffectConstant
 * and PreferenceManagerLite. Before each test a bare activity is built and AppEnvLite is
 * initialised with it, so each test starts from its own activity and environment.
 */
package com.bralefen.byteeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bralefen.env.AppEnvLite;
import com.bralefen.live.effect.EffectConstant;
import com.bralefen.live.hd.ChooseBeautyView;
import com.bralefen.manager.PreferenceManagerLite;
import com.rendering.utils.EffectParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The effect SDK's cloud switch and its out-of-date fallback to the basic beauty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ByteEffectConfigTest {
    private Activity activity;

    @Before
    public void setUp() {
        // The plain Application named in @Config runs in place of the app's own, so only
        // AppEnvLite.init sets the environment up.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.init(activity, "1.0", "test", 1, "lite", "");
    }

    @Test
    public void cloudSwitchTurnsTheEffectOff() {
        ChooseBeautyView.setByteEffectEnable(true);
        // The view flag was just set to true, so its false result shows that the cloud switch
        // cleared it.
        ByteEffectConfig.setControl("{\"enable\":0}");
        assertFalse(ByteEffectConfig.getEffectEnable());
        assertFalse(ChooseBeautyView.isByteEffectEnable());
    }

    @Test
    public void outOfDateFallsBackToTheSavedBasicBeauty() {
        EffectConstant.setBeautyType(1);
        // 0.6 is stored as the saved basic beauty that the fallback is expected to restore.
        PreferenceManagerLite.putFloat("save_beauty_key", 0.6f);
        EffectParams params = new EffectParams();

        ByteEffectConfig.showByteOutDate(activity, params);
        // Runs the work the fallback posted to the main looper, including showing the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, EffectConstant.getBeautyType());
        assertEquals(1, ChooseBeautyView.getSelectedMode());
        // Parameter 2 carries the restored 0.6, compared within 0.001.
        assertEquals(0.6f, params.get_effect_param(2), 0.001f);
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
