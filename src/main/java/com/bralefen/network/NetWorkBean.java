package com.bralefen.network;

/**
 * The network state NetworkStateManager posts: state 0 none, 1 mobile, 2 ethernet, 3 wifi, 4
 * wimax, -1 other; name is its label.
 */
public class NetWorkBean {
    public int state;
    public String name;

    /** A page that keeps the last network state posted. */
    public interface NetWorkObserver {
        NetWorkBean getNetWorkBean();
    }
}
