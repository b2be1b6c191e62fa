package com.bralefen.virtualpreload.preload;

/**
 * Hears whether a virtual-image package was downloaded and unpacked.
 */
public interface VirtualZipLoadCallBack {
    void onSuccess();

    void onFail();
}
