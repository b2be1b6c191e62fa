/*
 * Computes a file's MD5 by streaming it through MessageDigest in 8 KB chunks, then renders the 16
 * digest bytes as 32 lower-case hex characters.
 */
package com.bralefen.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checksums of downloaded files.
 */
public class SecurityUtils {

    /** The md5 of the file in lower-case hex. */
    public static String getFileMd5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // The try-with-resources block closes the stream even when a read throws.
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x keeps the leading zero, so a byte 0x0a gives "0a" and negative bytes still give
            // two characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
