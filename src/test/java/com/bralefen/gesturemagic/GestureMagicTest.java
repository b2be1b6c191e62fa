/*
 * Checks that loading the effect list fills the gesture categories and that a tap on a
 * GestureLayout cell reaches its click listener. Each test gets a fresh FeedsTestEnv with user
 * 10001 kept, closed afterwards. The test asserts the gesture list starts empty, starts the effect
 * list load, waits for the success callback, then hands the two loaded entries to a layout and
 * clicks its second cell.
 */
package com.bralefen.gesturemagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.bralefen.FeedsTestEnv;
import com.bralefen.gesturemagic.info.FenleiArr;
import com.bralefen.gesturemagic.manager.GestureManager;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.live.faceu.FaceuListManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureMagicTest {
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

    @Test
    public void gestureCategoriesOfTheEffectListShowAndATapSelectsOne() throws Exception {
        assertTrue(GestureManager.getInstance().getGestureList().isEmpty());
        // A one-element array lets the anonymous listener set the flag, since locals captured by
        // an inner class must be effectively final.
        final boolean[] loaded = {false};
        FaceuListManager.getInstance().loadFaceuList(new FaceuListManager.LoadFaceuListener() {
            @Override
            public void onLoadSuccess(String faceu) {
                loaded[0] = true;
            }

            @Override
            public void onLoadFailed() {
            }
        });
        // The load answers asynchronously; the gesture list is read only once the success callback
        // has run.
        FeedsTestEnv.await(() -> loaded[0]);
        List<FenleiArr> gestures = GestureManager.getInstance().getGestureList();
        assertEquals(2, gestures.size());
        assertEquals("比心", gestures.get(0).fenlei_name);

        GestureLayout layout = new GestureLayout(RuntimeEnvironment.getApplication());
        final FenleiArr[] picked = new FenleiArr[1];
        // The lambda stores the clicked item in the array so the test can read it after the click.
        layout.setOnItemClickListener((position, item) -> picked[0] = item);
        layout.setData(gestures, false);
        ((ViewGroup) layout.getChildAt(0)).getChildAt(1).performClick();
        // The layout's first child holds the cells; clicking index 1 must report the entry with id
        // g2.
        assertEquals("g2", picked[0].fenlei_id);
    }
}
