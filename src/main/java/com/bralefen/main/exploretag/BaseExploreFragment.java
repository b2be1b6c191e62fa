/*
 * Base fragment that tracks whether its tab has been selected: onTabSelected sets the flag,
 * onDestroy clears it, and isTabSelected reads it.
 */
package com.bralefen.main.exploretag;

import com.bralefen.base.BaseFragment;
import com.bralefen.main.TabFragListener;

public abstract class BaseExploreFragment extends BaseFragment implements TabFragListener {

    protected boolean tabSelected = false;

    public boolean isTabSelected() {
        return tabSelected;
    }

    @Override
    public void onTabSelected() {
        tabSelected = true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        tabSelected = false;
    }

}
