/*
 * Drives the home square's tabs in MainActivity, and ChannelPageActivity, against the server data
 * FeedsTestEnv holds. Counts come from ExploreTagFragment.getCount and rows from its RecyclerView.
 * The helpers find the square by its "tab0" tag, search a view tree depth first for a text, and
 * read a row's title after laying the list out. Some tests change the server's feed list or the
 * saved tab list before the activity is built, so the first request already sees the change. Waits
 * go through FeedsTestEnv.await, with the looper idled or real time slept where a refresh needs
 * it.
 */
package com.bralefen.staggeredfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alimon.lib.tabindiactorlib.bean.TitleCategoryBean;
import com.bralefen.FeedsTestEnv;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.lite.R;
import com.bralefen.main.MainActivity;
import com.bralefen.main.exploretag.ChannelPageActivity;
import com.bralefen.main.exploretag.ExploreTagContainerFragment;
import com.bralefen.main.exploretag.ExploreTagFragment;
import com.bralefen.main.exploretag.classify.ExploreClassifyFeedFragment;
import com.bralefen.manager.PreferenceManagerLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The two-column feed of the home square's tabs: the banner card opens its page, "not like" removes
 * a card and the server leaves it out of the next first page; the school tab's button opens the
 * school channel as its own page (ChannelPageActivity), and a tag's channel page lists its lives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StaggeredFeedTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    private static ExploreTagContainerFragment square(MainActivity activity) {
        // The cast fails if the fragment under "tab0" is not the square container.
        return (ExploreTagContainerFragment) activity.getSupportFragmentManager().findFragmentByTag("tab0");
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals the
     * given string, or null. contentEquals compares the CharSequence as it is, so styled text
     * matches by its characters.
     */
    private static View findText(View view, String text) {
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

    private static String titleAt(ExploreTagFragment fragment, int position) {
        // The list is laid out first so a holder exists at position;
        // findViewHolderForAdapterPosition gives null for rows not laid out, which would throw on
        // the next line.
        RecyclerView list = FeedsTestEnv.layoutList(fragment.getBottomView());
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.feed_title)).getText().toString();
    }

    @Test
    public void theHotTabsCardOpensItsPageAndNotLikeRemovesALiveForGood() throws Exception {
        env.signIn("13800000003", "lite123");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExploreTagFragment hot = (ExploreTagFragment) square(activity).getCurrentTabListener();
        // The tab starts empty, so the count is read only once the first page has arrived.
        FeedsTestEnv.await(() -> hot.getCount() > 0);
        // The banner card, the lives (most watched on first), the channel group.
        assertEquals(8, hot.getCount());
        RecyclerView list = FeedsTestEnv.layoutList(hot.getBottomView());
        // Row 0 is the banner card; the click goes to the view showing its text, not to the row
        // itself.
        findText(list.findViewHolderForAdapterPosition(0).itemView, "新人主播扶持计划").performClick();
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityH5Inner.class.getName(), card.getComponent().getClassName());
        assertEquals("https://activity.streamapp.example/newcomer", card.getStringExtra(ActivityH5Inner.EXTRA_URL));

        assertEquals("夜聊唱歌", titleAt(hot, 1));
        // The not-like button removes the row at once: the count goes from 8 to 7 and the live
        // below moves up into position 1.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.feed_not_like).performClick();
        assertEquals(7, hot.getCount());
        assertEquals("周末跳舞", titleAt(hot, 1));

        // A tap on the shown hot tab refreshes it: the server leaves the live out.
        Thread.sleep(500);
        findText(square(activity).getView().findViewById(R.id.c_h), "热门").performClick();
        Thread.sleep(500);
        // The wait holds until the refreshed page again has 7 rows: the 8 of the first page less
        // the removed live, so the server left it out.
        FeedsTestEnv.await(() -> hot.getCount() == 7);
        assertEquals("周末跳舞", titleAt(hot, 1));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theHotTabsLiveShowsItsPicture() throws Exception {
        // (the stand-in serves its pictures as .png)
        for (java.util.Map<String, Object> feed : FeedsTestEnv.<java.util.Map<String, java.util.List<java.util.Map<String, Object>>>>field(env.server, "data").get("feeds")) {
            // Each feed's image url is rebuilt from its relateid, so every row asks for its own
            // .png.
            feed.put("image", "http://image.streamapp.example/feed/" + feed.get("relateid") + ".png");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the window shows, as the system shows it on a device
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        ExploreTagFragment hot = (ExploreTagFragment) square(activity).getCurrentTabListener();
        FeedsTestEnv.await(() -> hot.getCount() > 0);
        // Position 1 is the first live after the banner card.
        View image = FeedsTestEnv.layoutList(hot.getBottomView()).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.feed_image);
        // The wait passes only once the view is a SimpleDraweeView whose hierarchy reports an
        // image.
        FeedsTestEnv.await(() -> image instanceof com.facebook.drawee.view.SimpleDraweeView
                && ((com.facebook.drawee.view.SimpleDraweeView) image).getHierarchy().hasImage());
    }

    @Test
    public void theSchoolTabsButtonOpensTheSchoolChannelPage() throws Exception {
        // The square's tabs as the server last gave them.
        PreferenceManagerLite.putString("explore_tags", "[{\"name\":\"关注\",\"rank_name\":\"focus\"},{\"name\":\"热门\",\"rank_name\":\"hot\"},"
                + "{\"name\":\"校园\",\"rank_name\":\"schools\"}]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        findText(square(activity).getView().findViewById(R.id.c_h), "校园").performClick();
        // Idling the main looper lets the tab switch run, so getCurrentTabListener then returns
        // the school tab.
        ShadowLooper.idleMainLooper();
        ExploreTagFragment school = (ExploreTagFragment) square(activity).getCurrentTabListener();
        // The button is found by the app's own school_entry string inside school_btn_container.
        findText(school.getView().findViewById(R.id.school_btn_container), activity.getString(R.string.school_entry)).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChannelPageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("school_btn", intent.getStringExtra("key_name_source"));
        // The page is built from the very intent the activity started, so it gets the same extras.
        ChannelPageActivity page = Robolectric.buildActivity(ChannelPageActivity.class, intent).setup().get();
        Fragment fragment = page.getSupportFragmentManager().findFragmentById(R.id.tu);
        // The fragment's "category" field is read through FeedsTestEnv.field; its rank_name must
        // match the tab's.
        assertEquals("schools", FeedsTestEnv.<TitleCategoryBean>field(fragment, "category").rank_name);
        assertTrue(findText(page.getWindow().getDecorView(), "校园") != null);
    }

    @Test
    public void aTagsChannelPageShowsItsLives() throws Exception {
        // The intent is built by hand with a TitleCategoryBean for the tag and a "test" source,
        // without going through the square.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChannelPageActivity.class)
                .putExtra("key_title_category", new TitleCategoryBean("唱歌", "唱歌")).putExtra("key_name_source", "test");
        ChannelPageActivity page = Robolectric.buildActivity(ChannelPageActivity.class, intent).setup().get();
        ExploreTagFragment fragment = (ExploreTagFragment) page.getSupportFragmentManager().findFragmentById(R.id.tu);
        // A tag's channel page hosts the classify variant of the feed fragment.
        assertTrue(fragment instanceof ExploreClassifyFeedFragment);
        FeedsTestEnv.await(() -> fragment.getCount() > 0);
        // 70001, 70004 and 70002 carry the tag; no banner card for it.
        assertEquals(3, fragment.getCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theHotTabLoadsItsNextPageFromTheServersCursorAtItsEnd() throws Exception {
        // 24 more lives on the server: 30 in all, the first page holds 20 of them.
        List<Map<String, Object>> feeds = (List<Map<String, Object>>) FeedsTestEnv.<Map<String, Object>>field(env.server, "data").get("feeds");
        for (int i = 0; i < 24; i++) {
            // Each extra live copies the first feed's fields, then gets its own relateid, 71000 to
            // 71023, and watches, 100 to 123.
            Map<String, Object> live = new LinkedHashMap<>(feeds.get(0));
            live.put("relateid", String.valueOf(71000 + i));
            live.put("watches", 100L + i);
            feeds.add(live);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExploreTagFragment hot = (ExploreTagFragment) square(activity).getCurrentTabListener();
        FeedsTestEnv.await(() -> hot.getCount() > 0);
        // The banner card, 20 lives, the channel group.
        assertEquals(22, hot.getCount());
        RecyclerView list = FeedsTestEnv.layoutList(hot.getBottomView());
        // Scrolling to the last adapter row and laying the list out again brings the row at the
        // end into view, and that row asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        FeedsTestEnv.layoutList(hot.getBottomView());
        // The loading row at the end asks for the page after the cursor: the other 10.
        FeedsTestEnv.await(() -> hot.getCount() > 22);
        // The 22 rows of the first page plus the 10 lives of the second give 32.
        assertEquals(32, hot.getCount());
        // the page's last: the ended live with fewest watches
        FeedsTestEnv.layoutList(hot.getBottomView()).scrollToPosition(31);
        assertEquals("第一次开播", titleAt(hot, 31));
    }
}
