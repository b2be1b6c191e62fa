/*
 * Builds the landscape face sidebar in a plain activity and checks that its first sticker page
 * lays items out in a three-column grid.
 */
package com.bralefen.live.landsidebar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralefen.FeedsTestEnv;
import com.bralefen.baseui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveFaceuSidebarTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh FeedsTestEnv, which tearDown closes.
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void landscapeStickersShowInThreeColumnPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveFaceuSidebar sidebar = new LiveFaceuSidebar(activity);
        sidebar.show(false);
        ViewPager pager = (ViewPager) sidebar.findViewById(R.id.n0);
        // instantiateItem returns the page view for index 0. Its layout manager is cast to
        // GridLayoutManager, so any other manager would fail the test with a ClassCastException.
        RecyclerView page = (RecyclerView) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals(3, ((GridLayoutManager) page.getLayoutManager()).getSpanCount());
    }
}
