/*
 * Keeps two copies of each of three balances (main, voucher, BeiKe): the value set from the
 * wallet, and a temp value that the update calls replace. Only the temp values are shown.
 * showBalance picks the shown figure and label from the BeiKe flag and PaymentMethod.isVoucher,
 * then asks the listener whether the bar may show in the current orientation. refreshAccount
 * copies the set values back over the temps. Taps on the pay type, recharge, noble and activity
 * views go to the listener. openNobleChange and openBeiKeActivity open H5 pages tagged with
 * platform, feed id and source.
 */
package com.bralefen.view.payBean;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.h5.H5UrlConstants;
import com.bralefen.lite.R;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The gift panel's pay bar: the balance left after the gifts sent (main, voucher and BeiKe), which of them pays
 * (tapping the pay type switches to BeiKe and back), the recharge button, and the room's subsidy line.
 */
public class GiftPayBeanView extends LinearLayout {

    public interface Listener {
        boolean canShowInPortrait(GiftPayBeanView view);

        boolean canShowInLandscape(GiftPayBeanView view);

        void onPaymentTypeChanged(boolean isBeiKePayment);

        void onRechargeClick();

        void onNobleChangeClick();

        void onBeiKeActivityIconClick();

        void onGiftPayBeanViewToLogin();
    }

    private final TextView balanceView;
    private final TextView payTypeView;
    private final TextView sourceBalanceView;
    private final TextView extraTitleView;
    private final View extraTitleTips;
    private final View nobleView;
    private final View activityIcon;
    private Listener listener;
    /**
     * -1 marks a balance not yet known; showBalance displays anything below zero as 0.
     */
    private long balance = -1;
    private long tempBalance = -1;
    private long voucherBalance = -1;
    private long tempVoucherBalance = -1;
    private long beiKeBalance = -1;
    private long tempBeiKeBalance = -1;
    private boolean beiKePayment;
    private boolean landscape;
    private int source;

