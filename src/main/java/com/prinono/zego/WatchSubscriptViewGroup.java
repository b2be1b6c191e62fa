package com.prinono.zego;

import com.bralefen.detail.refactor.LiveStateListener;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bralefen.bean.chat.BaseChat;
import com.bralefen.lashou.bean.ActivityIconBean;
import com.bralefen.lashou.bean.LashouActivityBean;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.bean.LiveCustomActivityBean;
import com.bralefen.lashou.view.ActivitySubscriptViewPager;
import com.bralefen.utils.JumpUtils;
import com.prinono.zego.bean.Icon_list;
import com.prinono.zego.bean.LiveRoomConfigBean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity icons of the room being watched, one a page: those of the room's configuration, of
 * its sync pull and those its messages add, one per activity (the newer replaces the older). A
 * tap opens the activity's page. Shown only while neither the screen's state nor the room hides it.
 */
public class WatchSubscriptViewGroup extends FrameLayout {
    private final ActivitySubscriptViewPager viewPager;
    private final Map<String, Icon_list> icons = new LinkedHashMap<>();
    private final List<Icon_list> pages = new ArrayList<>();
    private final IconAdapter adapter = new IconAdapter();
    private String authorUid;
    private String liveId;
    private boolean subscriptShown = true;
    private boolean subscriptVisible = true;
    private ActivitySubscriptViewPager.OnGetNewShowIconListListener iconListListener;

    public WatchSubscriptViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ActivitySubscriptViewPager(context);
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Asked for the list of all the room's activities (a long press on the icons). */
    public interface OnMoreClickListener {
        void onMoreClick();
    }

    private LiveStateListener liveStateListener;

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        viewPager.setOnLongClickListener(listener == null ? null : v -> {
            listener.onMoreClick();
            return true;
        });
    }

    /** A PK running in the room hides the icons. */
    public void setLiveStateListener(LiveStateListener listener) {
        liveStateListener = listener;
        refresh();
    }

    /** A new room: the icons of the last one go and this room's are pulled. */
    public void loadSubscript(String liveId) {
        icons.clear();
        setLiveId(liveId);
        refresh();
        if (!TextUtils.isEmpty(liveId)) {
            MultiSyncPull.Companion.getInstance().pullSyncData("activity_icon_new", liveId);
        }
    }

    public void setShow(boolean show) {
        setSubscriptShown(show);
    }

    public ActivitySubscriptViewPager getViewPager() {
        return viewPager;
    }

    public void setAuthorUid(String authorUid) {
        this.authorUid = authorUid;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /** The room's configured icons; show: the room lets them show now (not in a PK). */
    public void updateConfig(LiveRoomConfigBean config, boolean show) {
        if (config != null && config.icon_list != null) {
            for (Icon_list icon : config.icon_list) {
                put(icon);
            }
        }
        setSubscriptVisible(show);
    }

    /** The icons of the room's sync pull; a template icon brings its own. */
    public void setSubscripts(List<? extends LashouSubscriptDefaultBean> list, ActivityIconBean bean) {
        for (LashouSubscriptDefaultBean item : list) {
            if (item instanceof LashouSubscriptTangramBean) {
                put(((LashouSubscriptTangramBean) item).mScriptBean);
            } else if (item != null && !TextUtils.isEmpty(item.activity_id)) {
                Icon_list icon = new Icon_list();
                icon.activity_id = item.activity_id;
                put(icon);
            }
        }
    }

    public void addTangram(LashouSubscriptTangramBean bean) {
        put(bean.mScriptBean);
    }

    public void addCustomActivity(LiveCustomActivityBean bean) {
        put(bean.mScriptBean);
    }

    public void addActivity(LashouPushActivityBean bean) {
        if (bean.mScriptBean instanceof LashouSubscriptTangramBean) {
            put(((LashouSubscriptTangramBean) bean.mScriptBean).mScriptBean);
        }
    }

    /** A room message that adds an activity's icon. */
    public void handleActivity(BaseChat chat) {
        if (chat instanceof LashouActivityBean && ((LashouActivityBean) chat).mScriptBean instanceof LashouSubscriptTangramBean) {
            addTangram((LashouSubscriptTangramBean) ((LashouActivityBean) chat).mScriptBean);
        }
    }

    private void put(Icon_list icon) {
        if (icon == null || TextUtils.isEmpty(icon.activity_id)) {
            return;
        }
        icons.put(icon.activity_id, icon);
        refresh();
    }

    /** The room roomId is left: its icons go. */
    public void clearRoom(String roomId) {
        if (liveId == null || TextUtils.equals(liveId, roomId)) {
            icons.clear();
            refresh();
        }
    }

    /** Hidden by the screen's state (cleared screen, web plug-ins). */
    public void setSubscriptShown(boolean shown) {
        subscriptShown = shown;
        refresh();
    }

    /** Hidden by the room (a PK, recording). */
    public void setSubscriptVisible(boolean visible) {
        subscriptVisible = visible;
        refresh();
    }

    /** Told the room's icon list each time it changes. */
    public void setOnGetNewShowIconListListener(ActivitySubscriptViewPager.OnGetNewShowIconListListener listener) {
        iconListListener = listener;
    }

    public void refreshSubscript() {
        refresh();
    }

    private void refresh() {
        pages.clear();
        pages.addAll(icons.values());
        adapter.notifyDataSetChanged();
        if (iconListListener != null) {
            iconListListener.onShowIconList(new ArrayList<>(pages));
        }
        boolean pk = liveStateListener != null && liveStateListener.isPkRunning();
        setVisibility(subscriptShown && subscriptVisible && !pk && !pages.isEmpty() ? VISIBLE : GONE);
    }

    public static String title(Icon_list icon) {
        try {
            String title = icon.iconData == null ? null : new JSONObject(icon.iconData).optString("title", null);
            return TextUtils.isEmpty(title) ? icon.activity_id : title;
        } catch (Exception e) {
            return icon.activity_id;
        }
    }

    private class IconAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final Icon_list icon = pages.get(position);
            TextView view = new TextView(container.getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xCCFF7043);
            view.setText(title(icon));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(icon.templateUrl)) {
                        JumpUtils.H5Inner page = JumpUtils.H5Inner.create(icon.templateUrl);
                        page.setAuthor(authorUid);
                        page.setRelateId(liveId);
                        page.start(v.getContext());
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
