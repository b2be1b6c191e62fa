package com.bralefen.resources.rollingtextview.strategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rolls in a direction like Strategy.directional, but a leading run of the kept characters that
 * the old and new text share (the "lv." of "lv.9" and "lv.10") stays still, and the rest is
 * aligned after it.
 */
public class KeepCharDirectionStrategy extends CharOrderStrategy {
    private final List<Character> keepChars;

    public KeepCharDirectionStrategy(Direction direction, List<Character> keepChars) {
        super(direction);
        this.keepChars = keepChars;
    }

    @Override
    public List<List<Character>> columns(String from, String to, List<String> charOrders) {
        int keep = 0;
        while (keep < from.length() && keep < to.length() && from.charAt(keep) == to.charAt(keep)
                && keepChars.contains(to.charAt(keep))) {
            keep++;
        }
        List<List<Character>> columns = new ArrayList<>();
        for (int i = 0; i < keep; i++) {
            columns.add(Collections.singletonList(to.charAt(i)));
        }
        columns.addAll(super.columns(from.substring(keep), to.substring(keep), charOrders));
        return columns;
    }
}
