package com.bralefen.main.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.lite.R;
import com.bralefen.live.guesslike.LiveGuessLikeAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The nearby lives page: the lives on of the anchors of the chosen gender, most watched first; a
 * tap opens the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class NearbyLiveFeedsActivityTest {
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
    public void theMenLiveNowAreListedAndATapOpensTheRoom() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NearbyLiveFeedsActivity.class).putExtra("gender", 1);
        NearbyLiveFeedsActivity activity = Robolectric.buildActivity(NearbyLiveFeedsActivity.class, start).setup().get();
        RecyclerView list = FeedsTestEnv.layoutList(activity.findViewById(R.id.tu));
        LiveGuessLikeAdapter adapter = (LiveGuessLikeAdapter) list.getAdapter();
        FeedsTestEnv.await(() -> adapter.getData().size() > 0);
        List<String> lives = new ArrayList<>();
        for (LiveFeed feed : adapter.getData()) {
            lives.add(feed.relateid);
        }
        // 阿杰 (a man) is on in 70004 (2600 watching) and 70002 (830); 小鹿's lives are left out.
        assertEquals(List.of("70004", "70002"), lives);

        FeedsTestEnv.layoutList(activity.findViewById(R.id.tu)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bralefen.detail.WatchesListActivity", room.getComponent().getClassName());
        assertEquals("70002", ((LiveFeed) room.getSerializableExtra("focusinfo")).relateid);
    }
}
