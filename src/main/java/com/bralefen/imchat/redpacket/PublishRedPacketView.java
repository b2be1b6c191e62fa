/*
 * Collects an amount and a share count in a dialog and posts a private red packet to the wallet's
 * send url once both pass the checks. newInstance sets the receiver, type and rule straight on the
 * fragment. The dialog's send button hands the two texts to send, which parses them and checks
 * them against the rule. It shows a toast when they are refused and otherwise queues the request,
 * whose answer is shown as a toast too.
 */
package com.bralefen.imchat.redpacket;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.model.ImRedPacketRuleBean;
import com.bralefen.lite.R;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Publishes a red packet to an anchor: the amount and the number of shares, within the server's rule; type 1 is a
 * live room's, 2 a feed's.
 */
public class PublishRedPacketView extends DialogFragment {
    private String uid;
    private int type;
    /**
     * Rule from the server; when it or its data is null, the rule checks are skipped but the basic
     * ones still apply.
     */
    private ImRedPacketRuleBean rule;

    public static PublishRedPacketView newInstance(String uid, int type, ImRedPacketRuleBean rule) {
        PublishRedPacketView view = new PublishRedPacketView();
        view.uid = uid;
        view.type = type;
        view.rule = rule;
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The form is built in code: two digit-only fields, amount above shares, in a vertical
        // layout.
        LinearLayout form = new LinearLayout(requireContext());
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText amount = new EditText(requireContext());
        amount.setInputType(InputType.TYPE_CLASS_NUMBER);
        amount.setHint(R.string.red_packet_amount);
        final EditText num = new EditText(requireContext());
        num.setInputType(InputType.TYPE_CLASS_NUMBER);
        num.setHint(R.string.red_packet_num);
        form.addView(amount);
        form.addView(num);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.red_packet_title)
                .setView(form)
                .setPositiveButton(R.string.red_packet_send, (d, w) -> send(amount.getText().toString(), num.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** Checks the amount and shares against the rule; a valid red packet is sent. */
    boolean send(String amountText, String numText) {
        long amount;
        int num;
        try {
            // isDigitsOnly is true for an empty string, hence the isEmpty test; empty input
            // becomes 0 and is refused.
            amount = TextUtils.isDigitsOnly(amountText) && !amountText.isEmpty() ? Long.parseLong(amountText) : 0;
            num = TextUtils.isDigitsOnly(numText) && !numText.isEmpty() ? Integer.parseInt(numText) : 0;
        } catch (NumberFormatException e) {
            amount = 0;
            num = 0;
        }
        ImRedPacketRuleBean.Rule r = rule == null ? null : rule.data;
        // The basic checks need each share to get at least one unit (num <= amount). With rule min
        // 100, max 0, max_num 10, amount 500 with 20 shares fails on max_num, and with 5 shares it
        // passes; a max of 0 sets no cap.
        if (uid == null || amount <= 0 || num <= 0 || num > amount || (r != null && (amount < r.min_amount || (r.max_amount > 0 && amount > r.max_amount)
                || (r.max_num > 0 && num > r.max_num)))) {
            ToastUtils.showToast(AppEnvLite.getContext(), AppEnvLite.getContext().getString(R.string.red_packet_invalid));
            return false;
        }
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(HttpConstant.WALLET.privateSendUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                ToastUtils.showToast(AppEnvLite.getContext(), AppEnvLite.getContext().getString(R.string.red_packet_sent));
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                ToastUtils.showToast(AppEnvLite.getContext(), msg);
            }
        });
        request.addSecurityPostParameter("receiver", uid);
        request.addSecurityPostParameter("amount", String.valueOf(amount));
        request.addSecurityPostParameter("num", String.valueOf(num));
        request.addSecurityPostParameter("type", String.valueOf(type));
        HttpClient.addRequest(request);
        // true only means the request was queued; the dialog's button ignores it.
        return true;
    }
}
