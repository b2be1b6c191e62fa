package com.bralefen.detail.refactor.livefeature.proom.dialog;

import android.app.Activity;
import android.app.Dialog;

import androidx.viewpager.widget.ViewPager;

import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundsPageBean;
import com.bralefen.detail.refactor.livefeature.proom.dialog.adapter.PLiveChooseBackgroundsAdapter;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The party room owner's settings: the backgrounds the server offers, a page of them a tab (PLiveChooseBackgroundsAdapter).
 * A picked background is fetched to the device and previewed on the room (the listener sets it) until the dialog closes.
 */
public class PRoomSettingDialog extends Dialog {
    public PRoomChooseBackgroundListener listener;

    private final PLiveChooseBackgroundsAdapter adapter;
    private String background;
    private boolean previewing;

    public PRoomSettingDialog(Activity activity) {
        super(activity);
        adapter = new PLiveChooseBackgroundsAdapter((proomId, bean) -> {
            previewing = true;
            if (listener != null) {
                listener.onBackgroundChosen(bean);
            }
        });
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(adapter);
        setContentView(pager);
        setOnDismissListener(d -> {
            previewing = false;
            adapter.stopViews();
        });
    }

    @Override
    public void show() {
        super.show();
        adapter.resumeViews();
        JsonRequest request = new JsonRequest(HttpConstant.Proom.backgroundCommonUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                JSONArray got = data == null ? null : data.optJSONArray("pages");
                if (got == null) {
                    return;
                }
                ArrayList<PRoomBackgroundsPageBean> pages = new ArrayList<>();
                for (int i = 0; i < got.length(); i++) {
                    pages.add(JSONUtils.fromJson(PRoomBackgroundsPageBean.class, String.valueOf(got.optJSONObject(i))));
                }
                adapter.setPages(pages);
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
            }
        });
        HttpClient.send(request);
    }

    /** Opens the settings on the room's background now; only one who may operate the room changes it. */
    public void showSetting(com.bralefen.bean.feed.PRoomBean room, com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission permission) {
        if (!com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission.canOperate(permission)) {
            return;
        }
        setBackground(room == null ? null : room.background);
        show();
    }

    /** The room's background now (its url). */
    public void setBackground(String background) {
        this.background = background;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
        previewing = false;
    }
}
