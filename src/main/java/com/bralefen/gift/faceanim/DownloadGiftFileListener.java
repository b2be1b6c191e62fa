package com.bralefen.gift.faceanim;

import com.bralefen.network.HttpListener;

import java.io.File;

/**
 * Hears where the download of a package to zipPath ended; targetPath is the folder it unpacks to.
 */
public abstract class DownloadGiftFileListener implements HttpListener<File> {
    private final String zipPath;
    private final String targetPath;

    public DownloadGiftFileListener(String zipPath, String targetPath) {
        this.zipPath = zipPath;
        this.targetPath = targetPath;
    }

    public String getTargetPath() {
        return targetPath;
    }
}
