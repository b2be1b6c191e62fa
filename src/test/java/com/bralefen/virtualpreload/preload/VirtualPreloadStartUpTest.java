package com.bralefen.virtualpreload.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bralefen.FeedsTestEnv;
import com.bralefen.cloudcontrol.ControlManageHelper;
import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.virtualimage.manager.VirtualCommonManager;
import com.bralefen.virtualimage.manager.VirtualConfig;
import com.bralefen.virtualimage.manager.VirtualGoodsListManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/**
 * The start's cloud settings in (as the splash asks for them, the virtual preload switched on), the app asks for the
 * virtual images' versions, fetches their data (common settings, resource packages) and the shop's goods, and
 * downloads and unpacks each package.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class VirtualPreloadStartUpTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the preload runs once a process: an earlier test's start may have run it
        java.lang.reflect.Field instance = VirtualPreLoadStateMachine.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void theStartPreloadsTheVirtualImages() throws Exception {
        FeedsTestEnv.startApp();
        ControlManager.getInstance().request(ControlManageHelper.STARTUP_KEYS, false, true);
        File hair = new File(VirtualConfig.getResourceDir() + "hair_3/0.png");
        FeedsTestEnv.await(hair::exists);
        assertTrue(new File(VirtualConfig.getResourceDir() + "body_f/0.png").length() > 0);
        assertEquals("body_f", VirtualCommonManager.getInstance().getFemaleBean().unit);
        FeedsTestEnv.await(() -> VirtualGoodsListManager.getInstance().hasGoods("dress_7"));
    }
}
