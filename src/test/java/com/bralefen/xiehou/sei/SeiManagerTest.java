/*
 * parseAndWait feeds a JSON SEI payload as UTF-8 bytes to the shared SeiManager, then idles the
 * main looper until the dispatcher has collected the expected count. The test stops the manager,
 * installs a dispatcher that records type, version and n of each bean, and sends three payloads in
 * order.
 */
package com.bralefen.xiehou.sei;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.live.sei.SeiBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * SEI of a xiehou stream: each type is dispatched on the main thread when its version grows, and
 * an older or equal version is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SeiManagerTest {

    private void parseAndWait(SeiManager manager, String json, List<String> got, int expected) throws InterruptedException {
        manager.parseSei(json.getBytes(StandardCharsets.UTF_8));
        // At most 100 rounds of 20 ms, 2 s in all; the loop stops early once got reaches expected.
        for (int i = 0; i < 100 && got.size() < expected; i++) {
            Thread.sleep(20);
            // Dispatch is posted to the main looper, which only runs here when idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void newerVersionsAreDispatched() throws InterruptedException {
        final List<String> got = new ArrayList<>();
        SeiManager manager = SeiManager.getInstance();
        manager.stop();
        manager.setDispatchSei(new SeiManager.DispatchSei() {
            @Override
            public void onSei(int type, SeiBean bean) {
                got.add(type + ":" + bean.v + ":" + bean.d.optString("n"));
            }
        });

        parseAndWait(manager, "{\"3\":{\"v\":2,\"n\":\"a\"}}", got, 1);
        // Type 3 at version 2 again is dropped because 2 is not greater than 2, while type 5 is
        // new, so only c is added.
        parseAndWait(manager, "{\"3\":{\"v\":2,\"n\":\"b\"},\"5\":{\"v\":1,\"n\":\"c\"}}", got, 2);
        // Version 3 is greater than 2 for type 3, so d is added.
        parseAndWait(manager, "{\"3\":{\"v\":3,\"n\":\"d\"}}", got, 3);

        assertEquals("[3:2:a, 5:1:c, 3:3:d]", got.toString());
    }
}
