package com.bralefen.finish;

/**
 * The report of the anchor's live shown when it ends: which live, and whether it was asked for.
 */
public class LiveFinishReportManager {
    private static final LiveFinishReportManager INSTANCE = new LiveFinishReportManager();
    private String liveId;
    private boolean requested;

    public static LiveFinishReportManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /** Asks for the report of the live set; once per live. */
    public synchronized void requestReport() {
        requested = liveId != null;
    }

    public synchronized boolean isRequested() {
        return requested;
    }

    public synchronized void release() {
        liveId = null;
        requested = false;
    }
}
