package com.bralefen.jni;

/**
 * NV21 frame work for the camera: scales a frame to another size, turning it by 0/90/180/270
 * degrees and mirroring it on the way (nearest sample).
 */
public class LibYuv {
    private static int users;

    public static synchronized void init() {
        users++;
    }

    public static synchronized void uninit() {
        if (users > 0) {
            users--;
        }
    }

    /**
     * Writes src (width x height, NV21) into dst as a dstWidth x dstHeight NV21 frame, turned by
     * rotate degrees and mirrored when mirror is 1. Returns 0, or -1 when a buffer is too small.
     */
    public static int turnAndRotation(byte[] src, int width, int height, byte[] dst, int dstWidth, int dstHeight,
                                      int rotate, int mirror, int mode) {
        if (src == null || dst == null || src.length < width * height * 3 / 2 || dst.length < dstWidth * dstHeight * 3 / 2) {
            return -1;
        }
        boolean turned = rotate == 90 || rotate == 270;
        int outW = turned ? dstHeight : dstWidth;
        int outH = turned ? dstWidth : dstHeight;
        for (int y = 0; y < dstHeight; y++) {
            for (int x = 0; x < dstWidth; x++) {
                int[] s = source(x, y, dstWidth, dstHeight, rotate, mirror == 1);
                int sx = s[0] * width / outW;
                int sy = s[1] * height / outH;
                dst[y * dstWidth + x] = src[sy * width + sx];
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int uv = width * height + (sy / 2) * width + (sx / 2) * 2;
                    int out = dstWidth * dstHeight + (y / 2) * dstWidth + x;
                    dst[out] = src[uv];
                    dst[out + 1] = src[uv + 1];
                }
            }
        }
        return 0;
    }

    /** Position in the unturned output frame that lands on (x, y) of the turned one. */
    private static int[] source(int x, int y, int w, int h, int rotate, boolean mirror) {
        if (mirror) {
            x = w - 1 - x;
        }
        switch (rotate) {
            case 90:
                return new int[]{y, w - 1 - x};
            case 180:
                return new int[]{w - 1 - x, h - 1 - y};
            case 270:
                return new int[]{h - 1 - y, x};
            default:
                return new int[]{x, y};
        }
    }
}
