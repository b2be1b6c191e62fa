package com.bralefen.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {
    private boolean destroyed;
    /** The context while attached; null once detached. */
    protected android.content.Context mContext;

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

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
