package com.bralefen.live;

/**
 * What the prepare page asks of its host activity: beauty, filter and sticker values for the
 * camera preview, and the moments around the start of a live.
 */
public interface OnPrepareLiveCallback {
    /** The share before the start succeeded. */
    void A();

    /** A beauty slider (what) moved to value. */
    void D(int what, float value);

    /** A face effect or sticker was chosen. */
    void J(String path, int type);

    /** The orientation was switched. */
    void M2();

    /** The beauty panel closed. */
    void N();

    /** The page is about to leave (close or start). */
    void N0();

    /** A filter was chosen with its strength. */
    void R(String filter, float value);

    /** The background of a voice room was switched. */
    void X2();

    /** A face shape value (what) changed. */
    void a0(int what, float value);

    /** The live activity is about to open. */
    void b2();

    /** The camera is switched between front and back. */
    void j();
}
