/*
 * Shows a recharge dialog where the user either picks one of six preset packs or types a custom
 * amount, then pays with the chosen pay type through the inherited mPaymentManager. The six
 * ChargePackView cells, the ChargeView input and the ChargeTypeContainer report back through the
 * ChargeTypeListener callbacks. Those callbacks keep selectedPack, mPayType and the enabled state
 * of the pay types and pay button consistent. submitPayment records mPayMode and mPackId, so that
 * onPackListLoaded can re-check the paid pack when the list reloads. Side buttons open in-app web
 * pages or customer service, and coming back from the exchange page triggers refreshData.
 */
package com.bralefen.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.imchat.ui.bean.ChangeInputMode;
import com.bralefen.lite.R;
import com.bralefen.main.activedialog.DialogDisturbWatcher;
import com.bralefen.main.message.kefu.KefuUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.constant.CommonHttpConstant;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.bean.BannerBean;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.bean.ChargePackItem;
import com.bralefen.payment.view.BannerView;
import com.bralefen.payment.view.ChargePackView;
import com.bralefen.payment.view.ChargeTypeContainer;
import com.bralefen.payment.view.ChargeTypeOtherView;
import com.bralefen.payment.view.ChargeView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.wallet.WalletManager;
import com.prinono.zego.WatchAuthorInfoCache;
import com.qihoo.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Registered under this route path so it can be opened by path, besides the static start helper.
 */
@Route(path = "/activity/payment_dialog")
public class PaymentDialogActivity extends BasePaymentActivity implements View.OnClickListener, ChargeTypeContainer.ChargeTypeListener {
    private View exitButton;
    private View tipBar;
    private TextView tipText;
    private TextView balanceText;
    /**
     * A TextView used as a checkbox: its selected state mirrors agreementChecked.
     */
    private TextView agreementCheckbox;
    private View extraChargePanel;
    private View freeChargePanel;
    /**
     * Clicking this shows extraChargePanel and hides both itself and freeChargePanel; nothing in
     * this class reverses that.
     */
    private View expandTrigger;
    /**
     * Holds the one checked pack cell, or null when the typed amount is used; submitPayment gives
     * it priority over the typed amount.
     */
    private ChargePackView selectedPack;
    private ChargeTypeOtherView buttonExchange;
    private ChargeTypeOtherView buttonTmall;
    private ChargeTypeOtherView buttonOfficial;
    private ChargeTypeOtherView buttonCustomer;
    private TextView payButton;
    private ChargeView customInput;
    private ChargeTypeContainer payTypePanel;
    private BannerView bannerView;
    /**
     * Starts true; turning it off through the checkbox disables every payment control via
     * setPaymentEnabled.
     */
    private boolean agreementChecked = true;
    /**
     * Filled in layout order by initView; setPaymentEnabled and onPackListLoaded index all six
     * cells, so every slot must be non-null after initView.
     */
    private ChargePackView[] packItems = new ChargePackView[6];
    private boolean mExchangePaying = false; // 打开兑换页后为true,返回时刷新

    /**
     * 联系客服
     */
    private void openKefu() {
        KefuUtils.openKefu();
    }

