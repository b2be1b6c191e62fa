// Stand-in for the outside camera effect renderer's beauty parameters; it lets the app's code run.
package com.rendering.utils;

import java.util.HashMap;
import java.util.Map;

public class EffectParams {
    private final Map<Integer, Float> params = new HashMap<>();
    private int makeupMode;

    public void set_effect_param(int index, float value) {
        params.put(index, value);
    }

    public float get_effect_param(int index) {
        Float value = params.get(index);
        return value == null ? 0f : value;
    }

    public void set_makeup_mode(int mode) {
        makeupMode = mode;
    }
}
