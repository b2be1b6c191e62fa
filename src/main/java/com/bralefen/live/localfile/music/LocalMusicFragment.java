package com.bralefen.live.localfile.music;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

/**
 * The songs on this device.
 */
public class LocalMusicFragment extends Fragment {
    private LocalMusicSelectedListener listener;

    /** Opens the list of songs on this device over the activity. */
    public static LocalMusicFragment show(FragmentActivity activity, LocalMusicSelectedListener listener) {
        LocalMusicFragment fragment = new LocalMusicFragment();
        fragment.listener = listener;
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "LocalMusicFragment").commitAllowingStateLoss();
        return fragment;
    }
}
