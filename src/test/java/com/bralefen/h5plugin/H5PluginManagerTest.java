/*
 * Builds an H5PluginManager on a Robolectric activity with a proxy H5PluginListener. The proxy
 * records every callback name in calls and captures the list passed to onWatchLiveItems in heard.
 * Each test keeps a user, loads a room, and waits for heard before checking how many plugins
 * arrived. The first test also opens the default plugin and closes it with a bridge command.
 */
package com.bralefen.h5plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralefen.FeedsTestEnv;
import com.bralefen.h5plugin.bean.WebAppLiveItemBean;
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class H5PluginManagerTest {
    private FeedsTestEnv env;
    private H5PluginManager manager;
    private final List<String> calls = new ArrayList<>();
    /**
     * Stays null until onWatchLiveItems fires, so a non-null value means the room's plugin list
     * has arrived.
     */
    private List<WebAppWatchLiveItemBean> heard;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new H5PluginManager(activity);
        // A dynamic proxy stands for the whole interface without naming its methods. Boolean
        // methods answer true, and every other method returns null. That suits void and object
        // returns, but a method returning another primitive type would throw when null is unboxed.
        H5PluginListener listener = (H5PluginListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{H5PluginListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    if (method.getName().equals("onWatchLiveItems")) {
                        // Unchecked cast of the callback's first argument.
                        heard = (List<WebAppWatchLiveItemBean>) args[0];
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        manager.init(new RelativeLayout(activity), new LinearLayout(activity), listener);
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void anchorsPluginsComeByLevelAndTheDefaultOneOpens() throws Exception {
        env.keepUser("10001");
        // For user 10001, room1 yields two plugins, and the first one is flagged as the default.
        manager.loadRoom("room1");
        FeedsTestEnv.await(() -> heard != null);
        assertEquals(2, heard.size());
        assertTrue(((WebAppLiveItemBean) heard.get(0)).isDefault());

        manager.loadPlugin(heard.get(0).url);
        // Loading by url marks that plugin as loaded and makes the manager report busy.
        assertTrue(manager.isPluginLoaded(heard.get(0).url));
        assertTrue(manager.isBusy());

        // The page closes itself through the bridge: the room hears it and the plug-in is gone.
        manager.onBridgeCall(new JSONObject().put("cmd", "close"));
        assertTrue(calls.contains("onClose"));
        // After the close command no page is current, so getCurrentUrl returns null.
        assertNull(manager.getCurrentUrl());
    }

    @Test
    public void lowLevelAnchorGetsOnlyTheOpenPlugin() throws Exception {
        env.keepUser("10002");
        manager.loadRoom("room2");
        FeedsTestEnv.await(() -> heard != null);
        // For user 10002, room2 yields a single plugin.
        assertEquals(1, heard.size());
        // getPluginList is read from the manager itself, independently of the list the listener
        // captured.
        assertFalse(manager.getPluginList().isEmpty());
    }
}
