package com.bralefen.main.exploretag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.MainActivity;
import com.bralefen.main.exploretag.hot.ExploreHotFragment;
import com.bralefen.snackbar.SnackBarActivityListener;
import com.bralefen.snackbar.SnackBarBaseActivity;
import com.bralefen.staggeredfeed.StaggeredFeedViewHolder;
import com.bralefen.utils.ReplaceNetHostUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.LiteServer;

/**
 * The home square at the main window's first tab, its feeds from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExploreTagContainerFragmentTest {
    private LiteServer server;

    @Before
    public void setUp() throws Exception {
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        // As the application does at start.
        SnackBarBaseActivity.setListener(new SnackBarActivityListener() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public void startLiveNotification(Context context) {
            }
        });
        server = LiteServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(server.port()));
        ReplaceNetHostUtils.init();
    }

    @After
    public void tearDown() {
        System.clearProperty(ReplaceNetHostUtils.PORT_PROPERTY);
        ReplaceNetHostUtils.init();
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void hotTabLoadsLivesAndATapOpensTheRoom() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExploreTagContainerFragment square = (ExploreTagContainerFragment) activity.getSupportFragmentManager().findFragmentByTag("tab0");
        assertNotNull(square);
        // Signed out, the follow tab is skipped: the hot tab shows first.
        ExploreHotFragment hot = (ExploreHotFragment) square.getCurrentTabListener();
        await(() -> hot.getCount() > 0);
        // The banner card row, then the lives, live ones first by watches.
        assertEquals(7, hot.getCount());

        RecyclerView recyclerView = findRecycler(hot.getBottomView());
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 4000);
        StaggeredFeedViewHolder first = (StaggeredFeedViewHolder) recyclerView.findViewHolderForAdapterPosition(1);
        first.itemView.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bralefen.detail.WatchesListActivity", intent.getComponent().getClassName());
        LiveFeed feed = (LiveFeed) intent.getSerializableExtra("focusinfo");
        assertEquals("70001", feed.relateid);
        assertEquals("小鹿", feed.author.nickname);
    }

    static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
