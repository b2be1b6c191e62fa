package com.bralefen.network.download;

/**
 * A file to download: its url and the local path it goes to.
 */
public class CommonDownloadInfo {
    public final String url;
    public final String path;

    public CommonDownloadInfo(String url, String path) {
        this.url = url;
        this.path = path;
    }
}
