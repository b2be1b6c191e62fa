/*
 * Builds the multi-link audio/video dialog on a bare activity, gives it a member bean with several
 * flag bits set, and checks the two switch labels that show. It then taps the video switch and
 * checks that the listener got exactly one video event and that the dialog closed.
 */
package com.bralefen.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The multi-link audio/video sheet: the switches read the member's av_flags, a tap reports the channel and closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LinkAudioVideoDialogTest {

    @Test
    public void aTapReportsTheChannelAndItsStateThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.init(activity.getApplication(), "1.0", "test", 1, "lite", "");
        final List<String> taps = new ArrayList<>();
        LinkAudioVideoDialog dialog = new LinkAudioVideoDialog(activity);
        // Each tap is recorded as "video:" or "audio:" plus its open value, so one video tap with
        // open false prints as "[video:false]".
        dialog.setListener((type, open) -> taps.add((type ? "video:" : "audio:") + open));
        LinkAudioVideoBean bean = new LinkAudioVideoBean();
        // The three bits combine to 11, and the bean is set before show.
        bean.av_flags = 1 | 2 | 8;
        dialog.setAudioVideoBean(bean);
        dialog.show();

        assertEquals("关闭声音", ((TextView) dialog.findViewById(R.id.bkc)).getText().toString());
        assertEquals("开启视频", ((TextView) dialog.findViewById(R.id.bky)).getText().toString());
        dialog.findViewById(R.id.bky).performClick();
        // A single entry means the tap reported once, with type true for the video channel.
        assertEquals("[video:false]", taps.toString());
        assertFalse(dialog.isShowing());
    }
}
