/*
 * Collects a dialog's theme, gravity, size and cancelability through chained setters, then build()
 * makes a new CustomBaseDialog. That dialog's gravity, width and height overrides return the
 * values the builder held at that moment. with and newBuilder both start a builder with nothing
 * set, and each call to build() yields a separate dialog.
 */
package com.bralefen.base.dialog;

import android.content.Context;

import com.bralefen.base.CustomBaseDialog;

/**
 * Builds a dialog placed as set: its theme (style), gravity, width and height (-1: the whole
 * screen's). The caller gives it its content.
 */
public class HJDialogBuilder {
    private final Context context;
    private int style;
    private int gravity;
    /**
     * Width and height stay -2 unless a setter changes them. Style and gravity stay 0.
     */
    private int width = -2;
    private int height = -2;
    private boolean cancelable = true;

    private HJDialogBuilder(Context context) {
        this.context = context;
    }

    public static HJDialogBuilder with(Context context) {
        return new HJDialogBuilder(context);
    }

    public static HJDialogBuilder newBuilder(Context context) {
        return with(context);
    }

    public HJDialogBuilder setStyle(int style) {
        this.style = style;
        return this;
    }

    public HJDialogBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public HJDialogBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public HJDialogBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public HJDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CustomBaseDialog build() {
        // Copying the fields into locals fixes the values at build time. The overrides return
        // these copies, so a setter called after build() does not change a dialog that already
        // exists.
        final int g = gravity;
        final int w = width;
        final int h = height;
        CustomBaseDialog dialog = new CustomBaseDialog(context, style) {
            @Override
            protected int getDialogGravity() {
                return g;
            }

            @Override
            protected int getDialogHeight() {
                return h;
            }

            @Override
            protected int getDialogWidth() {
                return w;
            }
        };
        // Cancelable is true unless setCancelable(false) was called. It is applied once the dialog
        // exists.
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
