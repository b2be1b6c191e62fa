/*
 * Builds a LiveMoreAdapter holding one page for room 70002, creates and binds that page's view
 * holder by hand inside a bare FrameLayout, and reads the inner list whose adapter is a
 * LiveGuessLikeAdapter. The guess-like test waits for the server's lives and checks their order,
 * the title passed to onGuessLikeTitle, and the arguments of a tap. The channel test starts from
 * two given lives and fires the page's loading hook, which calls the room's loader. It then passes
 * three lives to updateChannelFeeds and checks the jump info that a tap on the third one produces.
 */
package com.bralefen.live.guesslike;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.feed.LiveFeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The guess-like page of a room's more-lives dialog: the other lives on, those sharing the room's
 * tag first, under the title the server gives; a tap hands on the live and where the list stands.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMoreAdapterTest {
    private FeedsTestEnv env;
    /**
     * Titles the guess-like page reports through onGuessLikeTitle.
     */
    private final List<String> titles = new ArrayList<>();
    /**
     * Each guess-like tap as "position relateid liveTag listSize".
     */
    private final List<String> taps = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void theGuessLikePageListsTheOtherLivesAndATapHandsOnTheLive() throws Exception {
        LiveMoreAdapter.Listener listener = new LiveMoreAdapter.Listener() {
            public void onChannelFeedClick(View view, LiveMoreViewHolder.LiveChannelViewHolder.ChannelFeedClickInfo info) {
            }

            public void onGuessLikeTitle(String title) {
                titles.add(title);
            }

            public void onGuessLikeFeedClick(View view, int position, LiveFeed feed, String liveTag, List<? extends LiveFeed> list) {
                taps.add(position + " " + feed.relateid + " " + liveTag + " " + list.size());
            }
        };
        List<LiveMoreItem> items = new ArrayList<>();
        // The page is for room 70002; its title "猜你喜欢" is later replaced by the one the server
        // sends.
        items.add(new LiveMoreItem.LiveGuessLike("70002", "猜你喜欢"));
        // No loader is given for the guess-like page; the channel test passes one that records
        // calls.
        LiveMoreAdapter adapter = new LiveMoreAdapter(items, listener, null);
        // The holder is created directly with a throwaway parent, using the view type of item 0.
        LiveMoreViewHolder page = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0));
        adapter.onBindViewHolder(page, 0);
        LiveGuessLikeAdapter lives = (LiveGuessLikeAdapter) FeedsTestEnv.layoutList(page.itemView).getAdapter();
        FeedsTestEnv.await(() -> lives.getData().size() > 0);

        List<String> ids = new ArrayList<>();
        for (LiveFeed feed : lives.getData()) {
            ids.add(feed.relateid);
        }
        // The room's own 70002 is left out, and the other lives come in this exact order.
        assertEquals(List.of("70001", "70004", "70005"), ids);
        // The title reported is the server's "唱歌", not the item's own title.
        assertEquals(List.of("唱歌"), titles);

        RecyclerView list = FeedsTestEnv.layoutList(page.itemView);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping row 1 reports position 1, feed 70004, liveTag "3" and the whole list of 3.
        assertEquals(List.of("1 70004 3 3"), taps);
    }

    @Test
    public void theChannelPageShowsTheChannelsLivesAndLeavesFurtherPagesToTheRoom() throws Exception {
        List<LiveFeed> lives = new ArrayList<>();
        for (String id : new String[]{"70001", "70004"}) {
            LiveFeed feed = new LiveFeed();
            feed.relateid = id;
            feed.living = true;
            lives.add(feed);
        }
        // Channel name "唱歌" and title "唱歌频道"; its lives are the two built above.
        com.bralefen.detail.DispatchChannelInfo channel = new com.bralefen.detail.DispatchChannelInfo("唱歌", "唱歌频道");
        channel.setDispatchFeeds(lives);
        List<String> roomLoads = new ArrayList<>();
        List<com.bralefen.detail.DispatchChannelInfo> jumps = new ArrayList<>();
        LiveMoreAdapter.Listener listener = new LiveMoreAdapter.Listener() {
            public void onChannelFeedClick(View view, LiveMoreViewHolder.LiveChannelViewHolder.ChannelFeedClickInfo info) {
                // The click info is copied into a DispatchChannelInfo so its relate id and
                // from-live id can be checked after the tap; "livetheme" is fixed here.
                jumps.add(new com.bralefen.detail.DispatchChannelInfo(info.getName(), info.getTitle(), info.getRelateId(),
                        info.getPosition(), info.getTag(), info.getFromLiveId(), info.hasMore(), "livetheme"));
            }

            public void onGuessLikeTitle(String title) {
            }

            public void onGuessLikeFeedClick(View view, int position, LiveFeed feed, String liveTag, List<? extends LiveFeed> list) {
            }
        };
        List<LiveMoreItem> items = new ArrayList<>();
        items.add(new LiveMoreItem.LiveChannel("70002", channel, channel.getTitle()));
        // The room's loader: each call adds "more", so the list shows how often the page asked for
        // the next page.
        LiveMoreAdapter adapter = new LiveMoreAdapter(items, listener, () -> roomLoads.add("more"));
        LiveMoreViewHolder page = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0));
        adapter.onBindViewHolder(page, 0);
        RecyclerView list = FeedsTestEnv.layoutList(page.itemView);
        LiveGuessLikeAdapter shown = (LiveGuessLikeAdapter) list.getAdapter();
        assertEquals(2, shown.getData().size());

        // The loading row showing asks the room once for more; the adapter does not fetch by
        // itself.
        page.wrapper.onLoadingShown();
        assertEquals(List.of("more"), roomLoads);
        LiveFeed paged = new LiveFeed();
        paged.relateid = "70005";
        List<LiveFeed> all = new ArrayList<>(lives);
        all.add(paged);
        // The full list is passed, not just the new live: two shown plus three passed gives 3, not
        // 5, so the update replaces the page's data.
        adapter.updateChannelFeeds(all, true, false);
        assertEquals(3, shown.getData().size());

        // The page is laid out again so row 2, the new 70005, has a holder; its jump names 70005
        // and the page's room 70002 as where it came from.
        FeedsTestEnv.layoutList(page.itemView).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("70005", jumps.get(0).getRelateId());
        assertEquals("70002", jumps.get(0).getFromLiveId());
    }
}
