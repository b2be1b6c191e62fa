package com.bralefen.log;

import java.io.File;
import java.io.PrintWriter;

/**
 * Told when the app crashes: writes the header and extras of the crash report, then hears of it.
 */
public interface CrashCallback {

    void writeHeader(PrintWriter writer);

    void writeExtraInfo(PrintWriter writer);

    void onCrash(File tombstoneFile);
}
