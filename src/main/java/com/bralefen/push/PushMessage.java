package com.bralefen.push;

import android.content.Context;

import com.bralefen.battle.model.BattlePushDialogMessage;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.main.anchorlevel.AnchorLevelDialogManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.proom.msgbean.ProomAcceptBean;
import com.bralefen.proom.msgbean.ProomEndBean;
import com.bralefen.proom.msgbean.ProomLinkMsgBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushAnchorLevelUpBean;
import com.bralefen.push.bean.PushLianmaiBean;
import com.bralefen.push.bean.PushKnightGroupBusBean;
import com.bralefen.push.bean.PushLinkPkTipBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.push.bean.PushStickerBean;
import com.bralefen.push.bean.PushTaskProgressBean;
import com.bralefen.push.bean.PushUserLevelBean;
import com.bralefen.push.bean.PushVirtualReceiveNotify;
import com.google.gson.Gson;
import com.bralefen.push.notification.PushNotification;
import com.bralefen.utils.LivingLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The pushes the long connection hands on (JSON: msgid, type, text, title, creatime, traceid): each is read into a
 * push message, posted on the event bus and shown as a notification. Made once, with the notifications (whose
 * live-start alert receiver it registers).
 */
public class PushMessage {
    /** A push the vendor's push channel (the Huawei receiver) brought; the long connection's are 100. */
    public static final int FROM_HUAWEI = 101;

    private static PushMessage instance;

    /**
     * The pushes the live page reads as their beans: a private-chat payment's notice (32), the user's level (36), the
     * task's progress (93), a sticker's text (126), a battle to switch the board to (222), a virtual outfit (247), the
     * knight group's bus (250), an activity of the room's subscripts (269 from a template, 270), a multi-person PK's
     * invite (255) and a link PK's tip (287).
     */
    private static final Map<Integer, Class<? extends BasePushMessage>> BEANS = new HashMap<>();

    static {
        BEANS.put(32, PushSimuBean.class);
        BEANS.put(36, PushUserLevelBean.class);
        BEANS.put(93, PushTaskProgressBean.class);
        BEANS.put(126, PushStickerBean.class);
        BEANS.put(222, BattlePushDialogMessage.class);
        BEANS.put(247, PushVirtualReceiveNotify.class);
        BEANS.put(250, PushKnightGroupBusBean.class);
        BEANS.put(269, LashouPushActivityBean.class);
        BEANS.put(270, LashouPushActivityBean.class);
        BEANS.put(255, PushMultiPkInviteBean.class);
        BEANS.put(287, PushLinkPkTipBean.class);
    }

    private final PushNotification notification;

    private PushMessage(Context context) {
        notification = new PushNotification(context);
    }

    public static synchronized PushMessage getInstance(Context context) {
        if (instance == null) {
            instance = new PushMessage(context);
        }
        return instance;
    }

    /** One push (from tells where it came from, 100 the long connection); the message, or null when unreadable. */
    public BasePushMessage process(String json, int from) {
        try {
            JSONObject obj = new JSONObject(json);
            int type = obj.optInt("type");
            // the mic link's pushes (54 the link's state, 74 the anchor's invite), as the room reads them
            BasePushMessage message = type == 54 || type == 74 ? new Gson().fromJson(json, PushLianmaiBean.class)
                    : type == 213 ? new PushAnchorLevelUpBean() : new BasePushMessage();
            // a party room's seat link (236 apply, 237 invite, 238 refuse, 239 accept, 240 stop, 243 end)
            if (type >= 236 && type <= 240 || type == 243) {
                message = new Gson().fromJson(json, type == 239 ? ProomAcceptBean.class : type == 243 ? ProomEndBean.class : ProomLinkMsgBean.class);
            }
            if (BEANS.containsKey(type)) {
                message = new Gson().fromJson(json, BEANS.get(type));
            }
            if (type == 269) {
                ((LashouPushActivityBean) message).mScriptBean = new Gson().fromJson(obj.optString("mScriptBean"), LashouSubscriptTangramBean.class);
            }
            message.msgId = obj.optInt("msgid");
            message.mType = obj.optInt("type");
            message.mText = obj.optString("text");
            message.mTitle = obj.optString("title");
            message.creatime = obj.optString("creatime");
            message.mTraceid = obj.optString("traceid");
            message.convert();
            if (message instanceof PushAnchorLevelUpBean) {
                // the anchor's level-up: its dialog shows now, or once later when the app is behind
                ((PushAnchorLevelUpBean) message).parseField(obj);
                AnchorLevelDialogManager.Companion.getInstance().handlePush((PushAnchorLevelUpBean) message);
            }
            EventBusManager.getInstance().getEventBus().post(message);
            // a multi-person link's switch to the link's publishing (253) and back (254), as its link manager reads it
            if (type == 253 || type == 254) {
                EventBusManager.getInstance().getEventBus().post(obj);
            }
            notification.showNotification(message);
            return message;
        } catch (JSONException e) {
            LivingLog.e("PushMessage", "bad push from " + from + ": " + e);
            return null;
        }
    }
}
