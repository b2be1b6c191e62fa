package com.bralefen.redpacket.request;

import java.util.ArrayList;
import java.util.List;

/**
 * The world red packets going round; init clears what a previous session left.
 */
public class WorldRedPackageManager {
    /** Whether a world red packet is being shown across the app. */
    public static boolean isShowing;

    private static final WorldRedPackageManager INSTANCE = new WorldRedPackageManager();

    public static WorldRedPackageManager getInstance() {
        return INSTANCE;
    }

    private final List<String> pending = new ArrayList<>();

    public synchronized void init() {
        pending.clear();
    }
}
