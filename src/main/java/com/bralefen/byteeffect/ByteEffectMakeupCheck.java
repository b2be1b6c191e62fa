package com.bralefen.byteeffect;

/**
 * The check of the makeup bundle, the same as the model bundle's.
 */
public class ByteEffectMakeupCheck extends ByteEffectModelCheck {
}
