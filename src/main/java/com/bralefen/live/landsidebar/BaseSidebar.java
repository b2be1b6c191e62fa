package com.bralefen.live.landsidebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A panel docked at the end of the screen: a popup with the subclass's layout and style, closed by
 * a touch outside it. The content is built on first use, after the subclass is constructed:
 * initWindow, then initView.
 */
public abstract class BaseSidebar extends PopupWindow {
    protected final Activity activity;
    protected final Context mContext;
    private boolean created;

    public BaseSidebar(Activity activity) {
        super(activity);
        this.activity = activity;
        this.mContext = activity;
    }

    /** The content's layout; 0 when initView sets the content itself. */
    protected int getLayoutRes() {
        return 0;
    }

    protected int getStyleRes() {
        return 0;
    }

    protected abstract void initView();

    /** The panel's width and height (-1: the whole screen's) and its background colour (0: none). */
    protected int getSidebarWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getSidebarHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getBackgroundColorResId() {
        return 0;
    }

    protected void initWindow() {
        if (getLayoutRes() != 0) {
            setContentView(LayoutInflater.from(activity).inflate(getLayoutRes(), null, false));
        }
        setWidth(getSidebarWidth());
        setHeight(getSidebarHeight());
        setAnimationStyle(getStyleRes());
        setBackgroundDrawable(new ColorDrawable(getBackgroundColorResId() == 0 ? 0 : activity.getResources().getColor(getBackgroundColorResId())));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private void create() {
        if (!created) {
            created = true;
            initWindow();
            initView();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public View findViewById(int id) {
        create();
        return getContentView().findViewById(id);
    }

    public void show() {
        create();
        showAtLocation(activity.getWindow().getDecorView(), Gravity.END | Gravity.BOTTOM, 0, 0);
    }
}
