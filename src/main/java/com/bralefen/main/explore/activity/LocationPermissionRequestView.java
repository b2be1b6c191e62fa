package com.bralefen.main.explore.activity;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.bralefen.utils.DisplayUtils;

/**
 * A row asking for the location permission, for a list of what is near; a tap asks for it.
 */
public class LocationPermissionRequestView extends TextView {
    public interface Listener {
        void onRequestLocationPermission(CityIconManager.CityIconBean item, boolean open);
    }

    private Listener listener;

    /** style 2: the row of the nearby people list. */
    public LocationPermissionRequestView(Context context, int style) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = DisplayUtils.dip2px(12f);
        setPadding(padding, padding, padding, padding);
        setText("开启定位，看看附近的人");
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onRequestLocationPermission(null, true);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
