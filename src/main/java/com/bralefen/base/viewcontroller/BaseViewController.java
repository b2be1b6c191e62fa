package com.bralefen.base.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Holds one view, inflated from a layout or attached as given, for a controller that works on it.
 * initView() runs once the view is there, then onViewCreated(); a page that registers the
 * controller (BaseFragmentActivity.addLifecycleComponent) passes on its resume and destroy.
 */
public class BaseViewController {
    private Context context;
    private View view;

    public void create(Context context, int layoutId) {
        attach(context, LayoutInflater.from(context).inflate(layoutId, null));
    }

    public void attach(Context context, View view) {
        this.context = context;
        this.view = view;
        initView();
        onViewCreated();
    }

    public void initView(Context context, int layoutId) {
        create(context, layoutId);
    }

    public void initView() {
    }

    public void onViewCreated() {
    }

    public void onResume() {
    }

    protected void onDestroy() {
    }

    /** The page the view is on is destroyed. */
    public final void destroy() {
        onDestroy();
    }

    public View getView() {
        return view;
    }

    public View getRootView() {
        return view;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    public <T extends View> T findViewById(int id) {
        return view == null ? null : (T) view.findViewById(id);
    }
}
