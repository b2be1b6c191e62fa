package com.bralefen.lashou.view;

import android.content.Context;
import android.util.AttributeSet;
import androidx.viewpager.widget.ViewPager;

import com.bralefen.detail.refactor.LiveStateListener;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.prinono.zego.bean.Icon_list;

import java.util.List;

/**
 * The room's activity subscripts, paged.
 */
public class ActivitySubscriptViewPager extends ViewPager {
    public interface onRedPacketClickListener {
        void onRedPacketSend();

        void onRedPacketKept();

        void onShareRedPacketClick();

        void onWorldRedPacketClick();
    }

    /** Tells the screen the subscripts' icon lists as they load, show and hide. */
    public interface OnGetNewShowIconListListener {
        void onShowIconList(List<Icon_list> iconList);

        void onDefaultSubscript(LashouSubscriptDefaultBean defaultBean);

        void onTangramSubscript(LashouSubscriptTangramBean tangramBean);

        void onIconShown(String iconListId);

        void onIconListRefresh(List<Icon_list> iconList);

        void onIconHidden(String iconListId);
    }
    public ActivitySubscriptViewPager(Context context) { super(context); }
    public ActivitySubscriptViewPager(Context context, AttributeSet attrs) { super(context, attrs); }

    private onRedPacketClickListener redPackCallBack;
    private LiveStateListener liveStateListener;
    private boolean pkMode;
    private boolean subscriptShown = true;

    public void setRedPackCallBack(onRedPacketClickListener callBack) {
        this.redPackCallBack = callBack;
    }

    /** The room whose state (PK, closed) the subscripts' pages are asked about. */
    public void setLiveStateListener(LiveStateListener listener) {
        this.liveStateListener = listener;
    }

    /** In a PK the subscripts move aside for the PK bar. */
    public void setPkMode(boolean pkMode) {
        this.pkMode = pkMode;
    }

    public void setSubscriptShown(boolean shown) {
        subscriptShown = shown;
        setVisibility(shown ? VISIBLE : GONE);
    }
}
