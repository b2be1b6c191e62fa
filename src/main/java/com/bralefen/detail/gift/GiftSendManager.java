/*
 * Sends paid gifts to the server as secured POST requests, with one method per sending context:
 * live room, private message, multi-party PK, PK, room-wide and video. Each send method builds its
 * own request and an anonymous JsonRequestListener. Only when the server answers with success does
 * it subtract the price from the cached wallet balance picked by the balance type and report to
 * the single OnSendListener; errors go to onGiftSendFailed. The class also keeps three lazily
 * built dialogs for low balance, recharge and voucher shortage, which are reused across calls. As
 * a MyWalletCache listener it forwards refreshed balances to the send listener until release()
 * detaches it.
 */
package com.bralefen.detail.gift;

import android.content.Context;
import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CreateAuthorBeanHelper;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorSelectData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorSelectData;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventSubject;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.imchathelper.ImGiftHelper;
import com.bralefen.imchat.logic.ImConst;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.lite.R;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.priorityqueue.task.MsgUnCallbackTask;
import com.bralefen.priorityqueue.use.PriorityQueueSource;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.view.payBean.PaymentMethod;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;
import com.bralefen.wallet.bean.WalletBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the wallet cache listener so that registerWalletListener and loadWalletBalances can
 * route refreshed balances through onWalletBalanceChanged to the send listener.
 */
public class GiftSendManager implements MyWalletCache.GetMyWalletListener {
    /**
     * Its only caller is the confirm button of the recharge dialog, which hands control to the
     * host instead of opening the payment page itself.
     */
    public interface OnBalanceListener {
        void onRecharge();
    }

    /**
     * onGiftSent and onGiftSendFailed come from every send method. onVideoGiftSent comes only from
     * sendVideoGift, and onBalanceUpdated only from loadWalletBalances and onWalletBalanceChanged.
     * Private-message sends report platform 4 with a null ChatGift.
     */
    public interface OnSendListener {
        void onGiftSent(int platform, ChatGift gift, GiftModel mGiftInfoBean, long newBalance, JSONObject data, int balanceType, JSONObject giftAddonJson);
        void onBalanceUpdated(long balance, long sunBalance, long voucherBalance, long coin);
        void onGiftSendFailed(int platform, GiftModel giftInfo, int errno, String errmsg, JSONObject data, int balanceType);
        void onVideoGiftSent(int platform, GiftModel mGiftInfoBean, long newBalance, JSONObject data, String authorId, BaseFocusFeed baseFocusFeed);
    }

    public OnBalanceListener balanceListener;
    /**
     * Read inside the request callbacks when the response arrives, not when the request is sent,
     * so clearing it through release() before a response lands silences that response.
     */
    private OnSendListener sendListener;
    /**
     * Optional; every use checks it for null, so without it the dialog confirm handlers just skip
     * their gift events.
     */
    public GiftEventSubject eventSubject;
    /**
     * Built on first show with that call's context and kept afterwards, so later calls reuse the
     * same instance and its original text and context.
     */
    private CustomDialogNew noBalanceDialog;
    private CustomDialogNew rechargeDialog;
    private CustomDialogNew voucherDialog;

    public void setOnBalanceListener(OnBalanceListener l) {
        balanceListener = l;
    }

    public void setOnSendListener(OnSendListener l) {
        sendListener = l;
    }

    public void setEventSubject(GiftEventSubject eventSubject) {
        this.eventSubject = eventSubject;
    }

    /**
     * Clears only the send listener and the wallet registration. The dialogs, the balance listener
     * and the event subject stay, so call dismissDialogs separately when the host goes away.
     */
    public void release() {
        sendListener = null;
        MyWalletCache.getInstance().removeListener(this);
    }

    /**
     * Delegates with isPkGift false and an empty pkId, so the request still carries a pkid
     * parameter, just an empty one.
     */
    public void sendGift(GiftModel giftInfo, int platform, AuchorBean author, String feedId, String giftjson, int useVoucher, String relateId, int pkGift) {
        sendOtherGift(giftInfo, platform, author, feedId, giftjson, useVoucher, relateId, pkGift, false, "");
    }

