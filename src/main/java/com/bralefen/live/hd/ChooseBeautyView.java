package com.bralefen.live.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bralefen.live.effect.EffectConstant;
import com.bralefen.manager.PreferenceManagerLite;

/**
 * The beauty panel: one slider per item (555 skin, 556 smoothing, 557 eyes, 559 ruddy, 560 filter
 * strength), each 0 to 1 and kept in preferences. Moving a slider keeps its value and sends the
 * handler a message with what = the item and obj = the value as a Float. Sliders are off while
 * the device cannot run the effects. The state shared by every panel: whether the effect SDK's
 * professional beauty may be offered, and which mode tab is selected (0 the professional beauty,
 * 1 the basic one).
 */
public class ChooseBeautyView extends LinearLayout {
    private static final int[] TYPES = {555, 556, 557, 559, 560};
    private static final String[] NAMES = {"美白", "磨皮", "大眼", "红润", "滤镜"};
    private static final float[] DEFAULTS = {0.5f, 0.5f, 0.3f, 0.3f, 0.8f};
    private static boolean effectAvailable = true;
    private static boolean byteEffectEnable;
    private static int selectedMode;

    private Handler handler;

    public ChooseBeautyView(Context context) {
        this(context, null);
    }

    public ChooseBeautyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        for (int i = 0; i < TYPES.length; i++) {
            final int type = TYPES[i];
            TextView name = new TextView(context);
            name.setText(NAMES[i]);
            addView(name);
            SeekBar slider = new SeekBar(context);
            slider.setMax(100);
            slider.setProgress(Math.round(getBeautyValue(type) * 100));
            slider.setEnabled(effectAvailable);
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    float value = progress / 100f;
                    PreferenceManagerLite.putFloat(key(type), value);
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(type, value));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            addView(slider);
        }
    }

    private static String key(int type) {
        return "beauty_value_" + type;
    }

    /** The kept value of a beauty item, or its default before the anchor moved it. */
    public static float getBeautyValue(int type) {
        float value = 0f;
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == type) {
                value = DEFAULTS[i];
            }
        }
        return PreferenceManagerLite.getFloat(key(type), value);
    }

    public static void setEffectAvailable(boolean available) {
        effectAvailable = available;
    }

    public static void setByteEffectEnabled(boolean enabled) {
        setByteEffectEnable(enabled);
    }

    public static void setByteEffectEnable(boolean enable) {
        byteEffectEnable = enable;
        if (!enable) {
            setSelectedMode(1);
        }
    }

    public static boolean isByteEffectEnable() {
        return byteEffectEnable;
    }

    public static void setSelectedMode(int mode) {
        selectedMode = mode;
    }

    public static int getSelectedMode() {
        return selectedMode;
    }

    /** The professional beauty is out of date and the anchor saw it: only the basic one is offered. */
    public static void onOutDateConfirm() {
        setByteEffectEnable(false);
        EffectConstant.setBeautyType(0);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
