/*
 * Shows the party-room owner's settings: a pager of background pages, fetched afresh on every
 * show, with a row of four edit buttons laid over its bottom edge. A pick through the adapter sets
 * previewing and passes the bean to listener. The dismiss listener then hands listener a bean
 * built from the stored url, which returns the room to its own background. showSetting is the
 * guarded way in.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bralefen.detail.refactor.livefeature.proom.activity.PRoomNameActivity;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundsPageBean;
import com.bralefen.detail.refactor.livefeature.proom.dialog.adapter.PLiveChooseBackgroundsAdapter;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.imagepicker.gallery.GalleryActivity;
import com.bralefen.lite.R;
import com.bralefen.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The party room owner's settings: the backgrounds the server offers, a page of them a tab (PLiveChooseBackgroundsAdapter).
 * A picked background is fetched to the device and previewed on the room (the listener sets it) until the dialog closes,
 * which hands the room's own background back to the listener.
 * Below them the owner's edits: the room's name, cover, avatar and a background of one's own.
 */
public class PRoomSettingDialog extends Dialog {
    /**
     * Set after construction, and every use checks it for null.
     */
    public PRoomChooseBackgroundListener listener;

    private final PLiveChooseBackgroundsAdapter adapter;
    private String background;
    /**
     * Set by a pick and cleared on close; it alone decides whether closing restores the room's
     * background.
     */
    private boolean previewing;

    public PRoomSettingDialog(Activity activity) {
        super(activity);
        // Marks the preview before telling listener, so the close restores even a pick that no
        // listener saw.
        adapter = new PLiveChooseBackgroundsAdapter((proomId, bean) -> {
            previewing = true;
            if (listener != null) {
                listener.onBackgroundChosen(bean);
            }
        });
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(adapter);
        setContentView(pager);
        // the owner's edits of the room open their pages for the room's result (WatchesListActivity.onActivityResult)
        LinearLayout edits = new LinearLayout(activity);
        edits.setBackgroundColor(0xCC000000);
        addEdit(activity, edits, R.string.proom_setting_name, 10001, PRoomNameActivity.class);
        addEdit(activity, edits, R.string.proom_setting_cover, 10002, GalleryActivity.class);
        addEdit(activity, edits, R.string.proom_setting_avatar, 10003, GalleryActivity.class);
        addEdit(activity, edits, R.string.proom_setting_background, 10006, GalleryActivity.class);
        // Bottom gravity lays the edit row over the pager's lower edge.
        addContentView(edits, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnDismissListener(d -> {
            if (previewing && listener != null) {
                // The room's own background comes back as a bean parsed from an image-only JSON
                // object, the same type a pick delivers.
                listener.onBackgroundChosen(JSONUtils.fromJson(PRoomBackgroundBean.class, JSONUtils.toJson(Collections.singletonMap("image", background))));
            }
            previewing = false;
            adapter.stopViews();
        });
    }

    /**
     * Width 0 with weight 1 gives each edit an equal share of the row.
     */
    private void addEdit(Activity activity, LinearLayout edits, int text, int requestCode, Class<? extends Activity> page) {
        TextView edit = new TextView(activity);
        edit.setText(text);
        edit.setTextColor(0xFFFFFFFF);
        edit.setGravity(Gravity.CENTER);
        edit.setPadding(0, 30, 0, 30);
        edit.setOnClickListener(v -> {
            activity.startActivityForResult(new Intent(activity, page), requestCode);
            // Dismissing here runs the dismiss listener, so an open preview is undone as well.
            dismiss();
        });
        edits.addView(edit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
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
                // An answer without data or pages, or any error, leaves the adapter's pages as
                // they were.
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
        // Only an owner or manager passes; a null permission counts as neither, so nothing opens.
        if (!com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission.canOperate(permission)) {
            return;
        }
        // Stored before show so that picks made now can be undone to it; a null room stores null.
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
        // Dialog posts its dismiss listener rather than calling it at once, so this clears
        // previewing first, and the previewed background stays instead of being restored.
        previewing = false;
    }
}
