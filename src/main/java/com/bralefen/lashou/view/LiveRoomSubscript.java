/*
 * Stacks the subscript pager, a single subscript view, the red packet entry and the hint line in
 * one vertical column. Subscript beans of several kinds share one untyped list. replace swaps the
 * whole list and shows the pager only when that list is non-empty, while each add or push shows it
 * unconditionally. Chats are queued by handleChat and cleared only by reset. The red packet line
 * also copies its countdown and status into the subscript view.
 */
package com.bralefen.lashou.view;

import com.prinono.zego.bean.LiveRoomConfigBean;
import com.bralefen.lashou.bean.LiveCustomActivityBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.lashou.bean.ActivityIconBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketHelper;
import com.bralefen.lite.R;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;
import java.util.List;
import java.util.ArrayList;
import com.bralefen.lashou.bean.LiveCustomActivityTipBean;
import com.bralefen.bean.chat.BaseChat;
import android.widget.TextView;
import android.widget.LinearLayout;
import android.text.TextUtils;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The room's activity subscripts.
 */
public class LiveRoomSubscript extends FrameLayout {
    public ActivitySubscriptView activitySubscriptView
    ;public LiveRoomSubscript(Context context) { super(context); }
    public LiveRoomSubscript(Context context, AttributeSet attrs) { super(context, attrs); }

    /** The line under the subscripts: a countdown or a hint. */
    public static class HintView extends TextView {
        public HintView(Context context) {
            super(context);
        }

        public void setHintText(String text) {
            setText(text);
            setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
    }

    /** The red packet's entry: its title and status. */
    public static class RedPacketView extends LinearLayout {
        private final TextView titleView;
        private final TextView statusView;

        public RedPacketView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            titleView = new TextView(context);
            statusView = new TextView(context);
            addView(titleView);
            addView(statusView);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        public void setStatusText(String text) {
            statusView.setText(text);
        }
    }

    /**
     * Field initializers run after super(context), so getContext() is already set here. These
     * three views must stay above the initializer block that adds them to the column, because
     * initializers run in text order.
     */
    public final HintView hintView = new HintView(getContext());
    public final RedPacketView redPacketView = new RedPacketView(getContext());
    public final ActivitySubscriptViewPager subscriptView = new ActivitySubscriptViewPager(getContext());
    private final List<BaseChat> pendingChats = new ArrayList<>();
    private String authorId;
    private String liveId;
    private boolean landscape;
    private boolean subscriptVisible = true;

    {
        activitySubscriptView = new ActivitySubscriptView(getContext());
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        // Only the pager is given wrap-content size both ways; the other children take the
        // column's default params.
        column.addView(subscriptView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        column.addView(activitySubscriptView);
        column.addView(redPacketView);
        column.addView(hintView);
        addView(column);
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /** Asks for the room's subscripts: page and page size. */
    public void requestSubscript(String roomId, int page, int size) {
        // The room id overwrites any liveId set before, and the pager's remembered visibility is
        // applied again.
        this.liveId = roomId;
        setSubscriptVisible(subscriptVisible);
    }

    /** A subscript's chat: a new activity or its progress. */
    public void handleChat(BaseChat chat) {
        // Null chats are dropped; the others queue in arrival order until reset.
        if (chat != null) {
            pendingChats.add(chat);
        }
    }

    public void showActivityTip(LiveCustomActivityTipBean tip) {
        // An empty or null text hides the hint line, through setHintText.
        hintView.setHintText(tip.text);
    }

    public void removeRenqiRedPacket() {
        redPacketView.setVisibility(GONE);
    }

    public void setSubscriptShown(boolean shown) {
        subscriptView.setSubscriptShown(shown);
    }

    /**
     * Unlike setSubscriptShown, this changes only the pager's view visibility and records it here
     * so requestSubscript can apply it again; the pager's own shown flag is left alone.
     */
    public void setSubscriptVisible(boolean visible) {
        subscriptVisible = visible;
        subscriptView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void show() {
        setVisible(true);
    }

    public void hide() {
        setVisible(false);
    }

    public void resetLayout() {
        requestLayout();
    }

    public void reset() {
        // Clears queued chats, blanks and hides the hint, and hides the red packet entry; the
        // subscripts and room settings stay.
        pendingChats.clear();
        hintView.setHintText(null);
        removeRenqiRedPacket();
    }

    /** Shown: the subscripts take their place in the layout; a web plug-in may hide them. */
    public void setShown(boolean shown) {
        setVisible(shown);
    }

    public void setContentVisible(boolean visible) {
        // The red packet entry and the hint line keep their visibility.
        subscriptView.setVisibility(visible ? VISIBLE : GONE);
        activitySubscriptView.setVisibility(visible ? VISIBLE : GONE);
    }

    private LiveRoomConfigBean roomConfig;
    private final List<Object> subscripts = new ArrayList<>();
    private ActivityIconBean iconBean;

    /** The room's config: its activity icons. */
    public void setRoomConfig(LiveRoomConfigBean roomConfig) {
        this.roomConfig = roomConfig;
    }

    public void setDefaultSubscripts(List<LashouSubscriptDefaultBean> list, ActivityIconBean icon) {
        replace(list, icon);
    }

    public void setTangramSubscripts(List<LashouSubscriptTangramBean> list, ActivityIconBean icon) {
        replace(list, icon);
    }

    private void replace(List<?> list, ActivityIconBean icon) {
        // Both typed setters come here, so default and tangram lists replace each other rather
        // than merge. For example, a list of three shows the pager, then a null list drops all
        // three and hides it.
        subscripts.clear();
        if (list != null) {
            subscripts.addAll(list);
        }
        iconBean = icon;
        setSubscriptVisible(!subscripts.isEmpty());
    }

    public void addTangramSubscript(LashouSubscriptTangramBean bean) {
        subscripts.add(bean);
        // Shows the pager even when an earlier empty replace hid it.
        setSubscriptVisible(true);
    }

    /** A newer state of a subscript already shown takes its place. */
    public void updateTangram(LashouSubscriptTangramBean bean) {
        // Neither bean class overrides equals, so indexOf matches only the same object. A new
        // object for the same activity_id falls through to addTangramSubscript.
        int index = subscripts.indexOf(bean);
        if (index >= 0) {
            subscripts.set(index, bean);
        } else {
            addTangramSubscript(bean);
        }
    }

    public void addCustomActivity(LiveCustomActivityBean bean) {
        subscripts.add(bean);
        setSubscriptVisible(true);
    }

    public void onPushActivity(LashouPushActivityBean bean) {
        subscripts.add(bean);
        setSubscriptVisible(true);
    }

    /** The popularity red packet's line: its title, then its countdown or its opened state. */
    public void updateRenqiRedPacket(RenqiRedPacketInfo info, boolean shown, boolean animate) {
        // The entry is visible only when shown is true and info is non-null. A null info hides it
        // and leaves the title, status and the subscript view's time untouched.
        redPacketView.setVisibility(shown && info != null ? VISIBLE : GONE);
        if (info != null) {
            redPacketView.setTitle(info.amount + StringUtils.getString(R.string.az8));
            // The status text is told whether the viewer is the room's author, by comparing
            // authorId with the current user's uid.
            redPacketView.setStatusText(RedPacketHelper.getStatusText(info, TextUtils.equals(authorId, UserUtilsLite.getUid())));
            activitySubscriptView.updateLeftTime(info.leftTime);
            activitySubscriptView.updateStatus(info.status);
        }
    }

    public List<Object> getSubscripts() {
        // Returns a copy, so changes to it do not reach the held list.
        return new ArrayList<>(subscripts);
    }
}
