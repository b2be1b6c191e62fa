package com.bralefen.kmusic;

import com.bralefen.kmusic.helper.MusicSelectedListener;
import androidx.fragment.app.DialogFragment;

/**
 * The karaoke song list.
 */
public class KMusicDialogFragment extends DialogFragment {
    private MusicSelectedListener listener;
    private int requestedCount;

    /** The song list; requestedCount is how many songs viewers asked for. */
    public static KMusicDialogFragment newInstance(MusicSelectedListener listener, int requestedCount) {
        KMusicDialogFragment fragment = new KMusicDialogFragment();
        fragment.listener = listener;
        fragment.requestedCount = requestedCount;
        return fragment;
    }
}
