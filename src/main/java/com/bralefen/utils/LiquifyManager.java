package com.bralefen.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The liquify (face-shaping) shader a face effect brings: the file "liquify" in the effect's directory. An effect
 * without it has none (null).
 */
public class LiquifyManager {
    private static final String FILE_NAME = "liquify";

    /** The shader of the gift's face effect, kept under the face effects' directory by gift id. */
    public static String liquifyFor(String giftId) {
        if (giftId == null) {
            return null;
        }
        return getLiquifyInfo(FileUtilsLite.getFaceAnimDir() + File.separator + giftId);
    }

    public static String getLiquifyInfo(String effectPath) {
        if (effectPath == null) {
            return null;
        }
        File file = new File(effectPath, FILE_NAME);
        if (!file.isFile()) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
