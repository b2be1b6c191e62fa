/*
 * Tracks one page's resume state and uses it to gate two event handlers. A deep link opens in the
 * in-app page only while the page is resumed and not finishing. A share award is toasted only when
 * the page is on top and enabled both by the caller and by the last onResume. The page must
 * forward its lifecycle calls for these checks to hold.
 */
package com.bralefen.snackbar;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bralefen.push.bean.GlobalShareAwardsEventBean;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.ToastUtils;

/**
 * Works the notification layer of one page: opens deep links that arrive while the page is in
 * front, and tells of share awards.
 */
public class BaseActivityManager {

    private final Activity activity;
    private final ViewGroup layer;
    private boolean resumed;
    private boolean enabled;

    public BaseActivityManager(Activity activity, ViewGroup layer) {
        this.activity = activity;
        this.layer = layer;
    }

    public void onResume(boolean enabled, boolean attached) {
        // Both arguments are combined, so a page that is not attached stays disabled for awards
        // until the next onResume.
        this.enabled = enabled && attached;
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        layer.requestLayout();
    }

    public void onDestroy() {
        resumed = false;
        layer.removeAllViews();
    }

    public void onEventMainThread(DeepLinkEventBusBean bean) {
        if (!resumed || activity.isFinishing() || bean == null || TextUtils.isEmpty(bean.url)) {
            return;
        }
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(bean.url);
        inner.setFrom(bean.from);
        inner.start(activity);
    }

    public void onGlobalShareAwards(GlobalShareAwardsEventBean bean, boolean onTop, boolean enabled) {
        if (bean == null || !onTop || !enabled || !this.enabled) {
            return;
        }
        // Shows the content, or the title when the content is empty.
        ToastUtils.showToast(activity, TextUtils.isEmpty(bean.content) ? bean.title : bean.content);
    }
}
