/*
 * Writes crash dump text into timestamped files under a crash folder inside the app's log cache,
 * and removes files by age. The constructor builds both paths and creates the crash folder, and
 * getCrashDir recreates it on each call, so a dump written after the folder was removed still has
 * a parent. collectCrashDump does its file work on an IO worker. deleteExpiredFiles and
 * deleteRecursively run on the caller's thread, and the upload subclass uses them too.
 */
package com.engine.logfile;

import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志管理类
 */

public class FlutterLogManager {

    /**
     * The constructor also sets this, so constructing a subclass replaces whatever instance was
     * held.
     */
    private static volatile FlutterLogManager instance;

    final String logDir;
    /**
     * Always logDir plus "/flutter_crash"; subclasses read it directly, which skips
     * ensureCrashDir.
     */
    protected String crashDir;

    FlutterLogManager() {
        logDir = FileUtilsLite.getBaseDir() + "/logcache";
        crashDir = logDir + "/flutter_crash";
        ensureCrashDir();
        instance = this;
    }

    public static FlutterLogManager getInstance() {
        if (instance == null) {
            synchronized (FlutterLogManager.class) {
                if (instance == null) {
                    instance = new FlutterLogManager();
                }
            }
        }
        return instance;
    }

    public void collectCrashDump(final String dump) {
        LivingLog.debug("devlog", "collectcrashdump = " + dump);
        // Only the debug line runs on the caller's thread; the write happens later on an IO
        // worker, so the call returns before the file exists.
        JobWorker.submit_IO(new JobWorker.Task<Void>() {
            @Override
            public Void doInBackground() {
                String dir = getCrashDir();
                long time = System.currentTimeMillis();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                // The name has a one-second timestamp, so two dumps in the same second get the
                // same name and the second write replaces the first, since FileOutputStream
                // truncates an existing file.
                String fileName = "flutter_crash" + sdf.format(new Date(time)) + ".dump";
                File dumpFile = new File(dir, fileName);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(dumpFile);
                    // getBytes uses the platform default charset; a null dump throws here and is
                    // caught below, leaving an empty file because the stream was already opened.
                    fos.write(dump.getBytes());
                    fos.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
    }


    protected void deleteExpiredFiles(long expire) {
        // Converts days to milliseconds: 7 gives 7*24*60*60*1000 = 604,800,000.
        long start = expire * 24 * 60 * 60 * 1000;
        File dir = new File(crashDir);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File dump = files[i];
                    long modify = dump.lastModified();
                    long delta = System.currentTimeMillis() - modify;
                    // Compares the current time against each entry's last-modified time; a
                    // subfolder is aged by its own timestamp and removed whole.
                    if (delta > start) {
                        deleteRecursively(dump);
                    }
                }
            }
        }
    }

    /**
     * Depth-first: children are removed before their parent, because File.delete fails on a
     * non-empty directory; failed deletes are ignored.
     */
    protected void deleteRecursively(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] sons = file.listFiles();
                if (sons != null && sons.length > 0) {
                    for (File son : sons) {
                        if (son.exists()) {
                            deleteRecursively(son);
                        }
                    }
                }
            }
            file.delete();
        }
    }

    public String getCrashDir() {
        // Recreates the folder if it was deleted since construction.
        ensureCrashDir();
        return crashDir;
    }

    protected void ensureCrashDir() {
        File dumpDir = new File(crashDir);
        if (!dumpDir.exists()) {
            dumpDir.mkdirs();
        }
    }

}
