/*
 * Holds the web cache engine's settings in one process-wide instance, set through chained setters
 * that each return that instance. initSonicEngine then acts on them only when sonicOpen was set
 * true.
 */
package com.bralefen.webview;

import android.content.Context;

import com.bralefen.utils.LivingLog;

import java.io.File;

/**
 * Settings of the web pages' cache engine. The engine runs only when switched on.
 */
public class SonicHelper {
    private static SonicHelper instance;

    private String userAgent;
    private int sessionMode;
    private boolean supportLocalServer;
    private File cacheFile;
    private File cacheResourceFile;
    private boolean sonicOpen;
    private boolean engineReady;

    private SonicHelper(Context context) {
    }

    /**
     * The first call creates the instance and needs a non-null context; later calls return the
     * same instance whatever context they pass.
     */
    public static synchronized SonicHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SonicHelper(context.getApplicationContext());
        }
        return instance;
    }

    public SonicHelper setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public SonicHelper setSessionMode(int mode) {
        this.sessionMode = mode;
        return this;
    }

    public SonicHelper setSupportLocalServer(boolean support) {
        this.supportLocalServer = support;
        return this;
    }

    public SonicHelper setCacheFile(File file) {
        this.cacheFile = file;
        return this;
    }

    public SonicHelper setCacheResourceFile(File file) {
        this.cacheResourceFile = file;
        return this;
    }

    public SonicHelper setSonicOpen(boolean open) {
        this.sonicOpen = open;
        return this;
    }

    /** Makes the cache folders when the engine is switched on. */
    public void initSonicEngine() {
        // With the engine off, no folder is created and engineReady stays false.
        if (!sonicOpen) {
            return;
        }
        // Both folders must be set before this call when the engine is on. mkdirs creates any
        // missing parents and leaves existing folders as they are.
        cacheFile.mkdirs();
        cacheResourceFile.mkdirs();
        engineReady = true;
        LivingLog.debug("SonicHelper", "engine ready, mode " + sessionMode);
    }
}
