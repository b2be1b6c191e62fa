package com.bralefen.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.refactor.dialog.WatchMoreDialog;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.lite.R;
import com.prinono.zego.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Recording a clip of the live from the room: the More menu's record entry opens the record panel, its button records and stops. */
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
        View bar = FeedsTestEnv.bottomBar(room);
        bar.findViewById(R.id.oq).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        entry((WatchMoreDialog) ShadowDialog.getLatestDialog(), "录屏");

        RecorderGroup recorder = playView.recorderGroup;
        View panel = room.findViewById(R.id.live_record_view);
        assertTrue(recorder.isRecordReady() && panel.isShown());
        View record = ((ViewGroup) ((ViewGroup) panel).getChildAt(0)).getChildAt(0);
        record.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(recorder.isRecording());
        record.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(recorder.isRecording());
    }

    private static void entry(WatchMoreDialog menu, String name) {
        RecyclerView grid = menu.findViewById(R.id.ea5);
        RecyclerView.Adapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, 0);
            adapter.bindViewHolder(holder, i);
            if (((TextView) ((ViewGroup) holder.itemView).getChildAt(1)).getText().toString().startsWith(name)) {
                holder.itemView.performClick();
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                return;
            }
        }
        throw new AssertionError("no entry " + name);
    }
}
