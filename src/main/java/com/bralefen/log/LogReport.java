package com.bralefen.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The app's log file: tagged lines appended to logDir/fileName, and the crash report written
 * there when an uncaught exception ends the app.
 */
public class LogReport {

    /** Told when the log file is complete for an upload. */
    public interface UploadListener {
        void onLogFile(File file);
    }

    private static final LogReport INSTANCE = new LogReport();

    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
    private boolean debug;
    private String logDir;
    private String fileName = "log";
    private Map<String, String> extraInfo;
    private CrashCallback crashCallback;
    private String crashInfo;
    private PrintWriter writer;
    private Thread.UncaughtExceptionHandler handler;

    public static LogReport getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setExtraInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setCrashCallback(CrashCallback callback) {
        this.crashCallback = callback;
    }

    public String getCrashInfo() {
        return crashInfo;
    }

    public File getLogFile() {
        return new File(logDir, fileName);
    }

    /** Opens the log file and catches uncaught exceptions into a crash report. */
    public synchronized void init() {
        if (writer != null) {
            writer.close();
        }
        new File(logDir).mkdirs();
        try {
            writer = new PrintWriter(new FileWriter(getLogFile(), true));
            if (extraInfo != null) {
                writer.println(extraInfo);
            }
        } catch (IOException e) {
            Log.e("LogReport", "open " + getLogFile(), e);
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // one handler however often the app's start runs (before and after the privacy consent); one installed
        // before it, still in another's chain, only passes the crash on
        if (handler != null && previous == handler) {
            return;
        }
        handler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (handler == this) {
                    onCrash(e);
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    private void onCrash(Throwable e) {
        flush();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        if (crashCallback != null) {
            crashCallback.writeHeader(pw);
        }
        e.printStackTrace(pw);
        if (crashCallback != null) {
            crashCallback.writeExtraInfo(pw);
        }
        pw.flush();
        crashInfo = sw.toString();
        File tombstone = new File(logDir, "crash_" + System.currentTimeMillis());
        try (FileWriter fw = new FileWriter(tombstone)) {
            fw.write(crashInfo);
        } catch (IOException ignored) {
        }
        if (crashCallback != null) {
            crashCallback.onCrash(tombstone);
        }
    }

    public synchronized void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
        if (writer != null) {
            writer.println(timeFormat.format(new Date()) + " " + tag + " " + msg);
        }
    }

    public synchronized void flush() {
        if (writer != null) {
            writer.flush();
        }
    }

    /** Makes the log file complete on disk for whoever sends it. */
    public void report() {
        flush();
    }

    /** Completes the log file on disk and hands it to the listener for the user uid. */
    public void upload(String uid, int types, UploadListener listener) {
        flush();
        log("upload", "uid " + uid + " types " + types);
        flush();
        listener.onLogFile(getLogFile());
    }
}
