/*
 * Holds a live room's flags on top of BaseStateBean and passes changes out to four listener slots.
 * Setting OnLiveDataChangeListener also subscribes the bean to the app's EventBus. Follow, push
 * and unread-message events then arrive on the main thread and are forwarded. PK setters report
 * only real changes to PkStatusChangeListener. Party-room edits write into the feed's
 * publicroominfo and, except for the avatar, send a modify request. destroy resets the PK flags,
 * unsubscribes and drops every listener.
 */
package com.bralefen.detail.refactor.livefeature;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.main.message.chatlist.MessageUnReadNumBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpConstant;
import com.bralefen.push.PushActiveDialogBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushLianmaiBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.user.bean.UserBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.bean.LiveRoomConfigBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The state of a live room (normal or party): PK and multi-PK, the party room it belongs to, song
 * requests, and the listeners the room classes hear it through.
 */
public class LiveStateBean extends BaseStateBean {

    /**
     * Receives what the room's UI reacts to. Of these callbacks, this class itself calls follow,
     * unfollow, sign-in, push, mic-link push, unread, message-dot, viewer-count and room-config.
     */
    public interface OnLiveDataChangeListener {
        void onGiftHalfUpdate(GiftHalfBean bean);

        void onPnumChange(long pnum);

        void onPhotoAlbumChange(boolean hasPhotoAlbum);

        void onShareChange(boolean hasShare);

        void onRoomConfig(LiveRoomConfigBean bean);

        void onSocketCode(Integer code);

        void onGiftListRefresh();

        void onAuthorRefresh();

        void onFollowButtonChange(boolean enable);

        void onReportChange(boolean enable);

        void onPushActiveDialog(PushActiveDialogBean message);

        void onMessageDotChange(boolean enable);

        void onPushMessage(BasePushMessage basePushMessage);

        void onFollowChange(boolean success, UserBean message);

        void onSimuMessage(PushSimuBean bean);

        void onLianmaiPush(PushLianmaiBean bean);

        void onTotalPnumChange(long totalPnum);

        void onPkInfo(LinkPkGetPkInfoBean linkInfoBean);

        void onUnfollow(UserBean message);

        /** A user signed in inside the room (the sign-in page's UserBean 15). */
        void onSignedIn();

        void onUnreadNum(MessageUnReadNumBean bean);

        void onLashouActivity(LashouPushActivityBean bean);
    }

    /**
     * The two status callbacks fire from setPK and setMultiPk, and only when the value flips.
     */
    public interface PkStatusChangeListener {
        void onPkStatusChanged(boolean pk);

        void onMultiPkStatusChanged(boolean multiPk);

        String getPkId();
    }

    public interface ProomLinkDataListener {
        void onLinkData(BasePushMessage message);
    }

    public interface OnPRoomDataChangeListener {
        void onDataChanged(String proomId, String relateId, String uid, BasePushMessage message);
    }

    public boolean isPRoom;
    public boolean isMultiPk;
    public boolean isSpecial;
    public boolean isSimpleUI;
    private boolean pk;
    private boolean pking;
    private boolean partyRoom;
    private boolean dianGeAllowed;
    /** The room's H5 stream plays. */
    private boolean h5Play;
    private OnLiveDataChangeListener liveDataChangeListener;
    private PkStatusChangeListener pkStatusChangeListener;
    private ProomLinkDataListener proomLinkDataListener;
    private OnPRoomDataChangeListener pRoomDataChangeListener;

    public LiveStateBean(LiveFeed feed) {
        super(feed);
        // A null feed leaves isPRoom false, like the other flags.
        if (feed != null) {
            isPRoom = feed.isPRoom;
        }
    }

