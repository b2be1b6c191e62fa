package com.bralefen.lashou.model.list;

import android.text.TextUtils;

/**
 * The effect file of a mount, border or medal: its version (also its file name), extension, address, md5, and the
 * static-host address that replaces the original when set.
 */
public class EquipmentEffectBean {
    public String ver;
    public String ext;
    public String url;
    public String md5;
    public String replaceUrl;

    /** A zip with a version and an address (mounts). */
    public boolean isValidZip() {
        return "zip".equalsIgnoreCase(ext) && !TextUtils.isEmpty(ver) && !TextUtils.isEmpty(url);
    }

    /** A png with a version and an address (borders, medals). */
    public boolean isValidPng() {
        return "png".equalsIgnoreCase(ext) && !TextUtils.isEmpty(ver) && !TextUtils.isEmpty(url);
    }

    /** Where to download it from. */
    public String getDownloadUrl() {
        return TextUtils.isEmpty(replaceUrl) ? url : replaceUrl;
    }
}
