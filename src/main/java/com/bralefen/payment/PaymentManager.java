/*
 * Recharges coins in two parts. loadPacks fetches the packs and stores the returned balance for
 * the current user. payPack and payAmount create an order that carries pay_type and either pack_id
 * or amount. Its order_id then goes to PayAgent, and a paid result is confirmed with the server,
 * which stores the new balance. Every path reports back exactly once, through onPackList or
 * onPayFinished.
 */
package com.bralefen.payment;

import android.app.Activity;

import com.alimon.lib.apay.PayAgent;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.bean.ChargePackItem;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.wallet.WalletManager;

import org.json.JSONObject;

/**
 * Recharging coins: the packs on offer, and a payment (a pack or an amount) made as an order on
 * the payment host, paid with WeChat or Alipay, and confirmed so the coins come in.
 */
public class PaymentManager {
    /**
     * The three endpoints share HttpConstant.paymentHost and are built once, when the class loads.
     */
    static final String PACK_LIST_URL = "https://" + HttpConstant.paymentHost + "/pay/getPackList";
    static final String CREATE_ORDER_URL = "https://" + HttpConstant.paymentHost + "/pay/createOrder";
    static final String CONFIRM_URL = "https://" + HttpConstant.paymentHost + "/pay/confirm";

    public interface Callback {
        void onPackList(ChargePackBean bean);

        /** paid false: the payment did not complete (or no order was made); message tells why. */
        void onPayFinished(boolean paid, String message);
    }

    private final Activity activity;
    private final Callback callback;

    public PaymentManager(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * The balance is saved before the callback runs, so anything the callback reads from the
     * wallet already matches the response.
     */
    public void loadPacks() {
        HttpClient.addRequest(new ModelRequest<ChargePackBean>(PACK_LIST_URL, new ModelRequestListener<ChargePackBean>() {
            @Override
            public void onAsyncResponse(ChargePackBean response) {
            }

            @Override
            public void onResponse(ChargePackBean response) {
                if (response != null) {
                    WalletManager.saveBalance(UserUtilsLite.getUserId(), response.balance);
                }
                callback.onPackList(response);
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, ChargePackBean response) {
                // A failed load reaches the callback as null, so implementers must handle a null
                // bean.
                callback.onPackList(null);
            }
        }));
    }

    /**
     * The item must be non-null; only its pack_id is sent, and the server prices the order from
     * it.
     */
    public void payPack(ChargePackItem item, int payType, boolean fromDialog) {
        SecurityPostJsonRequest request = orderRequest(payType);
        request.addSecurityPostParameter("pack_id", item.pack_id);
        HttpClient.addRequest(request);
    }

    public void payAmount(float amount, int payType, boolean fromDialog) {
        SecurityPostJsonRequest request = orderRequest(payType);
        request.addSecurityPostParameter("amount", amount);
        HttpClient.addRequest(request);
    }

    /**
     * Shared by both kinds of payment; the same payType goes to the server as pay_type and to
     * PayAgent, so the order and the channel that pays it match.
     */
    private SecurityPostJsonRequest orderRequest(final int payType) {
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(CREATE_ORDER_URL, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                // Expects the response's data object to hold order_id; the same id is later sent
                // to confirm.
                final String orderId = json.optJSONObject("data").optString("order_id");
                // Only a paid result goes on to confirm; otherwise PayAgent's message is passed
                // straight to the callback as not paid.
                PayAgent.pay(activity, payType, orderId, (paid, message) -> {
                    if (paid) {
                        confirm(orderId);
                    } else {
                        callback.onPayFinished(false, message);
                    }
                });
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                // No order was made, so PayAgent is never called and the page is told the payment
                // did not complete.
                callback.onPayFinished(false, msg);
            }
        });
        request.addSecurityPostParameter("pay_type", payType);
        return request;
    }

    /** The paid order's coins come into the wallet. */
    private void confirm(String orderId) {
        // Coins count as received only after this confirm succeeds; data.balance is saved for the
        // current user before the callback runs.
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(CONFIRM_URL, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                WalletManager.saveBalance(UserUtilsLite.getUserId(), json.optJSONObject("data").optLong("balance"));
                callback.onPayFinished(true, "");
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                // Even after PayAgent reported it paid, a failed confirm is reported as not paid.
                callback.onPayFinished(false, msg);
            }
        });
        request.addSecurityPostParameter("order_id", orderId);
        HttpClient.addRequest(request);
    }
}
