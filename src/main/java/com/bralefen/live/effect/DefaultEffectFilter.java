package com.bralefen.live.effect;

/**
 * The filter a broadcast starts with: its file, its strength for the effect SDK (level) and its
 * id for the built-in beauty's aux filter (aux level).
 */
public class DefaultEffectFilter {
    private final String filter;
    private final float level;
    private final int auxLevel;

    public DefaultEffectFilter(String filter, float level, int auxLevel) {
        this.filter = filter;
        this.level = level;
        this.auxLevel = auxLevel;
    }

    public String getFilter() {
        return filter;
    }

    public float getLevel() {
        return level;
    }

    public int getAuxLevel() {
        return auxLevel;
    }
}