    /**
     * @param giftInfo
     * @param platform
     * @param author
     * @param feedId
     * @param giftjson
     * @param useVoucher 触发支付的类型
     * @param relateId
     * @param pkGift
     * @param isPkGift
     * @param pkId
     */
    public void sendOtherGift(final GiftModel giftInfo, final int platform, final AuchorBean author, final String feedId, final String giftjson, final int useVoucher, final String relateId, final int pkGift, boolean isPkGift, final String pkId) {
        LogManager.getLogManager().i("giftsend", "otherSendGift balanceType:" + useVoucher);
        JsonRequestListener jsonRequestListener = new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject o) {
                // The response body is not inspected here, so any onSuccess counts as a sent gift.
                // useVoucher doubles as the balance type that picks which cached balance
                // deductBalance lowers by tempPay.
                long updataBalance = deductBalance(useVoucher, giftInfo.tempPay);
                // Every ChatGift built by the send methods uses type 30. The feed id becomes the
                // relate id, and the new balance becomes receiverBalance.
                ChatGift chatGift = createChatGift(30, author, updataBalance, feedId);
                if (sendListener != null) {
                    JSONObject json = null;
                    // giftjson is parsed again for the listener. If it is not valid JSON, the
                    // exception is printed and giftAddonJson arrives as null.
                    try {
                        json = new JSONObject(giftjson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendListener.onGiftSent(platform, chatGift, giftInfo, updataBalance, o, useVoucher, json);
                }
            }

            @Override
            public void onError(HttpError error, int errno, String message, JSONObject data) {
                if (sendListener != null) {
                    sendListener.onGiftSendFailed(platform, giftInfo, errno, message, data, useVoucher);
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String otherUrl;
        // 804 chooses the voucher endpoint, and any other type the normal gift endpoint. isPkGift
        // then overrides both, so a voucher PK gift goes to the PK URL while still carrying
        // reward_method VoucherSendGift below.
        if (useVoucher == 804) {
            otherUrl = HttpConstant.WALLET.sendVoucherGiftUrl;
        } else {
            otherUrl = HttpConstant.WALLET.sendGiftUrl;
        }
        if (isPkGift) {
            otherUrl = HttpConstant.WALLET.pkRewardDoUrl;
        }
        String url = HttpUtils.buildUrl(otherUrl, params);
        HttpRequest request = new SecurityPostJsonRequest(url, jsonRequestListener);
        request.addSecurityPostParameter("sender", UserUtilsLite.getUid());
        request.addSecurityPostParameter("platform", platform);
        // author must be non-null, because its uid is read here without a check, unlike
        // sendNormalGift, which shows a toast for a missing receiver.
        request.addSecurityPostParameter("receiver", author.uid);
        request.addSecurityPostParameter("feedid", feedId);
        request.addSecurityPostParameter("giftid", giftInfo.giftid);

        String giftjsonNew = giftjson;
        // dcsn is the sender uid, the receiver uid and the current millisecond joined as text. For
        // example, sender "12", receiver "34" and millis 5678 give "12345678", so repeated sends
        // in different milliseconds differ.
        String dcsn = UserUtilsLite.getUid() + author.uid + System.currentTimeMillis();
        request.addSecurityPostParameter("dcsn", dcsn);
        // relateId goes both into a rebuilt copy of giftjson as tjdot and, below, as its own tjdot
        // parameter. If giftjson fails to parse, the original string is sent unchanged.
        if (!TextUtils.isEmpty(relateId)) {
            try {
                JSONObject jsonObject = new JSONObject(giftjson);
                jsonObject.put("tjdot", relateId);
                giftjsonNew = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A pkGift of 0 leaves pay_type out of the request; any other value is sent as its decimal
        // string.
        if(pkGift != 0){
            request.addSecurityPostParameter("pay_type", String.valueOf(pkGift));
        }
        request.addSecurityPostParameter("giftjson", giftjsonNew);
        if (!TextUtils.isEmpty(relateId)) {
            request.addSecurityPostParameter("tjdot", relateId);
        }
        if (useVoucher == 804) {
            request.addSecurityPostParameter("reward_method", "VoucherSendGift");
        }
        // buff_type "price" is added only when the gift has a property, the price buff is active,
        // and isBuffEligible returns false for this platform and gift. Note the negation.
        if (giftInfo.property != null && BuffGiftManager.getInstance().isBuffActive("price")) {
            if (!BuffGiftManager.isBuffEligible(platform, giftInfo)) {
                request.addSecurityPostParameter("buff_type", "price");
            }
        }
        // Sent even when empty, whereas the other send methods skip check_version when it is
        // empty.
        request.addSecurityPostParameter("check_version", giftInfo.check_version);
        request.addSecurityPostParameter("pkid", pkId);
        // player repeats the receiver uid.
        request.addSecurityPostParameter("player", author.uid);
        HttpClient.execute(request);
    }

    /**
     * 发送私信礼物
     *
     * @param giftInfo 礼物实体类
     * @param receiver 收礼人uid
     */
    public void sendPrivateGift(final GiftModel giftInfo, String receiver, JSONObject add, long newBalance) {
        // The network check runs before the null check, so with no network the user sees a toast
        // even for a null gift, and no message is created and no callback fires.
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            ToastUtils.showToast(BaseApplication.getContext(), ImConst.NO_NETWORK_TIP);
            return;
        }
        if (giftInfo == null) {
            return;
        }
        // prepare is called before toJson on every send, so the helper is ready before it
        // serializes the gift bean.
        ImGiftHelper.prepare();
        String json = ImGiftHelper.toJson(giftInfo.toGiftBean());
        LivingLog.log("giftlog", "发私信礼物giftjson==" + json);
        // The message is stored locally before the request goes out with type 6. The success path
        // later updates this same object; a failure leaves it as first inserted.
        MessageBean messageBean = ImApi.getInstance().createAndInsertMessage(receiver, json,
                6, "", "");
        // newBalance is not a balance here. It is used as the amount to deduct when add has custom
        // set to 1.
        sendGiftWithMessage(giftInfo, receiver, messageBean, add, newBalance);
    }

    /**私信礼物**/
    private void sendGiftWithMessage(final GiftModel giftInfo, final String receiver, final MessageBean message, final JSONObject add, final long newBalance) {
        LogManager.getLogManager().i("giftviewSendclick", "beginSendGift");
        // A null message ends the send silently, with no toast and no failure callback.
        if (message == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        // The payment method is read once at send time and captured, so the endpoint, the
        // deduction and both callbacks agree on the same balance type even if the user switches
        // methods meanwhile.
        final int balanceType = PaymentMethod.getCurrent();
        String baseUrl = balanceType == 804 ? HttpConstant.WALLET.sendVoucherGiftUrl : HttpConstant.WALLET.privateRewardDoUrl;
        String url = HttpUtils.buildUrl(baseUrl, params);
        // Built from "imchat" plus the current millis, so it is never empty. add therefore always
        // gets a tjdot when add is non-null.
        final String tjdot = "imchat" + System.currentTimeMillis();
        JsonRequestListener jsonRequestListener = new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject o) {
                // Fires on every onSuccess, including bodies whose errno below turns out non-zero.
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "audience_gift_send_success");
                JSONObject messageData = null;
                String giftText = "";

                if (o != null) {
                    // getInt and getString throw when a key is missing. The catch below swallows
                    // that, so a body without errno or errmsg produces neither a success nor a
                    // failure callback.
                    try {
                        int errno = o.getInt("errno");
                        String errmsg = o.getString("errmsg");
                        JSONObject data = o.optJSONObject("data");
                        if (data != null) {
                            // A missing data or message_data object only leaves giftText empty. A
                            // message_data without "text" throws inside getString and lands in the
                            // same catch, so neither callback fires.
                            messageData = data.optJSONObject("message_data");
                            if (messageData != null) {
                                giftText = messageData.getString("text");
                            }
                        }

                        if (errno == 0) {
                            long updataBalance;
                            // With custom equal to 1, the caller-supplied newBalance is what gets
                            // subtracted. For example, custom 1 and newBalance 50 lower the chosen
                            // balance by 50 whatever tempPay is.
                            if (add != null && add.optInt("custom", 0) == 1) {
                                updataBalance = deductBalance(balanceType, newBalance);
                            } else {
                                updataBalance = deductBalance(balanceType, giftInfo.tempPay);
                            }
                            if (sendListener != null) {
                                sendListener.onGiftSent(4, null, giftInfo, updataBalance, o, balanceType, add);
                            }
                            final String text = giftText;
                            // The local message is updated off the response callback on the
                            // priority queue. It stores the server text in url2, sets status 1,
                            // persists the four named columns and posts a clone, so event bus
                            // subscribers get a copy rather than this instance.
                            PriorityQueueSource.submit(new MsgUnCallbackTask() {
                                @Override
                                public void asyncInvoke() {
                                    message.setUrl2(text);
                                    message.setStatus(1);
                                    ImApi.getInstance().updateMessageAsync(message, "status", "desc", "messageid", "url2");
                                    EventBusManager.getInstance().getEventBus().post(message.clone());
                                    LivingLog.log("sendimgift", "礼物发送返回isrepeatGift====" + message.isrepeatGift());
                                }
                            });
                        } else {
                            // A non-zero errno goes through this listener's own onError, so the
                            // user gets the same toast and failure callback as for a transport
                            // error. The whole body is passed as data.
                            onError(null, errno, errmsg, o);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null body is reported as errno -1 with an empty message.
                    onError(null, -1, "", o);
                }
            }

            @Override
            public void onError(HttpError error, int errno, String message, JSONObject data) {
                // Errno 2202 shows a fixed string resource. Every other errno is mapped to text by
                // GiftConstant using errno and the server message.
                if (errno == 2202) {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.ahl));
                } else {
                    String errorMessage = GiftConstant.getErrorMessage(errno, message);
                    ToastUtils.showToast(AppEnvLite.getContext(), errorMessage);
                }
                if (sendListener != null) {
                    sendListener.onGiftSendFailed(4, giftInfo, errno, message, data, balanceType);
                }
            }
        };
        HttpRequest request = new SecurityPostJsonRequest(url, jsonRequestListener);
        request.addSecurityPostParameter("receiver", receiver);
        request.addSecurityPostParameter("giftid", giftInfo.giftid);
        String dcsn = UserUtilsLite.getUid() + receiver + System.currentTimeMillis();
        request.addSecurityPostParameter("dcsn", dcsn);
        if (balanceType == 804) {
            request.addSecurityPostParameter("reward_method", "MessageVoucherSendGift");
        }
        // This writes into the caller's add object, so the caller sees tjdot added after the call.
        if (add != null && !TextUtils.isEmpty(tjdot)) {
            try {
                add.put("tjdot", tjdot);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Without add, no giftjson parameter is sent at all.
        if(add!=null){
            request.addSecurityPostParameter("giftjson", add.toString());
        }
        request.addSecurityPostParameter("platform", "4"); //4 代表的是im私信聊天
        HttpClient.execute(request);
    }

    /**
     * @param payNumber 支付金额
     * @return 扣减后的余额
     */
    private long deductBalance(int balanceType, long payNumber) {
        // Chooses the cached balance by type: 909 the coin balance, 804 the voucher balance,
        // anything else the main balance. It subtracts, saves the result under the current uid and
        // returns the value read back. Nothing stops it going below zero: a balance of 30 and a
        // pay of 50 give -20, which loadWalletBalances later reports as 0. The sun balance is
        // never touched here.
        long updataBalance;
        if (balanceType == 909) {//赛点
            MyWalletCache.setCoinBalance(MyWalletCache.getCoinBalance() - payNumber);
            WalletManager.saveCoinBalance(UserUtilsLite.getUid(), MyWalletCache.getCoinBalance());
            updataBalance = MyWalletCache.getCoinBalance();
        } else if (balanceType == 804 ){//代金券
            MyWalletCache.setVoucherBalance(MyWalletCache.getVoucherBalance() - payNumber);
            WalletManager.saveVoucherBalance(UserUtilsLite.getUid(), MyWalletCache.getVoucherBalance());
            updataBalance = MyWalletCache.getVoucherBalance();
        } else {
            MyWalletCache.setBalance(MyWalletCache.getBalance() - payNumber);
            WalletManager.saveBalance(UserUtilsLite.getUid(), MyWalletCache.getBalance());
            updataBalance = MyWalletCache.getBalance();
        }
        return updataBalance;
    }
    public void sendMultiPkGift(final GiftModel giftInfo, final int platform, final String feedId, final JSONObject add, final MultipkGiftAuthorSelectData multiPkData, final int balanceType, String tjdot) {
        LogManager.getLogManager().i("giftviewSendclick", "beginSendMultiPKNew");
        // A missing selection fails at once with errno -1 and no request, unlike sendPkGift, which
        // only shows a toast.
        if (multiPkData == null) {
            if (sendListener != null) {
                sendListener.onGiftSendFailed(platform, giftInfo, -1, "", null, balanceType);
            }
            return;
        }

        JsonRequestListener jsonRequestListener = new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject o) {
                long updataBalance = 0;
                // Only gifts with isGift true deduct anything. For others the listener receives 0
                // as the new balance, not the real cached balance.
                if (giftInfo.isGift()) {
                    long pay = giftInfo.tempPay;
                    // In alternate mode the price is multiplied by getPosition. For example,
                    // tempPay 10 and position 3 deduct 30.
                    if (multiPkData.isUseAlternate()) {
                        pay = (giftInfo.tempPay * multiPkData.getPosition());
                    }
                    updataBalance = deductBalance(balanceType, pay);
                }

                ChatGift chatGift = createChatGift(30, multiPkData.getEffectiveAuthor(), updataBalance, feedId);
                if (sendListener != null) {

                    sendListener.onGiftSent(platform, chatGift, giftInfo, updataBalance, o, balanceType, add);
                }
            }

            @Override
            public void onError(HttpError error, int errno, String message, JSONObject data) {
                if (sendListener != null) {
                    sendListener.onGiftSendFailed(platform, giftInfo, errno, message, data, balanceType);
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        // Alternate mode posts to the all-reward URL with receiver_ids from getTag and a dcsn
        // without a receiver uid. Otherwise a single receiver is sent, and getAuthor must be
        // non-null.
        String baseurl = multiPkData.isUseAlternate() ? HttpConstant.MultiPk.linkPkAllRewardUrl : HttpConstant.MultiPk.linkPkRewardUrl;
        String url = HttpUtils.buildUrl(baseurl, params);
        HttpRequest request = new SecurityPostJsonRequest(url, jsonRequestListener);
        request.addSecurityPostParameter("sender", UserUtilsLite.getUid());
        request.addSecurityPostParameter("platform", platform);
        request.addSecurityPostParameter("link_room_id", multiPkData.getAuthorId());

        String dcsn;
        if (multiPkData.isUseAlternate()) {
            request.addSecurityPostParameter("receiver_ids", multiPkData.getTag());
            dcsn = UserUtilsLite.getUid() + System.currentTimeMillis();
        } else {
            String authorId = multiPkData.getAuthor().getUid();  //送给指定的人
            request.addSecurityPostParameter("receiver", authorId);
            dcsn = UserUtilsLite.getUid() + authorId + System.currentTimeMillis();
        }

        if(!TextUtils.isEmpty(multiPkData.getText())){
            request.addSecurityPostParameter("public_feature_levels",multiPkData.getText());
        }
        if(multiPkData.getMembers()!=null){
            request.addSecurityPostParameter("author_array", multiPkData.getMembers());
        }
        request.addSecurityPostParameter("feedid", feedId);
        request.addSecurityPostParameter("giftid", giftInfo.giftid);
        request.addSecurityPostParameter("dcsn", dcsn);

        // As in the private path, tjdot is written into the caller's add object before it is
        // serialized.
        if (add != null && !TextUtils.isEmpty(tjdot)) {
            try {
                add.put("tjdot", tjdot);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(add!=null){
            request.addSecurityPostParameter("giftjson", add.toString());
        }

        // pay_type maps the balance type: 909 to 64, 804 to 2 and everything else to 1. Unlike
        // sendPkGift, it is always sent here.
        int payType = 1;
        if (balanceType == 909) {
            payType = 64;
        } else if (balanceType == 804) {
            payType = 2;
        }

        request.addSecurityPostParameter("pay_type", payType);

        if (!TextUtils.isEmpty(tjdot)) {
            request.addSecurityPostParameter("tjdot", tjdot);
        }

        if (!TextUtils.isEmpty(giftInfo.check_version)) {
            request.addSecurityPostParameter("check_version", giftInfo.check_version);
        }
        HttpClient.execute(request);
    }

    public void sendPkGift(final GiftModel giftInfo, final int platform, final String feedId, final JSONObject add, String pkid, final LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkbean, final boolean isPkUseKingCard, final String receiver, final int balanceType, String relateId) {
        LogManager.getLogManager().i("giftviewSendclick", "beginSendPK");
        // A null PK info shows a toast and returns without calling onGiftSendFailed, so callers
        // waiting on a callback get none.
        if (pkbean == null) {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a99));
            return;
        }
        JsonRequestListener jsonRequestListener = new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject o) {
                long updataBalance = 0;
                if (giftInfo.isGift()) {
                    updataBalance = deductBalance(balanceType, giftInfo.tempPay);
                }

                // The ChatGift always names the PK info's author, even when the king card sends
                // the gift to a different receiver.
                ChatGift chatGift = createChatGift(30, pkbean.getAuchorBean(), updataBalance, feedId);
                if (sendListener != null) {
                    sendListener.onGiftSent(platform, chatGift, giftInfo, updataBalance, o, balanceType, add);
                }
            }

            @Override
            public void onError(HttpError error, int errno, String message, JSONObject data) {
                if (sendListener != null) {
                    sendListener.onGiftSendFailed(platform, giftInfo, errno, message, data, balanceType);
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        // 804 chooses the voucher endpoint; any other type goes to the PK reward endpoint.
        String baseUrl = balanceType == 804 ? HttpConstant.WALLET.sendVoucherGiftUrl : HttpConstant.WALLET.pkRewardDoUrl;
        String url = HttpUtils.buildUrl(baseUrl, params);
        HttpRequest request = new SecurityPostJsonRequest(url, jsonRequestListener);
        request.addSecurityPostParameter("sender", UserUtilsLite.getUid());
        request.addSecurityPostParameter("platform", platform);
        String authorId = pkbean.getUid();
        // With the king card, only the receiver parameter changes. dcsn and player below still use
        // the PK info's uid.
        if (isPkUseKingCard) {
            request.addSecurityPostParameter("receiver", receiver);
        } else {
            request.addSecurityPostParameter("receiver", authorId);//送给指定的人
        }
        request.addSecurityPostParameter("feedid", feedId);
        request.addSecurityPostParameter("giftid", giftInfo.giftid);
        String dcsn = UserUtilsLite.getUid() + authorId + System.currentTimeMillis();
        request.addSecurityPostParameter("dcsn", dcsn);

        if (add != null && !TextUtils.isEmpty(relateId)) {
            try {
                add.put("tjdot", relateId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (add != null) {
            request.addSecurityPostParameter("giftjson", add.toString());
        }
        request.addSecurityPostParameter("pkid", pkid);
        request.addSecurityPostParameter("player", pkbean.getUid());
        if (balanceType == 804) {
            request.addSecurityPostParameter("reward_method", "PkVoucherSendGift");
        }
        if (!TextUtils.isEmpty(relateId)) {
            request.addSecurityPostParameter("tjdot", relateId);
        }
        // Only the 909 type sends pay_type in this path; other types leave it out.
        if (balanceType == 909) {
            request.addSecurityPostParameter("pay_type", 64);
        }
        if (!TextUtils.isEmpty(giftInfo.check_version)) {
            request.addSecurityPostParameter("check_version", giftInfo.check_version);
        }
        HttpClient.execute(request);
    }

    /**
     * @param giftInfo    礼物实体类
     * @param platform    平台
     * @param receiver    收礼人
     * @param feedId      feedid
     * @param giftAddJson giftjson字段
     * @param balanceType 触发支付的类型
     */
    public void sendNormalGift(final GiftModel giftInfo, final int platform, final AuchorBean receiver, final String feedId, final JSONObject giftAddJson, final int balanceType, String tjdot) {
        LogManager.getLogManager().i("giftsend", "sendNormalGift balanceType:" + balanceType);
        LogManager.getLogManager().i("giftviewSendclick", "sendNormalGift");

        // A null receiver shows a toast and returns with no failure callback.
        if (receiver == null) {
            ToastUtils.showToast(BaseApplication.getContext(), "没有收礼人", true);
            return;
        }
        JsonRequestListener jsonRequestListener = new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject o) {
                long updataBalance = deductBalance(balanceType, giftInfo.tempPay);
                ChatGift chatGift = createChatGift(30, receiver, updataBalance, feedId);
                if (sendListener != null) {
                    sendListener.onGiftSent(platform, chatGift, giftInfo, updataBalance, o, balanceType, giftAddJson);
                }
            }

            @Override
            public void onError(HttpError error, int errno, String message, JSONObject data) {
                if (sendListener != null) {
                    sendListener.onGiftSendFailed(platform, giftInfo, errno, message, data, balanceType);
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String url;
        // The room platform check comes first, so a voucher send on a room platform still uses the
        // room endpoint. Its voucher choice travels in pay_type below instead.
        if (GiftBaseCache.isProomPlatform(platform)) {
            url = HttpUtils.buildUrl(HttpConstant.Proom.sendGiftUrl, params);
        } else if (balanceType == 804) {
            url = HttpUtils.buildUrl(HttpConstant.WALLET.sendVoucherGiftUrl, params);
        } else {
            url = HttpUtils.buildUrl(HttpConstant.WALLET.sendGiftUrl, params);
        }
        HttpRequest request = new SecurityPostJsonRequest(url, jsonRequestListener);
        request.addSecurityPostParameter("sender", UserUtilsLite.getUid());
        request.addSecurityPostParameter("platform", platform);
        request.addSecurityPostParameter("receiver", receiver.uid);
        if(!TextUtils.isEmpty(receiver.public_feature_levels)){
            request.addSecurityPostParameter("public_feature_levels",receiver.public_feature_levels);
        }
        request.addSecurityPostParameter("feedid", feedId);
        request.addSecurityPostParameter("giftid", giftInfo.giftid);
        String dcsn = UserUtilsLite.getUid() + receiver.uid + System.currentTimeMillis();
        request.addSecurityPostParameter("dcsn", dcsn);
        // giftAddJson must be non-null: it is written to when tjdot is present and serialized
        // unconditionally two lines later.
        if (!TextUtils.isEmpty(tjdot)) {
            try {
                giftAddJson.put("tjdot", tjdot);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        request.addSecurityPostParameter("giftjson", giftAddJson.toString());
        // On a room platform, reward_method is added again below, and for 909 so is pay_type.
        // Which value the server sees depends on how addSecurityPostParameter treats a repeated
        // key.
        if (balanceType == 804) {
            request.addSecurityPostParameter("reward_method", "VoucherSendGift");
        }
        if (!TextUtils.isEmpty(tjdot)) {
            request.addSecurityPostParameter("tjdot", tjdot);
        }
        if (giftInfo.property != null && BuffGiftManager.getInstance().isBuffActive("price")) {
            if (!BuffGiftManager.isBuffEligible(platform, giftInfo)) {
                request.addSecurityPostParameter("buff_type", "price");
            }
        }
        if (GiftBaseCache.isProomPlatform(platform)) {
            // Room platforms send pay_type 2 for the 804 type and 1 otherwise, before the 909
            // override that follows.
            request.addSecurityPostParameter("pay_type", balanceType == 804 ? 2 : 1);
            request.addSecurityPostParameter("reward_method", "PRSendGift");
        }
        if (balanceType == 909) {
            request.addSecurityPostParameter("pay_type", 64);
        }
        // The room ids come from the global room state, not from platform, so any platform sends
        // them while a public or party room is active.
        if (ProomStateGetter.getInstance().isPublicRoom()) {
            request.addSecurityPostParameter("public_room_id", ProomStateGetter.getInstance().getRoomId());
        }
        if (ProomStateGetter.getInstance().isPartyRoom()) {
            request.addSecurityPostParameter("party_room_id", ProomStateGetter.getInstance().getRoomId());
        }
        if (!TextUtils.isEmpty(giftInfo.check_version)) {
            request.addSecurityPostParameter("check_version", giftInfo.check_version);
        }
        HttpClient.execute(request);
    }

    public void sendProomGift(final GiftModel giftInfo, final int platform, final AuchorBean receiver, final ProomGiftAuthorSelectData authorData, final String feedId, final JSONObject giftAddJson, final int balanceType, String tjdot) {
        LogManager.getLogManager().i("giftsend", "sendProomNormalGift balanceType:" + balanceType);
        JsonRequestListener jsonRequestListener = new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject o) {
                // authorData is first read here, after the server has accepted the gift. The price
                // is multiplied by its count; for example, tempPay 20 and count 4 deduct 80.
                int count = authorData.getCount();
                long updataBalance = deductBalance(balanceType, giftInfo.tempPay * count);
                ChatGift chatGift = createChatGift(30, authorData.getAuthor(), updataBalance, feedId);
                if (sendListener != null) {
                    sendListener.onGiftSent(platform, chatGift, giftInfo, updataBalance, o, balanceType, giftAddJson);
                }
            }

            @Override
            public void onError(HttpError error, int errno, String message, JSONObject data) {
                if (sendListener != null) {
                    sendListener.onGiftSendFailed(platform, giftInfo, errno, message, data, balanceType);
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String url = HttpUtils.buildUrl(HttpConstant.Proom.sendGiftUrl, params);
        HttpRequest request = new SecurityPostJsonRequest(url, jsonRequestListener);
        request.addSecurityPostParameter("sender", UserUtilsLite.getUid());
        request.addSecurityPostParameter("platform", platform);
        // The receiver parameter is receverUids, while dcsn below is built from receiver.uid.
        // public_feature_levels is sent even when empty.
        request.addSecurityPostParameter("receiver", receiver.receverUids);
        request.addSecurityPostParameter("public_feature_levels", receiver.public_feature_levels);
        request.addSecurityPostParameter("feedid", feedId);
        request.addSecurityPostParameter("giftid", giftInfo.giftid);
        String dcsn = UserUtilsLite.getUid() + receiver.uid + System.currentTimeMillis();
        request.addSecurityPostParameter("dcsn", dcsn);
        if (!TextUtils.isEmpty(tjdot)) {
            try {
                giftAddJson.put("tjdot", tjdot);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        request.addSecurityPostParameter("giftjson", giftAddJson.toString());
        if (balanceType == 804) {
            request.addSecurityPostParameter("reward_method", "VoucherSendGift");
        }
        if (!TextUtils.isEmpty(tjdot)) {
            request.addSecurityPostParameter("tjdot", tjdot);
        }
        if (giftInfo.property != null && BuffGiftManager.getInstance().isBuffActive("price")) {
            if (!BuffGiftManager.isBuffEligible(platform, giftInfo)) {
                request.addSecurityPostParameter("buff_type", "price");
            }
        }
        if (GiftBaseCache.isProomPlatform(platform)) {
            request.addSecurityPostParameter("pay_type", balanceType == 804 ? 2 : 1);
            // This room-wide send sets reward_method PRSendToAllGift, where sendNormalGift uses
            // PRSendGift. The same repeated-key situation applies.
            request.addSecurityPostParameter("reward_method", "PRSendToAllGift");
        }
        if (balanceType == 909) {
            request.addSecurityPostParameter("pay_type", 64);
        }
        if (ProomStateGetter.getInstance().isPublicRoom()) {
            request.addSecurityPostParameter("public_room_id", ProomStateGetter.getInstance().getRoomId());
        }
        if (ProomStateGetter.getInstance().isPartyRoom()) {
            request.addSecurityPostParameter("party_room_id", ProomStateGetter.getInstance().getRoomId());
        }
        if (!TextUtils.isEmpty(giftInfo.check_version)) {
            request.addSecurityPostParameter("check_version", giftInfo.check_version);
        }
        HttpClient.execute(request);
    }

    /**
     * 发送视频礼物
     *
     * @param giftInfo  礼物实体类
     * @param platform  平台
     * @param receiver  收礼人
     * @param feedId    feedid
     * @param giftjson  giftjson字段
     * @param relateId  关联id
     * @param mBaseFeed
     */
    public void sendVideoGift(final GiftModel giftInfo, final int platform, final AuchorBean receiver, final String feedId, final String giftjson, final String relateId, final BaseFocusFeed mBaseFeed) {
        LogManager.getLogManager().i("giftviewSendclick", "sendVideoGift");
        JsonRequestListener jsonRequestListener = new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject o) {
                // The contact entry for the receiver is refreshed before any balance handling, so
                // it runs on every success.
                ImApi.getInstance().updateContactFromAuchor(receiver);
                // The balance is changed directly instead of through deductBalance, so the payment
                // method is ignored. isGift lowers the main balance and isSunGift the sun balance.
                // If both hold, two deductions and two callbacks happen; if neither holds, only
                // the toast appears.
                if (giftInfo.isGift()) {
                    MyWalletCache.setBalance(MyWalletCache.getBalance() - giftInfo.tempPay);
                    WalletManager.saveBalance(UserUtilsLite.getUid(), MyWalletCache.getBalance());
                    if (sendListener != null) {
                        sendListener.onVideoGiftSent(platform, giftInfo, MyWalletCache.getBalance(), o, relateId, mBaseFeed);
                    }
                }
                if (giftInfo.isSunGift()) {
                    MyWalletCache.setSunBalance(MyWalletCache.getSunBalance() - giftInfo.tempPay);
                    WalletManager.saveSunBalance(UserUtilsLite.getUid(), MyWalletCache.getSunBalance());
                    if (sendListener != null) {
                        sendListener.onVideoGiftSent(platform, giftInfo, MyWalletCache.getSunBalance(), o, relateId, mBaseFeed);
                    }
                }
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a9k));
            }

            @Override
            public void onError(HttpError error, int errno, String message, JSONObject data) {
                if (sendListener != null) {
                    // Failures here always report balance type 517, not a type chosen by the
                    // caller.
                    sendListener.onGiftSendFailed(platform, giftInfo, errno, message, data, 517);
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String url = HttpUtils.buildUrl(HttpConstant.WALLET.privateRewardDoUrl, params);
        HttpRequest request = new SecurityPostJsonRequest(url, jsonRequestListener);
        request.addSecurityPostParameter("sender", UserUtilsLite.getUid());
        request.addSecurityPostParameter("receiver", receiver.uid);//对主播
        request.addSecurityPostParameter("platform", platform);
        request.addSecurityPostParameter("feedid", feedId);
        request.addSecurityPostParameter("giftid", giftInfo.giftid);
        String dcsn = UserUtilsLite.getUid() + receiver.uid + System.currentTimeMillis();
        request.addSecurityPostParameter("dcsn", dcsn);
        // giftjson is already a String. It must be non-null because toString is called on it.
        request.addSecurityPostParameter("giftjson", giftjson.toString());
        if (!TextUtils.isEmpty(giftInfo.check_version)) {
            request.addSecurityPostParameter("check_version", giftInfo.check_version);
        }
        HttpClient.execute(request);
    }

    /**
     * Builds a fresh object on every call. The sender is always the current user, from
     * createMyAuthorBean(true).
     */
    public ChatGift createChatGift(int type, AuchorBean mReceiver, long receiverBalance, String mRelateId) {
        ChatGift mChatGift = new ChatGift();
        mChatGift.type = type;
        mChatGift.mAuthorBean = CreateAuthorBeanHelper.createMyAuthorBean(true);
        mChatGift.mReceiver = mReceiver;
        mChatGift.receiverBalance = receiverBalance;
        mChatGift.mRelateId = mRelateId;
        return mChatGift;
    }

    /**
     * Only the first call builds the dialog, logs the show event and uses resId. Later calls with
     * another resId show the old text and log nothing.
     */
    public void showNoEnoughBalanceDialog(final Context context, int resId) {
        if (noBalanceDialog == null) {
            EventAgentWrapper.onEvent(BaseApplication.getContext(), "audience_gift_show_no_enough_dialog");
            noBalanceDialog = new CustomDialogNew(context);
            noBalanceDialog.setCanceledOnTouchOutside(false);
            noBalanceDialog.setTitle(StringUtils.getString(R.string.a8h));
            noBalanceDialog.setContentText(StringUtils.getString(resId));
            noBalanceDialog.setConfirmText(StringUtils.getString(R.string.a91));
            noBalanceDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onCLickOk() {
                    EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_recharge_click");
                    // Confirm opens the payment page first, then tells observers so the host can
                    // react to the click.
                    openPaymentPage(context);
                    if (eventSubject != null) {
                        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.NO_ENOUGH_BALANCE_ClICKOK_LANDSCAPE, "GiftSendManager---showNoEnoughBalanceDialog---onCLickOk"));

                    }
                }

                @Override
                public void onClickCancel() {
                    EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_cancel_click");
                }

                @Override
                public void Trigger(Object obj) {

                }
            });
            noBalanceDialog.show();
        } else {
            if (!noBalanceDialog.isShowing()) {
                noBalanceDialog.show();
            }
        }
    }

    public void showRechargeDialog(final Context context) {
        if (rechargeDialog == null) {
            EventAgentWrapper.onEvent(BaseApplication.getContext(), "audience_gift_show_no_enough_dialog");
            rechargeDialog = new CustomDialogNew(context);
            rechargeDialog.setCanceledOnTouchOutside(false);
            rechargeDialog.setTitle(StringUtils.getString(R.string.a8h));
            rechargeDialog.setContentText(StringUtils.getString(R.string.a8m));
            rechargeDialog.setConfirmText(StringUtils.getString(R.string.a7w));
            rechargeDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onCLickOk() {
                    // Unlike the low-balance dialog, confirm here does not open the payment page;
                    // the balance listener decides what recharge means.
                    if (balanceListener != null) {
                        balanceListener.onRecharge();
                    }
                }

                @Override
                public void onClickCancel() {

                }

                @Override
                public void Trigger(Object obj) {

                }
            });
            rechargeDialog.show();
        } else {
            if (!rechargeDialog.isShowing()) {
                rechargeDialog.show();
            }
        }
    }

    public void showNoEnoughVoucherDialog(final Context context) {
        if (voucherDialog == null) {
            voucherDialog = new CustomDialogNew(context);
            voucherDialog.setCanceledOnTouchOutside(false);
            voucherDialog.setTitle(StringUtils.getString(R.string.a8l));
            voucherDialog.setContentText(StringUtils.getString(R.string.a8k));
            voucherDialog.setConfirmText(StringUtils.getString(R.string.a7x));
            voucherDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onCLickOk() {
                    // Confirm only asks observers to switch the payment type when switching is
                    // enabled and a subject is set; otherwise it does nothing.
                    if (PaymentMethod.isSwitchPayEnabled() && eventSubject != null) {
                        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.CHANGE_PAY_TYPE, "GiftSendManager---showNoEnoughVoucherDialog---onCLickOk"));
                    }
                }

                @Override
                public void onClickCancel() {

                }

                @Override
                public void Trigger(Object obj) {

                }
            });
            voucherDialog.show();
        } else {
            if (!voucherDialog.isShowing()) {
                voucherDialog.show();
            }
        }
    }

    public void openPaymentPage(Context context) {
        PaymentDialogActivity.start(context);
    }

    /**
     * Dismisses without dropping the instances, so the next show call redisplays the same dialogs.
     */
    public void dismissDialogs() {
        if (noBalanceDialog != null && noBalanceDialog.isShowing()) {
            noBalanceDialog.dismiss();
        }

        if (rechargeDialog != null && rechargeDialog.isShowing()) {
            rechargeDialog.dismiss();
        }

        if (voucherDialog != null && voucherDialog.isShowing()) {
            voucherDialog.dismiss();
        }
    }


    /**
     * Registers without refreshing, so balance updates arrive only when something else refreshes
     * the cache. release removes the registration.
     */
    public void registerWalletListener() {
        MyWalletCache cache = MyWalletCache.getInstance();
        cache.addListener(this);
    }

    /**
     * 进行一些获取余额的操作
     */
    public void loadWalletBalances() {
        // The background step reads the cached balances and clamps negatives to 0. The list order
        // (main, sun, voucher, coin) matches the parameter order of onBalanceUpdated, which reads
        // it by index.
        JobWorker.submit(new JobWorker.Task<List<Long>>() {

            @Override
            public List<Long> doInBackground() {
                long balance = MyWalletCache.getBalance() >= 0 ? MyWalletCache.getBalance() : 0;
                long sunBalance = MyWalletCache.getSunBalance() >= 0 ? MyWalletCache.getSunBalance() : 0;
                long voucher = MyWalletCache.getVoucherBalance() >= 0 ? MyWalletCache.getVoucherBalance() : 0;
                long coin = MyWalletCache.getCoinBalance() >= 0 ? MyWalletCache.getCoinBalance() : 0;
                return Arrays.asList(balance, sunBalance, voucher, coin);
            }

            @Override
            public void onComplete(List<Long> result) {
                super.onComplete(result);
                // The field is copied to a local so that a release landing between the null check
                // and the call cannot null it in between.
                OnSendListener senderListener = sendListener;
                if (senderListener != null) {
                    senderListener.onBalanceUpdated(result.get(0), result.get(1), result.get(2), result.get(3));
                }
                MyWalletCache cache = MyWalletCache.getInstance();
                // The listener is registered before the refresh, so its answer reaches
                // onWalletBalanceChanged.
                cache.addListener(GiftSendManager.this);
                cache.refresh();
            }
        });
    }

    @Override
    public void onWalletError(int errno, String errmsg) {

    }
    @Override
    public void onWalletBalanceChanged(WalletBean bean) {
        // Reads the cache's current values rather than the bean. Unlike loadWalletBalances, it
        // does not clamp negative values to 0.
        final OnSendListener senderListener = sendListener;
        if (senderListener != null) {
            senderListener.onBalanceUpdated(MyWalletCache.getBalance(), MyWalletCache.getSunBalance(),
                    MyWalletCache.getVoucherBalance(), MyWalletCache.getCoinBalance());
        }
    }
}
