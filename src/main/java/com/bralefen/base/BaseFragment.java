package com.bralefen.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {
    private boolean destroyed;

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    /** Whether onDestroy ran: the fragment is gone and its views must not be touched. */
    public boolean isDestroyed() {
        return destroyed;
    }
}
