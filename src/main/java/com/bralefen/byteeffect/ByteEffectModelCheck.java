package com.bralefen.byteeffect;

import java.io.File;

/**
 * Whether an unpacked resource bundle of the effect SDK is in place: its directory holds files.
 * False means the resources have to be unpacked or downloaded again.
 */
public class ByteEffectModelCheck {
    public static boolean checkZipNeedCopyAndUnZip(String bundlePath) {
        String[] names = bundlePath == null ? null : new File(bundlePath).list();
        return names != null && names.length > 0;
    }
}
