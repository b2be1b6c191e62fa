package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.giftnew.room.RoomGiftPanelTest;
import com.prinono.zego.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * In the room, once its swipe guide is tapped away, a finger on the anchor's avatar opens the anchor's card and one on
 * the watcher count the online audience (who joined: the nobles, then the others).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomProfileTest {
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
    public void theAvatarOpensTheCardAndTheCountTheAudience() throws Exception {
        env.signIn("13800000002", "lite123");
        // another viewer, with no noble, is in the room
        FeedsTestEnv.<Map<String, List<String>>>field(env.server, "members").computeIfAbsent("70001", k -> new ArrayList<>()).add("10003");
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        PlayView playView = FeedsTestEnv.field(room, "playView");
        ModeDispatch modes = FeedsTestEnv.field(room, "modeDispatch");
        // the first room ever opened shows the swipe guide, with its word: a finger's tap hides it
        assertTrue(playView.guideView.isShown() && RoomGiftPanelTest.findText(playView.guideView, "上下滑动切换直播间") != null);
        FeedsTestEnv.tap(playView.guideView);
        assertFalse(playView.guideView.isShown());
        View avatar = FeedsTestEnv.field(playView.hostFocusView, "avatarView");
        FeedsTestEnv.tap(avatar);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        card.dismiss();
        View count = FeedsTestEnv.field(modes.getCurrentLiveMode(), "popularityAnimView");
        FeedsTestEnv.tap(count);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Dialog audience = ShadowDialog.getLatestDialog();
        assertTrue(audience != card && audience.isShowing());
        // the viewer joined the room: the noble 阿杰 is listed, then the others
        RecyclerView list = (RecyclerView) ((ViewGroup) audience.findViewById(android.R.id.content)).getChildAt(0);
        FeedsTestEnv.await(() -> list.getAdapter().getItemCount() == 2);
        List<AuchorBean> rows = FeedsTestEnv.field(list.getAdapter(), "audiences");
        assertEquals("10002", rows.get(0).getUid());
        assertEquals("10003", rows.get(1).getUid());
    }
}