    /**
     * 打开兑换页
     */
    private void openExchangePage() {
        // Checks the network before opening the page, so offline users get a toast instead of a
        // blank web view.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(this, StringUtils.getString(R.string.cqd));
            return;
        }
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create("http://h.liveapp.example/static/html/economic/income/exchange.html");
        inner.setShowShare(false);
        inner.setRightText(StringUtils.getString(R.string.bj9));
        inner.setRightUrl("https://h.liveapp.example/static/html/economic/income/exchangeRecord.html");
        inner.start();
        // Set only after the page is launched, so the next onResume knows to reload balance and
        // packs.
        mExchangePaying = true;
    }

    /**
     * 天猫充值页
     */
    private void openTmallPage() {
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create("https://shop.tmall.example/");
        inner.setShowShare(false);
        inner.start();
    }

    /**
     * 充值帮助
     */
    private void openRechargeHelp() {
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create("https://activity.liveapp.example/web/share/banner/2021/yiyaPage/help_recharge.html");
        inner.setShowShare(false);
        inner.start();
    }

    /**
     * 官方充值帮助页
     */
    private void openOfficialHelp() {
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create("https://h.liveapp.example/static/recharge/official_help.html");
        inner.setShowShare(false);
        inner.start();
    }

    /**
     * 帮助
     */
    private void openHelpPage() {
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.kf04Url);
        inner.setShowShare(false);
        inner.start();
    }

    /**
     * 设置输入模式
     *
     * @param mode 1=进入;2=退出
     */
    private void postInputMode(int mode) {
        // Posted on the app-wide event bus; onCreate posts the enter mode and onDestroy posts the
        // exit mode, so the two bracket the dialog's lifetime.
        ChangeInputMode modeEvent = new ChangeInputMode();
        modeEvent.mode = mode;
        EventBusManager.getInstance().getBus().post(modeEvent);
    }

    /**
     * 支付逻辑
     */
    private void submitPayment() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(this, StringUtils.getString(R.string.cqd));
            return;
        }
        // A checked pack wins over any typed amount, and no per-type limit is checked on this
        // path.
        if (selectedPack != null && selectedPack.getPackItem() != null) {
            //选择了充值套餐
            if (mPaymentManager != null) {
                showTip(StringUtils.getString(R.string.c__));
                mPaymentManager.payPack(selectedPack.getPackItem(), mPayType, true);
                // Mode 1 plus the pack id let onPackListLoaded re-check this pack when the list is
                // reloaded.
                mPayMode = 1;
                mPackId = selectedPack.getPackItem().pack_id;
            }
        } else {
            // 输入充值金额
            if (customInput.getAmount() > 0) {
                float amount = customInput.getAmount();
                // 微信支付和支付宝支付的限额
                int wechatPayLimit = PreferenceManager.getWechatPayLimit();
                int aliPayLimit = PreferenceManager.getAliPayLimit();
                // Type 60 is checked against the WeChat limit and type 61 against the Alipay
                // limit; any other type skips both checks.
                if (mPayType == 60) {
                    if (amount > wechatPayLimit) {
                        // The first message is shown when the other method cannot take the amount
                        // either. Example: WeChat limit 500, Alipay limit 2000, amount 600 gives
                        // the bkj message, because 2000 > 500 and 600 <= 2000. With an Alipay
                        // limit of 400 it gives bki.
                        if (aliPayLimit <= wechatPayLimit || amount > aliPayLimit) {
                            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.bki));
                        } else {
                            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.bkj));
                        }
                        return;
                    }
                } else if (mPayType == 61) {
                    if (amount > aliPayLimit) {
                        // Mirror of the WeChat case: the bkk message only when the WeChat limit is
                        // higher than the Alipay limit and still covers the amount.
                        if (wechatPayLimit <= aliPayLimit || amount > wechatPayLimit) {
                            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.bki));
                        } else {
                            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.bkk));
                        }
                        return;
                    }
                }
                if (mPaymentManager != null) {
                    showTip(StringUtils.getString(R.string.c__));
                    // The amount is read again from the input rather than from the local copy
                    // checked above.
                    mPaymentManager.payAmount(customInput.getAmount(), mPayType, true);
                    mPayMode = 2;
                    // Mode 2 with no pack id means a later pack reload re-checks no pack by id.
                    mPackId = "";
                }
            } else {
                // Neither a pack nor a positive amount is set, so only a toast is shown.
                ToastUtils.showToast(this, StringUtils.getString(R.string.bjr));
            }
        }
    }

    /**
     * 是否有选中金额
     */
    private boolean hasValidAmount() {
        // Used by updatePayButton: the pay button is enabled only when a pack with an item or a
        // positive typed amount exists.
        if (selectedPack != null && selectedPack.getPackItem() != null) {
            return true;
        }
        return customInput.getAmount() > 0;
    }

    /**
     * 按限额更新支付方式是否可用
     */
    private void updateTypeAvailability(float amount) {
        // The comparison is strict greater-than, so an amount equal to the limit keeps the type
        // usable. Example: limit 500, amount 500 stays enabled, amount 500.5 disables it.
        if (amount > PreferenceManager.getWechatPayLimit()) {
            payTypePanel.setWechatEnabled(false);
        } else {
            payTypePanel.setWechatEnabled(true);
        }

        if (amount > PreferenceManager.getAliPayLimit()) {
            payTypePanel.setAliPayEnabled(false);
        } else {
            payTypePanel.setAliPayEnabled(true);
        }
    }

    /**
     * Called when the agreement is toggled. Enabling re-applies the amount limits instead of
     * turning every pay type on, while disabling turns off every control.
     */
    private void setPaymentEnabled(boolean enabled) {
        if (enabled) {
            if (customInput.getAmount() > 0) {
                updateTypeAvailability(customInput.getAmount());
            } else {
                payTypePanel.setAliPayEnabled(true);
                payTypePanel.setWechatEnabled(true);
            }
        } else {
            payTypePanel.setAliPayEnabled(false);
            payTypePanel.setWechatEnabled(false);
        }
        buttonExchange.setEnabled(enabled);
        buttonTmall.setEnabled(enabled);
        buttonOfficial.setEnabled(enabled);
        buttonCustomer.setEnabled(enabled);

        for (int i = 0; i < packItems.length; i++) {
            packItems[i].setEnabled(enabled);
        }

        customInput.setEnabled(enabled);
        // Even when enabled, the pay button also needs a valid amount (see updatePayButton).
        updatePayButton(enabled);
    }

    /**
     * Turns off bottom placement and stretches the window to the full screen width.
     */
    private void setDialogWidth() {
        setShowAtBottom(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DisplayUtils.getScreenWidth();
        window.setAttributes(lp);
    }

    /**
     * A null context is ignored. NEW_TASK lets a non-activity context, such as the application,
     * start the dialog.
     */
    public static void start(Context context) {
        if (context == null) return;
        Intent intent = new Intent(context, PaymentDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void loadBanners() {
        final ModelRequestListener<BannerBean> listener = new ModelRequestListener<BannerBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BannerBean response) {
                LivingLog.debug("hj-dialog-payment", "getBanners:onFailure:errno:", errno, "msg:", msg, "response:", response);
            }

            @Override
            public void onAsyncResponse(BannerBean response) {

            }

            @Override
            public void onResponse(BannerBean response) {
                LivingLog.debug("hj-dialog-payment", "getBanners:onResponse:", response);
                // Skips UI work when the response arrives after the activity is destroyed.
                if (mDestroyed) return;
                // A null response or an empty card list hides the banner.
                if (response != null && response.cards != null && response.cards.size() > 0) {
                    if (bannerView != null) {
                        bannerView.setVisibility(View.VISIBLE);
                        bannerView.setBanners(response.cards);
                    }
                } else {
                    if (bannerView != null) {
                        bannerView.setVisibility(View.GONE);
                    }
                }
            }
        };
        HttpRequest request = new ModelRequest<BannerBean>(CommonHttpConstant.KnightGroup.bannerUrl, listener);
        // Banners are requested with the GET parameter type=live.
        request.addGetParameter("type", "live");
        HttpClient.send(request);
    }

    @Override
    public void setPayType(int type) {
        mPayType = type;
    }

    @Override
    protected void hideTipView() {
        if (!mDestroyed) {
            if (tipBar != null) {
                tipBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void clearSelectedPack() {
        // Unlike clearSelection, this leaves the pay button state alone and also hides the tip
        // bar.
        if (selectedPack != null) {
            selectedPack.setChecked(false);
            selectedPack = null;
        }
        hideTipView();
    }

    @Override
    public void updatePayButton(boolean canEnabled) {
        // Example: with the agreement checked but no pack and amount 0, the button stays disabled.
        payButton.setEnabled(canEnabled && hasValidAmount());
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dv);
    }

    @Override
    protected void setBalance(long balance) {
        // Guards against updating views after destroy or before initView has bound balanceText.
        if (!mDestroyed) {
            if (balanceText != null) {
                balanceText.setText(String.valueOf(balance));
            }
        }
    }

    @Override
    protected void showTip(String msg) {
        if (mDestroyed) return;
        if (tipBar != null) {
            tipBar.setVisibility(View.VISIBLE);
            if (tipText != null) {
                tipText.setText(msg);
            }
        }
    }

    @Override
    public void finish() {
        // Hides the soft keyboard using the input's window token before the window goes away.
        if (customInput != null && customInput.editText != null) {
            EditText editText = customInput.editText;
            Utils.hideSoftInput(this, editText.getWindowToken());
        }
        super.finish();
        // Zero animations make the dialog close without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResetState() {

    }

    @Override
    protected void initView() {
        exitButton = findViewById(R.id.cv4);
        exitButton.setOnClickListener(this);
        tipBar = findViewById(R.id.bri);
        // Looked up inside tipBar rather than the whole layout.
        tipText = tipBar.findViewById(R.id.kl);
        ImageView questionButton = findViewById(R.id.dfq);
        questionButton.setOnClickListener(this);
        balanceText = findViewById(R.id.cah);
        balanceText.setTypeface(GlobalFunctionsLite.getNumberTypeface());
        // Shows the wallet's stored balance for the current user until a refresh updates it.
        setBalance(WalletManager.getBalance(UserUtilsLite.getUserId()));
        agreementCheckbox = findViewById(R.id.cad);
        agreementCheckbox.setSelected(agreementChecked);
        TextView agreementNotice = findViewById(R.id.cab);
        View protocolText = findViewById(R.id.cac);
        protocolText.setOnClickListener(this);
        agreementCheckbox.setOnClickListener(this);
        agreementNotice.setOnClickListener(this);
        expandTrigger = findViewById(R.id.bzw);
        expandTrigger.setOnClickListener(this);
        extraChargePanel = findViewById(R.id.bzv);
        freeChargePanel = findViewById(R.id.bzx);
        View helpButton = findViewById(R.id.a42);
        helpButton.setOnClickListener(this);
        buttonExchange = findViewById(R.id.bdl);
        buttonTmall = findViewById(R.id.bdo);
        buttonOfficial = findViewById(R.id.bdn);
        buttonCustomer = findViewById(R.id.bdm);
        buttonExchange.setOnClickListener(this);
        buttonTmall.setOnClickListener(this);
        buttonOfficial.setOnClickListener(this);
        buttonCustomer.setOnClickListener(this);
        packItems[0] = findViewById(R.id.u0);
        packItems[1] = findViewById(R.id.u1);
        packItems[2] = findViewById(R.id.u2);
        packItems[3] = findViewById(R.id.u3);
        packItems[4] = findViewById(R.id.u4);
        packItems[5] = findViewById(R.id.u5);
        // Every pack cell reports selection back to this activity through onPackSelected.
        for (int i = 0; i < 6; i++) {
            packItems[i].setChargeTypeListener(this);
        }
        customInput = findViewById(R.id.a6j);
        customInput.setChargeTypeListener(this);
        payTypePanel = findViewById(R.id.ud);
        // The panel is preselected with the inherited mPayType.
        payTypePanel.setPayType(mPayType);
        payTypePanel.setChargeTypeListener(this);
        bannerView = findViewById(R.id.cae);
        // chose the smaller side for banner width
        int width = DisplayUtils.getScreenWidth();
        int height = DisplayUtils.getScreenHeight();
        if (width > height) width = height;
        int margin = getResources().getDimensionPixelOffset(R.dimen.z5);
        width -= (margin * 2);
        int h = (width * 52) / 343;
        LinearLayout.LayoutParams bannerLp = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
        // Without existing params the margins are set here. Otherwise the layout's own margins are
        // kept and only the size changes.
        if (bannerLp == null) {
            bannerLp = new LinearLayout.LayoutParams(width, h);
            bannerLp.setMargins(margin, 0, margin, margin);
        } else {
            bannerLp.width = width;
            bannerLp.height = h;
        }
        bannerView.setLayoutParams(bannerLp);
        // Gives the banner the author and live ids held in WatchAuthorInfoCache.
        bannerView.setAuthorInfo(WatchAuthorInfoCache.getInstance().getAuthorId(), WatchAuthorInfoCache.getInstance().getLiveId());
        payButton = findViewById(R.id.caf);
        payButton.setOnClickListener(this);

        // 初始化配置
        HashMap<String, PaymentHelper.PaymentConfig> payments = PaymentHelper.getPaymentConfigs();
        // Each side button gets a tip only when its config entry exists and has non-empty tip
        // text; otherwise its default stays.
        if (payments != null) {
            PaymentHelper.PaymentConfig cfg = payments.get("huajiaodou");
            if (cfg != null && !TextUtils.isEmpty(cfg.tip)) {
                buttonExchange.setTip(cfg.tip);
            }
            cfg = payments.get("tmall");
            if (cfg != null && !TextUtils.isEmpty(cfg.tip)) {
                buttonTmall.setTip(cfg.tip);
            }
            cfg = payments.get("official");
            if (cfg != null && !TextUtils.isEmpty(cfg.tip)) {
                buttonOfficial.setTip(cfg.tip);
            }
            cfg = payments.get("large");
            if (cfg != null && !TextUtils.isEmpty(cfg.tip)) {
                buttonCustomer.setTip(cfg.tip);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the exit button and the question icon just close the dialog.
            case R.id.cv4:
            case R.id.dfq:
                finish();
                break;
            // Tapping either the protocol text or the checkbox toggles the agreement and enables
            // or disables all payment controls.
            case R.id.cac:
            case R.id.cad:
                agreementChecked = !agreementChecked;
                agreementCheckbox.setSelected(agreementChecked);
                setPaymentEnabled(agreementChecked);
                break;
            case R.id.cab:
                openHelpPage();
                break;
            // A one-way expand: the extra panel replaces the trigger and the free panel.
            case R.id.bzw:
                extraChargePanel.setVisibility(View.VISIBLE);
                expandTrigger.setVisibility(View.GONE);
                freeChargePanel.setVisibility(View.GONE);
                break;
            case R.id.a42:
                EventAgentWrapper.onEvent(PaymentDialogActivity.this, "payment_click_kefu");
                openRechargeHelp();
                break;
            case R.id.bdm:
                openKefu();
                EventAgentWrapper.onReChargeClick(PaymentDialogActivity.this, "kefu", UserUtilsLite.getUserId());
                break;
            case R.id.bdn:
                openOfficialHelp();
                EventAgentWrapper.onReChargeClick(PaymentDialogActivity.this, "official", UserUtilsLite.getUserId());
                break;
            case R.id.bdo:
                openTmallPage();
                EventAgentWrapper.onReChargeClick(PaymentDialogActivity.this, "tmall", UserUtilsLite.getUserId());
                break;
            case R.id.bdl:
                openExchangePage();
                break;
            case R.id.caf:
                submitPayment();
                // Logs "wx" for type 60 and "ali" for any other type. The log happens even when
                // submitPayment returned early on a check.
                EventAgentWrapper.onReChargeClick(this, mPayType == 60 ? "wx" : "ali", UserUtilsLite.getUserId());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter event and the window width are set before the base onCreate runs.
        postInputMode(1);
        setDialogWidth();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts the exit event and releases the banner after the base class has torn down.
        postInputMode(2);
        if (bannerView != null) {
            bannerView.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause clears this watcher state, while resume sets it again only in the main or lite
        // app.
        DialogDisturbWatcher.getInstance().setState(2, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // True only after openExchangePage was used; it is reset first, so the refresh runs once
        // per return.
        if (mExchangePaying) {
            // 从兑换页返回后刷新
            mExchangePaying = false;
            RegetIncentiveStatus.set(false);
            refreshData();
        }

        if (AppEnvLite.isMainApp() || AppEnvLite.isLiteApp()) {
            DialogDisturbWatcher.getInstance().setState(2, true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void clearSelection() {
        // Also disables the pay button, but only when a pack was actually checked.
        if (selectedPack != null) {
            selectedPack.setChecked(false);
            selectedPack = null;
            payButton.setEnabled(false);
        }
    }

    @Override
    public void onPackSelected(boolean selected, View v, int index, ChargePackItem cpi) {
        if (selected) {
            if (selectedPack != null) selectedPack.setChecked(false);
            selectedPack = (ChargePackView) v;
            if (customInput != null) {
                customInput.setChecked(false);
                // 隐藏输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(customInput.getWindowToken(), 0);
            }
        } else {
            // Deselecting leaves no pack, so hasValidAmount falls back to the typed amount.
            selectedPack = null;
        }
        payTypePanel.setAliPayEnabled(true);
        payTypePanel.setWechatEnabled(true);
    }

    @Override
    public void onAmountChanged(float amount) {
        // Each change of the typed amount re-applies the per-type limits.
        updateTypeAvailability(amount);
    }

    @Override
    public void onPayTypeClicked(View v, int paytype) {
        // Choosing a pay type both stores it and submits the payment immediately.
        mPayType = paytype;
        submitPayment();
        EventAgentWrapper.onReChargeClick(this, mPayType == 60 ? "wx" : "ali", UserUtilsLite.getUserId());
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onPackListLoaded(ChargePackBean result) {
        if (result != null && result.pack_list != null) {
            List<ChargePackItem> packs = result.pack_list;
            int size = packs.size();
            if (size > 5) {
                for (int i = 0; i < 6; i++) {
                    packItems[i].setPackItem(packs.get(i));
                    if (mPayMode == 1 && TextUtils.equals(packs.get(i).pack_id, mPackId)) {
                        selectedPack = packItems[i];
                        packItems[i].setChecked(true);
                    }
                }
            } else if (size < 6) {
                int i = 0;
                for (; i < size; i++) {
                    packItems[i].setPackItem(packs.get(i));
                    if (mPayMode == 1 && TextUtils.equals(packs.get(i).pack_id, mPackId)) {
                        selectedPack = packItems[i];
                        packItems[i].setChecked(true);
                    }
                }
                for (int j = i; j < 6; j++) {
                    packItems[j].setVisibility(View.INVISIBLE);
                }
            }
        }
        // 默认选中第一个套餐
        if (mPayMode == 2) {
            packItems[0].setChecked(true);
            selectedPack = packItems[0];
        }
        else if (selectedPack == null) {
            packItems[0].setChecked(true);
            selectedPack = packItems[0];
        }
        // Hides the tip shown by submitPayment once the reloaded list is applied.
        hideTipView();
    }
}
