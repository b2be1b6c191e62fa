/*
 * Static helpers that each build one request for party-room linking, invites, topics, rooms and
 * orders and hand it to HttpClient.addRequest; results come back only through the listener passed
 * in. The link and invite helpers, modifyRoom and updateLinkData use type-1 requests with post
 * parameters, while the topic, room, guest and order queries use type-0 requests with query
 * parameters. Many link calls add room_id only when it is non-empty, so the short overloads that
 * pass an empty room id send no room_id at all. No method keeps state between calls.
 */
package com.bralefen.detail.refactor.livefeature.proom;

import android.text.TextUtils;

import com.bralefen.detail.refactor.livefeature.proom.bean.LinkPrepareBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PartyRoomAcceptOrderResultBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PartyRoomGuestInfoBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PartyRoomIsGuestResultBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.ProomTopicsResult;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.main.nearby.partyroom.bean.NearbyPartyRoomCreateResultBean;
import com.bralefen.main.nearby.partyroom.bean.NearbyPartyRoomResultBean;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.virtuallive.http.VirtualLiveHttp;
import com.lidroid.xutils.BaseBean;

/**
 * Has no fields; callers use only its static methods.
 */
public class ProomNetUtils {

    /**
     * 设置直播间推流流类型
     */
    public static void setLinkStream(String room_id, String linkid, String uid, boolean audio_only, boolean isSet, ModelRequestListener<BaseBean> listener) {
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.changeStreamTypeUrl, listener);
        request.addPostParameter("liveid", linkid);
        request.addPostParameter("linkid", uid);
        // value carries isSet as 1 or 0, and stream_type is audio when audio_only is true,
        // otherwise video.
        request.addPostParameter("value", isSet ? "1" : "0");
        if (audio_only) {
            request.addPostParameter("stream_type", "audio");
        } else {
            request.addPostParameter("stream_type", "video");
        }
        // room_id is left out when null or empty, since TextUtils.isEmpty covers both.
        if (!TextUtils.isEmpty(room_id)) {
            request.addPostParameter("room_id", room_id);
        }
        HttpClient.addRequest(request);
    }


    /**
     * Posts the live id and the optional room id; the listener is typed for LinkPrepareBean.
     */
    public static void requestLinkPrepare(String roomId, String mLiveId, ModelRequestListener<LinkPrepareBean> listener) {
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.linkPrepareUrl, listener);
        request.addPostParameter("liveid", mLiveId);
        if (!TextUtils.isEmpty(roomId)) {
            request.addPostParameter("room_id", roomId);
        }
        HttpClient.addRequest(request);
    }

    public static void getLinkInfo(String linkid, ModelRequestListener<BaseBean> listener) {
        // Passes an empty room id, so this request carries no room_id.
        ProomNetUtils.getLinkInfo("", linkid, listener);
    }

    public static void getLinkInfo(String roomId, String linkid, ModelRequestListener<BaseBean> listener) {

        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.linkingUrl, listener);
        request.addPostParameter("linkid", linkid);
        if (!TextUtils.isEmpty(roomId)) {
            request.addPostParameter("room_id", roomId);
        }
        HttpClient.addRequest(request);
    }

    public static void inviteGuestByUid(String liveId, String authUid, String cUid, ModelRequestListener<BaseBean> listener) {
        // Passes an empty room id, so the invite carries no room_id.
        inviteGuestByUid("", liveId, authUid, cUid, listener);

    }

    public static void inviteGuestByUid(String roomId, String liveId, String authUid, String cUid, ModelRequestListener<BaseBean> listener) {
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.inviteUrl, listener);
        request.addPostParameter("liveid", liveId);
        request.addPostParameter("guest", authUid);
        request.addPostParameter("linkid", cUid);
        if (!TextUtils.isEmpty(roomId)) {
            request.addPostParameter("room_id", roomId);
        }
        HttpClient.addRequest(request);
    }

    public static void inviteGuestByLiveId(String liveId, String cLiveid, String cUid, ModelRequestListener<BaseBean> listener) {
        // Same as the overload below with an empty room id, which leaves room_id out.
        inviteGuestByLiveId("", liveId, cLiveid, cUid, listener);
    }

    public static void inviteGuestByLiveId(String room_id, String liveId, String cLiveid, String cUid, ModelRequestListener<BaseBean> listener) {
        // Shares inviteUrl with inviteGuestByUid; this variant posts guest_liveid where that one
        // posts linkid.
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.inviteUrl, listener);
        request.addPostParameter("liveid", liveId);
        request.addPostParameter("guest", cLiveid);
        request.addPostParameter("guest_liveid", cUid);
        if (!TextUtils.isEmpty(room_id)) {
            request.addPostParameter("room_id", room_id);
        }
        HttpClient.addRequest(request);
    }

    /**
     * Posts only liveid, with no room_id; the raw listener type accepts any result type at compile
     * time.
     */
    public static void endLink(String linkid, ModelRequestListener mRequestListener) {
        HttpRequest request1 = new ModelRequest(1, HttpConstant.Proom.linkEndUrl, mRequestListener);
        request1.addPostParameter("liveid", linkid);
        HttpClient.addRequest(request1);
    }

    public static void getLinkList(String liveId, String offset, String num, ModelRequestListener listener) {
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.linkListUrl, listener);
        request.addPostParameter("liveid", liveId);
        // offset is always sent, even if empty, while an empty or null num is left out.
        request.addPostParameter("offset", offset);
        if (!TextUtils.isEmpty(num)) {
            request.addPostParameter("num", num);
        }
        HttpClient.addRequest(request);
    }

    public static void setGuestAction(String roomid, String linkid, String uid, String action, boolean isYY, ModelRequestListener<BaseBean> listener) {
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.linkAcceptUrl, listener);
        request.addPostParameter("live_id", linkid);
        request.addPostParameter("link_id", uid);
        request.addPostParameter("uid", action);
        // isYY chooses the action out, otherwise in.
        request.addPostParameter("action", isYY ? "out" : "in");
        if (!TextUtils.isEmpty(roomid)) {
            request.addPostParameter("room_id", roomid);
        }
        HttpClient.addRequest(request);
    }

    /**
     * 申请连麦
     */
    public static void applyForLink(String roomId, String linkid, String applyType, boolean use_host, boolean isManual, int av_flag, String cdnLiveId, ModelRequestListener<BaseBean> listener) {
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.linkApplyUrl, listener);
        // use_host is sent only when asked for, and then carries the stored PreferenceManager
        // setting as Y or N rather than the argument.
        if (use_host) {
            if (PreferenceManager.isUseHost()) {
                request.addPostParameter("use_host", "Y");
            } else {
                request.addPostParameter("use_host", "N");
            }
        }
        request.addPostParameter("liveid", linkid);
        request.addPostParameter("apply_pos", applyType);
        if (!TextUtils.isEmpty(roomId)) {
            request.addPostParameter("room_id", roomId);
        }
        // -1 means no av_flags parameter; any other value, including 0, is sent, e.g. 3 posts
        // av_flags=3.
        if (av_flag != -1) {
            request.addPostParameter("av_flags", String.valueOf(av_flag));
        }
        request.addPostParameter("mode", cdnLiveId);
        // isManual is posted as is_admin, 1 when true and 0 when false.
        request.addPostParameter("is_admin", isManual ? "1" : "0");
        HttpClient.addRequest(request);
    }

    /**
     * 取消申请连麦
     */
    public static void cancelLink(String roomId, String linkid, ModelRequestListener<BaseBean> listener) {
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.linkCancelUrl, listener);
        // Posts only the link id and the optional room id.
        request.addPostParameter("linkid", linkid);
        if (!TextUtils.isEmpty(roomId)) {
            request.addPostParameter("room_id", roomId);
        }
        HttpClient.addRequest(request);
    }

    public static void inviteUser(String room_id, String live_id, String uid, String urlid, String roomid, ModelRequestListener<BaseBean> request) {
        // Uses the endpoint from VirtualLiveHttp.Proom rather than HttpConstant.Proom, with the
        // same optional room_id handling as the link calls.
        ModelRequest modelRequest = new ModelRequest(1, VirtualLiveHttp.Proom.INVITE_USER, request);
        modelRequest.addPostParameter("liveid", live_id);
        modelRequest.addPostParameter("linkid", uid);
        modelRequest.addPostParameter("uid", urlid);
        modelRequest.addPostParameter("mode", roomid);
        if (!TextUtils.isEmpty(room_id)) {
            modelRequest.addPostParameter("room_id", room_id);
        }
        HttpClient.addRequest(modelRequest);
    }

    public static void getLinkMicLayout(String room_id, String linkid, String guest, ModelRequestListener<LiveMicLayoutBean> listener) {
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.zoomUrl, listener);
        request.addPostParameter("linkid", linkid);
        request.addPostParameter("sn", guest);
        if (!TextUtils.isEmpty(room_id)) {
            request.addPostParameter("room_id", room_id);
        }
        // setRetry(false) is applied only here among these helpers.
        request.setRetry(false);
        HttpClient.addRequest(request);
    }


    public static void kickLinkUser(String room_id, String fromUid, String mLinkId, ModelRequestListener<BaseBean> listener) {
        ModelRequest request = new ModelRequest(1, HttpConstant.Proom.adminLinkRemoveUrl, listener);
        // room_id is always posted here, even when empty, unlike the link calls that skip it.
        request.addPostParameter("room_id", room_id);
        request.addPostParameter("live_id", fromUid);
        request.addPostParameter("uid", mLinkId);
        HttpClient.addRequest(request);
    }

    /**
     * 获取连麦话题
     */
    public static void getProomTopics(int offset, int limit, final ModelRequestListener<ProomTopicsResult> listener) {
        ModelRequest modelRequest = new ModelRequest(0, HttpConstant.Proom.topicUrl, listener);
        // Both numbers go out as query strings, e.g. offset 20 and limit 10 send offset=20 and
        // num=10.
        modelRequest.addGetParameter("offset", String.valueOf(offset));
        modelRequest.addGetParameter("num", String.valueOf(limit));
        HttpClient.addRequest(modelRequest);
    }


    public static void getGuestStatus(ModelRequestListener<PartyRoomIsGuestResultBean> modelRequestListener) {
        // Adds no parameters of its own; only the listener decides what happens with the result.
        ModelRequest createSlaverOrderRequest = new ModelRequest(0, HttpConstant.PartyRoom.isGuestUrl, modelRequestListener);
        HttpClient.addRequest(createSlaverOrderRequest);
    }

    public static void getNearbyPartyRooms(int offset, int num, double lat, double lng, ModelRequestListener<NearbyPartyRoomResultBean> modelRequestListener) {
        ModelRequest request = new ModelRequest(0, HttpConstant.PartyRoom.lbsListUrl, modelRequestListener);
        request.addGetParameter("offset", String.valueOf(offset));
        request.addGetParameter("num", String.valueOf(num));
        // Coordinates are sent through String.valueOf(double), e.g. 31.5 becomes the string 31.5.
        request.addGetParameter("lat", String.valueOf(lat));
        request.addGetParameter("lng", String.valueOf(lng));
        HttpClient.addRequest(request);
    }

    public static void createPartyRoom(String theme, int visible, double lat, double lng, String province, String city,
                                       ModelRequestListener<NearbyPartyRoomCreateResultBean> modelRequestListener) {
        ModelRequest request = new ModelRequest(0, HttpConstant.PartyRoom.createUrl, modelRequestListener);
        request.addGetParameter("title", theme);
        // visible is sent as public; although it creates a room, this is a type-0 request with
        // query parameters.
        request.addGetParameter("public", String.valueOf(visible));
        request.addGetParameter("lat", String.valueOf(lat));
        request.addGetParameter("lng", String.valueOf(lng));
        request.addGetParameter("province", province);
        request.addGetParameter("city", city);
        HttpClient.addRequest(request);
    }

    public static void getRoomInfo(String roomId, ModelRequestListener<BaseBean> modelRequestListener) {
        ModelRequest request = new ModelRequest(0, HttpConstant.Proom.roomInfoUrl, modelRequestListener);
        // room_id is added without the emptiness check the link calls use.
        request.addGetParameter("room_id", roomId);
        HttpClient.addRequest(request);
    }

    /**
     * The signed-in user's role and rights in the party room.
     */
    public static void getMyPermission(String roomId, ModelRequestListener<BaseBean> listener) {
        // Same request shape as getRoomInfo, differing only in the endpoint.
        ModelRequest request = new ModelRequest(0, HttpConstant.Proom.myPermissionUrl, listener);
        request.addGetParameter("room_id", roomId);
        HttpClient.addRequest(request);
    }

    public static void getGuestInfo(String uid, ModelRequestListener<PartyRoomGuestInfoBean> requestListener) {
        ModelRequest createSlaverOrderRequest = new ModelRequest(0, HttpConstant.PartyRoom.getGuestInfoUrl, requestListener);
        // Sends the one uid as a query parameter; the listener is typed for
        // PartyRoomGuestInfoBean.
        createSlaverOrderRequest.addGetParameter("uid", uid);
        HttpClient.addRequest(createSlaverOrderRequest);
    }

    public static void createRoomOrder(String uid, String liveId, String roomId, int price,
                                       int duration, String notice, int autoExtend, String orderId, ModelRequestListener<PartyRoomGuestInfoBean> requestListener) {
        ModelRequest request = new ModelRequest(0, HttpConstant.PartyRoom.orderUrl, requestListener);
        request.addGetParameter("guest", uid);
        request.addGetParameter("liveid", liveId);
        request.addGetParameter("roomid", roomId);
        request.addGetParameter("price", String.valueOf(price));
        // duration is sent as num and autoExtend as renew, both through String.valueOf; notice and
        // orderId go as given.
        request.addGetParameter("num", String.valueOf(duration));
        request.addGetParameter("notice", notice);
        request.addGetParameter("renew", String.valueOf(autoExtend));
        request.addGetParameter("orderid", orderId);
        HttpClient.addRequest(request);
    }

    public static void getPartyRoomOrders(String roomId, int status, int durationType, ModelRequestListener<BaseBean> requestListener) {
        ModelRequest request = new ModelRequest(0, HttpConstant.PartyRoom.orderInfoUrl, requestListener);
        request.addGetParameter("uid", roomId);
        request.addGetParameter("order_status", String.valueOf(status));
        // Both integers are converted with String.valueOf before sending.
        request.addGetParameter("order_price", String.valueOf(durationType));
        HttpClient.addRequest(request);
    }

    public static void acceptPartyRoomOrder(String orderId, String roomId, int orderStatus, int customOrderTime,
                                   ModelRequestListener<PartyRoomAcceptOrderResultBean> listener) {
        ModelRequest request = new ModelRequest(0, HttpConstant.PartyRoom.orderConfirmUrl, listener);
        // Sends four query parameters, the two integers through String.valueOf.
        request.addGetParameter("orderid", orderId);
        request.addGetParameter("roomid", roomId);
        request.addGetParameter("start", String.valueOf(orderStatus));
        request.addGetParameter("same_room", String.valueOf(customOrderTime));
        HttpClient.addRequest(request);
    }

    /**
     * Uses room_id, unlike roomid in acceptPartyRoomOrder and createRoomOrder.
     */
    public static void rejectPartyRoomOrder(String orderId, String roomId, ModelRequestListener<PartyRoomAcceptOrderResultBean> listener) {
        ModelRequest request = new ModelRequest(0, HttpConstant.PartyRoom.orderRejectUrl, listener);
        // Only the order id and room_id are sent.
        request.addGetParameter("orderid", orderId);
        request.addGetParameter("room_id", roomId);
        HttpClient.addRequest(request);
    }

    /**
     * The owner's edit of the room: its title, cover or background (url names which, key the value's name).
     */
    public static void modifyRoom(String url, String roomId, String key, String value, ModelRequestListener<BaseBean> listener) {
        // The endpoint comes from the caller rather than a constant, so the caller picks which
        // edit runs.
        HttpRequest request = new ModelRequest(1, url, listener);
        request.addPostParameter("room_id", roomId);
        // e.g. key k with value v posts k=v beside room_id.
        request.addPostParameter(key, value);
        HttpClient.addRequest(request);
    }

    public static void updateLinkData(String strUrl, String data, ModelRequestListener<BaseBean> listener) {
        // The endpoint is fixed to linkDataUrl, and strUrl is sent as the liveid value.
        ModelRequest request = new ModelRequest(1, HttpConstant.Proom.linkDataUrl, listener);
        request.addPostParameter("liveid", strUrl);
        request.addPostParameter("data", data);
        HttpClient.addRequest(request);
    }
}
