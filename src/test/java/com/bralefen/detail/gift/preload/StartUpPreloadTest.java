package com.bralefen.detail.gift.preload;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bralefen.FeedsTestEnv;
import com.bralefen.cloudcontrol.ControlManageHelper;
import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.detail.gift.GiftVideoManager;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.utils.FileUtilsLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The start's cloud settings in (as the splash asks for them), the app preloads on wifi: the gift list's effects
 * and the noble equipment's mounts, borders and medals, downloaded from the server's files, then found by id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class StartUpPreloadTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void theStartPreloadsGiftEffectsAndNobleEquipment() throws Exception {
        // the user agrees to the privacy policy, and the application starts its work
        FeedsTestEnv.startApp();
        ControlManager.getInstance().request(ControlManageHelper.STARTUP_KEYS, false, true);
        // what earlier tests downloaded went with their files; their download chain, cut when they ended, goes on
        // (else this start's items only join its queues)
        com.bralefen.lashou.manager.LaShouMountManager.getInstance().clearCache();
        com.bralefen.lashou.manager.LaShouBorderManager.getInstance().clearCache();
        com.bralefen.lashou.manager.LaShouMedalManager.getInstance().clearCache();
        com.bralefen.lashou.preload.LaShouResManager.getInstance().scheduleDispatch();
        // (the equipment downloads one after the other, each 500 ms after the last)
        File mount = new File(FileUtilsLite.getMountDir() + "mount301v1/0.png");
        File border = new File(FileUtilsLite.getBorderDir() + "border401v1.png");
        File medal = new File(FileUtilsLite.getMedalDir() + "medal501v1.png");
        for (int round = 0; round < 3000 && !(mount.exists() && border.exists() && medal.exists()); round++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(mount.exists() && border.exists() && medal.exists());
        FeedsTestEnv.await(() -> GiftVideoManager.getInstance().hasResource("gift3v1"));
        assertTrue(new File(FileUtilsLite.getGiftDir() + "gift3v1/0.png").length() > 0);
        assertNotNull(LaShouBaseManager.getInstance().getBorderBitmapById("401"));
    }
}
