package com.bralefen.kmusic;

import static org.junit.Assert.assertEquals;

import com.bralefen.FeedsTestEnv;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A song asked for with a comment reaches the anchor of a living room; an ended live refuses it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KMusicManagerTest {

    @Test
    public void aSongRequestReachesTheLivingRoomOnly() throws Exception {
        FeedsTestEnv env = new FeedsTestEnv();
        try {
            env.keepUser("10002");
            final Object[] reply = new Object[2];
            KMusicManager.getInstance().sendSong("70001", "s1", listener(reply, 0));
            FeedsTestEnv.await(() -> reply[0] != null);
            assertEquals(1, ((JSONObject) reply[0]).optJSONObject("data").optInt("count"));

            KMusicManager.getInstance().sendSong("nolive", "s1", listener(reply, 1));
            FeedsTestEnv.await(() -> reply[1] != null);
            assertEquals(1506, reply[1]);
        } finally {
            env.close();
        }
    }

    private static JsonRequestListener listener(final Object[] reply, final int slot) {
        return new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                reply[slot] = json;
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                reply[slot] = errno;
            }
        };
    }
}
