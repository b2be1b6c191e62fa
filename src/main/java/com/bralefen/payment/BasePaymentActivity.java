package com.bralefen.payment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.bralefen.base.BaseActivity;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.view.ChargeTypeContainer;
import com.bralefen.utils.ToastUtils;

/**
 * A recharge page: lays itself out, loads the packs and the balance, pays through the
 * PaymentManager, and after a paid order reloads them; an unpaid one resets the page.
 */
public abstract class BasePaymentActivity extends BaseActivity implements View.OnClickListener, ChargeTypeContainer.ChargeTypeListener {
    protected int mPayType = ChargeTypeContainer.TYPE_WECHAT;
    /** The last payment: 1 a pack (mPackId), 2 an amount. */
    protected int mPayMode;
    protected String mPackId = "";
    protected PaymentManager mPaymentManager;
    protected boolean mDestroyed;

    private final PaymentManager.Callback callback = new PaymentManager.Callback() {
        @Override
        public void onPackList(ChargePackBean bean) {
            if (mDestroyed) {
                return;
            }
            if (bean != null) {
                setBalance(bean.balance);
            }
            onPackListLoaded(bean);
        }

        @Override
        public void onPayFinished(boolean paid, String message) {
            if (mDestroyed) {
                return;
            }
            if (paid) {
                ToastUtils.showToast(BasePaymentActivity.this, "充值成功");
                RegetIncentiveStatus.set(false);
                refreshData();
            } else {
                hideTipView();
                onResetState();
                ToastUtils.showToast(BasePaymentActivity.this, "支付未完成");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
        initView();
        mPaymentManager = new PaymentManager(this, callback);
        loadBanners();
        refreshData();
    }

    /** Reloads the packs and the balance. */
    protected void refreshData() {
        mPaymentManager.loadPacks();
    }

    /** A sheet at the bottom of the screen, or a dialog in its middle. */
    protected void setShowAtBottom(boolean bottom) {
        getWindow().setGravity(bottom ? Gravity.BOTTOM : Gravity.CENTER);
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }

    protected abstract void setContentLayout();

    protected abstract void initView();

    protected abstract void loadBanners();

    protected abstract void setBalance(long balance);

    protected abstract void showTip(String msg);

    protected abstract void hideTipView();

    /** After a payment that did not complete. */
    protected abstract void onResetState();

    public abstract void onPackListLoaded(ChargePackBean result);
}
