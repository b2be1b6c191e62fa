/*
 * Gives out one shared user-level resource implementation, made when the class is first loaded.
 */
package com.bralefen.views.userlevel;

import com.bralefen.livespan.spankind.communication.UserLevelResInterface;

/**
 * The app's user-level badge resources.
 */
public class UserLevelResInterfaceImpl implements UserLevelResInterface {
    private static final UserLevelResInterfaceImpl INSTANCE = new UserLevelResInterfaceImpl();

    /**
     * Every call returns the same instance.
     */
    public static UserLevelResInterfaceImpl getInstance() {
        return INSTANCE;
    }
}
