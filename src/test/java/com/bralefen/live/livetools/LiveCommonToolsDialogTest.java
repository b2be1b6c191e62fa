/*
 * Opens the live tools dialog in a plain activity with a listener that records its calls, then
 * clicks three of the dialog's views: the mirror switch, sound effects and close. The listener
 * reports the room as linking, so the sound effect click is expected to be refused with a toast
 * instead of reaching the listener. The call list at the end checks both which listener methods
 * ran and in what order.
 */
package com.bralefen.live.livetools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveCommonToolsDialogTest {

    /** Records the tools asked for; the room is linking and its picture is mirrored when toggled. */
    private static class Room implements LiveCommonToolsDialog.Listener {
        /**
         * Only the methods that add to this list can show up in the final assertion; the no-op
         * methods stay invisible to it.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void onCloseClick() { calls.add("close"); }
        @Override public void onAtmosphereClick() { calls.add("atmosphere"); }
        @Override public void onCuteFaceClick() { calls.add("cuteFace"); }
        @Override public void onPasterClick() { calls.add("paster"); }
        @Override public void onFlashlightClick() { calls.add("flashlight"); }
        @Override public void onBigCharacterClick() { calls.add("bigCharacter"); }
        @Override public void onGestureMagicClick() { calls.add("gesture"); }
        @Override public void onBeautyClick() { calls.add("beauty"); }
        /**
         * Returns true. The expected call list shows that the mirror click reaches this method,
         * the only entry recorded before close.
         */
        @Override public boolean toggleFlashlight() { calls.add("toggle"); return true; }
        @Override public void onMuteClick() { calls.add("mute"); }
        @Override public void onSoundEffectClick() { calls.add("soundEffect"); }
        @Override public void onReverseClick() { calls.add("reverse"); }
        @Override public boolean isToolBlocked() { return false; }
        /**
         * Always true, which puts the dialog on its linking path for sound effects.
         */
        @Override public boolean isLinking() { return true; }
        @Override public boolean isAtmosphereDisabled() { return false; }
        @Override public void onLotterySettingClick() { }
        @Override public void onScreenshotSwitchClick() { }
        @Override public void onCommentSettingClick() { }
        @Override public void onItemOneClick() { }
        @Override public void onItemTwoClick() { }
        @Override public void onItemThreeClick() { }
        @Override public void onItemFourClick() { }
    }

    @Before
    public void setUp() {
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        // Fresco keeps its setup for the whole process, so it is set up only if no earlier test
        // has done so.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication(), ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        }
    }

    @Test
    public void toolsReachTheRoomAndSoundEffectWaitsForTheLinkToEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Room room = new Room();
        LiveCommonToolsDialog dialog = new LiveCommonToolsDialog(activity, room);
        dialog.updateLayout();
        assertTrue(dialog.isShowing());

        // The mirror switch keeps the panel open and shows the picture mirrored.
        dialog.findViewById(R.id.bo3).performClick();
        // The label is read from the dww child of bo3 and shows the on state (开) after one click.
        assertEquals("镜像：开", ((TextView) dialog.findViewById(R.id.bo3).findViewById(R.id.dww)).getText().toString());

        // While linking, sound effects are refused with a toast and the panel stays.
        dialog.findViewById(R.id.bo8).performClick();
        // The toast says that sound effects are not supported while linking, and
        // onSoundEffectClick is never recorded.
        assertEquals("连线中 不支持音效功能", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.bno).performClick();
        assertFalse(dialog.isShowing());
        // Only toggle and close were recorded, so neither the mirror click nor the sound effect
        // click reached any other listener method.
        assertEquals("[toggle, close]", room.calls.toString());
    }
}
