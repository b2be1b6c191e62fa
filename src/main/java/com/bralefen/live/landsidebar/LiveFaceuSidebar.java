package com.bralefen.live.landsidebar;

import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.base.WeakHandler;
import android.app.Activity;

/**
 * The face stickers in landscape.
 */
public class LiveFaceuSidebar extends BaseSidebar {
    public LiveFaceuSidebar(Activity activity) { super(activity); }
    @Override protected void initView() { }

    private PlayGameCallBack playGameCallBack;
    private WeakHandler handler;

    public void setPlayGameCallBack(PlayGameCallBack playGameCallBack) {
        this.playGameCallBack = playGameCallBack;
    }

    public void setHandler(WeakHandler handler) {
        this.handler = handler;
    }

    public void showSidebar() {
        show();
    }

    public void hideSidebar() {
        if (isShowing()) {
            dismiss();
        }
    }
}
