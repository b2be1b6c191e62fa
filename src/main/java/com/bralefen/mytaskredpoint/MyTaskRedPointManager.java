package com.bralefen.mytaskredpoint;

import android.view.View;
import android.widget.TextView;

/** The task badge: the count of tasks to collect, shown as 99+ above 99, hidden at none. */
public class MyTaskRedPointManager {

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
