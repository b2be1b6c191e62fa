/*
 * Lists the reasons from report_reasons. A tap posts one report carrying the reported uid,
 * relateId and the tapped reason text, then closes at once without waiting for the reply. The
 * toast comes later from the request callback: a fixed done string on success, or the server's
 * message on error. It is shown on the stored activity, because the dialog is already gone by
 * then.
 */
package com.bralefen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralefen.lite.R;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Reports a user from the profile card: the user picks a reason, and the report goes to the server (feed/report)
 * with the user reported and, for a report on the anchor, the room.
 */
public class ReportUserminiCardDialog extends Dialog {
    private final Activity activity;
    private final String uid;
    /**
     * Empty unless setRelateId is called before a reason is tapped; it is read when the request is
     * built.
     */
    private String relateId = "";

    public ReportUserminiCardDialog(Activity activity, String uid) {
        super(activity);
        this.activity = activity;
        this.uid = uid;
        final String[] reasons = activity.getResources().getStringArray(R.array.report_reasons);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, reasons));
        // position indexes the same array the adapter displays, so the reason sent is exactly the
        // text shown.
        list.setOnItemClickListener((parent, view, position, id) -> report(reasons[position]));
        setTitle(R.string.report_title);
        setContentView(list);
    }

    public void setRelateId(String relateId) {
        // Null becomes empty so that the relateid parameter is always a string.
        this.relateId = relateId == null ? "" : relateId;
    }

    private void report(String reason) {
        JsonRequest request = new JsonRequest(HttpConstant.Login.feedReportUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                ToastUtils.showToast(activity, activity.getString(R.string.report_done));
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                ToastUtils.showToast(activity, msg);
            }
        });
        request.addPostParameter("uid", uid);
        request.addPostParameter("relateid", relateId);
        request.addPostParameter("reason", reason);
        HttpClient.addRequest(request);
        // Dismisses right after queueing the request; the callbacks rely on activity, not on this
        // dialog.
        dismiss();
    }
}
