/*
 * Registers on the event bus in start() and unregisters in stop(), so its three main-thread
 * subscribers get chat, push and goods-due messages only in between. Each message either waits in
 * pending while loading is on or goes straight to dispatch, which routes it to the listener by
 * type or, for chat, to the room's LiveBase or GameBase handler. The join parameters' "roomid"
 * picks the room joined and the room whose push receiver is released on stop or when the
 * parameters move to another room. release() stops, drops waiting messages and history, and
 * forgets both handlers.
 */
package com.bralefen.detail.refactor;

import android.content.Context;
import android.text.TextUtils;

import com.bralefen.bar.message.GoodsDueBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatGongmu;
import com.bralefen.bean.chat.ChatLiveAnnouncement;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatSyncBean;
import com.bralefen.bean.chat.KnightGroupBusBeanGetter;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftPictorialBean;
import com.bralefen.detail.refactor.gamefeature.GameBase;
import com.bralefen.detail.refactor.livefeature.LiveBase;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.live.quit.caption.CaptionGroup;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.push.ChatRoomPushReceiver;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.user.UserUtilsLite;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The watch screen's line to the room's chat: joins the room (room/join with the join parameters) and, between
 * start() and stop(), hands the room's messages that arrive on the event bus to the listener and the room's chat
 * handler. While the room loads (setLoading) messages wait, and are handed on once it has loaded.
 */
public class ChatPushSupport {

    public interface ChatPushSupportListener {
        void onGiftEffect(GiftEffectModel model, int switch3DCarGift);

        void onGiftStop();

        void onPushMessage(BasePushMessage msg);

        void onPictorialTitle(String sn, GiftPictorialBean bean);

        void onSyncData(ChatSyncBean chatSyncBean);

        <T extends KnightGroupBusBeanGetter> void onKnightGroup(T bean);

        void onPlayViewVisible(boolean visible);

        boolean onLianmaiLayout(LiveMicLayoutBean bean);

        void onPkDialog(LinkPkGetPkInfoBean bean);

        void onGoodsDue(GoodsDueBean dueBean);

        void onLinkMicLayoutChanged(LiveMicLayoutBean bean);

        void onGiftExtraUpdate();

        void onCaptionGroups(List<CaptionGroup> captionGroups);
    }

    private final Context context;
    private ChatPushSupportListener listener;
    /**
     * Never null: setJoinParams swaps a null argument for an empty map, so stop() and joinRoom()
     * read it without a check.
     */
    private TreeMap<String, String> joinParams = new TreeMap<>();
    private MaixuManager maixuManager;
    private Object modeHandler;
    private Object chatHandler;
    private boolean started;
    private boolean loading;
    /**
     * Messages received while loading, kept in arrival order until setLoading(false) hands them to
     * dispatch.
     */
    private final List<Object> pending = new ArrayList<>();
    /**
     * Earlier chat for the room; addHistoryMessages puts each new batch in front of what is
     * already held.
     */
    private final List<ChatMsg> history = new ArrayList<>();

    public ChatPushSupport(Context context) {
        this.context = context;
    }

    public void setListener(ChatPushSupportListener listener) {
        this.listener = listener;
    }

    public void setJoinParams(TreeMap<String, String> joinParams) {
        // the room joined before is left for the one the new parameters name
        String left = this.joinParams.get("roomid");
        // Going from roomid "a" to "b" releases room a's receiver; passing "a" again, or having no
        // roomid before, releases nothing; a null argument releases "a".
        if (left != null && (joinParams == null || !left.equals(joinParams.get("roomid")))) {
            ChatRoomPushReceiver.forRoom(left).release();
        }
        this.joinParams = joinParams == null ? new TreeMap<String, String>() : joinParams;
    }

    public void setMaixuManager(MaixuManager maixuManager) {
        this.maixuManager = maixuManager;
    }

    public void setModeHandler(Object modeHandler) {
        this.modeHandler = modeHandler;
    }

    public void setChatHandler(Object chatHandler) {
        this.chatHandler = chatHandler;
    }

    public Object getChatHandler() {
        return chatHandler;
    }

    public List<ChatMsg> getHistoryMessages() {
        return history;
    }

    public void start() {
        // The started flag makes repeated start() calls register only once, since the event bus
        // rejects a second registration of the same subscriber.
        if (!started) {
            started = true;
            EventBusManager.getInstance().getEventBus().register(this);
        }
    }

    public void stop() {
        if (started) {
            started = false;
            EventBusManager.getInstance().getEventBus().unregister(this);
            // Leaving also releases the current room's push receiver; stop() before any start()
            // does nothing, not even that.
            if (joinParams.containsKey("roomid")) {
                ChatRoomPushReceiver.forRoom(joinParams.get("roomid")).release();
            }
        }
    }

    public void joinRoom() {
        joinRoom(joinParams);
    }

