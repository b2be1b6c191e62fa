package com.bralefen.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Appends tagged lines to a log file in the log directory; the extra info heads each new file.
 */
public class LogReport {
    private static final LogReport instance = new LogReport();

    private boolean debug;
    private String logDir;
    private String fileName;
    private HashMap<String, String> extraInfo;
    private PrintWriter writer;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public static LogReport getInstance() {
        return instance;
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

    public void setExtraInfo(HashMap<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public synchronized void init() {
        File file = getLogFile();
        file.getParentFile().mkdirs();
        try {
            boolean fresh = !file.exists();
            writer = new PrintWriter(new FileWriter(file, true));
            if (fresh && extraInfo != null) {
                for (Map.Entry<String, String> e : extraInfo.entrySet()) {
                    writer.println(e.getKey() + "=" + e.getValue());
                }
            }
        } catch (IOException e) {
            writer = null;
        }
    }

    public synchronized void log(String tag, String msg) {
        if (debug) {
            android.util.Log.d(tag, msg);
        }
        if (writer != null) {
            writer.println(timeFormat.format(new Date()) + " [" + tag + "] " + msg);
        }
    }

    public synchronized void flush() {
        if (writer != null) {
            writer.flush();
        }
    }

    /**
     * Writes out what is buffered, so the file is complete for whoever uploads it.
     */
    public void report() {
        flush();
    }

    public File getLogFile() {
        return new File(logDir, fileName);
    }
}
