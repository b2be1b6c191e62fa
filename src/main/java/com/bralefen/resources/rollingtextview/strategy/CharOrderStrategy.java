package com.bralefen.resources.rollingtextview.strategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * How a RollingTextView goes from its old text to the new one: the texts are aligned at their
 * ends (as numbers are) and each column rolls, in the strategy's direction, through the
 * characters between its old and new one in the first char order holding both.
 */
public class CharOrderStrategy {
    /** The blank a shorter text is padded with. */
    public static final char EMPTY = 0;

    private final Direction direction;

    public CharOrderStrategy(Direction direction) {
        this.direction = direction;
    }

    public Direction getDirection() {
        return direction;
    }

    /** Each column's characters, from the old one to the new one. */
    public List<List<Character>> columns(String from, String to, List<String> charOrders) {
        int length = Math.max(from.length(), to.length());
        List<List<Character>> columns = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            int f = i - (length - from.length());
            int t = i - (length - to.length());
            columns.add(path(f < 0 ? EMPTY : from.charAt(f), t < 0 ? EMPTY : to.charAt(t), charOrders));
        }
        return columns;
    }

    List<Character> path(char from, char to, List<String> charOrders) {
        if (from == to) {
            return Collections.singletonList(to);
        }
        for (String order : charOrders) {
            int start = order.indexOf(from);
            int end = order.indexOf(to);
            if (start >= 0 && end >= 0) {
                List<Character> path = new ArrayList<>();
                int step = end > start ? 1 : -1;
                for (int i = start; i != end + step; i += step) {
                    path.add(order.charAt(i));
                }
                return path;
            }
        }
        List<Character> path = new ArrayList<>();
        path.add(from);
        path.add(to);
        return path;
    }
}
