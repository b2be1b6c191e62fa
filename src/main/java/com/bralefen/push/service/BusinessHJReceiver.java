/*
 * Runs as an Android service that feeds SDK packets into one RxJava pipeline. Packets arrive as a
 * serialized "key8" extra, either in start intents or, when bound in messenger mode, in Messenger
 * messages. Each packet is wrapped in an SdkBean and emitted into a Flowable built in onCreate.
 * The Flowable filters the packets, switches to a dedicated thread and groups them by action: 1
 * for message packets, which are split again into chat-room, IM and push payloads, 4 for
 * connection changes, 8 for current state, and anything else for chat results. Chat events become
 * ChatEventMessage objects, which ChatFactory converts before they are posted on the event bus.
 */
package com.bralefen.push.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.base.ApplicationLifeCycleListener;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatFactory;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatGiftWorld;
import com.bralefen.chip.ChatChipGift;
import com.bralefen.comm.chatroomresults.InComingMessage;
import com.bralefen.comm.chatroomresults.JoinResult;
import com.bralefen.comm.chatroomresults.MemberJoinedinNotification;
import com.bralefen.comm.chatroomresults.MemberQuitNotification;
import com.bralefen.comm.chatroomresults.Result;
import com.bralefen.comm.im.ConnectionState;
import com.bralefen.comm.im.packet.CurrentStatePacket;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.comm.im.packet.Packet;
import com.bralefen.comm.im.packet.StateChangedPacket;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.logic.ImMsgReceiver;
import com.bralefen.manager.ChatMessageLossManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.push.PushMessage;
import com.bralefen.push.bean.ChatEventMessage;
import com.bralefen.push.core.DefaultClientConfig;
import com.bralefen.push.core.BralefenPushUtils;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.utils.LivingLog;
import com.qihoo.alliance.QihooAllianceApi;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.flowables.GroupedFlowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessHJReceiver extends Service implements WeakHandler.IHandler {
    
    /**
     * Stages after observeOn run on a thread from this scheduler. The pipeline subscribes once, so
     * handlers see beans one at a time in emission order. The scheduler is shut down in onDestroy.
     */
    Scheduler scheduler = Schedulers.newThread() ;
    /**
     * Set on every bind. When true, start-intent packets are ignored and only handleMessage feeds
     * the pipeline. When false, handleMessage ignores everything.
     */
    private boolean useMessenger = false;
    private Random random = new Random();
    /**
     * Captured inside the Flowable's subscribe callback when setupPipeline subscribes. emitBean
     * and onDestroy depend on it having been set by onCreate.
     */
    private FlowableEmitter<SdkBean> emitter;
    private Handler handler = new WeakHandler(this);
    /**
     * Its binder is returned from onBind only in messenger mode. Incoming messages go through the
     * handler created with this service as its IHandler.
     */
    private final Messenger messenger = new Messenger(handler);
    private Flowable<SdkBean> sdkFlowable;
    
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind overwrites the flag, so the most recent binding decides which input path is
        // active.
        useMessenger = intent.getBooleanExtra("key_use_messenger", false);
        if (useMessenger) {
            return messenger.getBinder();
        } else {
            return null;
        }
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        LivingLog.info("mainthread", "thread===" + Thread.currentThread().getName());
        try{
            // PushMessage is obtained here so that its instance exists before packets arrive. A
            // failure is only reported, and the pipeline is still started below.
            PushMessage.getInstance(this);
            ImMsgReceiver.getInstance().init();
        }catch (Exception e){
            LogManagerLite.getInstance().reportEvent("BussHJRec init thread error: " + e.toString());
        }
        
        // From API 26 a service in the background must run in the foreground with a notification
        // on a channel. This block does that only when PushInitManager says it is required.
        if (Build.VERSION.SDK_INT >= 26 && PushInitManager.getInstance().isForegroundRequired()) {
            LogManager.getLogManager().log("push", "businessreceiver startground");
            Notification.Builder builder = new Notification.Builder(this.getApplicationContext())
                    .setSmallIcon(com.bralefen.lite.R.drawable.ahq).setContentTitle(getResources().getString(com.qihoo.login.R.string.app_name))
                    .setContentText("云雀语音").setWhen(System.currentTimeMillis());
            // The channel id and name are the same string passed to setChannelId below. Lights and
            // badge are off, and the notification is hidden on the lock screen.
            NotificationChannel channel = new NotificationChannel("云雀语音", "云雀语音", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager mNM = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            mNM.createNotificationChannel(channel);
            builder.setChannelId("云雀语音");
            Notification notification = builder.build();
            // Set after build, which replaces any defaults from the builder, so only the default
            // sound applies.
            notification.defaults = Notification.DEFAULT_SOUND;
            // 12 is the fixed id of the foreground notification, and stopForeground(true) in
            // onDestroy removes it.
            this.startForeground(12, notification);
        }
        
        // onCreate runs before onStartCommand and onBind, so building the pipeline here sets
        // emitter before any packet can be emitted.
        startPipeline();
    }
    
    @Override
    public void onDestroy() {
        LivingLog.debug("BGS", "ondestory stopForeground");
        stopForeground(true);
        // Completing the emitter ends the groups and their subscriptions before the scheduler
        // thread is shut down.
        emitter.onComplete();
        sdkFlowable = null;
        scheduler.shutdown();
        super.onDestroy();
    }
    
    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any throwable is logged, and START_STICKY is still returned, so the system may recreate
        // the service after it is killed.
        try {
            return handleStartIntent(intent);
        } catch (Throwable e) {
            Log.e("BusinessHJReceiver", "onStartCommand error.", e);
            return START_STICKY;
        }
    }
    
    private int handleStartIntent(Intent intent) {
        // A non-null result from processIntent records a QIHOO_ALLIANCE event with the app channel
        // under "from".
        if (QihooAllianceApi.processIntent(intent) != null) {
            HashMap<String, String> ext = new HashMap<>();
            ext.put("from", AppEnvLite.getChannel());
            EventAgentWrapper.onEvent(BusinessHJReceiver.this, Events.QIHOO_ALLIANCE, ext);
        }
    
        if (intent != null && intent.hasExtra("jg_wakeup")) {
            EventAgentWrapper.onEvent(this, "jiagu_wakeup");
        }
        
        // Start-intent packets are taken only outside messenger mode, so the two input paths are
        // not active together.
        if (intent != null && intent.hasExtra("key8") && !useMessenger) {
            Packet packet = (Packet) intent.getSerializableExtra("key8");
            if (packet == null) {
                return START_STICKY;
            }
            
            SdkBean sdkBean = new SdkBean();
            // The id is the current millis plus 0 to 999. For example, time 1000 with random 42
            // gives 1042, and so does time 1042 with random 0, so ids are not guaranteed unique.
            sdkBean._id = System.currentTimeMillis() + random.nextInt(1000);
            sdkBean.packet = packet;
            //补漏用
            sdkBean.createtime = System.currentTimeMillis();
    
            // createtime is later passed to ChatMessageLossManager and copied into each
            // ChatEventMessage.
            emitBean(sdkBean);
        }
        
        return START_STICKY;
    }
    
    private void setupPipeline() {
        // Each distinct action opens one group the first time it appears. The consumer below
        // attaches that group's handler once, and every later packet with that action flows into
        // it.
        sdkFlowable.groupBy(new Function<SdkBean, Integer>() {
            @Override
            public Integer apply(SdkBean sdkBean) throws Exception {
                return sdkBean.packet.getAction();
            }
        }).subscribe(new Consumer<GroupedFlowable<Integer, SdkBean>>() {
            @Override
            public void accept(GroupedFlowable<Integer, SdkBean> groupedFlowable) throws Exception {
                // Action 1 reaches here only as MsgPacket, because the filter in startPipeline
                // drops other action-1 packets. This keeps the MsgPacket casts downstream valid.
                int msgGroup = groupedFlowable.getKey();
                switch (msgGroup) {
                    case 1:
                        routeMessagesByType(groupedFlowable);
                        break;
                    case 4:
                        handleConnectionState(groupedFlowable);
                        break;
                    case 8:
                        handleCurrentState(groupedFlowable);
                        break;
                    // Actions other than 1, 4 and 8 are handled as chat-room result packets.
                    default:
                        groupedFlowable.subscribe(new Consumer<SdkBean>() {
                            @Override
                            public void accept(SdkBean sdkBean) throws Exception {
                                processChatEvent(sdkBean);
                            }
                        });
                        break;
                }
            }
        });
    }
    
    private void startPipeline() {
        // BUFFER keeps every emitted bean in an unbounded queue until the single downstream thread
        // takes it, so bursts are not dropped.
        sdkFlowable = Flowable.create(new FlowableOnSubscribe<SdkBean>() {
            @Override
            public void subscribe(FlowableEmitter<SdkBean> e) throws Exception {
                // Runs when setupPipeline subscribes. Keeping the emitter is what lets emitBean
                // push beans into the flow.
                emitter = e;
            }
        }, BackpressureStrategy.BUFFER)
                
                .filter(new Predicate<SdkBean>() {
                    @Override
                    public boolean test(SdkBean sdkBean) throws Exception {
                        if (sdkBean == null) {
                            return false;
                        }
                        Packet packet = sdkBean.packet;
                        if (packet == null) {
                            return false;
                        }
                        int appId = packet.getAppId();
                        LivingLog.log("pushdebug", "packet.getAction()=====" + packet.getAction() + "   appid====" + packet.getAppId());
                        // Action 1 passes only for MsgPacket, and 4 and 8 always pass. Other
                        // actions pass for any app id unless the configured app id is 2080; then
                        // the packet's app id must equal it. For example, with config 2080 a
                        // packet with 2080 passes and one with 100 is dropped, while config 300
                        // lets 100 through.
                        switch (packet.getAction()) {
                            case 1:
                                if (packet instanceof MsgPacket) {
                                    return true;
                                } else {
                                    return false;
                                }
                            case 4:
                                return true;
                            case 8:
                                return true;
                            default:
                                if (DefaultClientConfig.config.getAppId() != 2080) {
                                    return true;
                                }
                                if (appId == DefaultClientConfig.config.getAppId()) {
                                    return true;
                                } else {
                                    return false;
                                }
                        }
                    }
                })
                
                .observeOn(scheduler);
        // This is the only subscription to sdkFlowable, and it is what triggers the subscribe
        // callback above.
        setupPipeline();
    }
    
    private void emitBean(SdkBean sdkBean) {
        // Requires startPipeline to have run, because emitter is null before the pipeline is
        // subscribed.
        emitter.onNext(sdkBean);
    }
    
    /**
     * Allows an app id of 0 or any id with the bit of value 4 set. For example, 4, 5 and 12 pass,
     * while 1, 2 and 8 do not.
     */
    public static boolean isAllowedApp(long appId) {
        if (appId == 0) {
            return true;
        }
        if ((appId & 4) != 0) {
            return true;
        }
        return false;
    }
    
    private void processChatEvent(SdkBean sdkBean) {
        if (sdkBean == null) {
            return;
        }
        
        Packet packet = sdkBean.packet;
        // A null or empty result list ends processing before any receive time is recorded.
        List<Result> results = PushInitManager.getInstance().parseResults(packet);
        if (results == null || results.size() == 0) {
            return;
        }
        
        // The receive time is recorded once per packet, not once per result.
        ChatMessageLossManager.recordReceiveTime(sdkBean.createtime);
        
        for (int i = 0; i < results.size(); i++) {
            // A message is obtained and dispatched for every entry, even a null one or an
            // unhandled type. Such a message gets only id and createTime set in this loop.
            ChatEventMessage message = ChatEventMessage.obtain();
            Result msg = results.get(i);
            if (msg != null) {
                // Type 103 is a join result. Retcode 0 gives action 103 with member count and
                // optional content, and reports success to BralefenPushUtils. Any other retcode
                // gives action 10001 with errorCode and errorReason.
                if (msg.getType() == 103) {
                    if (msg != null) {
                        JoinResult joinResult = (JoinResult) msg;
                        int retcode = joinResult.getRetCode();
                        int people = joinResult.getMemberCount();
                        byte[] bytes = joinResult.getContent();
                        message.roomId = joinResult.getRoomId();
                        if (retcode == 0) {
                            if (bytes != null) {
                                String result = new String(bytes);
                                message.action = 103;
                                message.memberCount = people;
                                message.content = result;
                            } else {
                                message.action = 103;
                                message.memberCount = people;
                            }
                            BralefenPushUtils.onJoinRoomSuccess();
                        } else {
                            // The reason stays empty when no reason bytes were sent.
                            String reason = "";
                            byte[] rebytes = msg.getReason();
                            if (rebytes != null && rebytes.length > 0) {
                                reason = new String(rebytes);
                            }
                            
                            message.errorCode = retcode;
                            message.errorReason = reason;
                            
                            LogManager.getLogManager().logChat("joinroom result error: roomid:" + joinResult.getRoomId() + " - ret:" + retcode + " reason:" + reason + " - sn:" + msg.getSn());
                            LivingLog.debug("chat", "join error =  - " + retcode + " - " + reason);
                            message.action = 10001;
                            message.content = "join room error";
                        }
                    }
                } else if (msg.getType() == 100) {
                    // Type 100 is an incoming room message, and it is copied only when content is
                    // present.
                    InComingMessage inComingMessage = (InComingMessage) msg;
                    if (inComingMessage != null && inComingMessage.getContent() != null) {
                        String result = new String(inComingMessage.getContent());
                        message.action = 100;
                        message.sender = inComingMessage.getSender();
                        message.roomId = inComingMessage.getRoomId();
                        message.content = result;
                        message.memberCount = inComingMessage.getMemberCount();
                    }
                } else if (msg.getType() == 101 || msg.getType() == 102) {
                
                } else if (msg.getType() == 201) {
                    // Types 201 and 202 copy room id, member count and content, with the type as
                    // the action. Types 101, 102 and unknown types leave the message unfilled.
                    MemberJoinedinNotification mem = (MemberJoinedinNotification) msg;
                    message.roomId = mem.getRoomId();
                    message.memberCount = mem.getMemberCount();
                    message.action = 201;
                    message.content = mem.getContent();
                } else if (msg.getType() == 202) {
                    MemberQuitNotification mem = (MemberQuitNotification) msg;
                    message.roomId = mem.getRoomId();
                    message.memberCount = mem.getMemberCount();
                    message.action = 202;
                    message.content = mem.getContent();
                }
            }
            // Every message built from one packet shares the bean's id and createTime.
            message.id = sdkBean._id;
            message.createTime = sdkBean.createtime;
            
            dispatchChatMessage(message);
        }
    }
    
    /**
     * Converts the message with ChatFactory and posts the result on the event bus. Gift types 30,
     * 258 and 68 are logged first, and in batch rooms they are expanded into a list whose items
     * are posted in place of the original. Exceptions are caught and logged, after which the
     * message is recycled. The batch-gift paths return before the recycle.
     */
    public void dispatchChatMessage(ChatEventMessage message) {
        if (message != null) {
            LivingLog.info("chatroom", "chatroom通道---直播间消息-action = " + message.action + "\n content = " + message.content);
        }
        try {
            BaseChat chatMessage = ChatFactory.create(message);
            if (chatMessage != null) {
                switch (chatMessage.type) {
                    // Chip gifts are only logged, then posted by the general post below.
                    case 144: {
                        if (chatMessage instanceof ChatChipGift) {
                            LogManager.getLogManager().log("hj-message", ((ChatChipGift) chatMessage).getChatChipMessageLog());
                            
                        }
                        
                    }
                    break;
                    
                    case 30:
                    case 258: {
                        if (chatMessage instanceof ChatGift) {
                            LogManager.getLogManager().log("hj-message", ((ChatGift) chatMessage).getChatGiftMessageLog());
                            //批量赠送
                            if (ChatGift.isPublic_room_type(((ChatGift) chatMessage).public_room_type)) {
                                // A null list falls through to posting the original gift. A
                                // non-null list posts each item and returns, so the original is
                                // not posted as well.
                                ArrayList<ChatGift> chatGifts = ChatGift.parseListChatGift(((ChatGift) chatMessage));
                                if (chatGifts != null) {
                                    for (ChatGift gift : chatGifts) {
                                        EventBusManager.getInstance().getBus().post(gift);
                                    }
                                    return;
                                }
                            }
                        }
                        
                    }
                    break;
                    
                    case 68: {
                        if (chatMessage instanceof ChatGiftWorld) {
                            LogManager.getLogManager().log("hj-message", ((ChatGiftWorld) chatMessage).getChatGiftWorldMessageLog());
                            
                            //批量赠送
                            if (ChatGift.isPublic_room_type(((ChatGiftWorld) chatMessage).public_room_type)) {
                                // Uses the same batch rule as ChatGift, with ChatGift's room-type
                                // check applied to the world gift's field.
                                ArrayList<ChatGiftWorld> chatGifts = ChatGiftWorld.parseListChatGiftWorld(((ChatGiftWorld) chatMessage));
                                if (chatGifts != null) {
                                    for (ChatGiftWorld gift : chatGifts) {
                                        EventBusManager.getInstance().getBus().post(gift);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                    break;
                }
                // Reached by every type that did not return above, including gift types when no
                // list was produced.
                EventBusManager.getInstance().getBus().post(chatMessage);
                
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BusinessHJReceiver", "onReceive error." + message, e);
        }
        if (message != null) {
            message.recycle();
        }
    }
    
    private void handleCurrentState(GroupedFlowable<Integer, SdkBean> groupedFlowable) {
        // The packet is cast to CurrentStatePacket. Only a state whose text equals AuthFailed,
        // ignoring case, triggers the report and relogin(true).
        groupedFlowable.map(new Function<SdkBean, CurrentStatePacket>() {
            @Override
            public CurrentStatePacket apply(SdkBean sdkBean) throws Exception {
                return (CurrentStatePacket) sdkBean.packet;
            }
        }).subscribe(new Consumer<CurrentStatePacket>() {
            @Override
            public void accept(CurrentStatePacket currentStatePacket) throws Exception {
                if (currentStatePacket.getState().toString().equalsIgnoreCase("AuthFailed")) {
                    LogManagerLite.getInstance().reportEvent("Current State >> AuthFailed");
                    PushInitManager.getInstance().relogin(true);
                }
            }
        });
    }
    
    /**
     * Chat-room message packets go through the same processChatEvent used for other actions.
     */
    private void handleChatRoomMessages(GroupedFlowable<MsgPacketInfoType, SdkBean> groupedFlowable) {
        groupedFlowable.subscribe(new Consumer<SdkBean>() {
            @Override
            public void accept(SdkBean sdkBean) throws Exception {
                processChatEvent(sdkBean);
            }
        });
    }
    
    private void handleImMessages(GroupedFlowable<MsgPacketInfoType, SdkBean> groupedFlowable) {
        groupedFlowable.map(new Function<SdkBean, String>() {
            @Override
            public String apply(SdkBean sdkBean) throws Exception {
                // The payload bytes are decoded with the platform default charset.
                return new String(((MsgPacket) sdkBean.packet).getContent());
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
           
                try {
                    if(!TextUtils.isEmpty(s)){
                        s = s.replace("星河","云雀");
                        s = s.replace("\\u661f\\u6cb3","\\u4e91\\u96c0");
                        s = s.replace("\\u4e91\\u96c0\\u53f0","\\u661f\\u6cb3\\u53f0");
                        s=s.replace("云雀台","星河台");
                    }
                    JSONObject jsonObject = new JSONObject(s);
                    LivingLog.log("msgdebug", "Msg IM ---- " + s);
                    // Payloads whose app field fails isAllowedApp are dropped. If the JSON fails
                    // to parse, the catch only logs it and the string still reaches ImMsgReceiver.
                    if (!isAllowedApp(jsonObject.optLong("app"))) {
                        LivingLog.info("BusinessHJReceiver", "processGotImMsg not yunque. " + jsonObject);
                        return;
                    }
                    LogManagerLite.getInstance().reportChat("Msg IM traceid---- " + jsonObject.optString("traceid"));
                } catch (JSONException e) {
                    Log.e("msgdebug", "Msg IM traceid ---- 解析traceid失败", e);
                    LogManagerLite.getInstance().reportChat("Msg IM traceid ---- 解析traceid失败 " + e);
                }
                ImMsgReceiver.getInstance().receive(s);
            }
        });
    }
    
    
    private void routeMessagesByType(GroupedFlowable<Integer, SdkBean> groupedFlowable) {
        // Splits message packets by info type so that each type gets its own handler.
        groupedFlowable.groupBy(new Function<SdkBean, MsgPacketInfoType>() {
            @Override
            public MsgPacketInfoType apply(SdkBean sdkBean) throws Exception {
                String type = ((MsgPacket) sdkBean.packet).getInfoType();
                return MsgPacketInfoType.fromString(type);
            }
        }).subscribe(new Consumer<GroupedFlowable<MsgPacketInfoType, SdkBean>>() {
            @Override
            public void accept(GroupedFlowable<MsgPacketInfoType, SdkBean> groupedFlowable) throws Exception {
                // The flag is read only when a group first appears, so a later change does not
                // alter how an existing group is handled.
                boolean flag = PreferenceManagerLite.getFlag();
                switch (groupedFlowable.getKey()) {
                    case ChatRoom:
                        handleChatRoomMessages(groupedFlowable);
                        break;
                    case IM:
                        if(!flag) {
                            handleImMessages(groupedFlowable);
                        } else {
                            // Subscribing with no consumer drains the group. An unsubscribed group
                            // would keep its items buffered.
                            groupedFlowable.subscribe();
                        }
                        break;
                    default:
                        if(!flag) {
                            handlePushMessages(groupedFlowable);
                        } else {
                            groupedFlowable.subscribe();
                        }
                        break;
                }
                
            }
        });
    }
    
    private void handlePushMessages(GroupedFlowable<MsgPacketInfoType, SdkBean> groupedFlowable) {
        groupedFlowable.map(new Function<SdkBean, String>() {
            @Override
            public String apply(SdkBean sdkBean) throws Exception {
                return new String(((MsgPacket) sdkBean.packet).getContent());
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                try {
                    if(!TextUtils.isEmpty(s)){
                        s = s.replace("星河","云雀");
                        s=s.replace("\\u661f\\u6cb3","\\u4e91\\u96c0");
                        s=s.replace("\\u4e91\\u96c0\\u53f0","\\u661f\\u6cb3\\u53f0");
                        s=s.replace("云雀台","星河台");
                    }
                    JSONObject jsonObject = new JSONObject(s);
                    LivingLog.log("msgdebug", "Msg push ---- " + s);
                    if (!isAllowedApp(jsonObject.optLong("app"))) {
                        LivingLog.info("BusinessHJReceiver", "processGotPushMsg not yunque. " + jsonObject);
                        return;
                    }
                    LogManagerLite.getInstance().reportChat("Msg push traceid ---- " + jsonObject.optString("traceid"));
                } catch (JSONException e) {
                    Log.e("msgdebug", "Msg push traceid ---- 解析traceid失败", e);
                    LogManagerLite.getInstance().reportChat("Msg push traceid ---- 解析traceid失败 " + e);
                }
                // Gets the same word replacement and app check as IM payloads, then passes the
                // string to PushMessage.process with 100 as its second argument.
                if (PushMessage.getInstance(BusinessHJReceiver.this) != null) {
                    PushMessage.getInstance(BusinessHJReceiver.this).process(s, 100);
                }
            }
        });
    }
    
    
    private void handleConnectionState(GroupedFlowable<Integer, SdkBean> groupedFlowable) {
        // Drops beans whose state is null, so the consumer can call methods on the state.
        groupedFlowable.filter(new Predicate<SdkBean>() {
            @Override
            public boolean test(SdkBean sdkBean) throws Exception {
                StateChangedPacket stateChangedPacket = (StateChangedPacket) sdkBean.packet;
                return stateChangedPacket.getState() != null ? true : false;
            }
        }).subscribe(new Consumer<SdkBean>() {
            @Override
            public void accept(SdkBean sdkBean) throws Exception {
                Enum state = ((StateChangedPacket) sdkBean.packet).getState();
                // AuthFailed is reported and passed to PushInitManager.onAuthFailed. It is still
                // dispatched below, with the action left as obtained.
                if (state.equals(ConnectionState.AuthFailed)) {
                    LogManagerLite.getInstance().reportEvent("State Change >> AuthFailed");
                    PushInitManager.getInstance().onAuthFailed();
                } else {
                    if (state.equals(ConnectionState.Connected)) {
                    
                    }
                }
                
                String action = state.toString();
                ChatEventMessage message = ChatEventMessage.obtain();
                // Disconnected maps to action 3 and also logs an analytics event. Connected maps
                // to 1 and LoggedInElsewhere to 2. Any other state keeps the obtained action.
                if (TextUtils.equals(action, "Disconnected")) {
                    message.action = 3;
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "qchat_disconnected");
                } else if (TextUtils.equals(action, "Connected")) {
                    message.action = 1;
                    // When the connection comes up while the app is not active, the lifecycle
                    // listener is updated with false.
                    if (!ApplicationLifeCycleListener.instance.isActive()) {
                    
                        ApplicationLifeCycleListener.instance.update(false);
                    }
                } else if (TextUtils.equals(action, "LoggedInElsewhere")) {
                    message.action = 2;
                }
                message.id = sdkBean._id;
                message.createTime = sdkBean.createtime;
                dispatchChatMessage(message);
            }
        });
    }
    
    @Override
    public void handleMessage(Message msg) {
        // Messenger input is accepted only in messenger mode, only for what 2600001, and only when
        // a Packet sits under "key8". It is then wrapped the same way as on the start-intent path.
        if (!useMessenger) {
            return;
        }
        if (msg.what != 2600001) {
            return;
        }
        
        Bundle bundle = msg.getData();
        if (bundle == null) {
            return;
        }
        
        Packet packet = (Packet) bundle.getSerializable("key8");
        if (packet == null) {
            return;
        }
    
        SdkBean sdkBean = new SdkBean();
        sdkBean._id = System.currentTimeMillis() + random.nextInt(1000);
        sdkBean.packet = packet;
        //补漏用
        sdkBean.createtime = System.currentTimeMillis();
    
        emitBean(sdkBean);
    }
    
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
    
    /**
     * fromString lowercases its input, so matching ignores case. Any value other than chatroom or
     * im maps to Other, which routes to push handling.
     */
    enum MsgPacketInfoType {
        ChatRoom, IM, Other;
        
        static MsgPacketInfoType fromString(String str) {
            
            switch (str.toLowerCase()) {
                case "chatroom":
                    return ChatRoom;
                case "im":
                    return IM;
                default:
                    return Other;
            }
            
        }
    }
    
}
