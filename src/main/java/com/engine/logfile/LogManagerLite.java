/*
 * A thin front end over the shared LogReport: every logging method ends in one tagged log call on
 * it. initReport must run before anything is recorded. Until then logReport is null, so each
 * method returns without effect, getLogFile returns null and flushLogs does nothing. The log
 * directory is the logcache folder under the app base directory, the same folder FlutterLogManager
 * builds its crash folder under. Calls with an empty tag or message are dropped rather than
 * written.
 */
package com.engine.logfile;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.bralefen.log.LogReport;
import com.bralefen.utils.FileUtilsLite;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * 日志管理类
 */

public class LogManagerLite {
    final String logDir;
    @SuppressLint("StaticFieldLeak")
    private static volatile LogManagerLite instance;
    @SuppressLint("StaticFieldLeak")
    private HashMap<String, String> extraInfo;

    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    protected LogReport logReport;

    LogManagerLite() {
        logDir = FileUtilsLite.getBaseDir() + "/logcache";
        FileUtilsLite.getBaseDir();
        instance = this;
    }

    public static LogManagerLite getInstance() {
        if (instance == null) {
            synchronized (LogManagerLite.class) {
                if (instance == null) {
                    instance = new LogManagerLite();
                }
            }
        }
        return instance;
    }

    /**
     * The pieces are joined with no separator after classMethod: ("Foo.bar", " a=1", 0, "x") gives
     * "Foo.barresult:OK a=1 - errno:0 - errMsg:x"; any non-zero errno prints ERROR.
     */
    public String buildLogMessage(String classMethod, String paramsMessage, int errno, String errMsg) {
        StringBuffer logMsg = new StringBuffer(classMethod);
        logMsg.append("result:");
        if (0 == errno) {
            logMsg.append("OK");
        } else {
            logMsg.append("ERROR");
        }
        logMsg.append(paramsMessage);
        logMsg.append(" - errno:" + errno);
        logMsg.append(" - errMsg:" + errMsg);
        return logMsg.toString();
    }

    public void flushLogs() {
        if (logReport != null) {
            logReport.flush();
        }
    }

    @Deprecated
    public void reportChat(String chatMessage) {
        if (TextUtils.isEmpty(chatMessage)) {
            return;
        }
        if (logReport != null) {
            logReport.log("chat", chatMessage);
        }
    }

    @Deprecated
    public void reportEvent(String event) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        if (logReport != null) {
            logReport.log("event", event);
        }
    }

    /**
     * Only errMsg and url reach the report, errMsg as the tag and url as the message; an empty url
     * drops the call, and unlike addLog the tag is not checked for emptiness.
     */
    public void reportWithCode(String act, String extInfo, int errno, String errMsg, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (logReport != null) {
            logReport.log(errMsg, url);
        }
    }

    /**
     * The stack trace, including causes, is captured into a string and logged under tag.
     */
    public void logException(String tag, Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        String stackTrace = sw.toString();
        addLog(tag, stackTrace);
    }

    @Deprecated
    public void reportHttp(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (logReport != null) {
            logReport.log("http", url);
        }
    }

    @Deprecated
    public void reportLink(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (logReport != null) {
            logReport.log("link", message);
        }
    }

    public void i(String tag, String msg) {
        addLog(tag, msg);
    }

    public void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public void log(String tag, String msg) {
        addLog(tag, msg);
    }

    public void log(String msg) {
        addLog("log", msg);
    }

    public void d(String msg) {
        addLog("debug", msg);
    }

    /** Starts the run's log: whatever an earlier run left buffered is written out first. */
    public void start() {
        flushLogs();
    }

    public void writeLog(String msg) {
        addLog("log", msg);
    }

    public void e(String act, String extInfo, int errno, String errMsg, String url) {
        reportWithCode(act, extInfo, errno, errMsg, url);
    }

    /**
     * classMethod is the message text; both it and logTag must be non-empty.
     */
    public void addLog(String logTag, String classMethod) {
        if (TextUtils.isEmpty(classMethod) || TextUtils.isEmpty(logTag)) {
            return;
        }
        if (logReport != null) {
            logReport.log(logTag, classMethod);
        }
    }


    /**
     * Same checks and effect as addLog.
     */
    public void addLogEntry(String logTag, String classMethod) {
        if (TextUtils.isEmpty(classMethod) || TextUtils.isEmpty(logTag)) {
            return;
        }
        if (logReport != null) {
            logReport.log(logTag, classMethod);
        }
    }

    /**
     * Triggers the report's send and always returns null.
     */
    public String sendLog(){
        if (logReport != null) {
            logReport.report();
        }
        return null;
    }

    public File getLogFile() {
        if (logReport != null) {
            return logReport.getLogFile();
        }
        return null;
    }


    /**
     * Turns debug off, then sets the log directory, the file name "log" and the extra info; init
     * is called last, after all settings.
     */
    public void initReport(HashMap<String, String> extraInfo) {

        this.extraInfo = extraInfo;
        logReport = LogReport.getInstance();
        logReport.setDebug(false);
        logReport.setLogDir(logDir);
        logReport.setFileName("log");
        logReport.setExtraInfo(this.extraInfo);
        logReport.init();
    }
}
