/*
 * Checks that the link control panel keeps its effect buttons hidden until both flags passed to
 * showDialog are true, and that taps on its video and disconnect buttons reach the callback in
 * order. The second showDialog call passes a null callback. The assertions still read the panel
 * found through the first dialog and the first callback's list, so the test relies on the control
 * updating one dialog in place and keeping its earlier listener.
 */
package com.bralefen.pk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.bralefen.lite.R;
import com.prinono.zego.linkapp.callback.LianmaiCtrlCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The multi-link control panel: effects show only with the member's video open; a tap reports the action. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiLinkControlTest {

    @Test
    public void effectsFollowTheOwnVideoAndATapReportsTheAction() {
        // A real activity built by Robolectric gives the dialog a window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> taps = new ArrayList<>();
        MultiLinkControl control = new MultiLinkControl();
        // The callback records each tap as a word, so the final assertion checks both which
        // buttons fired and their order.
        control.showDialog(activity, new LianmaiCtrlCallback() {
            @Override
            public void onAudioVideoClick(boolean video) {
                taps.add(video ? "video" : "audio");
            }

            @Override
            public void onDisconnectClick() {
                taps.add("disconnect");
            }
        }, true, false, "");
        // Taking the root view from a known child gives the whole panel, and later lookups reuse
        // this same view tree.
        View panel = ShadowDialog.getLatestDialog().findViewById(R.id.link_ctrl_beauty).getRootView();
        assertEquals(View.GONE, panel.findViewById(R.id.link_ctrl_beauty).getVisibility());

        // Both flags are now true and there is no callback, so the face button must turn visible
        // on the already shown panel.
        control.showDialog(activity, null, true, true, "");
        assertEquals(View.VISIBLE, panel.findViewById(R.id.link_ctrl_face).getVisibility());
        panel.findViewById(R.id.link_ctrl_video).performClick();
        panel.findViewById(R.id.link_ctrl_disconnect).performClick();

        // The video click reports true, so it is recorded as video; performClick runs the listener
        // at once, so no wait is needed.
        assertEquals("[video, disconnect]", taps.toString());
    }
}
