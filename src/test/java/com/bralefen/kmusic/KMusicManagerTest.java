/*
 * Checks two KMusicManager calls through FeedsTestEnv, with user 10001 kept by default: the
 * compere song-request setting and sendSong. Replies arrive on callbacks that write into small
 * arrays captured by anonymous classes. Each test waits until a slot leaves its starting value.
 */
package com.bralefen.kmusic;

import static org.junit.Assert.assertEquals;

import com.bralefen.FeedsTestEnv;
import com.bralefen.kmusic.bean.control.KSetting;
import com.bralefen.kmusic.callback.KCompereSettingCallBack;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KMusicManagerTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.keepUser("10001");
    }

    @After
    public void tearDown() {
        env.close();
    }

    private int switchAllow(String compere) throws Exception {
        // -1 means no reply yet and -2 means onError fired; any other value is switch_allow.
        // Compere 10001 yields 1 and compere 10002 yields 0.
        final int[] allow = {-1};
        KMusicManager.getInstance().getCompereSetting("live1", compere, new KCompereSettingCallBack() {
            @Override
            public void onSuccess(KSetting setting) {
                allow[0] = setting.setting.switch_allow;
            }

            @Override
            public void onError(int errno) {
                allow[0] = -2;
            }
        });
        FeedsTestEnv.await(() -> allow[0] != -1);
        return allow[0];
    }

    @Test
    public void viewersMayAskForSongsUnlessTheAnchorTurnedItOff() throws Exception {
        assertEquals(1, switchAllow("10001"));
        assertEquals(0, switchAllow("10002"));
    }

    @Test
    public void aSongRequestReachesTheLivingRoomOnly() throws Exception {
        // Replaces the user kept in setUp, so song requests here are sent as 10002.
        env.keepUser("10002");
        // Two slots keep the second call's reply apart from the first, so each await watches only
        // its own answer.
        final Object[] reply = new Object[2];
        KMusicManager.getInstance().sendSong("70001", "s1", listener(reply, 0));
        FeedsTestEnv.await(() -> reply[0] != null);
        // A request to the live feed 70001 succeeds, and data.count is 1.
        assertEquals(1, ((JSONObject) reply[0]).optJSONObject("data").optInt("count"));

        // The feed "nolive" fails with errno 1506, which is stored as a boxed Integer.
        KMusicManager.getInstance().sendSong("nolive", "s1", listener(reply, 1));
        FeedsTestEnv.await(() -> reply[1] != null);
        assertEquals(1506, reply[1]);
    }

    /**
     * Writes the JSON on success or the boxed errno on failure into the chosen slot.
     */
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
