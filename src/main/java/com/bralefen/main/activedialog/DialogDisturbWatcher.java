package com.bralefen.main.activedialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Which pages that must not be covered by pop-ups are showing (state 2: the payment dialog).
 */
public class DialogDisturbWatcher {
    private static final DialogDisturbWatcher INSTANCE = new DialogDisturbWatcher();

    private final Map<Integer, Boolean> states = new HashMap<>();

    public static DialogDisturbWatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void setState(int state, boolean on) {
        states.put(state, on);
    }

    /** Whether any such page is showing. */
    public synchronized boolean isDisturbing() {
        return states.containsValue(Boolean.TRUE);
    }
}