    public GiftPayBeanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.gift_pay_bean_view, this);
        balanceView = findViewById(R.id.pay_balance);
        payTypeView = findViewById(R.id.pay_type);
        sourceBalanceView = findViewById(R.id.pay_source_balance);
        extraTitleView = findViewById(R.id.pay_extra_title);
        extraTitleTips = findViewById(R.id.pay_extra_tips);
        nobleView = findViewById(R.id.pay_noble);
        activityIcon = findViewById(R.id.pay_beike_activity);
        payTypeView.setOnClickListener(v -> {
            // Turns BeiKe on only when the temp BeiKe balance is above zero. From BeiKe it always
            // turns back, and with no BeiKe balance it stays off. The listener is told even when
            // nothing changed.
            beiKePayment = !beiKePayment && tempBeiKeBalance > 0;
            showBalance();
            if (listener != null) {
                listener.onPaymentTypeChanged(beiKePayment);
            }
        });
        findViewById(R.id.pay_recharge).setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // Recharge needs a login; without one, the listener is asked to send the user to log
            // in.
            if (UserUtilsLite.isLogin()) {
                listener.onRechargeClick();
            } else {
                listener.onGiftPayBeanViewToLogin();
            }
        });
        nobleView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNobleChangeClick();
            }
        });
        activityIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBeiKeActivityIconClick();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Style 1 is the virtual-image panel's, which pays the same way. */
    public void setStyle(int style) {
    }

    /**
     * Stores the wallet value without redrawing; it shows only after refreshAccount.
     */
    public void setBalance(long balance) {
        this.balance = balance;
    }

    /**
     * Replaces the shown value and redraws at once, leaving the set value for refreshAccount to
     * restore.
     */
    public void updateBalance(long balance) {
        this.tempBalance = balance;
        showBalance();
    }

    public void setVoucherBalance(long balance) {
        this.voucherBalance = balance;
    }

    public void updateVoucherBalance(long balance) {
        this.tempVoucherBalance = balance;
        showBalance();
    }

    public void setBeiKeBalance(long balance) {
        this.beiKeBalance = balance;
    }

    public void updateBeiKeBalance(long balance) {
        this.tempBeiKeBalance = balance;
        showBalance();
    }

    public long getTempBalance() {
        return tempBalance;
    }

    public long getTempBalanceBraleFenVoucher() {
        return tempVoucherBalance;
    }

    public long getTempBalanceBeiKe() {
        return tempBeiKeBalance;
    }

    /** No payment of this version uses XiangSiDou, so none is held. */
    public long getTempBalanceXiangSiDou() {
        return 0;
    }

    private void showBalance() {
        // BeiKe takes precedence over voucher mode: with a temp BeiKe balance of 50 and voucher
        // mode on, 50 is shown while BeiKe pays.
        long shown = beiKePayment ? tempBeiKeBalance : PaymentMethod.isVoucher() ? tempVoucherBalance : tempBalance;
        balanceView.setText(String.valueOf(Math.max(shown, 0)));
        payTypeView.setText(beiKePayment ? R.string.pay_type_beike : PaymentMethod.isVoucher() ? R.string.pay_type_voucher : R.string.pay_type_balance);
        // With no listener the bar is shown; otherwise the listener's check for the current
        // orientation decides.
        setVisibility(landscape ? (listener == null || listener.canShowInLandscape(this) ? VISIBLE : GONE)
                : (listener == null || listener.canShowInPortrait(this) ? VISIBLE : GONE));
    }

    /** Shows the balances as the wallet last gave them, dropping what was sent since. */
    public void refreshAccount() {
        tempBalance = balance;
        tempVoucherBalance = voucherBalance;
        tempBeiKeBalance = beiKeBalance;
        showBalance();
    }

    public void resetPayState() {
        beiKePayment = false;
        showBalance();
    }

    /** The balance a gift's own currency (vouchers) has, shown beside the main one. */
    public void showSourceBalance(long balance) {
        sourceBalanceView.setText(String.valueOf(balance));
        sourceBalanceView.setVisibility(VISIBLE);
    }

    public void hideSourceBalance() {
        sourceBalanceView.setVisibility(GONE);
    }

    public void setExtraTitle(GiftExtraTitleBean bean) {
        // A missing or empty title also hides its tips, and setExtraTitleTipsVisible will not show
        // the tips while the title is hidden.
        if (bean == null || TextUtils.isEmpty(bean.title)) {
            extraTitleView.setVisibility(GONE);
            extraTitleTips.setVisibility(GONE);
        } else {
            extraTitleView.setText(bean.title);
            extraTitleView.setVisibility(VISIBLE);
        }
    }

    public void setExtraTitleTipsVisible(boolean visible) {
        extraTitleTips.setVisibility(visible && extraTitleView.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }

    /** The BeiKe category pays in BeiKe only. */
    public void setCategoryMode(boolean beiKeCategory) {
        // Clicks the pay type only when the state must change and can change. Leaving BeiKe always
        // qualifies; entering it needs a positive temp BeiKe balance, which matches the click
        // handler's own check, so the listener hears the change.
        if (beiKeCategory != beiKePayment && (!beiKeCategory || tempBeiKeBalance > 0)) {
            payTypeView.performClick();
        }
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        showBalance();
    }

    /** The switch-pay icon: the pay type. */
    public void setPayIconVisibility(int visibility) {
        payTypeView.setVisibility(visibility);
    }

    public void setActivityIconVisibility(int visibility) {
        activityIcon.setVisibility(visibility);
    }

    public View getPayTypeView() {
        return payTypeView;
    }

    /** The noble page, told which room's panel opened it. */
    public void openNobleChange(String platform, String feedId) {
        openPage(H5UrlConstants.getNobleUrl(), platform, feedId);
    }

    /** The BeiKe activity: the charge page. */
    public void openBeiKeActivity(String platform, String feedId) {
        openPage(H5UrlConstants.yiyaPageChargeUrl, platform, feedId);
    }

    /**
     * Each page gets platform, relateid (the feed id) and source as parameters of the built URL;
     * source is whatever setSource stored, or 0 if it was never set.
     */
    private void openPage(String url, String platform, String feedId) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", platform);
        params.put("relateid", feedId);
        params.put("source", String.valueOf(source));
        JumpUtils.H5Inner.create(JumpUtils.H5Inner.buildUrl(url, params)).start(getContext());
    }
}
