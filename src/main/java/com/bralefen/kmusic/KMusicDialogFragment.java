package com.bralefen.kmusic;

import androidx.fragment.app.DialogFragment;

/**
 * The karaoke song list.
 */
public class KMusicDialogFragment extends DialogFragment {

}
