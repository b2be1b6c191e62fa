/*
 * Each test builds its input inline, either as JSON text or through live(), which sets only
 * relateid, the one field the distinct check sees here. Parsing goes through FocusFeedParser on
 * objects wrapped in data, and the parcel test writes and reads a LiveFeed through one Parcel.
 */
package com.bralefen.bean.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.bralefen.home.channels.hot.HotFeedUseCaseKt;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The room's feed as the server sends it: read by its type, carried in a parcel with the state set
 * on the device, new pages added without repeats, and the mic layout's links.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFeedTest {

    @Test
    public void aLiveIsReadByItsTypeAndKeepsItsStateInAParcel() throws Exception {
        BaseFocusFeed feed = new BaseFocusFeed.FocusFeedParser().parse(new JSONObject(
                "{\"data\":{\"type\":1,\"relateid\":\"70001\",\"publicroom\":\"90001\",\"pr_layout\":true,\"highest_heat\":9}}"));
        assertTrue(feed instanceof LiveFeed);
        LiveFeed live = (LiveFeed) feed;
        assertTrue(live.isPRLayout());
        assertEquals(9, live.highest_heat);
        // The exact class is compared, so type 3 must give the base class and not a subclass.
        assertEquals(BaseFocusFeed.class, new BaseFocusFeed.FocusFeedParser().parse(new JSONObject("{\"data\":{\"type\":3}}")).getClass());

        // These are set after parsing, so they reach the copy only by way of the parcel.
        live.setFromInvite(true);
        live.setInviteType(2);
        Parcel parcel = Parcel.obtain();
        live.writeToParcel(parcel, 0);
        // Rewinds to the start, since writing left the position at the end of the data.
        parcel.setDataPosition(0);
        LiveFeed copy = LiveFeed.CREATOR.createFromParcel(parcel);
        assertEquals("90001", copy.publicroom);
        assertTrue(copy.isFromInvite());
        assertEquals(2, copy.getInviteType());
    }

    @Test
    public void aLoadedPageAddsOnlyTheLivesNotListed() {
        // Listed 1 and 2 against page 2, 3, 3: 2 is dropped as already listed and the second 3 as
        // a repeat, leaving only 3.
        List<LiveFeed> added = HotFeedUseCaseKt.distinctNewFeeds(Arrays.asList(live("1"), live("2")), Arrays.asList(live("2"), live("3"), live("3")));
        assertEquals(1, added.size());
        assertEquals("3", added.get(0).relateid);
    }

    @Test
    public void theMicLayoutFindsTheLinkOfAUser() {
        LiveMicLayoutBean layout = JSONUtils.fromJson(LiveMicLayoutBean.class,
                "{\"layout_mode\":2,\"contents\":[{\"layout_index\":0,\"content\":{\"sn\":\"s1\",\"linkid\":\"l1\",\"author\":{\"uid\":\"10002\"}}}]}");
        assertEquals("l1", layout.getLinkidByUserId("10002"));
        // A uid with no content in the layout gives null.
        assertEquals(null, layout.getLinkidByUserId("10003"));
        assertTrue(layout.isLinkidExist("l1"));
    }

    private static LiveFeed live(String id) {
        LiveFeed feed = new LiveFeed();
        feed.relateid = id;
        return feed;
    }
}
