package com.bralefen.utils;

import java.io.UnsupportedEncodingException;

/**
 * Conversions between text and bytes in a named charset (an unknown charset gives null), and the gift repeat directory.
 */
public class FileUtils {

    public static byte[] stringToBytes(String text, String charset) {
        try {
            return text == null ? null : text.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String bytesToString(byte[] data, String charset) {
        try {
            return data == null ? null : new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /** Where the custom combo gifts' effects are kept, ending in a separator. */
    public static String getGiftRepeatDir() {
        return FileUtilsLite.getAppDir() + "repeat" + java.io.File.separator;
    }
}
