/*
 * Checks the beauty sliders in three ways: a default value read by key, a slider move that both
 * posts a message to the view's handler and stores the new value, and a static switch that
 * disables the sliders of views built while effects are off.
 */
package com.bralefen.live.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.SeekBar;

import com.bralefen.env.AppEnvLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChooseBeautyViewTest {

    @Test
    public void slidersKeepTheirValueAndTellTheRoom() {
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        assertEquals(0.3f, ChooseBeautyView.getBeautyValue(557), 0.001f);

        final List<String> messages = new ArrayList<>();
        ChooseBeautyView view = new ChooseBeautyView(RuntimeEnvironment.getApplication());
        view.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what + "=" + msg.obj);
            }
        });
        ((SeekBar) view.getChildAt(3)).setProgress(70);
        // The slider change reaches the handler as a posted message, so the main looper has to be
        // idled before the list is read.
        ShadowLooper.idleMainLooper();

        assertEquals("[556=0.7]", messages.toString());
        // Progress 70 comes out as 0.7 both in the message and in the value stored for key 556.
        assertEquals(0.7f, ChooseBeautyView.getBeautyValue(556), 0.001f);

        // Without the effects the sliders do nothing.
        ChooseBeautyView.setEffectAvailable(false);
        assertFalse(new ChooseBeautyView(RuntimeEnvironment.getApplication()).getChildAt(1).isEnabled());
        // The availability flag is static and would carry into later tests, so it is set back to
        // true.
        ChooseBeautyView.setEffectAvailable(true);
    }
}
