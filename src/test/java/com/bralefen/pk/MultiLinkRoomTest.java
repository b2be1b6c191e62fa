package com.bralefen.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.lite.R;
import com.prinono.zego.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * A multi-person link in a room opened from a feed (its sync names the link room): the server switches the viewer
 * to the link's publishing over the long connection, the viewer joins the link room, turns the sound off from the
 * room's link button (the link control, then the audio/video sheet) and ends the link.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiLinkRoomTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        // the room's sync keys (its link room) go, as leaving the room does
        com.prinono.zego.MultiSyncPull.Companion.get().clearData();
        env.close();
    }

    @Test
    public void aViewerSwitchedToTheLinkPublishesMutesAndEnds() throws Exception {
        env.signIn("13800000002", "lite123");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70005", "10001"));
        MultiPkGroup group = ((PlayView) FeedsTestEnv.field(room, "playView")).multiPkGroup;
        FeedsTestEnv.await(() -> group.getMember("10001") != null);

        FeedsTestEnv.push("{\"type\":253,\"extends\":{\"link_room_id\":\"l1\",\"seq\":1,\"stream\":{\"room_name\":\"r1\"}}}");
        FeedsTestEnv.await(() -> member() != null && "1".equals(member().get("status")));
        assertTrue(group.isLinkManagerActive());
        FeedsTestEnv.await(() -> group.getMember("10002") != null);

        room.findViewById(R.id.p_).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.link_ctrl_audio).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof LinkAudioVideoDialog);
        sheet.findViewById(R.id.bkc).performClick();
        FeedsTestEnv.await(() -> ((Number) ((Map<?, ?>) member().get("setting")).get("av_flags")).intValue() == 14);

        room.findViewById(R.id.p_).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.link_ctrl_disconnect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        FeedsTestEnv.await(() -> member() == null);
    }

    /** The viewer's member of the link room on the server, or null (read under the lock the server's handlers hold). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> member() {
        synchronized (env.server) {
            Map<String, Object> sync = (Map<String, Object>) ((Map<String, Object>) FeedsTestEnv.field(env.server, "data")).get("sync");
            for (Object m : (List<Object>) ((Map<String, Object>) ((Map<String, Object>) sync.get("link_room")).get("l1")).get("members")) {
                if ("10002".equals(((Map<String, Object>) m).get("uid"))) {
                    return (Map<String, Object>) m;
                }
            }
        }
        return null;
    }
}
