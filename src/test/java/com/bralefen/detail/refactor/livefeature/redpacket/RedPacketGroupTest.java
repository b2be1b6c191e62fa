/*
 * Signs in as 13800000002, binds a RedPacketGroup to a WatchSubscriptViewGroup's pager and icons,
 * and logs each OnRedPacketListener callback as a string in heard. Two tests feed popularity
 * packets through onRenqiRedPacket and check the group's showing state, the visibility of the icon
 * group's last child and the order of callbacks; the third calls checkRedPacket with repeated and
 * new values and counts callbacks. All three share the live id 70001 and user id 10002 set in
 * setUp.
 */
package com.bralefen.detail.refactor.livefeature.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.ChatRenqiRedPacket;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.detail.Comment.PackageManager;
import com.prinono.zego.WatchSubscriptViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The room's red packets: a popularity packet shown, opened through the server stand-in once per viewer. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketGroupTest {
    private FeedsTestEnv env;
    private RedPacketGroup group;
    private WatchSubscriptViewGroup icons;
    private FragmentActivity activity;
    /**
     * Callbacks in arrival order; tests read them by index, so order is part of each check.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000002", "lite123");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        icons = new WatchSubscriptViewGroup(activity, null);
        group = new RedPacketGroup();
        // bindView takes the icon group's pager and the icon group itself, plus a package manager
        // and a gift animation container on the same activity.
        group.bindView(activity, icons.getViewPager(), icons, new PackageManager(activity, false), new ChipGiftAnimationContainer(activity, null));
        group.setLiveId("70001");
        group.setUserId("10002");
        group.setOnRedPacketListener(new RedPacketGroup.OnRedPacketListener() {
            @Override
            public void onUserClick(AuchorBean user) {
                heard.add("user");
            }

            @Override
            public void onBigRedPacketShow() {
                heard.add("big");
            }

            @Override
            public void onWorldRedPacket(WorldRedPacketItemBean item) {
                heard.add("world " + item.feedid);
            }

            @Override
            public void onRedPacketShow() {
                heard.add("show");
            }

            @Override
            public void onRedPacketOpened(boolean isWorld, String openResult, WorldRedPacketItemBean item, RenqiRedPacketInfo info, boolean timeOut) {
                heard.add("opened " + openResult);
            }

            @Override
            public void onRedPacketClosed() {
                heard.add("closed");
            }
        });
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Each call builds a new packet with the same tsId, so the second delivery in the first test
     * is the same packet again. Its amount of 90 is not what opening reports: the test expects
     * "amount":30 in the open result.
     */
    private ChatRenqiRedPacket packet() {
        ChatRenqiRedPacket chat = new ChatRenqiRedPacket();
        chat.renqiRedPacketInfo = new RenqiRedPacketInfo();
        chat.renqiRedPacketInfo.tsId = "rp-room-1";
        chat.renqiRedPacketInfo.feedId = "70001";
        chat.renqiRedPacketInfo.queueNum = 1;
        chat.renqiRedPacketInfo.amount = 90;
        return chat;
    }

    /**
     * The packet's icon is the last child of the icon group.
     */
    private View icon() {
        return icons.getChildAt(icons.getChildCount() - 1);
    }

    @Test
    public void aPopularityPacketIsShownAndOpenedOnce() throws Exception {
        group.onRenqiRedPacket(packet());
        assertTrue(group.isShowing());
        assertEquals(View.VISIBLE, icon().getVisibility());
        assertEquals("show", heard.get(0));

        icon().performClick();
        // Opening is asynchronous; after the click, show is followed by opened and closed, three
        // entries in all.
        FeedsTestEnv.await(() -> heard.size() == 3);
        // The open result is JSON text checked by substring, and the full entry is the assertion
        // message.
        assertTrue(heard.get(1), heard.get(1).startsWith("opened") && heard.get(1).contains("\"amount\":30"));
        assertEquals("closed", heard.get(2));
        assertFalse(group.isShowing());
        assertEquals(View.GONE, icon().getVisibility());

        // The same viewer cannot take the packet twice.
        group.onRenqiRedPacket(packet());
        // The second round adds three more entries, six in all, with the refusal text at index 4
        // in place of a JSON result.
        group.openRedPacket(activity);
        FeedsTestEnv.await(() -> heard.size() == 6);
        assertEquals("opened 你已经领过这个红包了", heard.get(4));
    }

    @Test
    public void aClearedScreenHidesTheWaitingPacket() {
        group.onRenqiRedPacket(packet());
        // true hides the waiting packet's icon and false shows it again.
        group.onScreenCleared(true);
        assertEquals(View.GONE, icon().getVisibility());
        group.onScreenCleared(false);
        assertEquals(View.VISIBLE, icon().getVisibility());
    }

    @Test
    public void aPlatformPacketIsToldOncePerGiving() {
        // Three calls give two callbacks: the repeated 1000 is told once and 2000 again, and the
        // first is a world callback carrying feedid 70001.
        group.checkRedPacket(1000L, "10002", "70001");
        group.checkRedPacket(1000L, "10002", "70001");
        group.checkRedPacket(2000L, "10002", "70001");
        assertEquals(2, heard.size());
        assertEquals("world 70001", heard.get(0));
    }
}
