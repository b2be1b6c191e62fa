package com.bralefen.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The media self-test run once for a signed-in user: it writes its report into the log folder.
 * There is no encoder to test here, so the report says so.
 */
public class MediaAutoTestService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String folder = intent == null ? null : intent.getStringExtra("logfolder");
        if (folder != null) {
            new File(folder).mkdirs();
            try (FileWriter w = new FileWriter(new File(folder, "media_autotest.txt"))) {
                w.write("media autotest: no hardware encoder\n");
            } catch (IOException ignored) {
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
