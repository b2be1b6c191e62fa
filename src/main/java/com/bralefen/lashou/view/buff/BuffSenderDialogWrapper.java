/*
 * Opens the senders' list when the buff view is tapped and fills it from the server. The
 * constructor registers itself as the view's click listener. A tap creates the dialog once and
 * then shows it and loads it; refresh reloads it later and release drops it. Each load reads the
 * server's list into a BuffSenderListBean, passes it to the dialog and then marks the dialog as
 * loaded.
 */
package com.bralefen.lashou.view.buff;

import android.view.View;

import com.bralefen.bean.AuchorBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.engine.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The buff view's list of senders: a tap on the buff opens it and loads the senders of the room's buff; a change of
 * the buff reloads it while it shows.
 */
class BuffSenderDialogWrapper implements View.OnClickListener {
    private final BuffGiftView view;
    private BuffGiftSenderListDialog dialog;

    /**
     * Registering here means the wrapper starts working as soon as it is built; the caller needs
     * no other wiring.
     */
    BuffSenderDialogWrapper(BuffGiftView view) {
        this.view = view;
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is built lazily on the first tap and kept, so later taps reuse it and the
        // view's timer, until release drops it.
        if (dialog == null) {
            dialog = new BuffGiftSenderListDialog(view, view.timer);
        }
        dialog.show();
        // Each tap reloads, so a reopened list never shows senders from an earlier opening.
        load();
    }

    /** Reloads the senders while the list shows; force: even when it does not. */
    void refresh(boolean force) {
        // Nothing loads before the first tap, even with force, because no dialog exists yet.
        if (dialog != null && (force || dialog.isShowing())) {
            load();
        }
    }

    void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    void release() {
        dismiss();
        // With the dialog dropped, the next tap builds a new one.
        dialog = null;
    }

    private void load() {
        // The callback uses the dialog that existed when the request was sent, so a release before
        // the reply does not leave it holding null.
        final BuffGiftSenderListDialog target = dialog;
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(HttpUtils.buildUrl(HttpConstant.WALLET.hostBuffListUrl, params),
                new JsonRequestListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        JSONObject data = json.optJSONObject("data");
                        // A reply with no data or no list still reaches the dialog, as an empty
                        // bean that clears the rows.
                        JSONArray list = data == null ? null : data.optJSONArray("list");
                        BuffSenderListBean bean = new BuffSenderListBean();
                        for (int i = 0; list != null && i < list.length(); i++) {
                            JSONObject item = list.optJSONObject(i);
                            BuffSenderBean sender = new BuffSenderBean();
                            sender.user = JSONUtils.fromJson(AuchorBean.class, String.valueOf(item.optJSONObject("user")));
                            sender.receiver = item.optString("receiver");
                            sender.describe = item.optString("describe");
                            sender.begintime = item.optLong("begintime");
                            sender.endtime = item.optLong("endtime");
                            bean.list.add(sender);
                        }
                        target.showSenders(bean);
                        target.markLoaded();
                    }

                    @Override
                    public void onError(HttpError error, int errno, String msg, JSONObject data) {
                        // On failure the rows stay as they were; the dialog is still marked as
                        // loaded.
                        target.markLoaded();
                    }
                });
        BuffGiftManager manager = view.manager;
        request.addSecurityPostParameter("buff_key", manager == null ? "" : manager.getBuffKey());
        request.addSecurityPostParameter("buff_type", view.getBuffType());
        HttpClient.addRequest(request);
    }
}
