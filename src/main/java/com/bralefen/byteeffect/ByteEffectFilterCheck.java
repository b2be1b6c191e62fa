package com.bralefen.byteeffect;

/**
 * The check of the filter bundle, the same as the model bundle's.
 */
public class ByteEffectFilterCheck extends ByteEffectModelCheck {
}
