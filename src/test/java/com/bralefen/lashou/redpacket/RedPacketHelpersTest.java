/*
 * Inflates the share and world red-packet layouts, binds them through their helpers, and passes
 * taps to one shared room listener. The listener's share handler opens the packet held in info
 * through PackageManager as user 10002 in feed 70001. Its world handler requests world packet
 * wrp1. Results land in the opened and world references, which the tests await. Setup signs in by
 * phone number before each test.
 */
package com.bralefen.lashou.redpacket;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.detail.Comment.OpenShareRedPacketListener;
import com.bralefen.detail.Comment.PackageManager;
import com.bralefen.lashou.view.ActivitySubscriptViewPager;
import com.bralefen.lite.R;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.prinono.zego.bean.Icon_list;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class RedPacketHelpersTest {
    private FeedsTestEnv env;
    /**
     * Holds either the success JSON string or the failure message, so assertions tell the two
     * apart by their content.
     */
    private final AtomicReference<String> opened = new AtomicReference<>();
    private final AtomicReference<WorldRedPacketItemBean> world = new AtomicReference<>();
    /**
     * Read by the share handler when it runs, so it must be assigned before any tap reaches
     * onShareRedPacketClick. The world test leaves it null.
     */
    private RenqiRedPacketInfo info;

    /** What the room does on a tap: takes the share packet, asks for the world packet. */
    private final ActivitySubscriptViewPager.onRedPacketClickListener room = new ActivitySubscriptViewPager.onRedPacketClickListener() {
        @Override
        public void onRedPacketSend() {
        }

        @Override
        public void onRedPacketKept() {
        }

        @Override
        public void onShareRedPacketClick() {
            new PackageManager(null, "70001", false).openShareRedPacket(info, "10002", "70001", new OpenShareRedPacketListener() {
                @Override
                public void onSuccess(String result) {
                    opened.set(result);
                }

                @Override
                public void onFailure(String message) {
                    opened.set(message);
                }
            });
        }

        @Override
        public void onWorldRedPacketClick() {
            WorldRedPackageManager.getInstance().requestInfo("wrp1", new WorldRedPackageManager.WorldRedpacketInfoCallBack() {
                @Override
                public void onSuccess(WorldRedPacketItemBean item) {
                    world.set(item);
                }

                @Override
                public void onFailure(int errno, String message) {
                }
            });
        }
    };

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000002", "lite123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    private static View inflate(int layout) {
        // With a null parent, the layout's root is the returned view, and that view is what the
        // tests click.
        return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null);
    }

    @Test
    public void aTapOnTheSharePacketTakesAShareOnce() throws Exception {
        View root = inflate(R.layout.red_packet_share);
        ShareRedPacketHelper helper = new ShareRedPacketHelper(root);
        info = new RenqiRedPacketInfo();
        info.tsId = "rp-room-1";
        info.status = 1;
        // A leftTime of 65 seconds shows as "01:05" (one minute, five seconds), and queueNum 2
        // appears in the pending-count text.
        info.leftTime = 65;
        info.queueNum = 2;
        Icon_list icon = new Icon_list();
        icon.renqiRedPacketInfo = info;
        helper.bindState(icon, room);
        assertEquals("01:05", ((TextView) root.findViewById(R.id.d2z)).getText().toString());
        assertEquals("待开红包: 2", ((TextView) root.findViewById(R.id.d2y)).getText().toString());
        info.leftTime = 0;
        // Once leftTime drops to 0, updateInfo replaces the countdown with the grab label.
        helper.updateInfo(info);
        assertEquals("抢红包", ((TextView) root.findViewById(R.id.d2z)).getText().toString());

        // A click on the bound root calls the room's share handler, which opens the packet
        // asynchronously.
        root.performClick();
        FeedsTestEnv.await(() -> opened.get() != null);
        // The first open succeeds, and its body's data.amount is 30.
        assertEquals(30, new org.json.JSONObject(opened.get()).getJSONObject("data").getLong("amount"));

        // Cleared so the next await waits for the second reply rather than the first.
        opened.set(null);
        // Calling the handler directly opens the same packet again. This time it fails with the
        // already-claimed message.
        room.onShareRedPacketClick();
        FeedsTestEnv.await(() -> opened.get() != null);
        assertEquals("你已经领过这个红包了", opened.get());
    }

    @Test
    public void aTapOnTheWorldPacketAsksForItsDetail() throws Exception {
        View root = inflate(R.layout.red_packet_world);
        WorldRedPacketHelper helper = new WorldRedPacketHelper(root);
        Icon_list icon = new Icon_list();
        icon.worldRedPacketText = "全服红包";
        icon.worldRedPacketTimeText = "00:30";
        // Binding shows the icon's world packet text. The time text is set but not asserted.
        helper.bind(icon, room);
        assertEquals("全服红包", ((TextView) root.findViewById(R.id.ebb)).getText().toString());

        root.performClick();
        FeedsTestEnv.await(() -> world.get() != null);
        // The detail for wrp1 belongs to feed 70001 and has status 1.
        assertEquals("70001", world.get().feedid);
        assertEquals(1, world.get().status);
    }
}
