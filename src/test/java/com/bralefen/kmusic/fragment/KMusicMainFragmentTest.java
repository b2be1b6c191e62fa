/*
 * Reuses HardLiveActivityTest's environment and go-live helper to reach a live page, then taps its
 * music button. It finds the KMusicMainFragment inside the KMusicDialogFragment shown by the live
 * fragment. The lookup reads the liveFragment field through FeedsTestEnv.field and is repeated
 * inside await until the dialog exists and its adapter holds three songs. The application is
 * BaseApplication because the live page is started here.
 */
package com.bralefen.kmusic.fragment;

import static org.junit.Assert.assertEquals;


import androidx.fragment.app.Fragment;

import com.bralefen.FeedsTestEnv;
import com.bralefen.live.hard.HardLiveActivityTest;
import com.bralefen.base.BaseApplication;
import com.bralefen.kmusic.KMusicDialogFragment;
import com.bralefen.lite.R;
import com.bralefen.live.hard.HardLiveActivity;
import com.bralefen.live.hard.HardLiveActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Karaoke: the anchor's music button on the live page opens the songs sung in the anchor's lives, and the one picked plays (signed in as 10001). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class KMusicMainFragmentTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        // The host environment comes from HardLiveActivityTest rather than a plain FeedsTestEnv,
        // so goLive finds what it needs.
        env = HardLiveActivityTest.hostEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void musicButtonListsTheSungSongs() throws Exception {
        HardLiveActivity host = HardLiveActivityTest.goLive();

        host.findViewById(R.id.bm5).performClick();
        KMusicMainFragment[] page = new KMusicMainFragment[1];
        FeedsTestEnv.await(() -> {
            KMusicDialogFragment dialog = (KMusicDialogFragment) FeedsTestEnv.<Fragment>field(host, "liveFragment").getChildFragmentManager().findFragmentByTag("KMusicDialogFragment");
            // A missing dialog gives an empty list, so the wait continues. Otherwise the last
            // child fragment is kept as the page.
            for (Fragment child : dialog == null ? java.util.Collections.<Fragment>emptyList() : dialog.getChildFragmentManager().getFragments()) {
                page[0] = (KMusicMainFragment) child;
            }
            // The song list loads asynchronously, so the wait ends only once three songs are in
            // the adapter.
            return page[0] != null && page[0].adapter.getCount() == 3;
        });
        assertEquals("夜空中最亮的星", page[0].adapter.getItem(0).song.songname);
        assertEquals("平凡之路", page[0].adapter.getItem(2).song.songname);
        // the song picked plays in the live's music menu
        page[0].adapter.getView(1, null, null).performClick();
        assertEquals("小幸运", FeedsTestEnv.<com.bralefen.live.LiveFragment>field(host, "liveFragment").getMusicMenuText());
    }
}
