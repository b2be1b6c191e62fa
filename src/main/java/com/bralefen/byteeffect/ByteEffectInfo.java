package com.bralefen.byteeffect;

/**
 * The cloud setting of an effect SDK: whether it is on, and where its licence package is and
 * what md5 it has.
 */
public class ByteEffectInfo {
    private int enable;
    private String md5;
    private String url;
    private String fileName;

    public int getEnable() {
        return enable;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }
}
