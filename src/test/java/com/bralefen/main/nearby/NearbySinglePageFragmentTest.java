/*
 * Robolectric tests that open the nearby tab of the home square in a real MainActivity, then check
 * the order of the lives tab's rows, the gender filter, the row to all the lives on and the follow
 * button. The static openNearbyTab and findText helpers walk from the activity's first tab to the
 * nearby container and find labelled views; the people tests reuse them. rows flattens the adapter
 * into ids and row markers so whole lists can be compared. Each test gets a fresh env and starts
 * with the nearby gender at 0.
 */
package com.bralefen.main.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.live.guesslike.LiveGuessLikeAdapter;
import com.bralefen.main.MainActivity;
import com.bralefen.main.exploretag.ExploreTagContainerFragment;
import com.bralefen.main.exploretag.manager.ExploreTagManager;
import com.bralefen.main.nearby.container.NearbyContainerFragment;
import com.bralefen.manager.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The nearby page's lives tab: the lives on near the viewer in a grid, then the dynamics; the
 * page's gender filter narrows both (and the page of all the lives on), a tap on a live opens its
 * room, and an anchor can be followed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class NearbySinglePageFragmentTest {
    /**
     * Created in setUp and closed in tearDown, so no test sees another test's env.
     */
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        // Each test starts at gender 0, the value the unfiltered row lists below are written for,
        // whatever the test order.
        PreferenceManager.setNearbyGender(0);
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given string exactly, or null. Callers click the result directly, so a missing label fails
     * with a NullPointerException.
     */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Maps each data position to the feed's relateid, to "more" for the row of type
     * TYPE_MORE_LIVE, and to "location" for any other non-feed item, giving lists such as 70001,
     * 70005, more, location, 70003.
     */
    private static List<String> rows(NearbySinglePageAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getDataCount(); i++) {
            Object item = adapter.getItem(i);
            rows.add(item instanceof BaseFeed ? ((BaseFeed) item).relateid : adapter.getItemViewType(i) == NearbySinglePageAdapter.TYPE_MORE_LIVE ? "more" : "location");
        }
        return rows;
    }

    /** The nearby tab of the home square at the main window's first tab (the square's tabs as the start page loads them). */
    public static NearbyContainerFragment openNearbyTab(MainActivity activity) throws Exception {
        // The home square is the fragment tagged "tab0" on the activity's own fragment manager.
        ExploreTagContainerFragment square = (ExploreTagContainerFragment) activity.getSupportFragmentManager().findFragmentByTag("tab0");
        ExploreTagManager.preload();
        // The tab labels exist only once the categories have loaded, so the search below must wait
        // for more than four of them.
        FeedsTestEnv.await(() -> square.categoryList.size() > 4);
        findText(square.getView().findViewById(com.bralefen.lite.R.id.c_h), "附近").performClick();
        // Runs the fragment transaction the click posts, so the child fragments below include the
        // nearby container.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : square.getChildFragmentManager().getFragments()) {
            if (fragment instanceof NearbyContainerFragment) {
                return (NearbyContainerFragment) fragment;
            }
        }
        // Fails with a clear message rather than returning null to the caller.
        throw new AssertionError("no nearby tab");
    }

    @Test
    public void theGridShowsTheLivesNearbyTheFilterNarrowsThemAndATapOpensTheRoom() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NearbyContainerFragment page = openNearbyTab(activity);
        // Assumes the lives page is the container's first child fragment; any other first child
        // makes the cast throw.
        NearbySinglePageFragment fragment = (NearbySinglePageFragment) page.getChildFragmentManager().getFragments().get(0);
        NearbySinglePageAdapter adapter = fragment.getAdapter();
        // The feeds load asynchronously, so the rows are read only once the adapter has data.
        FeedsTestEnv.await(() -> adapter.getDataCount() > 0);
        // Lives by watches, the row to all of them, the location row, then what is not on, newest first.
        assertEquals(List.of("70001", "70005", "70004", "70002", "more", "location", "70003", "70006"), rows(adapter));

        // The page's filter: women only.
        findText(page.getView(), "筛选").performClick();
        // The filter opens as a popup; the latest popup window is that one, and the click is on
        // one of its options.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(com.bralefen.lite.R.id.dmk).performClick();
        // Waits for the reload to finish, because asserting at once would still read the
        // unfiltered rows.
        FeedsTestEnv.await(() -> !rows(adapter).contains("70004"));
        assertEquals(List.of("70001", "70005", "more", "location", "70003"), rows(adapter));

        RecyclerView list = FeedsTestEnv.layoutList(fragment.getView());
        // Adapter position 1 in the filtered rows is 70005, the feed that the extra below must
        // carry.
        View cell = list.findViewHolderForAdapterPosition(1).itemView;
        cell.performClick();
        // getNextStartedActivity removes the intent from the queue, so each later call reads the
        // next launch.
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bralefen.detail.WatchesListActivity", room.getComponent().getClassName());
        assertEquals("70005", ((LiveFeed) room.getSerializableExtra("focusinfo")).relateid);

        // The row to all the lives opens their page, for the filter's gender.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(NearbyLiveFeedsActivity.class.getName(), all.getComponent().getClassName());
        // The default 0 differs from the expected 2, so a missing extra fails here.
        assertEquals(2, all.getIntExtra("gender", 0));
        // Built from the captured intent, so the page loads with the gender that was passed.
        NearbyLiveFeedsActivity lives = Robolectric.buildActivity(NearbyLiveFeedsActivity.class, all).setup().get();
        LiveGuessLikeAdapter grid = (LiveGuessLikeAdapter) FeedsTestEnv.layoutList(lives.findViewById(com.bralefen.lite.R.id.tu)).getAdapter();
        FeedsTestEnv.await(() -> grid.getData().size() > 0);
        // 小鹿's lives on, most watched first; a tap opens the room.
        assertEquals("70001 70005", grid.getData().get(0).relateid + " " + grid.getData().get(1).relateid);
        // Exactly two lives, showing the gender passed in the intent narrowed this page too.
        assertEquals(2, grid.getData().size());
        FeedsTestEnv.layoutList(lives.findViewById(com.bralefen.lite.R.id.tu)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("70005", ((LiveFeed) shadowOf(lives).getNextStartedActivity().getSerializableExtra("focusinfo")).relateid);
    }

    @Test
    public void aTapOnThePageOfAllTheLivesGivesTheRoomItsListToSwipe() throws Exception {
        // (no list of an earlier test's tap stays under the page's key)
        com.bralefen.live.WatchesPagerManager.getInstance().putFeeds("nearby_live", null);
        NearbyLiveFeedsActivity lives = Robolectric.buildActivity(NearbyLiveFeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NearbyLiveFeedsActivity.class).putExtra("gender", 0)).setup().get();
        LiveGuessLikeAdapter grid = (LiveGuessLikeAdapter) FeedsTestEnv.layoutList(lives.findViewById(com.bralefen.lite.R.id.tu)).getAdapter();
        // Waits for at least two lives because the tap below is at position 1.
        FeedsTestEnv.await(() -> grid.getData().size() > 1);
        FeedsTestEnv.layoutList(lives.findViewById(com.bralefen.lite.R.id.tu)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent room = shadowOf(lives).getNextStartedActivity();
        // The room gets the key under which its swipeable list was stored.
        assertEquals("nearby_live", room.getStringExtra("tag"));
        List<String> shown = new ArrayList<>();
        for (LiveFeed live : grid.getData()) {
            shown.add(live.relateid);
        }
        List<String> swiped = new ArrayList<>();
        for (LiveFeed live : com.bralefen.live.WatchesPagerManager.getInstance().getFeeds("nearby_live")) {
            swiped.add(live.relateid);
        }
        // The stored list must match the grid in both content and order.
        assertEquals(shown, swiped);
    }

    @Test
    public void aSignedInViewerFollowsAnAnchorFromTheGrid() throws Exception {
        // Signed in before the activity is built, so the page loads as this viewer.
        env.signIn("13800000003", "lite123");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NearbySinglePageFragment fragment = (NearbySinglePageFragment) openNearbyTab(activity).getChildFragmentManager().getFragments().get(0);
        NearbySinglePageAdapter adapter = fragment.getAdapter();
        FeedsTestEnv.await(() -> adapter.getDataCount() > 0);
        // 阿杰's lives come third and fourth (by watches); 游客小王 does not follow him yet.
        LiveFeed third = (LiveFeed) adapter.getItem(2);
        // Position 2 belongs to author 10002.
        assertEquals("10002", third.getAuthorId());

        View follow = FeedsTestEnv.layoutList(fragment.getView()).findViewHolderForAdapterPosition(2).itemView
                .findViewById(com.bralefen.lite.R.id.feed_not_like);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        // Every live of the anchor shows the follow; the cell's button goes.
        FeedsTestEnv.await(() -> third.author.followed && ((LiveFeed) adapter.getItem(3)).author.followed);
        // Looked up again instead of reusing follow, so the check reads what the list shows after
        // the update.
        View again = FeedsTestEnv.layoutList(fragment.getView()).findViewHolderForAdapterPosition(2).itemView
                .findViewById(com.bralefen.lite.R.id.feed_not_like);
        assertEquals(View.GONE, again.getVisibility());
    }
}
