/*
 * Adds a HomeFragment to a bare FragmentActivity and checks its pager and two top-bar buttons.
 * Started intents are read through Robolectric's shadow of the activity. A second test calls
 * HomeInterfaceImpl.jumpLiveFromCity with a feed of type 2. It expects a CommentActivity carrying
 * the feed's relateid, not a live page. No user is kept or signed in here, and FeedsTestEnv is
 * created before and closed after each test.
 */
package com.bralefen.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.FeedsTestEnv;
import com.bralefen.search.SearchActivity;
import com.bralefen.utils.ActivityJumpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The new home page (no screen of this version shows it): the square's tabs on its pager, its
 * search box opens the search page, and its watch history asks a signed-out user to sign in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeFragmentTest {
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
    public void theTopBarOpensSearchAndSignIn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        HomeViewPager pager = home.getView().findViewById(R.id.main_home_view_pager);
        // follow, hot, city, nearby: on the hot tab
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        home.getView().findViewById(R.id.main_home_search).performClick();
        // getNextStartedActivity removes the intent it returns. The following call therefore sees
        // only the intent started by the watch history click.
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        home.getView().findViewById(R.id.main_home_watch_history).performClick();
        // With no signed-in user, the watch history button starts an intent with the login action
        // instead of a component.
        assertEquals(ActivityJumpUtils.ACTION_LOGIN, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aChannelFeedThatIsNoLiveOpensItsPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        com.bralefen.bean.feed.BaseFeed replay = new com.bralefen.bean.feed.BaseFeed();
        replay.relateid = "70003";
        // Type 2 is the kind of feed the test name describes as not a live one, and its relateid
        // is 70003.
        replay.type = 2;
        // The same feed is passed both as the tapped item and as the whole one-item list. The
        // params name the "city" channel with an empty list.
        com.bralefen.main.HomeInterfaceImpl.INSTANCE.jumpLiveFromCity(activity, new com.bralefen.home.channels.city.CityLiveStatistic("city", "12", 0), replay,
                java.util.List.of(replay), new com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams(new com.bralefen.network.service.live.GetLiveParams("city", null, 0, false, null), java.util.List.of(), null), false);
        android.content.Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.bralefen.comments.CommentActivity.class.getName(), page.getComponent().getClassName());
        // The started page receives the feed's id in its "relateid" extra.
        assertEquals("70003", page.getStringExtra("relateid"));
    }
}
