/*
 * Sends one crash or warning report to the server for each intent it receives. The sender fills
 * extras for crash text, uid, code origin, elapsed seconds and the test flag. This service packs
 * them with a fixed flavor string into JSON and passes that to LogReportRequest, whose listener
 * only logs the response or failure.
 */
package com.engine.logfile;

import android.app.IntentService;
import android.content.Intent;

import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.Request.LogReportRequest;
import com.bralefen.utils.LivingLog;

import org.json.JSONObject;

/**
 * IntentService handles intents one at a time on its worker thread and stops itself when the queue
 * is empty.
 */
public class WarningService extends IntentService {

    public WarningService() {
        super("WarningService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Defaults to "crash"; LogManager's crash path sends no tag.
            String tag = intent.hasExtra("tag") ? intent.getStringExtra("tag") : "crash";
            String crash = intent.getStringExtra("crash");
            String uid = intent.getStringExtra("uid");
            String codeos = intent.getStringExtra("codeos");
            // -1 when the sender gave no elapsed time.
            long ptime = intent.getLongExtra("ptime", -1);
            boolean test = intent.getBooleanExtra("test", false);
            JSONObject obj = new JSONObject();
            obj.put("crash", crash);
            obj.put("codeos", codeos);
            obj.put("debug", false);
            obj.put("ptime", ptime);
            obj.put("test", test);
            // build flavor of this package
            obj.put("flavor", "smEnableLoginYCtaDisablePreviewNPrivacyL3QhNLiteVoiceBdcN");
            LogReportRequest request = new LogReportRequest(tag, uid, 0, obj.toString(), new HttpListener() {
                @Override
                public void onResponse(Object o) {
                    LivingLog.log("WarningService", "success" + o);
                }

                @Override
                public void onFailure(HttpError error) {
                    LivingLog.log("WarningService", "failure" + error);
                }
            });
            request.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
