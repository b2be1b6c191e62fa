/*
 * Loads the face effect list through its singleton manager, then builds the face chooser in a real
 * activity and checks its page count, its entry count and the toast that a locked face gives. The
 * list load is asynchronous and has to finish before the layout is built, because the layout's
 * pages come from that list.
 */
package com.bralefen.live.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralefen.FeedsTestEnv;
import com.bralefen.baseui.R;
import com.bralefen.live.faceu.FaceuListManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChooseFaceLayoutTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void facesComeFromTheListAndCharmLockedOnesOnlyTellTheLevel() throws Exception {
        // A one-element array lets the anonymous listener set a flag that the test thread can
        // read.
        final boolean[] loaded = new boolean[1];
        FaceuListManager.getInstance().loadFaceuList(new FaceuListManager.LoadFaceuListener() {
            @Override
            public void onLoadSuccess(String faceu) {
                loaded[0] = true;
            }

            @Override
            public void onLoadFailed() {
            }
        });
        // Waits for the asynchronous load. onLoadFailed leaves the flag false, so the assert below
        // catches a failed load.
        FeedsTestEnv.await(() -> loaded[0]);
        assertTrue(loaded[0]);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseFaceLayout layout = new ChooseFaceLayout(activity);
        activity.setContentView(layout, new ViewGroup.LayoutParams(1080, 1200));
        ViewPager pager = layout.findViewById(R.id.n0);
        // Favorites, then the server's one face category.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Views are not measured or laid out on their own here, so the size is forced by hand:
        // exactly 1080 by 1200, matching the content params.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 1200);
        ShadowLooper.idleMainLooper();

        // instantiateItem returns the page view for index 1. It also has to be measured and laid
        // out, or findViewHolderForAdapterPosition finds no bound holder.
        RecyclerView page = (RecyclerView) pager.getAdapter().instantiateItem(pager, 1);
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1000);
        // The "no face" entry, then the faces; the offline one is left out.
        assertEquals(3, page.getAdapter().getItemCount());
        // Position 2 is the last entry. Clicking it shows a toast about charm level 5 instead of
        // picking the face.
        page.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.S0).performClick();
        assertEquals("魅力等级达到5级可用", ShadowToast.getTextOfLatestToast());
    }
}
