package com.bralefen.live.guesslike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.lite.R;
import com.prinono.zego.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Guess-you-like in a (game) room: the room's title opens the dialog of other lives, and a tap on one opens that room.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveGusseDialogTest {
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
    public void theRoomsTitleOpensOtherLivesAndATapOpensThatRoom() throws Exception {
        LiveFeed feed = FeedsTestEnv.feed("70002", "10002");
        feed.game = true;
        WatchesListActivity room = FeedsTestEnv.openRoom(feed);
        PlayView playView = FeedsTestEnv.field(room, "playView");
        playView.findViewById(R.id.bek).performClick();
        ShadowLooper.idleMainLooper();
        ModeDispatch modes = FeedsTestEnv.field(room, "modeDispatch");
        LiveGusseDialog dialog = FeedsTestEnv.field(FeedsTestEnv.field(modes.getCurrentMode(), "game"), "guessDialog");
        assertTrue(dialog.isShowing());

        View page = dialog.getWindow().getDecorView();
        final RecyclerView[] lives = new RecyclerView[1];
        FeedsTestEnv.await(() -> {
            page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            page.layout(0, 0, 1080, 2000);
            lives[0] = guessList(page);
            return lives[0] != null && lives[0].getAdapter().getItemCount() > 0;
        });
        lives[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lives[0].layout(0, 0, 1080, 4000);
        LiveFeed first = ((LiveGuessLikeAdapter) lives[0].getAdapter()).getData().get(0);
        lives[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(WatchesListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(first.relateid, ((LiveFeed) intent.getSerializableExtra("focusinfo")).relateid);
    }

    private static RecyclerView guessList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof LiveGuessLikeAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = guessList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
