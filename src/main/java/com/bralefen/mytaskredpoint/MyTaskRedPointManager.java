package com.bralefen.mytaskredpoint;

import android.view.View;
import android.widget.TextView;

import com.bralefen.manager.PreferenceManager;
import com.bralefen.user.UserUtilsLite;

/** The task badge: the count of tasks to collect, shown as 99+ above 99, hidden at none. */
public class MyTaskRedPointManager {
    /** The room's task button: its dot, and the badge with the count. */
    private View redPointView;
    private TextView countView;

    public MyTaskRedPointManager(View redPointView, TextView countView) {
        this.redPointView = redPointView;
        this.countView = countView;
    }

    /** Shows the user's rewards waiting to be received (type: what changed, 0 all). */
    public void requestAll(int type) {
        int count = PreferenceManager.getTaskRewardCount(UserUtilsLite.getUserId());
        updateCountView(count, countView);
        if (redPointView != null) {
            redPointView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void refresh(int type) {
        requestAll(type);
    }

    public void release() {
        redPointView = null;
        countView = null;
    }

    public static void updateCountView(int count, TextView view) {
        if (view == null) {
            return;
        }
        if (count <= 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(count > 99 ? "99+" : String.valueOf(count));
        view.setVisibility(View.VISIBLE);
    }
}
