/*
 * Holds one shared FansGroupResInterface implementation, reached through getInstance; the class
 * declares no members beyond that instance.
 */
package com.bralefen.fansgroup;

import com.bralefen.livespan.spankind.communication.FansGroupResInterface;

/**
 * The app's fans-group badge resources.
 */
public class FansGroupResInterfaceImpl implements FansGroupResInterface {
    private static final FansGroupResInterfaceImpl INSTANCE = new FansGroupResInterfaceImpl();

    public static FansGroupResInterfaceImpl getInstance() {
        return INSTANCE;
    }
}
