package com.bralefen.main.nearby.container;

/**
 * The nearby page, whose tabs are the nearby lists.
 */
public class NearbyContainerFragment {
    /** A tab of the nearby page: its title, and what the page's bar asks of it. */
    public interface NearbySubFragmentInteraction {
        String getTitle();

        void scrollTopAndRefresh(boolean hide);

        void onSelected();

        void showFilter();
    }
}
