/*
 * Registers two sync keys and a listener on the MultiSyncPull singleton, then waits for a delivery
 * that carries both keys. It renders the live_layout value's data through DyManager into a
 * FrameLayout and reads the title shown. Because the singleton outlives the test, tearDown removes
 * the listener and both keys.
 */
package com.prinono.zego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.dylayout.DyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** The room's sync keys pulled from the server stand-in; the pulled layout shown by DyManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiSyncPullTest {
    private FeedsTestEnv env;
    /**
     * Holds the latest data given to the listener. The listener writes it and the polling test
     * thread reads it, so an atomic reference carries it between threads.
     */
    private final AtomicReference<MultiSyncData> pulled = new AtomicReference<>();
    /**
     * Kept in a field so tearDown removes the same instance that addListener registered.
     */
    private final MultiSyncListener listener = pulled::set;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        MultiSyncPull.Companion.get().removeListener(listener);
        MultiSyncPull.Companion.get().removeKey("live_layout");
        MultiSyncPull.Companion.get().removeKey("link_room");
        env.close();
    }

    @Test
    public void thePulledLayoutIsShown() throws Exception {
        MultiSyncPull pull = MultiSyncPull.Companion.get();
        pull.addKey("live_layout", "70001");
        pull.addKey("link_room", "gone");
        pull.addListener(listener);
        // Waits until a delivery includes link_room, since an earlier delivery may not yet hold
        // every key.
        FeedsTestEnv.await(() -> pulled.get() != null && pulled.get().getValue("link_room") != null);
        MultiSyncData data = pulled.get();
        // A key the server does not have still yields a SyncValue, but its exists() is false.
        assertFalse(data.getValue("link_room").exists());
        SyncValue layout = data.getValue("live_layout");
        assertTrue(layout.exists());

        Context context = RuntimeEnvironment.getApplication();
        FrameLayout container = new FrameLayout(context);
        DyManager manager = new DyManager();
        // Binds the container the test inspects as the first argument; a second, throwaway
        // FrameLayout fills the other slot.
        manager.bindContainers(container, new FrameLayout(context), context);
        manager.showView(manager.createRootView(layout.getData()));
        // The shown root view is the container's first child, and the title is that root's first
        // child.
        TextView title = (TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertEquals("三人连麦", title.getText().toString());
    }
}
