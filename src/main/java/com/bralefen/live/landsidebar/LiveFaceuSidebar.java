package com.bralefen.live.landsidebar;

import android.app.Activity;

import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.live.hd.ChooseFaceLayout;
import com.bralefen.live.landsidebar.view.LiveFaceuSidebarView;

/**
 * The face stickers in landscape: the sticker panel (ChooseFaceLayout) in a sidebar. Its picks go
 * to the handler, its games to the callback.
 */
public class LiveFaceuSidebar extends BaseSidebar {
    private ChooseFaceLayout faceLayout;

    public void showSidebar() {
        show();
    }

    public void hideSidebar() {
        if (isShowing()) {
            dismiss();
        }
    }

    public LiveFaceuSidebar(Activity activity) {
        super(activity);
        faceLayout = new LiveFaceuSidebarView(activity, null);
    }

    @Override
    protected void initView() {
        setContentView(faceLayout);
    }

    public void setPlayGameCallBack(PlayGameCallBack callBack) {
        faceLayout.setPlayGameCallBack(callBack);
    }

    public void setHandler(android.os.Handler handler) {
        faceLayout.setHandler(handler);
    }

    public void resetSelection() {
        faceLayout.resetSelection();
    }

    /** With a navigation bar the panel keeps clear of it. */
    public void show(boolean hasNavigationBar) {
        show();
        if (hasNavigationBar) {
            faceLayout.setPadding(0, 0, 0, activity.getResources().getDimensionPixelSize(com.bralefen.lite.R.dimen.rw) / 6);
        }
    }
}
