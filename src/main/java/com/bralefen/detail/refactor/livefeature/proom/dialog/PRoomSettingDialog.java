package com.bralefen.detail.refactor.livefeature.proom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The party room owner's settings: the backgrounds the server offers, the room's one marked. A picked background
 * is previewed on the room (the listener sets it) until the dialog closes.
 */
public class PRoomSettingDialog extends Dialog {
    public PRoomChooseBackgroundListener listener;

    private final List<PRoomBackgroundBean> backgrounds = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final ListView list;
    private String background;
    private boolean previewing;

    public PRoomSettingDialog(Activity activity) {
        super(activity);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice);
        list = new ListView(activity);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            PRoomBackgroundBean bean = backgrounds.get(position);
            previewing = true;
            if (listener != null) {
                listener.onBackgroundChosen(bean);
            }
        });
        setContentView(list);
        setOnDismissListener(d -> previewing = false);
    }

    @Override
    public void show() {
        super.show();
        JsonRequest request = new JsonRequest(HttpConstant.Proom.backgroundCommonUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                List<PRoomBackgroundBean> got = data == null ? null
                        : JSON.parseArray(String.valueOf(data.optJSONArray("list")), PRoomBackgroundBean.class);
                if (got == null) {
                    return;
                }
                backgrounds.clear();
                backgrounds.addAll(got);
                adapter.clear();
                for (int i = 0; i < got.size(); i++) {
                    adapter.add(got.get(i).getFileName());
                }
                markCurrent();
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
        markCurrent();
    }

    private void markCurrent() {
        for (int i = 0; i < backgrounds.size(); i++) {
            if (!TextUtils.isEmpty(background) && TextUtils.equals(background, backgrounds.get(i).getImage())) {
                list.setItemChecked(i, true);
            }
        }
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
