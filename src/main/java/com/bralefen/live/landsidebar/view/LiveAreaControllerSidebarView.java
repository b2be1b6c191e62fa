/*
 * Sidebar variant of the area controller view. It keeps all of AreaControllerView's behaviour and
 * changes only two things: the layout resource it inflates, and the adapter it builds over the
 * AuchorBean list.
 */
package com.bralefen.live.landsidebar.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bralefen.bean.AuchorBean;
import com.bralefen.lite.R;
import com.bralefen.live.areacontroller.AreaControllerListAdapter;
import com.bralefen.live.areacontroller.AreaControllerView;
import com.bralefen.live.landsidebar.adapter.LiveAreaControllerSidebarAdapter;

import java.util.List;

public class LiveAreaControllerSidebarView extends AreaControllerView {

    public LiveAreaControllerSidebarView(Context context) {
        super(context);
    }

    public LiveAreaControllerSidebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a98;
    }

    @Override
    protected AreaControllerListAdapter createListAdapter(Context context, List<AuchorBean> list) {
        return new LiveAreaControllerSidebarAdapter(context, list);
    }
}
