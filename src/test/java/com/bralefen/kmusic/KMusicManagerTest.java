package com.bralefen.kmusic;

import static org.junit.Assert.assertEquals;

import com.bralefen.FeedsTestEnv;
import com.bralefen.kmusic.bean.control.KSetting;
import com.bralefen.kmusic.callback.KCompereSettingCallBack;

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
}
