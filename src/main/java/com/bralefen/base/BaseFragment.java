package com.bralefen.base;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's fragments. A page hidden or shown by its host (a tab) hears it through
 * onUserVisibleChanged, and onShow each time it shows.
 */
public class BaseFragment extends Fragment {
    private boolean destroyed;
    /** The context while attached; null once detached. */
    protected Context mContext;

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /** The activity the fragment is attached to. */
    protected FragmentActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onUserVisibleChanged(!hidden);
        if (!hidden) {
            onShow();
        }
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

    public boolean isPageDestroyed() {
        return destroyed || activity == null || activity.isFinishing();
    }

    /** Whether the page shows now: resumed and not hidden. */
    public boolean isPageVisible() {
        return isResumed() && !isHidden();
    }

    /** The page was shown again by its host. */
    public void onShow() {
    }

    public void onUserVisibleChanged(boolean visible) {
    }
}
