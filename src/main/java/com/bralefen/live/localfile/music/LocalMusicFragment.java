package com.bralefen.live.localfile.music;

import androidx.fragment.app.Fragment;

/**
 * The songs on this device.
 */
public class LocalMusicFragment extends Fragment {

}
