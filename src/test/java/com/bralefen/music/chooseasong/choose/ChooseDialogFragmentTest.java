/*
 * Shows ChooseDialogFragment in a bare FragmentActivity with uid and liveid arguments and waits
 * for its list to load two songs from the test server. It then taps the second song and checks
 * that the registered callback received that song.
 */
package com.bralefen.music.chooseasong.choose;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.FeedsTestEnv;
import com.bralefen.kmusic.bean.search.Songs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A song request: the anchor's songs from the server stand-in, the tapped one handed to the room. */
@RunWith(RobolectricTestRunner.class)
public class ChooseDialogFragmentTest {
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
    public void theTappedSongOfTheAnchorIsRequested() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Songs> chosen = new ArrayList<>();
        ChooseDialogFragment chooser = new ChooseDialogFragment();
        // The callback appends every chosen Songs to the list and ignores playNow.
        chooser.setOnSelectMusicCallBack((songs, playNow) -> chosen.add(songs));
        Bundle args = new Bundle();
        args.putString("uid", "10001");
        args.putString("liveid", "70001");
        chooser.setArguments(args);
        chooser.show(activity.getSupportFragmentManager(), "choose");
        // executePendingTransactions runs the show transaction now, so getView below returns the
        // fragment's list instead of null.
        activity.getSupportFragmentManager().executePendingTransactions();

        ListView list = (ListView) chooser.getView();
        // The adapter fills only after the song request returns, so its count is polled.
        FeedsTestEnv.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("晴天 - 周杰伦", list.getAdapter().getItem(1));
        // performItemClick with position 1 and id 1 goes through the list's item click listener,
        // as a tap would, on the row whose text was checked just above.
        list.performItemClick(list, 1, 1);
        assertEquals("m2", chosen.get(0).song.musicid);
    }
}
