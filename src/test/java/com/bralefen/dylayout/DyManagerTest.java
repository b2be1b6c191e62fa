/*
 * Each test binds a fresh DyManager to a render FrameLayout and a second FrameLayout on the
 * application context, after initialising AppEnvLite and, when not yet done, Fresco. One test
 * builds a root view from JSON, shows it and pushes sync data keyed by the label's bind name; the
 * other two call initLinks and updateMembers with three members and check the cells getLinkRect
 * returns and the positions passed to onPlay.
 */
package com.bralefen.dylayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.dylayout.virtual.views.DyRootView;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.layout.bean.FpsInfo;
import com.bralefen.pk.bean.MemberBean;
import com.bralefen.utils.DisplayUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The server-driven seat layout: a layout shown in its container, sync data pushed to it, and the default link grid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DyManagerTest {
    private Context context;
    private FrameLayout renderContainer;
    private DyManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppEnvLite.init(context, "1.0", "test", 1, "lite", "");
        // The guard skips a second Fresco initialisation when an earlier test in the same run has
        // done it.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        }
        renderContainer = new FrameLayout(context);
        manager = new DyManager();
        manager.bindContainers(renderContainer, new FrameLayout(context), context);
    }

    @Test
    public void aBoundLabelFollowsTheSyncData() throws Exception {
        manager.setData("layout-1");
        // The label binds to the key pk_score; its first text, 0, comes from its prop.
        DyRootView root = manager.createRootView(new JSONObject("{\"id\":\"root\",\"prop\":{\"layout\":{\"w\":375,\"h\":300}},"
                + "\"child\":[{\"name\":\"label\",\"id\":\"score\",\"bind\":\"pk_score\",\"prop\":{\"text\":\"0\",\"layout\":{\"x\":10,\"y\":10,\"w\":100,\"h\":20}}}]}"));
        manager.showView(root);
        assertTrue(manager.isParsed());
        // showView puts the root as the render container's first child and the label as the root's
        // first child.
        TextView label = (TextView) ((ViewGroup) renderContainer.getChildAt(0)).getChildAt(0);
        assertEquals("0", label.getText().toString());

        // Only pk_score matches a bound view. The update lands later, so the loop sleeps and idles
        // the main looper for up to 5 s of wall time until the text reads 12.
        manager.parseAsync(new JSONObject("{\"pk_score\":{\"text\":\"12\"},\"other\":{\"text\":\"x\"}}"));
        long end = System.currentTimeMillis() + 5000;
        while (!"12".contentEquals(label.getText()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("12", label.getText().toString());
    }

    @Test
    public void membersTakeTheGridCellsInOrderAndLinkedOnesPlay() {
        final List<Integer> played = new ArrayList<>();
        manager.initLinks(context, new LinkVideoController() {
            @Override
            public void onVideoInfoChanged(String uid, FpsInfo streamBean) {
            }

            @Override
            public void onViewLayout(int pos, Rect rect) {
            }

            @Override
            public void onMemberStateChanged(MemberBean member) {
            }

            @Override
            public void onPlay(int pos, Rect rect, MemberBean member) {
                played.add(pos);
            }

            @Override
            public void onRequestDisconnect(MemberBean bean, Context context) {
            }
        });
        // Member 10003 has status 0 and the other two 1; the last argument, 10009, is a uid none
        // of them has.
        manager.updateMembers(Arrays.asList(member("10001", "1", 0), member("10002", "1", 1), member("10003", "0", 2)), "10009");

        // Each cell is a third of the screen width, square, with the row's top at 130/375 of the
        // width. With a 1080-pixel width a cell is 360 and top 374, so 10002 at position 1 gets
        // Rect(360, 374, 720, 734).
        int cell = DisplayUtils.getScreenWidth() / 3;
        int top = (int) (DisplayUtils.getScreenWidth() * 130.0f / 375.0);
        assertEquals(new Rect(cell, top, 2 * cell, top + cell), manager.getLinkRect("10002"));
        // An unknown uid gets an empty Rect, not null.
        assertEquals(new Rect(), manager.getLinkRect("nobody"));
        // Only the status-1 members at positions 0 and 1 are played, in position order; 10003 with
        // status 0 gets no onPlay.
        assertEquals(Arrays.asList(0, 1), played);
    }

    @Test
    public void aMemberWhoLeavesASeatLeavesItsCell() {
        // A null controller is passed because this test observes no callbacks.
        manager.initLinks(context, null);
        manager.updateMembers(Arrays.asList(member("10001", "1", 0), member("10002", "1", 1), member("10003", "0", 2)), "10009");
        // A null in slot 1 of the second update empties that seat, so 10002 loses its cell and
        // gets an empty Rect.
        manager.updateMembers(Arrays.asList(member("10001", "1", 0), null, member("10003", "0", 2)), "10009");

        assertEquals(new Rect(), manager.getLinkRect("10002"));
    }

    /**
     * Builds a member whose sn is "sn" plus the uid and whose nested user carries the same uid.
     */
    private static MemberBean member(String uid, String status, int pos) {
        MemberBean member = new MemberBean();
        member.uid = uid;
        member.status = status;
        member.sn = "sn" + uid;
        member.pos = pos;
        member.user = new AuchorBean();
        member.user.uid = uid;
        return member;
    }
}
