package com.bralefen.live.landsidebar.adapter;

import android.content.Context;

import com.bralefen.bean.AuchorBean;
import com.bralefen.lite.R;
import com.bralefen.live.areacontroller.AreaControllerListAdapter;

import java.util.List;

/**
 * The room managers' rows in the landscape sidebar: their own row layout.
 */
public class LiveAreaControllerSidebarAdapter extends AreaControllerListAdapter {
    public LiveAreaControllerSidebarAdapter(Context context, List<AuchorBean> list) {
        super(context, list);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.area_controller_sidebar_item;
    }
}
