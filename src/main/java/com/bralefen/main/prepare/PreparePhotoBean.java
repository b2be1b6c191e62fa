package com.bralefen.main.prepare;

/**
 * The cover of the live being prepared: the picked file and, once uploaded, its url.
 */
public class PreparePhotoBean {
    private String sourcePath;
    private String httpUrl;
    private volatile boolean uploading;

    public String getSourcePath() {
        return sourcePath;
    }

    /** A new file drops the url of the one before. */
    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
        this.httpUrl = null;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    /** Ready once it has a url to send. */
    public boolean isReady() {
        return httpUrl != null && !httpUrl.isEmpty();
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }
}
