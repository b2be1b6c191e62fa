/*
 * Drives the square, the main window's first tab, fetched as fragment "tab0", against the server
 * in FeedsTestEnv. It covers the hot list's rows and where a tap leads, the follow tab refusing a
 * signed-out user, the chosen city's tab, the tabs the server adds, and the tab manager picking a
 * tab. Lists load asynchronously, so counts are read only after FeedsTestEnv.await sees them.
 */
package com.bralefen.main.exploretag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alimon.lib.tabindiactorlib.bean.TitleCategoryBean;
import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.main.MainActivity;
import com.bralefen.main.exploretag.city.ExploreCityFragment;
import com.bralefen.main.exploretag.hot.ExploreHotFragment;
import com.bralefen.main.exploretag.manager.ExploreTagManager;
import com.bralefen.main.exploretag.manager.ExploreTagManagerActivity;
import com.bralefen.staggeredfeed.StaggeredFeedViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The home square at the main window's first tab, its feeds from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExploreTagContainerFragmentTest {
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
    public void hotTabLoadsLivesAndATapOpensTheRoom() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExploreTagContainerFragment square = (ExploreTagContainerFragment) activity.getSupportFragmentManager().findFragmentByTag("tab0");
        assertNotNull(square);
        // At start the square's current tab is the hot list, so its listener is the hot fragment.
        ExploreHotFragment hot = (ExploreHotFragment) square.getCurrentTabListener();
        FeedsTestEnv.await(() -> hot.getCount() > 0);
        // The banner card row, the six lives and the channel group of the tag with most lives on.
        assertEquals(8, hot.getCount());

        // The hot fragment's bottom view yields the RecyclerView whose holders are looked up by
        // position; position 0 is the banner row, so position 1 is the first live.
        RecyclerView list = FeedsTestEnv.layoutList(hot.getBottomView());
        ((StaggeredFeedViewHolder) list.findViewHolderForAdapterPosition(1)).itemView.performClick();

        // The tap starts the watch page with the tapped feed as the "focusinfo" extra.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bralefen.detail.WatchesListActivity", intent.getComponent().getClassName());
        LiveFeed feed = (LiveFeed) intent.getSerializableExtra("focusinfo");
        // Live ones first, by watches.
        assertEquals("70001", feed.relateid);
        assertEquals("小鹿", feed.author.nickname);

        // The group (after two lives) holds the lives of 唱歌: 70001, 70002, 70004.
        ViewGroup group = list.findViewHolderForAdapterPosition(3).itemView.findViewById(com.bralefen.lite.R.id.content_container);
        // Positions 1 and 2 hold two lives and 3 holds the group. The group's child 0 is the tag
        // title and the following children are its lives, so child 2 is the second one, 70002.
        assertEquals("#唱歌", ((TextView) group.getChildAt(0)).getText().toString());
        group.getChildAt(2).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("70002", ((LiveFeed) intent.getSerializableExtra("focusinfo")).relateid);
    }

    @Test
    public void signedOutTheFollowTabSendsToSignIn() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExploreTagContainerFragment square = (ExploreTagContainerFragment) activity.getSupportFragmentManager().findFragmentByTag("tab0");
        // Entry 0 of categoryList is the follow tab, marked by isFocuse.
        assertTrue(square.categoryList.get(0).isFocuse());
        androidx.viewpager.widget.ViewPager pager = square.getView().findViewById(com.bralefen.lite.R.id.bod);
        // The pager refuses the follow page while signed out and stays on page 1, the hot lives.
        pager.setCurrentItem(0);
        assertEquals(1, pager.getCurrentItem());
        // A tap on the follow tab opens the sign-in page and stays on the lives.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) square.getView().findViewById(com.bralefen.lite.R.id.c_h)).getChildAt(0);
        // Drains any activity already started, so the next read sees only the one the tap starts.
        shadowOf(activity).getNextStartedActivity();
        tabs.getChildAt(0).performClick();
        assertEquals(com.bralefen.utils.ActivityJumpUtils.ACTION_LOGIN, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void cityTabShowsTheChosenCitysLives() throws Exception {
        // Turns the GPS city off and stores a chosen city as JSON before the window is built, so
        // the square's city tab reads it when created.
        PreferenceManagerLite.putBoolean("key_use_gps_city", false);
        PreferenceManagerLite.putString("select_city_preference_key", "{\"title\":\"杭州\",\"province\":\"浙江\"}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExploreTagContainerFragment square = (ExploreTagContainerFragment) activity.getSupportFragmentManager().findFragmentByTag("tab0");
        ViewGroup tabs = (ViewGroup) ((ViewGroup) square.getView().findViewById(com.bralefen.lite.R.id.c_h)).getChildAt(0);
        // Tab index 2 is the city tab, labelled with the chosen city's title.
        assertEquals("杭州", ((TextView) tabs.getChildAt(2)).getText().toString());
        tabs.getChildAt(2).performClick();
        ExploreCityFragment city = (ExploreCityFragment) square.getCurrentTabListener();
        FeedsTestEnv.await(() -> city.getCount() > 0);
        // The four feeds of Hangzhou, no banner card.
        assertEquals(4, city.getCount());
    }

    @Test
    public void squareTakesTheServersTabs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExploreTagContainerFragment square = (ExploreTagContainerFragment) activity.getSupportFragmentManager().findFragmentByTag("tab0");
        // Before the server's tags arrive the square has only its four built-in tabs.
        assertEquals(4, square.categoryList.size());
        // preload asks for the tag list, and the square grows once the answer lands.
        ExploreTagManager.preload();
        FeedsTestEnv.await(() -> square.categoryList.size() > 4);
        // Follow, hot, the city of the first live, nearby, latest, then the feeds' tags.
        StringBuilder names = new StringBuilder();
        for (TitleCategoryBean bean : square.categoryList) {
            names.append(bean.rank_name).append(' ');
        }
        // The city tab's rank_name joins "local_" and the city, and the three tags follow the five
        // fixed tabs, eight in all with one tab view each.
        assertEquals("focus hot local_杭州 nearby latest 唱歌 新人 舞蹈 ", names.toString());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) square.getView().findViewById(com.bralefen.lite.R.id.c_h)).getChildAt(0);
        assertEquals(8, tabs.getChildCount());
    }

    @Test
    public void theAllButtonOpensTheTabManagerWhosePickShowsThatTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExploreTagContainerFragment square = (ExploreTagContainerFragment) activity.getSupportFragmentManager().findFragmentByTag("tab0");
        // The all button starts the tab manager for a result.
        square.getView().findViewById(com.bralefen.lite.R.id.czm).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ExploreTagManagerActivity.class.getName(), started.intent.getComponent().getClassName());

        // The manager lists the square's tabs; a tap on the city tab hands it back.
        ExploreTagManagerActivity manager = Robolectric.buildActivity(ExploreTagManagerActivity.class, started.intent).setup().get();
        // The manager's content is a single ListView with one row per square tab.
        ListView list = (ListView) ((ViewGroup) manager.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(square.categoryList.size(), list.getCount());
        // Row 2 is the city tab; clicking it sets a result and finishes the manager.
        list.performItemClick(null, 2, 2);
        assertTrue(manager.isFinishing());
        // Hands the manager's result back to the main window as the system would, and the square's
        // pager must then show page 2.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(manager).getResultIntent());
        androidx.viewpager.widget.ViewPager pager = square.getView().findViewById(com.bralefen.lite.R.id.bod);
        assertEquals(2, pager.getCurrentItem());
    }
}
