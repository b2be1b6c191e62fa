/*
 * Shows the wallet balance and a recharge button that opens the payment dialog. The activity
 * listens to the wallet cache from onCreate to onDestroy and asks for a refresh on each onResume,
 * so the balance is reloaded on returning from the payment dialog.
 */
package com.bralefen.profile.me.account;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.bean.WalletBean;

/**
 * My account: the bean balance as the wallet answers it, and recharge (the payment dialog).
 */
public class NewAccountActivity extends BaseActivity implements MyWalletCache.GetMyWalletListener {
    private TextView balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        balance = new TextView(this);
        Button recharge = new Button(this);
        recharge.setText("充值");
        recharge.setOnClickListener(v -> PaymentDialogActivity.start(this));
        root.addView(balance);
        root.addView(recharge);
        setContentView(root);
        MyWalletCache.getInstance().addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyWalletCache.getInstance().refresh();
    }

    @Override
    protected void onDestroy() {
        // Removed before the activity goes, pairing the addListener in onCreate so the cache stops
        // calling into a destroyed activity.
        MyWalletCache.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onWalletError(int errno, String errmsg) {
    }

    @Override
    public void onWalletBalanceChanged(WalletBean bean) {
        balance.setText("余额：" + bean.balance);
    }
}
