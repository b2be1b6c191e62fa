/*
 * Binds a world red-packet tile. The constructor finds the title and time views, tags the root
 * with this helper and forwards clicks to onWorldRedPacketClick, throttled to one per 200 ms and
 * skipped when the context is destroyed or no listener is set.
 */
package com.bralefen.lashou.redpacket;

import android.view.View;
import android.widget.TextView;

import com.bralefen.lashou.view.ActivitySubscriptViewPager;
import com.bralefen.lite.R;
import com.bralefen.utils.RxUtils;
import com.bralefen.utils.Utils;
import com.prinono.zego.bean.Icon_list;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class WorldRedPacketHelper {
    private TextView timeView;
    private TextView titleView;

    private ActivitySubscriptViewPager.onRedPacketClickListener clickListener;

    public WorldRedPacketHelper(final View root){
        titleView = root.findViewById(R.id.ebb);
        timeView = root.findViewById(R.id.ebc);
        root.setTag(this);
        RxUtils.clicks(root).throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if(root == null || Utils.isContextDestroyed(root.getContext())) {
                    return;
                }
                if(clickListener == null){
                    return;
                }

                clickListener.onWorldRedPacketClick();
            }
        });
    }

    /**
     * Stores the listener before reading item, so item must be non-null. setTitleText and
     * setTimeText later overwrite these texts without touching the listener.
     */
    public void bind(Icon_list item, ActivitySubscriptViewPager.onRedPacketClickListener listener) {
        this.clickListener = listener;
        titleView.setText(item.worldRedPacketText);
        timeView.setText(item.worldRedPacketTimeText);
    }

    public void setTitleText(String str){
        titleView.setText(str);
    }

    public void setTimeText(String str){
        timeView.setText(str);
    }
}
