package com.bralefen.detail.refactor;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.comment.PKActionItem;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.DispatchChannelInfo;
import com.bralefen.detail.refactor.gamefeature.GameBase;
import com.bralefen.detail.refactor.gamefeature.GameStateBean;
import com.bralefen.detail.refactor.livefeature.LiveBase;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.PlayView;
import com.prinono.zego.bean.LiveRoomConfigBean;

import org.json.JSONObject;

/**
 * The mode ModeDispatch made for one room: it holds the game room or the live room (normal or
 * party, chosen once the feed is known) and carries WatchesListActivity's calls to it.
 */
public class LayoutDispatchBase {
    private final GameBase game;
    private LiveBase live;
    private LiveFeed feed;
    private PlayView playView;
    private BaseStateBean stateBean;
    private DispatchChannelInfo channelInfo;
    private String from;
    private boolean active = true;
    private boolean collected;
    private boolean landscape;

    LayoutDispatchBase(GameBase game) {
        this.game = game;
    }

    public void setFeed(LiveFeed feed, boolean gameMode) {
        this.feed = feed;
        if (game == null && live == null) {
            live = ModeDispatch.createLiveRoom(feed);
        }
    }

    /** The feed as the server gave it, with the room's features (its gift effects, ...) and its author: the room takes them. */
    public void setLiveFeed(LiveFeed feed) {
        this.feed = feed;
        if (live != null && stateBean instanceof LiveStateBean && feed != null) {
            stateBean.mLiveFeed = feed;
            stateBean.mAuthorBean = feed.author;
            live.updateLiveState((LiveStateBean) stateBean);
        }
    }

    public void setPlayView(PlayView playView) {
        this.playView = playView;
        if (live != null) {
            live.setRootLayout(playView);
            live.reset();
        } else if (game != null) {
            game.setRootLayout(playView);
        }
    }

    /**
     * The room takes a new state made from the feed.
     */
    public void bindFeed(LiveFeed feed) {
        this.feed = feed;
        if (live != null) {
            LiveStateBean state = new LiveStateBean(feed);
            state.watchLand = landscape;
            stateBean = state;
            live.initData(state);
        } else if (game != null) {
            GameStateBean state = new GameStateBean(feed);
            state.watchLand = landscape;
            stateBean = state;
            game.initData(state);
            // the game room wires its views in its reset
            game.reset();
        }
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setDispatchChannelInfo(DispatchChannelInfo info) {
        channelInfo = info;
    }

    public void setLiveRoomConfig(LiveRoomConfigBean bean) {
        if (stateBean != null && bean != null) {
            stateBean.updateRoomConfig(bean);
        }
    }

    /**
     * The anchor's pocket answered (idx is the anchor's uid): the room checks its red packets.
     */
    public void onPocketResult(String idx, JSONObject json) {
        if (live != null) {
            live.onRedPacketData(idx, json);
        }
    }

    /**
     * The income of a day (yyyyMMdd) from the anchor's pocket.
     */
    public void setIncome(long date, long income) {
        if (stateBean != null) {
            stateBean.updateIncome(date, income);
        }
    }

    /**
     * The viewer has not tagged the anchor: the room offers to.
     */
    public void onTakeTagFailed() {
        if (live != null) {
            live.showAddTagDialog();
        }
    }

    public void onTakeTagCompleteFailed() {
        onTakeTagFailed();
    }

    public BaseStateBean getStateBean() {
        return stateBean;
    }

    /**
     * Chat pushes of the room go to the room itself.
     */
    public Object getChatHandler() {
        return live != null ? live : game;
    }

    LiveBase getLive() {
        return live;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    /** The viewer swiped the room's overlay away (true) or back. */
    public void setScreenCleared(boolean clear) {
        if (live != null) {
            live.setScreenCleared(clear);
        }
    }

    boolean isClearScreen() {
        return live != null && live.isScreenCleared();
    }

    boolean isLinkLayout() {
        return live != null && live.isLinkMicEnabled();
    }

    void onLandscapeChanged(boolean landscape) {
        this.landscape = landscape;
        if (stateBean != null) {
            stateBean.watchLand = landscape;
        }
        if (live != null) {
            live.onLandscapeChanged(landscape);
        }
    }

    public void onSyncData(MultiSyncData data) {
        if (live != null) {
            live.onMultiSyncData(data);
        } else if (game != null) {
            game.onSyncData(data);
        }
    }

    public void showGiftInfo(ChatGift gift, int type, boolean withText) {
        if (live != null) {
            live.handleVirtualFight(gift, type, withText);
        } else if (game != null) {
            game.handleGift(gift);
        }
    }

    public void updatePkProgress(PKActionItem.PKProgress progress) {
        if (live != null) {
            live.updatePkProgress(progress);
        }
    }

    public void onSendMessage(ChatMsg chatMsg, int fromType, String text) {
        if (live != null) {
            live.sendChatText(chatMsg);
        }
    }

    /** A tip of the app's own (a notice, the room's safety line) added to the room's chat. */
    public void addLocalTip(com.bralefen.bean.chat.ChatLocalTips tip, int fromType, String text) {
        if (live != null) {
            live.sendChatText(tip);
        }
    }

    public void onCommentResult(ChatMsg chatMsg, int requestType, String requestText) {
        if (live != null) {
            live.onChatGiftSent(chatMsg, requestType, requestText);
        }
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void onPlayStarted() {
        if (live != null) {
            live.onLiveResumed();
        }
    }

    public void onFirstFrameAvailable(String uid, int streamType, String url, int stype) {
        onPlayStarted();
    }

    public void onRoomReset() {
        if (live != null) {
            live.reset();
        } else if (game != null) {
            game.reset();
        }
    }

    public void onRotateEnabled() {
        onLandscapeChanged(true);
    }

    public void onRotateDisabled() {
        onLandscapeChanged(false);
    }

    public void onNobleChanged() {
        if (live != null) {
            live.refreshNobleBadge();
        }
    }

    public void handleEvent(int id, String text) {
        if (live != null && text != null) {
            live.sendCollectMessage(text);
        }
    }

    void reload() {
        if (feed != null) {
            bindFeed(feed);
        }
    }

    /**
     * The viewer leaves the room before its views are let go.
     */
    void release() {
        if (live != null) {
            live.onLiveLeave();
            live.releaseRoom();
            live.release();
        } else if (game != null) {
            game.releaseRoom();
            game.destroy();
        }
    }
}
