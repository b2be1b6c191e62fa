// Stand-in for the pull-to-refresh library's refresh callback (not served by any registry).
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
