package com.bralefen.live;

import androidx.fragment.app.Fragment;

/**
 * The countdown before a live starts.
 */
public class CountdownFragNew extends Fragment {
    public interface OnCountdownEndCallback { }

}
