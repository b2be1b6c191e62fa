/*
 * Shows a single-choice list of background file names that the server returns for a live, checking
 * the row whose id matches the current background. backgrounds and the adapter are filled together
 * in the same order, so a tapped position indexes straight into backgrounds. A pick goes to the
 * listener and closes the dialog. Every dismissal, picked or not, reports
 * onBackgroundDialogClosed.
 */
package com.bralefen.live.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the background of a voice room among the common ones the server lists; the current one
 * is marked. The listener hears the pick and the closing.
 */
public class PLiveChooseBackgroundsDialog extends Dialog {
    /**
     * The constructor is package-private, so code outside this package creates the dialog through
     * this shared factory.
     */
    public static final Factory FACTORY = new Factory();

    public static class Factory {
        public PLiveChooseBackgroundsDialog create(Activity activity, String liveId, PLiveChooseBackgroundListener listener,
                                                   PRoomBackgroundBean current) {
            return new PLiveChooseBackgroundsDialog(activity, liveId, listener, current);
        }
    }

    private final List<PRoomBackgroundBean> backgrounds = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    PLiveChooseBackgroundsDialog(Activity activity, String liveId, final PLiveChooseBackgroundListener listener,
                                 final PRoomBackgroundBean current) {
        super(activity);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice);
        ListView list = new ListView(activity);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // onBackgroundChosen comes first; the dismiss after it fires the dismiss listener, so
            // a pick is heard as chosen and then closed.
            listener.onBackgroundChosen(backgrounds.get(position));
            dismiss();
        });
        setContentView(list);
        setOnDismissListener(d -> listener.onBackgroundDialogClosed());
        JsonRequest request = new JsonRequest(HttpConstant.Proom.backgroundCommonUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // The rows come from data.list; with no data object, or when parseList gives null,
                // the rows stay as they were.
                List<PRoomBackgroundBean> got = data == null ? null
                        : JSONUtils.parseList(PRoomBackgroundBean[].class, String.valueOf(data.optJSONArray("list")));
                if (got == null) {
                    return;
                }
                backgrounds.clear();
                backgrounds.addAll(got);
                adapter.clear();
                for (int i = 0; i < got.size(); i++) {
                    adapter.add(got.get(i).getFileName());
                    // Ids are compared with Objects.equals, so two null ids count as a match.
                    if (current != null && java.util.Objects.equals(current.getId(), got.get(i).getId())) {
                        list.setItemChecked(i, true);
                    }
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
            }
        });
        // The live id goes as the liveid query parameter; the request is sent from the
        // constructor, so rows can fill in after the dialog is built or shown.
        request.addGetParameter("liveid", liveId);
        HttpClient.send(request);
    }
}
