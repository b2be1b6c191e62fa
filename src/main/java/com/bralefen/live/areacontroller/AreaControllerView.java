/*
 * Inflates the manager list layout into this frame and sets up its RecyclerView as a vertical
 * list. The RecyclerView's adapter shares the controllers list. Subclasses can change both the
 * layout and the adapter through the two protected factory methods.
 */
package com.bralefen.live.areacontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.lite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The room managers' list: the layout of getLayoutId, whose list shows each manager through the
 * adapter of createListAdapter.
 */
public class AreaControllerView extends FrameLayout {
    /**
     * Passed to the adapter by reference, so the rows reflect whatever this list holds once the
     * adapter is notified.
     */
    protected final List<AuchorBean> controllers = new ArrayList<>();

    public AreaControllerView(Context context) {
        this(context, null);
    }

    public AreaControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getLayoutId runs from the constructor, so an override runs before the subclass's own
        // fields are initialized and must not depend on them.
        inflate(context, getLayoutId(), this);
        // The inflated layout must contain area_controller_list; the RecyclerView is looked up
        // only after inflation.
        RecyclerView list = findViewById(R.id.area_controller_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(createListAdapter(context, controllers));
    }

    protected int getLayoutId() {
        return R.layout.area_controller;
    }

    protected AreaControllerListAdapter createListAdapter(Context context, List<AuchorBean> list) {
        return new AreaControllerListAdapter(context, list);
    }
}
