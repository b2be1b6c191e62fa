package com.bralefen.detail.refactor;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.main.message.chatlist.MessageUnReadNumBean;
import com.bralefen.push.PushActiveDialogBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.user.bean.UserBean;
import com.prinono.zego.bean.LiveRoomConfigBean;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The state of the room being watched that every room kind keeps: the feed and anchor, the
 * orientation, the viewers and the anchor's income. Changes of watches and income reach the
 * room's data listener.
 */
public class BaseStateBean {

    /**
     * What a game room hears about its data.
     */
    public interface OnDataChangeListener {
        void onGiftDataChanged();

        void onAnchorInfoChanged();

        void onGiftHalfLoaded(GiftHalfBean bean);

        void onUnreadDotChanged(boolean show);

        void onUnfollow(UserBean bean);

        void onBatchState(Integer stat);

        void onPushMessage(BasePushMessage message);

        void onSimuPush(PushSimuBean bean);

        void onRoomConfig(LiveRoomConfigBean bean);

        void onIncomeChanged(long count);

        void onActivityPush(LashouPushActivityBean bean);

        void onViewerCountChanged(long count);

        void onUnreadNum(MessageUnReadNumBean bean);

        void onFollowResult(boolean success, UserBean user);

        void onActiveDialog(PushActiveDialogBean bean);
    }

    public LiveFeed mLiveFeed;
    public AuchorBean mAuthorBean;
    public String mRelateId;
    /** The viewer holds the phone sideways. */
    public boolean watchLand;
    /** The stream's picture is wider than high. */
    public boolean videoLand;
    public int realNameVerType;
    public boolean recordState;
    public int maiXuListCap;
    public List<AuchorBean> mUserList = new ArrayList<>();
    public List<AuchorBean> mNamingList = new ArrayList<>();
    /** The join parameters of the room, as the chat room was joined with them. */
    public TreeMap<String, String> treeMap;
    public long mIncome;
    private long incomeDay;
    private long watches;
    private boolean showBuff;
    private OnDataChangeListener dataChangeListener;

    public BaseStateBean(LiveFeed feed) {
        mLiveFeed = feed;
        if (feed != null) {
            mAuthorBean = feed.author;
            mRelateId = feed.relateid;
            watches = feed.watches;
        }
    }

    /**
     * A room can be bound only with its feed and anchor.
     */
    public boolean isValid() {
        return mLiveFeed != null && mAuthorBean != null;
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        dataChangeListener = listener;
    }

    public long getWatches() {
        return watches;
    }

    public void updateWatches(long watches) {
        this.watches = watches;
        if (dataChangeListener != null) {
            dataChangeListener.onViewerCountChanged(watches);
        }
        onWatchesChanged(watches);
    }

    /**
     * The income of a day (yyyyMMdd) replaces that of an earlier day; an older day's is dropped.
     */
    public void updateIncome(long day, long income) {
        if (day < incomeDay) {
            return;
        }
        incomeDay = day;
        mIncome = income;
        if (dataChangeListener != null) {
            dataChangeListener.onIncomeChanged(income);
        }
    }

    /**
     * The room's activity config arrived.
     */
    public void updateRoomConfig(LiveRoomConfigBean bean) {
        if (dataChangeListener != null) {
            dataChangeListener.onRoomConfig(bean);
        }
    }

    public void setRecordState(boolean recording) {
        recordState = recording;
    }

    public boolean isShowBuff() {
        return showBuff;
    }

    public void setShowBuff(boolean showBuff) {
        this.showBuff = showBuff;
    }

    protected void onWatchesChanged(long watches) {
    }

    /**
     * The room is left: its viewers and listener go with it.
     */
    public void releaseRoom() {
        mUserList.clear();
        mNamingList.clear();
        dataChangeListener = null;
    }
}
