/*
 * Builds a subscript H5 page builder for a url that already has a roomId, sets it up as a dialog
 * with a height ratio, transparency, a live id and append keys, and turns it into an intent. The
 * checks parse the url extra back into a Uri and read the ratio, the transparency and the appended
 * values from its query. They also check the title bar flag and the relateid extra.
 */
package com.bralefen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.env.AppEnvLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A page opened over a room: shown as a dialog (no title bar), carrying the room's size and
 * look, and the values its append keys name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JumpUtilsTest {

    @Test
    public void pageOverTheRoomCarriesTheRoom() {
        // AppEnvLite is initialised before the builder is used, so toIntent runs with the app
        // environment set.
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        JumpUtils.H5Inner inner = JumpUtils.SubscriptH5Inner.newSubscriptBuilder("https://h.example/rank?roomId=9");
        inner.setDialogMode(true);
        inner.setHeightRatio(0.62f);
        inner.setTransparent(true);
        inner.setLiveId("live1");
        // Keys are separated by ";": roomId keeps 9 from the url, liveId takes the value from
        // setLiveId, and userId is not checked here.
        inner.setAppendKeys("roomId;liveId;userId");

        Intent intent = inner.toIntent(RuntimeEnvironment.getApplication());
        Uri url = Uri.parse(intent.getStringExtra(ActivityH5Inner.EXTRA_URL));
        assertFalse(intent.getBooleanExtra(ActivityH5Inner.EXTRA_SHOW_TITLE_BAR, true));
        // 0.62f comes back as the query text "0.62".
        assertEquals("0.62", url.getQueryParameter("ratio"));
        assertEquals("true", url.getQueryParameter("transparent"));
        assertEquals("9", url.getQueryParameter("roomId"));
        assertEquals("live1", url.getQueryParameter("liveId"));
        // The live id also goes on the intent itself as relateid.
        assertEquals("live1", intent.getStringExtra("relateid"));
    }
}
