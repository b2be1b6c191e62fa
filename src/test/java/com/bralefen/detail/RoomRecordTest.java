package com.bralefen.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.refactor.dialog.WatchMoreDialog;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.lite.R;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.views.live.LiveRecordView;
import com.prinono.zego.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Recording a clip of the live from the room: the More menu's record entry opens the record panel, its button records and stops, the clip is saved and shared. */
@RunWith(RobolectricTestRunner.class)
public class RoomRecordTest {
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
    public void theRecordEntryRecordsAClip() throws Exception {
        env.signIn("13800000003", "lite123");
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        PlayView playView = FeedsTestEnv.field(room, "playView");
        // a viewer's first room shows the swipe guide, which a tap hides
        if (playView.guideView.isShowing()) {
            FeedsTestEnv.tap(playView.guideView);
        }
        FeedsTestEnv.bottomBar(room).findViewById(R.id.oq).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        entry((WatchMoreDialog) ShadowDialog.getLatestDialog(), "录屏");

        RecorderGroup recorder = playView.recorderGroup;
        View panel = room.findViewById(R.id.live_record_view);
        assertTrue(recorder.isRecordReady() && panel.isShown());
        ViewGroup buttons = (ViewGroup) ((ViewGroup) panel).getChildAt(0);
        // white words on dark ovals read on the picture; 分享, with no clip yet, is dimmed
        TextView record = (TextView) buttons.getChildAt(0), share = (TextView) buttons.getChildAt(1);
        assertTrue(record.getCurrentTextColor() == Color.WHITE && record.getBackground() != null && share.getCurrentTextColor() != Color.WHITE);
        FeedsTestEnv.tap(buttons.getChildAt(0));
        assertTrue(recorder.isRecording());
        String video = FeedsTestEnv.field(FeedsTestEnv.field(recorder, "recorder"), "videoPath");
        // the clip's first sound is written, then a second more is recorded
        FeedsTestEnv.await(() -> new File(video).length() > 0);
        Thread.sleep(1000);
        FeedsTestEnv.tap(buttons.getChildAt(0));
        assertFalse(recorder.isRecording());
        // the clip is saved, and the panel's share hands it on
        String clip = FeedsTestEnv.awaitValue(((LiveRecordView) panel)::getSavedPath);
        assertTrue(new File(clip).length() > 0 && share.isEnabled() && share.getCurrentTextColor() == Color.WHITE);
        FeedsTestEnv.tap(buttons.getChildAt(1));
        assertTrue(FeedsTestEnv.<SharePopupMenu>field(playView.shareGroup, "menu").isShowing());
    }

    private static void entry(WatchMoreDialog menu, String name) throws InterruptedException {
        RecyclerView grid = menu.findViewById(R.id.ea5);
        // (once the menu's grid has laid its entries out)
        View item = FeedsTestEnv.awaitValue(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                ViewGroup entry = (ViewGroup) grid.getChildAt(i);
                if (((TextView) entry.getChildAt(1)).getText().toString().startsWith(name)) {
                    return entry;
                }
            }
            return null;
        });
        FeedsTestEnv.tap(item);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }
}
