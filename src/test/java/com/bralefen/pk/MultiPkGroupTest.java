package com.bralefen.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A linked member opens its link control; disconnecting closes the panel and asks to confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiPkGroupTest {

    @Test
    public void disconnectFromTheLinkControlAsksToConfirm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.init(activity.getApplication(), "1.0", "test", 1, "lite", "");
        MultiPkGroup group = new MultiPkGroup();
        group.startLinkControl(activity);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());

        panel.findViewById(R.id.link_ctrl_disconnect).performClick();

        assertFalse(panel.isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("确认断开您的连麦吗?", ((TextView) confirm.findViewById(R.id.dialog_content)).getText().toString());
        assertEquals("断开连麦", ((TextView) confirm.findViewById(R.id.dialog_confirm)).getText().toString());
    }
}