    /** Joins the room the join parameters name (the room's id is in "roomid"). */
    public void joinRoom(TreeMap<String, String> params) {
        JsonRequest request = new JsonRequest(HttpConstant.LASHOU.joinRoomUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
            }
        });
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Every join parameter goes on the query string as is; a null map sends the
                // request with no parameters.
                request.addGetParameter(e.getKey(), e.getValue());
            }
        }
        HttpClient.addRequest(request);
    }

    /** The room's earlier chat, shown before what arrives live. */
    public void addHistoryMessages(List<ChatMsg> messages) {
        if (messages != null) {
            // Inserting at index 0 puts the new batch first: adding [m3, m4] and then [m1, m2]
            // leaves [m1, m2, m3, m4].
            history.addAll(0, messages);
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (!loading && !pending.isEmpty()) {
            // The queue is copied and cleared before the loop, so a handler that calls back into
            // this class during dispatch can't change the list being walked, and nothing is handed
            // on twice.
            List<Object> waiting = new ArrayList<>(pending);
            pending.clear();
            for (Object message : waiting) {
                dispatch(message);
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so these subscribers touch pending only from
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseChat chat) {
        receive(chat);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BasePushMessage message) {
        receive(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoodsDueBean dueBean) {
        receive(dueBean);
    }

    private void receive(Object message) {
        if (loading) {
            pending.add(message);
        } else {
            dispatch(message);
        }
    }

    private void dispatch(Object message) {
        // With no listener the message is dropped, not kept, chat included, even though chat goes
        // to the handler rather than the listener.
        if (listener == null) {
            return;
        }
        // The first matching test wins, so a message of more than one of these types reaches only
        // the earliest branch; an object of none of them is dropped.
        if (message instanceof ChatSyncBean) {
            listener.onSyncData((ChatSyncBean) message);
        } else if (message instanceof KnightGroupBusBeanGetter) {
            listener.onKnightGroup((KnightGroupBusBeanGetter) message);
        } else if (message instanceof BasePushMessage) {
            listener.onPushMessage((BasePushMessage) message);
        } else if (message instanceof GoodsDueBean) {
            listener.onGoodsDue((GoodsDueBean) message);
        } else if (message instanceof BaseChat) {
            handOn((BaseChat) message);
        }
    }

    /**
     * The room's chat goes to the room's handler, by the kind of message its handle methods take; the user's own comment,
     * which the room sends back, is left out (the room shows it as sent) unless it carries labels.
     */
    private void handOn(BaseChat chat) {
        // Skipped only when all of these hold: a ChatMsg of type 9, not a business push, with
        // setlabels false, from the signed-in user's uid or sub uid.
        if (chat instanceof ChatMsg && chat.type == 9 && ((ChatMsg) chat).business_push != 1 && !((ChatMsg) chat).setlabels
                && chat.mAuthorBean != null && (TextUtils.equals(chat.mAuthorBean.getUid(), UserUtilsLite.getUid())
                || TextUtils.equals(chat.mAuthorBean.getUid(), UserUtilsLite.getSubUid()))) {
            return;
        }
        // With a handler of neither kind, or none set, the chat goes nowhere.
        if (chatHandler instanceof LiveBase) {
            LiveBase live = (LiveBase) chatHandler;
            if (chat instanceof ChatGift) {
                live.handleGift((ChatGift) chat);
            } else if (chat instanceof IJoinQuit) {
                live.handleJoinQuit((IJoinQuit) chat);
            } else if (chat instanceof BaseChatText && !(chat instanceof ChatLiveAnnouncement || chat instanceof ChatGongmu)) {
                // (the announcement and the notice have their handlers among the room's other messages)
                live.handleChatText((BaseChatText) chat);
            } else {
                // Gifts, join-quit messages and plain chat text each have a handle method; every
                // other chat, announcements and notices included, goes through dispatchOther.
                live.dispatchOther(chat);
            }
        } else if (chatHandler instanceof GameBase) {
            GameBase game = (GameBase) chatHandler;
            if (chat instanceof ChatGift) {
                game.handleGift((ChatGift) chat);
            } else if (chat instanceof BaseChatText) {
                game.handleChatText((BaseChatText) chat);
            } else {
                // A game room splits out only gifts and chat text; every other chat kind reaches
                // handleChat.
                game.handleChat(chat);
            }
        }
    }

    /** Messages waiting for the room and its history are dropped (another room is coming). */
    public void reset() {
        pending.clear();
        history.clear();
    }

    public void clear() {
        // Same as reset(): the listener, the handlers and the bus registration stay.
        reset();
    }

    public void release() {
        // stop() comes first, so the bus stops delivering before the queues are emptied and no
        // message lands after the reset.
        stop();
        reset();
        modeHandler = null;
        chatHandler = null;
    }
}
