package com.bralefen.redpacket.request;

import java.util.ArrayList;
import java.util.List;

/**
 * The world red packets going round; init clears what a previous session left.
 */
public class WorldRedPackageManager {
    private static final WorldRedPackageManager INSTANCE = new WorldRedPackageManager();

    public static WorldRedPackageManager getInstance() {
        return INSTANCE;
    }

    private final List<String> pending = new ArrayList<>();

    public synchronized void init() {
        pending.clear();
    }
}
