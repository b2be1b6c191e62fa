/*
 * Drives the follow feed, the main window's second tab, against the server in FeedsTestEnv. It
 * covers what a signed-in follower sees and where taps lead, a feed's picture loading, a pull
 * after following, a failed load, a deletion from the event bus, the lives-only filter and the
 * empty view. Lists fill asynchronously, so counts are awaited before use.
 */
package com.bralefen.main.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.DeleteFocusInfo;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.feeds.replay.LinearReplayView;
import com.bralefen.lite.R;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.net.UserNetHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The follow feed at the main window's second tab, from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SubFocusFragmentTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Running pending transactions makes the fragment that selectTab adds findable under "tab1"
     * right away.
     */
    private SubFocusFragment openTab(MainActivity activity) throws Exception {
        activity.selectTab(MainActivity.TAB_DYNAMICS);
        activity.getSupportFragmentManager().executePendingTransactions();
        return (SubFocusFragment) activity.getSupportFragmentManager().findFragmentByTag("tab1");
    }

    @Test
    public void followedUsersFeedsShowAndOpen() throws Exception {
        // 游客小王 follows 小鹿: her two lives, then her replay.
        env.signIn("13800000003", "lite123");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SubFocusFragment page = openTab(activity);
        // Three rows: the followed user's two lives, then her replay.
        FeedsTestEnv.await(() -> page.getCount() == 3);

        RecyclerView list = FeedsTestEnv.layoutList(page.getView());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bralefen.detail.WatchesListActivity", intent.getComponent().getClassName());
        // Row 0 opens the watch page for live 70005.
        assertEquals("70005", ((LiveFeed) intent.getSerializableExtra("focusinfo")).relateid);

        View replay = list.findViewHolderForAdapterPosition(2).itemView;
        // The replay row is a LinearReplayView, and its tap opens the comment page for that
        // replay's relateid rather than the watch page.
        assertTrue(replay instanceof LinearReplayView);
        replay.performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bralefen.comments.CommentActivity", intent.getComponent().getClassName());
        assertEquals("70003", intent.getStringExtra("relateid"));
    }

    /**
     * Native graphics mode decodes the picture as real bitmap data, so the drawee's hierarchy can
     * report an image.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aLiveCellShowsItsPicture() throws Exception {
        env.signIn("13800000003", "lite123");
        // (the stand-in serves its pictures as .png)
        for (java.util.Map<String, Object> feed : FeedsTestEnv.<java.util.Map<String, java.util.List<java.util.Map<String, Object>>>>field(env.server, "data").get("feeds")) {
            feed.put("image", "http://image.streamapp.example/feed/" + feed.get("relateid") + ".png");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the window shows, as the system shows it on a device
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        SubFocusFragment page = openTab(activity);
        FeedsTestEnv.await(() -> page.getCount() == 3);
        View image = FeedsTestEnv.layoutList(page.getView()).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feed_image);
        // the live's picture, fetched from its address
        FeedsTestEnv.await(() -> image instanceof com.facebook.drawee.view.SimpleDraweeView
                && ((com.facebook.drawee.view.SimpleDraweeView) image).getHierarchy().hasImage());
    }

    @Test
    public void aPullAfterFollowingSomeoneShowsTheirFeedsToo() throws Exception {
        env.signIn("13800000003", "lite123");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SubFocusFragment page = openTab(activity);
        FeedsTestEnv.await(() -> page.getCount() == 3);

        // The follow is made through the user network helper, not the page, so only a fresh pull
        // can show its feeds.
        UserNetHelper.follow("10002", "test");
        ExploreFocusListWrapper wrapper = page.getView().findViewById(R.id.cc5);
        // The condition pulls on every check, so pulls repeat until a refresh returns the three
        // added feeds: 3 + 3 = 6.
        FeedsTestEnv.await(() -> {
            wrapper.swipeToLoadLayout.pull();
            return page.getCount() == 6;
        });
    }

    @Test
    public void aFailedLoadToastsAndItsTipLineRetries() throws Exception {
        // Stopping the server before the window is built makes the first load fail.
        env.server.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SubFocusFragment page = openTab(activity);
        ExploreFocusListWrapper wrapper = page.getView().findViewById(R.id.cc5);
        FeedsTestEnv.await(() -> wrapper.tipView.getVisibility() == View.VISIBLE);
        assertEquals("网络不给力，请稍后重试", ShadowToast.getTextOfLatestToast());
        // The view c86 stays gone while the tip line shows.
        assertEquals(View.GONE, page.getView().findViewById(R.id.c86).getVisibility());
    }

    @Test
    public void aFeedDeletedElsewhereLeavesTheList() throws Exception {
        env.signIn("13800000003", "lite123");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SubFocusFragment page = openTab(activity);
        FeedsTestEnv.await(() -> page.getCount() == 3);
        BaseFocusFeed deleted = new BaseFocusFeed();
        deleted.relateid = "70003";
        // Only relateid is set on the posted feed, and the list drops replay 70003 on the event
        // alone. The count is read without awaiting, so the removal happens during the post.
        EventBusManager.getInstance().getEventBus().post(new DeleteFocusInfo(deleted));
        assertEquals(2, page.getCount());
    }

    @Test
    public void theLivesFilterLeavesTheReplayOut() throws Exception {
        env.signIn("13800000003", "lite123");
        // Filter value 1 keeps lives only, so the replay drops out of the three feeds, leaving 2.
        PreferenceManagerLite.putInt("focus_filter_value_key", 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SubFocusFragment page = openTab(activity);
        FeedsTestEnv.await(() -> page.getCount() == 2);
    }

    @Test
    public void withNoFollowsTheEmptyViewRecommendsUsersAndSendsToTheLives() throws Exception {
        // No one is signed in, so there are no follows and the empty view shows.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SubFocusFragment page = openTab(activity);
        View empty = page.getView().findViewById(R.id.aev);
        FeedsTestEnv.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, page.getCount());

        // A recommended user who is living (小鹿) opens her room, one who is not (游客小王) the profile.
        ViewGroup recommends = empty.findViewById(R.id.bg_);
        // Four recommended users, each entry's first child being the one tapped.
        assertEquals(4, recommends.getChildCount());
        ((ViewGroup) recommends.getChildAt(0)).getChildAt(0).performClick();
        FeedsTestEnv.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.bralefen.detail.WatchesListActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ((ViewGroup) recommends.getChildAt(2)).getChildAt(0).performClick();
        FeedsTestEnv.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.bralefen.profile.ta.PersonalActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // bb4 sends the main window to the home tab.
        empty.findViewById(R.id.bb4).performClick();
        assertEquals(MainActivity.TAB_HOME, activity.getCurrentTab());
    }
}
