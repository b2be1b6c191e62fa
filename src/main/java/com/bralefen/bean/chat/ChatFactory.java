package com.bralefen.bean.chat;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.chip.ChatChipGift;
import com.bralefen.chip.ChipGiftBean;
import com.bralefen.push.bean.ChatEventMessage;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the room's chat message from an event of the chat channel. A message (action 100) carries JSON with its
 * "type" and the sender as "user": comments become ChatMsg, entries and exits ChatJoinQuit, gifts ChatGift (68
 * ChatGiftWorld), the lottery ChatLottery, the announcement ChatLiveAnnouncement (105 in a
 * watched room, 119 on the anchor's page, the announcement under "info"), the popularity red packet
 * ChatRenqiRedPacket, the live's status ChatStatus, chip gifts ChatChipGift, a link PK's start (107) and end (111)
 * ChatPk with the PK under "pk", a new PK competition level (174) ChatH5PKUpdate, a follow (17), earnings (29), a
 * notice (31), a fans level (159) and a share's join (200) their chat lines, the types of TYPED their class (read from
 * the JSON under the class's field names), other types a plain BaseChat. A member
 * coming (201) or leaving (202) is an entry (10) or exit (16); a failed join (10001) carries its error. Events of
 * the connection itself make no message (null).
 */
public class ChatFactory {

    /** The classes the room's and the anchor's page read these types as. */
    private static final Map<Integer, Class<? extends BaseChat>> TYPED = new HashMap<>();

    static {
        for (int type : new int[]{55, 57, 58, 98, 103}) {
            TYPED.put(type, ChatLink.class);
        }
        TYPED.put(73, ChatTips.class);
        TYPED.put(80, ChatTips.class);
        TYPED.put(36, ChatLevel.class);
        TYPED.put(37, ChatKickOut.class);
        TYPED.put(66, ChatSimiPay.class);
        TYPED.put(81, ChatGiftDelay.class);
        TYPED.put(84, ChatShareVideo.class);
        TYPED.put(94, ChatMusicSwitch.class);
        TYPED.put(131, ChatActiveNotice.class);
        TYPED.put(154, ChatStream.class);
        TYPED.put(181, ChatActiveDialog.class);
        TYPED.put(195, ChatAccessDay.class);
        TYPED.put(196, ChatNewAnchorGuide.class);
        TYPED.put(209, ChatPRoomInComeBean.class);
        TYPED.put(220, ChatFansGroupTaskProgress.class);
        TYPED.put(250, ChatKnightGroupBusBean.class);
        // a party room's paid seat order runs out: its buyer may renew it
        TYPED.put(262, ChatPartyRoomOrderRenewal.class);
        TYPED.put(267, ChatBattleMessage.class);
        TYPED.put(278, ChatFansGroupRemind.class);
        TYPED.put(279, ChatFollowMsg.class);
        TYPED.put(280, ChatFansGroupSignRemind.class);
        TYPED.put(282, ChatUpdataRank.class);
        TYPED.put(290, ChatUpdateHeat.class);
        TYPED.put(1401, ChatAudiences.class);
    }

    public static BaseChat create(ChatEventMessage message) throws JSONException {
        if (message == null) {
            return null;
        }
        switch (message.action) {
            case 100:
                return TextUtils.isEmpty(message.content) ? null : createChat(new JSONObject(message.content), message.roomId);
            case 201:
            case 202: {
                ChatJoinQuit joinQuit = new ChatJoinQuit();
                joinQuit.type = message.action == 201 ? 10 : 16;
                joinQuit.roomId = message.roomId;
                joinQuit.memberCount = message.memberCount;
                joinQuit.watches = message.memberCount;
                if (!TextUtils.isEmpty(message.content)) {
                    joinQuit.mAuthorBean = ChatJsonUtils.parseAnchor(new JSONObject(message.content));
                }
                return joinQuit;
            }
            case 10001: {
                BaseChat chat = new BaseChat();
                chat.type = 10001;
                chat.roomId = message.roomId;
                chat.errno = message.errorCode;
                chat.errmsg = message.errorReason;
                return chat;
            }
            default:
                return null;
        }
    }

    static BaseChat createChat(JSONObject json, String roomId) throws JSONException {
        int type = json.optInt("type");
        BaseChat chat;
        switch (type) {
            case 9:
            case 18:
            case 41:
            case 43:
            case 199:
            case 268:
                chat = text(new ChatMsg(), json);
                break;
            case 17:
                chat = text(new ChatFocus(), json);
                break;
            case 29:
                chat = text(new ChatEarnings(), json);
                break;
            case 31:
                chat = text(new ChatGongmu(), json);
                break;
            case 159:
                chat = text(new ChatFansGroupMemberLevel(), json);
                break;
            case 200:
                chat = text(new ChatShareJoin(), json);
                break;
            case 105:
            case 119:
                // (a 105 naming a loadUrl is the anchor's page's web plug-in changing)
                chat = json.has("loadUrl") ? new Gson().fromJson(json.toString(), ChatWebAppChange.class) : text(new ChatLiveAnnouncement(), json);
                break;
            case 10:
            case 16: {
                ChatJoinQuit joinQuit = new ChatJoinQuit();
                joinQuit.memberCount = json.optInt("members");
                joinQuit.watches = json.optInt("watches");
                chat = joinQuit;
                break;
            }
            case 30:
            case 258:
                chat = gift(new ChatGift(), json);
                break;
            case 68:
                chat = gift(new ChatGiftWorld(), json);
                break;
            case 217: {
                ChatLottery lottery = new ChatLottery();
                lottery.info = ChatJsonUtils.parseLottery(json);
                lottery.time = json.optLong("time");
                chat = lottery;
                break;
            }
            case 275: {
                ChatRenqiRedPacket redPacket = new ChatRenqiRedPacket();
                JSONObject info = json.optJSONObject("info");
                redPacket.renqiRedPacketInfo = info == null ? null : new Gson().fromJson(info.toString(), RenqiRedPacketInfo.class);
                chat = redPacket;
                break;
            }
            case 3:
            case 51: {
                ChatStatus status = new ChatStatus();
                status.statusid = json.optInt("statusid");
                status.closeType = json.optInt("closeType");
                status.reason = json.optString("reason");
                status.charmlevel = json.optInt("charmlevel");
                status.charmexp = json.optLong("charmexp");
                chat = status;
                break;
            }
            case 144: {
                ChatChipGift chip = new ChatChipGift();
                JSONObject info = json.optJSONObject("chip");
                chip.chipGiftBean = info == null ? null : new Gson().fromJson(info.toString(), ChipGiftBean.class);
                chat = chip;
                break;
            }
            case 174: {
                // the room's new PK competition level
                ChatH5PKUpdate update = new ChatH5PKUpdate();
                JSONObject level = json.optJSONObject("level");
                update.mPkCompetitionLevel = level == null ? null : new Gson().fromJson(level.toString(), PKCompetitionLevel.class);
                chat = update;
                break;
            }
            case 107:
            case 111: {
                ChatPk pk = new ChatPk();
                JSONObject info = json.optJSONObject("pk");
                pk.pkInfoBean = info == null ? null : ChatJsonUtils.parsePk(info);
                chat = pk;
                break;
            }
            default:
                if (TYPED.containsKey(type)) {
                    chat = new Gson().fromJson(json.toString(), TYPED.get(type));
                    break;
                }
                chat = new BaseChat();
                chat.text = json.optString("text", null);
                break;
        }
        chat.type = type;
        chat.roomId = json.optString("roomid", roomId);
        chat.version = json.optLong("version");
        if (chat.mAuthorBean == null) {
            chat.mAuthorBean = ChatJsonUtils.parseAnchor(json.optJSONObject("user"));
        }
        return chat;
    }

    private static BaseChatText text(BaseChatText chat, JSONObject json) {
        chat.parse(json);
        return chat;
    }

    private static ChatGift gift(ChatGift gift, JSONObject json) throws JSONException {
        JSONObject info = json.optJSONObject("gift");
        gift.mGiftBean = info == null ? null : ChatJsonUtils.parseGift(info);
        gift.mReceiver = ChatJsonUtils.parseAnchor(json.optJSONObject("receiver"));
        gift.receiverBalance = json.optLong("balance");
        gift.income = json.optLong("income");
        gift.creatime = json.optLong("creatime");
        gift.mRelateId = json.optString("relateid");
        gift.time = json.optLong("time");
        gift.buff_total_endtime = json.optLong("buff_total_endtime");
        gift.public_room_type = json.optInt("public_room_type");
        JSONArray receivers = json.optJSONArray("receivers");
        if (receivers != null) {
            gift.receivers = new ArrayList<>();
            for (int i = 0; i < receivers.length(); i++) {
                AuchorBean receiver = ChatJsonUtils.parseAnchor(receivers.optJSONObject(i));
                if (receiver != null) {
                    gift.receivers.add(receiver);
                }
            }
        }
        return gift;
    }
}
