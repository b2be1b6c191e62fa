/*
 * Carries a single int type value, printed by toString as PKTypeEvent{type=N}.
 */
package com.bralefen.pk;

public class PKTypeEvent {

    public int type;

    public PKTypeEvent(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "PKTypeEvent{" +
                "type=" + type +
                '}';
    }
}