    /**
     * With a listener the state hears the app's follow events for it.
     */
    public void setOnLiveDataChangeListener(OnLiveDataChangeListener listener) {
        liveDataChangeListener = listener;
        EventBus bus = EventBusManager.getInstance().getEventBus();
        // Registering only when a listener is given and the bean is not yet registered means
        // repeated calls never register twice. Setting null later keeps the subscription, and the
        // handlers then return early.
        if (listener != null && !bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean bean) {
        if (liveDataChangeListener == null) {
            return;
        }
        // Follow events pass on whatever their errno; an unfollow passes only with errno 0. Any
        // other type but 15 is ignored.
        if (bean.type == UserBean.TYPE_FOLLOW) {
            liveDataChangeListener.onFollowChange(true, bean);
        } else if (bean.type == UserBean.TYPE_UNFOLLOW && bean.errno == 0) {
            liveDataChangeListener.onUnfollow(bean);
        } else if (bean.type == 15) {
            liveDataChangeListener.onSignedIn();
        }
    }

    /** The pushes of the long connection: the mic link's to the room's link, each to the room and the party room's link. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BasePushMessage message) {
        if (liveDataChangeListener == null) {
            return;
        }
        // A mic-link push is reported twice: first as onLianmaiPush, then, like every push, as
        // onPushMessage. The party-room link listener gets it last, if one is set. Without a data
        // listener, no push reaches even the link listener.
        if (message instanceof PushLianmaiBean) {
            liveDataChangeListener.onLianmaiPush((PushLianmaiBean) message);
        }
        liveDataChangeListener.onPushMessage(message);
        if (proomLinkDataListener != null) {
            proomLinkDataListener.onLinkData(message);
        }
    }

    /** The unread messages (handed on as they change, the last at once): while any is unread the room's message dot shows. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(MessageUnReadNumBean bean) {
        if (liveDataChangeListener == null) {
            return;
        }
        // An all-read bean goes to onUnreadNum. Otherwise only the dot is switched on, and the
        // counts themselves are not passed.
        if (bean.isChatAllRead) {
            liveDataChangeListener.onUnreadNum(bean);
        } else {
            liveDataChangeListener.onMessageDotChange(true);
        }
    }

    public void setPkStatusChangeListener(PkStatusChangeListener listener) {
        pkStatusChangeListener = listener;
    }

    public void setOnProomLinkDataListener(ProomLinkDataListener listener) {
        proomLinkDataListener = listener;
    }

    public void setOnPRoomDataChangeListener(OnPRoomDataChangeListener listener) {
        pRoomDataChangeListener = listener;
    }

    @Override
    protected void onWatchesChanged(long watches) {
        if (liveDataChangeListener != null) {
            liveDataChangeListener.onPnumChange(watches);
        }
    }

    @Override
    public void updateRoomConfig(LiveRoomConfigBean bean) {
        // The base class takes the config first, so the listener hears of it after that.
        super.updateRoomConfig(bean);
        if (liveDataChangeListener != null) {
            liveDataChangeListener.onRoomConfig(bean);
        }
    }

    public boolean isPK() {
        return pk;
    }

    public void setPK(boolean pk) {
        // Compared before assignment so the listener hears only flips; setPK(true) twice gives one
        // onPkStatusChanged(true).
        boolean changed = this.pk != pk;
        this.pk = pk;
        if (changed && pkStatusChangeListener != null) {
            pkStatusChangeListener.onPkStatusChanged(pk);
        }
    }

    /**
     * A PK is being fought (as against only set up).
     */
    public boolean isPKing() {
        return pking;
    }

    /**
     * No listener is told of pking changes.
     */
    public void setPKing(boolean pking) {
        this.pking = pking;
    }

    public void setMultiPk(boolean multiPk) {
        boolean changed = isMultiPk != multiPk;
        isMultiPk = multiPk;
        if (changed && pkStatusChangeListener != null) {
            pkStatusChangeListener.onMultiPkStatusChanged(multiPk);
        }
    }

    /**
     * The gift platform of the room's own gifts: party rooms have their own, other rooms 1.
     */
    public int getGiftPlatfromSkipPK() {
        return isPRoom ? GiftBaseCache.PLATFORM_PROOM : 1;
    }

    /** The gift platform now: a PK's (15, a gift goes to one of its anchors) while the room shows one, else the room's own. */
    public int getGiftPlatform() {
        // Example: a party room without a PK gives GiftBaseCache.PLATFORM_PROOM, and an ordinary
        // room gives 1. With pk or isMultiPk set, either room gives 15.
        return pk || isMultiPk ? 15 : getGiftPlatfromSkipPK();
    }

    public String getProomId() {
        PRoomBean room = mLiveFeed == null ? null : mLiveFeed.publicroominfo;
        // Yields an empty id, never null, when there is no feed, no party-room info or no prid.
        return room == null || room.prid == null ? "" : room.prid;
    }

    public boolean isPartyRoom() {
        return partyRoom;
    }

    public void setPartyRoom(boolean partyRoom) {
        this.partyRoom = partyRoom;
    }

    /**
     * Whether viewers may request songs; the anchor switches it with a chat message.
     */
    public boolean isSupportDianGe() {
        return dianGeAllowed;
    }

    public void setDianGeStatus(boolean allowed) {
        dianGeAllowed = allowed;
    }

    /**
     * The party room's info changed: the feed takes it.
     */
    public void onProomInfoChanged(PRoomBean bean) {
        // A null bean keeps the current info, so the field is never cleared through here.
        if (mLiveFeed != null && bean != null) {
            mLiveFeed.publicroominfo = bean;
        }
    }

    public void updatePRoomName(String name) {
        // Each update changes the local bean first, then sends the modify request. With no
        // party-room info, both steps are skipped.
        PRoomBean room = proom();
        if (room != null) {
            room.prname = name;
            ProomNetUtils.modifyRoom(HttpConstant.Proom.modifyTitleUrl, room.prid, "title", name, null);
        }
    }

    public void updatePRoomCover(String path) {
        PRoomBean room = proom();
        if (room != null) {
            room.cover = path;
            ProomNetUtils.modifyRoom(HttpConstant.Proom.modifyCoverUrl, room.prid, "cover", path, null);
        }
    }

    public void updatePRoomAvatar(String path) {
        PRoomBean room = proom();
        if (room != null) {
            // Only the local bean takes the avatar; no request is sent from here.
            room.avatar = path;
        }
    }

    public void updatePRoomBackground(String path) {
        PRoomBean room = proom();
        if (room != null) {
            room.background = path;
            ProomNetUtils.modifyRoom(HttpConstant.Proom.backgroundChooseUrl, room.prid, "background", path, null);
        }
    }

    /**
     * Same lookup as getProomId, but returns null when there is no info.
     */
    private PRoomBean proom() {
        return mLiveFeed == null ? null : mLiveFeed.publicroominfo;
    }

    @Override
    public void releaseRoom() {
        super.releaseRoom();
        // Set on the fields directly, bypassing setPK and setMultiPk, so no PK listener hears the
        // reset. The song-request, party-room and H5 flags are left as they are.
        pk = false;
        pking = false;
        isMultiPk = false;
    }

    /**
     * The room is gone: no listener hears of it any more.
     */
    public void destroy() {
        releaseRoom();
        // Unsubscribing ends the EventBus deliveries. Nulling the four listeners afterwards drops
        // the bean's references to the room's objects.
        EventBusManager.getInstance().getEventBus().unregister(this);
        liveDataChangeListener = null;
        pkStatusChangeListener = null;
        proomLinkDataListener = null;
        pRoomDataChangeListener = null;
    }

    public void setH5Play(boolean h5Play) {
        this.h5Play = h5Play;
    }
}
