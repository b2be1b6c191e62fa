/*
 * Drives the bottom bar of a gift panel: the send button, the repeat-countdown view, the receiver
 * row and the balance and payment view. It listens for GiftEvents on a shared GiftEventSubject and
 * copies the panel's state (platform, feed, receiver, selected gift, flags) into a GiftBottomData
 * that most other code reads. When a user taps send, it checks the selected gift against level,
 * club, balance and price rules. It then builds the repeat ("burst") JSON and hands the send to
 * the GiftSendManager call for the current platform. The manager reports results through
 * listeners, which update balances, start the wait countdown through the handler and post more
 * events. attachEventSubject has to run before any send or receiver callback, because several of
 * those paths use eventSubject without a null check.
 */
package com.bralefen.giftnew.manager.bottom;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.AuthorBeanHelper;
import com.bralefen.bean.ClubBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.GiftSendManager;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.Category;
import com.bralefen.detail.gift.views.GiftBurstView;
import com.bralefen.detail.gift.views.GiftSendButton;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.ClubBeanCache;
import com.bralefen.giftnew.GiftViewPlatFromState;
import com.bralefen.giftnew.data.GiftBottomData;
import com.bralefen.giftnew.data.wrapper.WrapperGiftCustomRepeatData;
import com.bralefen.giftnew.data.wrapper.WrapperSendGiftData;
import com.bralefen.giftnew.data.wrapper.WrapperSendGiftQueueTipsData;
import com.bralefen.giftnew.manager.authorlist.GiftAuthorView;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorListener;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorSelectData;
import com.bralefen.giftnew.manager.authorlist.pk.PKGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.pk.PKGiftAuthorListener;
import com.bralefen.giftnew.manager.authorlist.pk.PkGiftAuthorSelectData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorListener;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorSelectData;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;
import com.bralefen.lashou.nobilityconfiguration.NobilityManager;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.lite.R;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.newimchat.repeatgift.send.ImChatViewSendRePeatGiftManager;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.view.payBean.GiftPayBeanView;
import com.bralefen.view.payBean.PaymentMethod;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean;
import com.bralefen.virtualimage.info.VirtualCurrentBean;
import com.bralefen.virtualimage.manager.VirtualCommonManager;
import com.bralefen.virtualimage.manager.VirtualGiftManager;
import com.bralefen.virtualimage.manager.VirtualHallDataManager;
import com.bralefen.wallet.WalletManager;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * The view is its own click listener for the burst view, its own event observer, and the target of
 * the WeakHandler that runs the send-button wait countdown with message 600.
 */
public class GiftBottomView extends RelativeLayout implements View.OnClickListener, GiftEventObserver, WeakHandler.IHandler {
    /**
     * Stays null until attachEventSubject runs. Some callbacks check it first, but others
     * (profile, follow, setReceiverAuthor) call it directly, so it must be attached before the
     * receiver row can fire.
     */
    public GiftEventSubject eventSubject;
    public GiftSendButton sendButton;
    /**
     * Shown in place of the send button while a repeat countdown runs. Tapping it sends one more
     * gift in the current chain (see onClick).
     */
    public GiftBurstView burstView;// 连发倒计时
    private GiftAuthorView authorView;
    private GiftPayBeanView payBeanView;
    /**
     * Collects private-chat repeat clicks that have not been sent yet. sendPendingCustomRepeat
     * sends the batch and sets this to null. That happens when the repeat countdown finishes, when
     * the timer is cancelled, when the send button is reset, or on CLOSE_SEND_BUTTON.
     */
    public GiftCustomRepeatBean customRepeatBean;// 私聊连发时待发送的连发数据

    public GiftSendManager sendManager = new GiftSendManager();
    /**
     * Holds all mutable panel state. RESET_GIFT_DATA swaps in a new instance, so code should read
     * bottomData each time rather than keep a reference to it or to its members.
     */
    private GiftBottomData bottomData = new GiftBottomData();
    /**
     * Only one repeat countdown exists at a time. startRepeatCountdown cancels the previous one,
     * and cancelRepeatTimer sets this back to null.
     */
    public CountDownTimer repeatTimer = null;// 可连发计时器
    public Animation clickAnimation = null;
    /**
     * Runs on the main looper, so handleMessage can touch views directly. The only message it
     * handles is 600, the once-per-second wait countdown.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private ImChatViewSendRePeatGiftManager imChatRepeatGiftManager;

    public GiftBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The child views and all listeners are wired during construction, so the other methods
        // can assume sendButton, burstView, authorView and payBeanView are non-null.
        initView(context);
    }

    /**
     * Used by the pay-bar callbacks, which start activities only when this context is an Activity.
     */
    private Context currentContext() {
        return getContext();
    }

    /**
     * Inflates the layout into this view and binds its children. The send button starts disabled
     * and stays that way until updateSendState accepts a gift and receiver, or the wait countdown
     * ends. The receiver-row and send-manager listeners set here are set again in revive.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tw, this);
        burstView = (GiftBurstView) findViewById(R.id.a1g);
        burstView.setOnClickListener(this);
        sendButton = (GiftSendButton) findViewById(R.id.dv2);
        sendButton.setOnSendClickListener(sendButtonListener);
        sendButton.setSendEnabled(false);
        authorView = findViewById(R.id.ap2);
        payBeanView = findViewById(R.id.e4q);
        payBeanView.setListener(payBeanListener);
        // Pay view style 1 is chosen only when the shared platform-view state is 4. The same state
        // value switches clickSendGift to the hall source of the virtual image.
        if (GiftViewPlatFromState.state == 4) {
            payBeanView.setStyle(1);
        }
        // With CycleInterpolator(1) the interpolated value follows sin(2πt) over 260 ms. The scale
        // therefore goes 1 → 0.8 → 1 → 1.2 → 1, a short pulse around the view's centre.
        clickAnimation = new ScaleAnimation(1F, 0.8F, 1F, 0.8F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        clickAnimation.setInterpolator(new CycleInterpolator(1));
        clickAnimation.setDuration(260);
        authorView.setProomListener(proomAuthorListener);
        authorView.setPkListener(pkAuthorListener);
        authorView.setMultipkListener(multipkAuthorListener);
        sendManager.setOnSendListener(sendListener);
        sendManager.setOnBalanceListener(balanceListener);
        imChatRepeatGiftManager = new ImChatViewSendRePeatGiftManager();
    }

    /**
     * 判断上下文是否正在销毁
     *
     * @return true表示正在销毁
     */
    private boolean isContextFinishing() {
        if (getContext() == null) {
            return true;
        }
        return ((Activity) getContext()).isFinishing();
    }

    /**
     * 礼物主播是否丢失
     *
     * @return true表示丢失
     */
    private boolean isAuthorMissing() {
        // A receiver is treated as missing only on a proom platform with no receiver chosen. In
        // that case the result callbacks leave the send button as it is instead of enabling it.
        return GiftBaseCache.isProomPlatform(bottomData.platform) && bottomData.receiverAuthor == null;
    }

    /**
     * 打开礼物配置的H5页面
     *
     * @param chatGift   送出的礼物消息
     * @param giftModel  礼物
     * @param resultData 送礼接口返回数据
     */
    private void openGiftScheme(ChatGift chatGift, GiftModel giftModel, JSONObject resultData) {
        // Starts from the gift's configured scheme. Query parameters are added only when the send
        // result is present: "time" from the result, "ts_id" from its "data" object, then either
        // allSeat=1 for an all-seat (quanmaiType) receiver or selectedAuthor=<uid> otherwise.
        String scheme = giftModel.property.scheme;
        if (resultData != null) {
            String tsId = "";
            try {
                String time = resultData.optString("time");
                JSONObject dataObj = resultData.optJSONObject("data");
                if (dataObj != null) {
                    tsId = dataObj.optString("ts_id");
                }
                Map<String, String> extarMap = new HashMap<>();
                if (!TextUtils.isEmpty(time)) {
                    extarMap.put("time", time);
                }
                if (!TextUtils.isEmpty(tsId)) {
                    extarMap.put("ts_id", tsId);
                }
                AuchorBean authorBean = chatGift.mReceiver;
                if (authorBean != null && chatGift != null) {
                    boolean allSeat = authorBean.quanmaiType;
                    if (allSeat && authorBean != null) {
                        extarMap.put("allSeat", String.valueOf(allSeat ? 1 : 0));
                    }
                    if (!authorBean.quanmaiType) {
                        String receiver_id = authorBean.getUid();
                        extarMap.put("selectedAuthor", receiver_id);
                    }
                    scheme = JumpUtils.H5Inner.buildUrl(scheme, extarMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        // Reads the display options from the final URL. A missing or unparsable "ratio" keeps the
        // default of 0.5. For example, ratio=0.7 opens a dialog at 0.7 of the height, and
        // ratio=abc stays at 0.5.
        Uri uri = Uri.parse(scheme);
        boolean transparent = uri.getBooleanQueryParameter("transparent", false);
        String ratioString = uri.getQueryParameter("ratio");
        float ratio = 0.5F;
        if (!TextUtils.isEmpty(ratioString)) {
            try {
                ratio = Float.parseFloat(ratioString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JumpUtils.SubscriptH5Inner inner = JumpUtils.SubscriptH5Inner.create(scheme);
        inner.setFeedId(bottomData.feedId);
        // liveAuthor comes only from SET_LIVE_AUTHOR, so that event must have supplied an author
        // before a scheme gift can open this page.
        inner.setAuthorId(bottomData.liveAuthor.getUid());
        inner.setLandscape(DisplayUtils.isLandscape());
        inner.setFitScreen(DisplayUtils.isLandscape());
        inner.setFitScreen(true);
        inner.setDialogStyle(true);
        inner.setHeightRatio(ratio);
        inner.setTransparent(transparent);
        inner.open();
    }

    /**
     * 选中用户变化后更新发送状态
     *
     * @param multiPk          true表示全麦打赏
     * @param quanmaiSize      全麦人数
     * @param giftModel        礼物数据
     * @param giftAuthor       选中的用户
     * @param isSupportVirtual true表示支持虚拟礼物
     * @param isSupport3D      true表示支持3D礼物
     */
    private void updateSendState(boolean multiPk, int quanmaiSize, GiftModel giftModel, AuchorBean giftAuthor, boolean isSupportVirtual, boolean isSupport3D) {
        // Re-evaluates whether the selected gift can be sent to the current receiver. It first
        // rebinds the burst bean to the gift, which cancels any countdown and starts a new chain.
        // It then runs a series of gates, and the first one that fails resets or disables the
        // button and returns. Only a gift that passes every gate gets its repeat mode set and the
        // button enabled.
        resetBurstBean(giftModel);
        GiftModel giftBean = bottomData.burstsBean.giftBean;
        if (giftBean != null) {
            // Sending to all seats charges per seat, so the burst gift carries the selected seat
            // count. A single receiver always uses 1; for example, 5 seats sets quanmaiSize 5, and
            // one receiver sets 1.
            if (multiPk) {
                giftBean.quanmaiSize = quanmaiSize;
            } else {
                giftBean.quanmaiSize = 1;
            }
        }
        // Observers are told the selected gift again so they can recompute the experience display
        // for the new seat count.
        if (multiPk) {
            notifyQuanMaiExp();
        }
        // A virtual gift on a receiver that does not support virtual gifts moves the virtual
        // preview away and resets the button. On an all-seat selection it still hides the preview
        // but continues through the checks.
        if (giftModel.isVirtualGift()) {
            if (!isSupportVirtual) {
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "onSelectUserChanged", false));
                eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "onSelectUserChanged"));
                return;
            }
            if (multiPk) {
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "onSelectUserChanged", false));
            }
        }
        if (giftModel.is3DGift()) {
            if (!isSupport3D) {
                eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "onSelectUserChanged"));
                return;
            }
        }
        //代金券礼物限制
        if (giftModel.isVoucherGift()) {
            // This gate returns without posting anything, so the button keeps the state it had on
            // entry. The selection listeners that call resetSendButton first leave it disabled.
            if (!AuthorBeanHelper.canSendVoucherGift(UserUtils.getUserBean())) {
                return;
            }
        }
        //贵族等级限制
        NobilityManager manager = NobilityManager.getInstance();
        // Compares the user's noble level with the level required by the gift's noble_id, which is
        // converted to a String for the lookup. A user below the required level cannot send.
        if (manager.getNobleLevel(UserUtils.getUserBean().getNobleId()) < manager.getNobleLevel(String.valueOf(giftModel.property.noble_id))) {
            eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "onSelectUserChanged"));
            return;
        }
        //守护团限制
        if (bottomData.receiverAuthor != null) {
            ClubBean mainClub = ClubBeanCache.getInstance().getClubBean(bottomData.receiverAuthor.getUid());
            if (giftModel.isClubGift() && (mainClub == null || mainClub.member_level < giftModel.getMinClubMemberLevel())) {
                eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "onSelectUserChanged"));
                return;
            }
        }
        //骑士团限制
        if (giftModel.isKnightClubGift() && PreferenceManagerLite.getInt("knight_clubinfo_level", 0) < giftModel.getMinKnightClubMemberLevel()) {
            eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "onSelectUserChanged"));
            return;
        }
        // Only ordinary, sun and welfare gifts can become sendable here. Every other kind falls to
        // the else branch at the end and is disabled.
        if (giftModel.isGift() || giftModel.isSunGift() || giftModel.isWelfare()) {
            if (giftModel.isPrivilegeGift() && giftModel.property != null && giftModel.property.level > 0) {
                if (UserUtilsLite.getUserLevel() < giftModel.property.level) {
                    eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-privilege"));
                    return;
                }
            }
            // A welfare gift is blocked when it has no free uses left, or when a receiver is
            // chosen whose anchor level the gift does not allow.
            if (giftModel.isWelfare()) {
                if (giftModel.getSurplusNum() <= 0) {
                    eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-welfare-1"));
                    return;
                }
                if (bottomData.receiverAuthor != null && !giftModel.isWelfareAllowAuchorLevel(bottomData.receiverAuthor.authorlevel)) {
                    eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-welfare-2"));
                    return;
                }
            }
            // Unlike the gates above, this one disables the button through SET_SEND_BUTTON_ENABLE
            // instead of posting a full reset.
            if (!giftModel.canSendPKFreeGift()) {
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_SEND_BUTTON_ENABLE, "selectGift-canSendPKFreeGift", false));
                return;
            }
            // After resetBurstBean, the burst bean's gift is the same giftModel, so the button's
            // repeat mode and repeat gift describe the gift that was just checked.
            boolean mCanMultiSend = giftModel.isSupportRepeatSendGift();//是否支持连发
            sendButton.setRepeatSendMode(mCanMultiSend);
            if (mCanMultiSend) {
                sendButton.setRepeatGift(bottomData.burstsBean.giftBean);
            }
            sendButton.setSendEnabled(true);
        } else {
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_SEND_BUTTON_ENABLE, "selectGift-canSendPKFreeGift", false));
        }
    }

    /**
     * 送礼成功后通知礼物动画队列
     *
     * @param chatGift   送出的礼物消息
     * @param giftModel  礼物详情
     * @param resultData 送礼接口返回数据
     * @param extra      附加数据
     */
    private void showGiftAnimation(int type, ChatGift chatGift, GiftModel giftModel, JSONObject resultData, JSONObject extra) {
        // Queues the on-screen tip for a successful send. isNew is true unless the result extras
        // have custom == 1, the flag that buildCustomSendObject writes. Batched private-chat
        // repeats are therefore shown as continuations rather than new gifts.
        if (eventSubject != null) {
            boolean isNew = false;
            int custom = 0;
            try {
                if (extra != null) {
                    custom = extra.optInt("custom");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SEND_GIFT_SUCCESS_QUEUE_TIPS, "performGiftAnim", new WrapperSendGiftQueueTipsData(giftModel, chatGift, isNew = !(custom == 1))));
        }
        // Saves the server's wait times before deciding on a countdown. A gift that cannot repeat
        // then schedules the panel to hide, unless it is a labal gift. For ordinary and sun gifts
        // it also starts the send-button wait countdown.
        parseWaitTime(giftModel, resultData);//获取等待时间和重复等待时间
        if (!giftModel.isSupportRepeatSendGift()) {
            if (bottomData.isGiftViewShowed && !giftModel.isLabalGift()) {
                if (eventSubject != null) {
                    eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.HIDE_GIFT_VIEW_DELAY, "performGiftAnim"));
                }
            }
            if (giftModel.isGift() || giftModel.isSunGift()) {
                startRepeatTimer();
            }
        }
    }

    /**
     * 重新创建数据
     */
    private void resetData() {
        // Drops all panel state, including platform, feed id, source, receiver and selections. The
        // matching SET_* events have to be sent again before the next send.
        bottomData = new GiftBottomData();
    }

    /**
     * 重新创建pk选中数据
     */
    private void resetPkSelectUser() {
        // Replaces the PK selection, which clears the chosen PK info and the pkBean that
        // sendPkGift requires.
        bottomData.pkSelectData = new PkGiftAuthorSelectData();
    }

    /**
     * Handles the send button's two actions: picking a fixed repeat count and tapping send.
     */
    private GiftSendButton.OnClickListener sendButtonListener = new GiftSendButton.OnClickListener() {
        @Override
        public void onCustomRepeatSelected(GiftCustomRepeatBean repeatBean) {
            // 选中长按连发数量
            if (eventSubject != null) {
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SELECTED_CUSTOM_REPEAT_GIFT, "selectCustomRepeat", new WrapperGiftCustomRepeatData(repeatBean, bottomData.selectedGift)));
            }
        }

        @Override
        public void onSendClick(View view, GiftCustomRepeatBean repeatBean) {
            // 打招呼回调
            if (bottomData.isSayHello) {
                if (eventSubject != null) {
                    eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CALLBACK_SAY_HELLO, "sayhellocallback", bottomData.selectedGift));
                }
                return;
            }
            if (!UserUtilsLite.isLogin()) {
                if (eventSubject != null) {
                    eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.HIDE_GIFT_VIEW, "dismiss", false));
                }
                return;
            }
            EventAgentWrapper.onEvent(BaseApplication.getContext(), "audience_gift_send_click");
            if (bottomData.isLandscape) {
                EventAgentWrapper.onEvent(getContext(), "horizontal_play_gift");
            }
            if (GiftBaseCache.isVideoPlatform(bottomData.platform)) {
                EventAgentWrapper.onEvent(BaseApplication.getContext(), "video_gift_send");
            }
            if (bottomData.source == 234 || bottomData.source == 229) {
                clickSendGift(repeatBean);
                return;
            }
            NobleInvisibleHelper.getInstance().showInvisibleDialog(getContext(), new NobleInvisibleHelper.InvisibleDialogCallBack() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    if (eventSubject != null) {
                        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.NOTIFY_NOBLE_VISIBLE, "SendGiftClickListener"));
                    }
                    clickSendGift(repeatBean);
                }

                @Override
                public void onContinue() {
                    clickSendGift(repeatBean);
                }
            });
        }
    };

    /**
     * Receives results from GiftSendManager and turns them into button, balance, countdown and
     * event updates.
     */
    private GiftSendManager.OnSendListener sendListener = new GiftSendManager.OnSendListener() {
        @Override
        public void onGiftSent(int type, ChatGift chatGift, GiftModel giftModel, long tempBalance, JSONObject resultData, int paymentMethod, JSONObject extra) {
            // checkSendAllowed returns true only while the screen is finishing, so this leaves
            // early in that case. Otherwise the call has already set the send button's enabled
            // state again from the result.
            boolean isSendAllowed = checkSendAllowed(giftModel);
            if (isSendAllowed) {
                return;
            }
            resetPayView();
            // The balance that changes depends on the payment method that was used. 909 (sent when
            // isBeiKePayment is set) updates the beike balance, and 804 updates the voucher
            // balance. Any other method updates the main balance for ordinary gifts, or uses up
            // one free use of a welfare gift.
            if (paymentMethod == 909) {
                if (payBeanView != null) {
                    payBeanView.updateBeiKeBalance(tempBalance);
                }
                showGiftAnimation(type, chatGift, giftModel, resultData, extra);
            } else if (paymentMethod == 804) {
                if (payBeanView != null) {
                    payBeanView.updateVoucherBalance(tempBalance);
                }
                showGiftAnimation(type, chatGift, giftModel, resultData, extra);
            } else {
                if (giftModel.isGift()) {
                    if (payBeanView != null) {
                        payBeanView.updateBalance(tempBalance);
                    }
                } else if (giftModel.isWelfare()) {
                    // Lowers the local free count by one after each successful welfare send, so
                    // the panel shows the lower count without reloading the gift list.
                    giftModel.property.free_num -= 1;
                }
                showGiftAnimation(type, chatGift, giftModel, resultData, extra);
            }
            // A gift with business_id 6 and a scheme opens its H5 page after the send. This
            // happens only when the type is not 4, the type is not an anchor platform, and no
            // in-app H5 page is already showing.
            if (type != 4) {
                if (giftModel != null && giftModel.property != null) {
                    if (!GiftBaseCache.isAnchorPlatform(type)) {
                        if (giftModel.property.business_id == 6
                                && !TextUtils.isEmpty(giftModel.property.scheme) && !ActivityH5Inner.isShowing) {
                            openGiftScheme(chatGift, giftModel, resultData);
                        }
                    }
                }
            }
            if (eventSubject != null) {
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SEND_GIFT_SUCCESS_UPDATE_EXP, "onSendSuccess", new WrapperSendGiftData(giftModel, extra)));
            }
        }

        @Override
        public void onBalanceUpdated(long mName, long mBalance, long mEmail, long mPhoto) {
            //更新余额显示
            if (isContextFinishing()) {
                return;
            }
            LogManagerLite.getInstance().i("giftsend", "initialize-----3");
            // The payment method state is set up before any balance is shown, so the pay view
            // reads the current method when it refreshes.
            PaymentMethod.init();
            refreshBalanceView(mEmail);
            payBeanView.setBalance(mName);
            bottomData.balance = mBalance;
            payBeanView.updateBalance(mName);//余额
            payBeanView.setVoucherBalance(mEmail);//代金券余额
            payBeanView.updateVoucherBalance(mEmail);
            payBeanView.setBeiKeBalance(mPhoto);
            payBeanView.updateBeiKeBalance(mPhoto);
        }

        @Override
        public void onVideoGiftSent(int type, GiftModel giftModel, long mBalance, JSONObject resultData, String result, BaseFocusFeed feed) {
            // 视频礼物赠送成功后回调
            if (isContextFinishing()) {
                return;
            }
            if (sendButton != null) {
                sendButton.setSendEnabled(true);
            }
            if (giftModel.isGift()) {
                if (payBeanView != null) {
                    payBeanView.updateBalance(mBalance);
                }
            } else if (giftModel.isSunGift()) {
            } else if (giftModel.isWelfare()) {
                giftModel.property.free_num -= 1;
            }
            if (eventSubject != null) {
                eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.SEND_GIFT_SUCCESS, "onSendVideoSuccess"));
            }
        }

        @Override
        public void onGiftSendFailed(int type, GiftModel giftModel, int err, String msg, JSONObject ex, int source) {
            //礼物赠送失败回调
            if (isContextFinishing()) {
                return;
            }
            if (sendButton != null && bottomData.selectedGift != null && !isAuthorMissing()) {
                sendButton.setSendEnabled(bottomData.selectedGift.canSendPKFreeGift());
            }
            if (TextUtils.equals(giftModel.giftid, bottomData.burstsBean.giftid)) {
                bottomData.burstsBean.repeatCount--;
            }
            // Error 2202 shows a shortage message that depends on how the gift was paid. Sun gifts
            // get the recharge dialog, 909 gets a short toast, 804 gets the voucher dialog, and
            // every other method gets the main-balance dialog.
            if (err == 2202) {//余额不足
                if (giftModel.isSunGift()) {
                    if (sendManager != null) {
                        sendManager.showRechargeDialog(getContext());
                    }
                } else if (source == 909) {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), StringUtils.getString(R.string.a7h));

                } else if (source == 804) {
                    if (sendManager != null) {
                        sendManager.showNoEnoughVoucherDialog(getContext());
                    }

                } else {
                    if (sendManager != null) {
                        sendManager.showNoEnoughBalanceDialog(getContext(), R.string.a8i);
                        LogManager.getLogManager().d("gift send http result error = " + err + " - platform=" + type);
                    }
                }
            } else if (err == 2215) {
                BuffGiftManager.getInstance().resetBuffView(giftModel);
                if (bottomData.isGiftViewShowed) {
                    if (eventSubject != null) {
                        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.HIDE_GIFT_VIEW, "onSendFailure"));
                    }
                }
                ToastUtils.showToast(BaseApplication.getContext(), msg);
            } else {
                String errmsg = GiftConstant.getErrorMessage(err, msg);
                ToastUtils.showToast(BaseApplication.getContext(), errmsg);
            }
            // Failure extras may also carry wait times. Ordinary and sun gifts that cannot repeat
            // therefore start the wait countdown after a failure as well.
            parseWaitTime(giftModel, ex);//获取等待时间和重复等待时间
            if (giftModel != null && (giftModel.isGift() || giftModel.isSunGift())) {
                if (!giftModel.isSupportRepeatSendGift()) {//开始重复等待时间
                    startRepeatTimer();
                }
            }
        }
    };
    /**
     * Counts repeat clicks in the current chain since it began. buildSendObject uses it to show
     * the too-fast toast only on the 1st, 21st, 41st and later rapid clicks.
     */
    private int repeatSendCount = 0;
    GiftPayBeanView.Listener payBeanListener = new GiftPayBeanView.Listener() {

        @Override
        public boolean canShowInPortrait(@NotNull GiftPayBeanView view) {
            if (DisplayUtils.isLandscape()) return false;
            if (bottomData.selectedGift == null) return true;
            return !bottomData.selectedGift.isSupportRepeatSendGift();
        }

        @Override
        public boolean canShowInLandscape(@NotNull GiftPayBeanView view) {
            if (bottomData.selectedGift == null) return true;
            if (DisplayUtils.isLandscape()) {
                return !bottomData.selectedGift.isSupportRepeatSendGift();
            }
            return true;
        }

        @Override
        public void onPaymentTypeChanged(boolean isBeiKePayment) {
            bottomData.isBeiKePayment = isBeiKePayment;
            if (sendButton != null) {
                sendButton.setBeiKePayment(isBeiKePayment);
            }
        }

        @Override
        public void onRechargeClick() {
            EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_btn_click");
            if (GiftBaseCache.isVideoPlatform(bottomData.platform)) {
                EventAgentWrapper.onEvent(BaseApplication.getContext(), "video_gift_balance");
            }
            if (currentContext() instanceof Activity) {
                PaymentDialogActivity.start(currentContext());
            }
            if (eventSubject != null) {
                eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.NO_ENOUGH_BALANCE_ClICKOK_LANDSCAPE, "GiftBottomView---mGiftPayBeanViewListener-"));
            }
        }

        @Override
        public void onNobleChangeClick() {
            payBeanView.openNobleChange(bottomData.getPlatformName(), bottomData.feedId);
            if (eventSubject != null) {
                eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.HIDE_GIFT_VIEW, "GiftBottomView---mGiftPayBeanViewListener--onNoblechangeImageviewClick--关闭礼物面板"));
            }
        }

        @Override
        public void onBeiKeActivityIconClick() {
            payBeanView.openBeiKeActivity(bottomData.getPlatformName(), bottomData.feedId);
            if (eventSubject != null) {
                eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.HIDE_GIFT_VIEW, "GiftBottomView---mGiftPayBeanViewListener--onBeiKeActivityIconClick--关闭礼物面板"));
            }
        }

        @Override
        public void onGiftPayBeanViewToLogin() {
            if (currentContext() instanceof Activity) {
                ActivityJumpUtils.jumpLoginActivity((Activity) currentContext());
            }
            if (eventSubject != null) {
                eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.HIDE_GIFT_VIEW, "GiftBottomView---mGiftPayBeanViewListener--onGiftPayBeanViewToLogin--通知关闭礼物面板"));
            }
        }
    };

    private GiftSendManager.OnBalanceListener balanceListener = new GiftSendManager.OnBalanceListener() {

        @Override
        public void onRecharge() {
            // 阳光币余额不足
            if (eventSubject != null) {
                eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.NO_ENOUGH_SUN_BALANCE, "onBalanceListener"));
            }
        }
    };

    /**
     * Receiver callbacks for personal rooms. They keep bottomData.receiverAuthor and
     * proomSelectData in step with the row and check the send button again after each change.
     */
    private ProomGiftAuthorListener proomAuthorListener = new ProomGiftAuthorListener() {
        @Override
        public void onAuthorSelected(AuchorBean author, ProomGiftAuthorSelectData selectData) {
            setReceiverAuthor(author);
            bottomData.proomSelectData = selectData;
            GiftModel giftModel = bottomData.selectedGift;
            if (eventSubject != null) {
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.PROOM_UPDATE_SELECT_USER, "proomGiftAuthorListener", selectData));
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.PROOM_SELECT_USER, "proomGiftAuthorListener", author));
                // A virtual gift needs the preview to follow the new receiver, so the author is
                // sent to the preview and the preview is shown.
                if (giftModel != null && giftModel.isVirtualGift()) {
                    eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.UPDATE_VIRTUAL_AUTHOR, "proomGiftAuthorListener", author));
                    eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "proomGiftAuthorListener", true));
                }
            }
            resetSendButton();
            if (giftModel != null) {
                updateSendState(false, 1, giftModel,
                        author,
                        bottomData.supportVirtualGift,
                        bottomData.support3DGift);
            }
        }

        @Override
        public void onShowProfile(ShowProfileBean bean) {
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SHOW_PROFILE, "proomGiftAuthorListener", bean));
        }

        @Override
        public void onAuthorClick(AuchorBean author) {
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.PROOM_SELECT_USER, "proomGiftAuthorListener", author));
        }

        @Override
        public void onAuthorFollow(AuchorBean author) {
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.FOLLOW_AUTHOR, "proomGiftAuthorListener", author));
        }

        @Override
        public void onAuthorSelectChanged(AuchorBean author, ProomGiftAuthorSelectData selectData, boolean isSelected) {
            // Only deselection is handled here. A selection arrives through onAuthorSelected, so
            // handling it here as well would process the same pick twice.
            if (!isSelected) {
                onAuthorUnselected(author, selectData, false);
            }
        }

        @Override
        public void onAuthorConfirm(AuchorBean author, ProomGiftAuthorSelectData selectData) {
            onQuanMaiChanged(author, selectData);
        }

        // The clear-select event is always posted first. When isUserChangeGround is true, the
        // receiver and selection are kept. Calls from this listener pass false, so the receiver is
        // cleared, the virtual preview is hidden and the button is reset.
        public void onAuthorUnselected(AuchorBean author, ProomGiftAuthorSelectData selectData, boolean isUserChangeGround) {
            if (eventSubject != null) {
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.PROOM_CLEAR_SELECT, "proomGiftAuthorListener", author));
            }
            if (isUserChangeGround) {
                return;
            }
            setReceiverAuthor(null);
            bottomData.proomSelectData = null;
            GiftModel giftModel = bottomData.selectedGift;
            if (eventSubject != null) {
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.PROOM_UPDATE_SELECT_USER, "proomGiftAuthorListener", null));
                if (giftModel != null && giftModel.isVirtualGift()) {
                    eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "proomGiftAuthorListener", false));
                }
            }
            resetSendButton();
            notifyQuanMaiExp();
        }

        // Confirming with all seats chosen sets the receiver and checks the gift with the seat
        // count; this branch does not reset the button first. Cancelling all seats clears the
        // receiver and sets quanmaiSize to 1 on both the burst gift and the selected gift; for
        // example, 6 seats becomes 1 before the button is reset.
        public void onQuanMaiChanged(AuchorBean author, ProomGiftAuthorSelectData selectData) {
            bottomData.proomSelectData = selectData;
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.PROOM_UPDATE_SELECT_USER, "proomGiftAuthorListener", selectData));
            if (eventSubject != null) {
                eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.PROOM_CLEAR_SELECT, "proomGiftAuthorListener"));
            }
            if (selectData.isQuanMai()) {
                setReceiverAuthor(author);
                if (bottomData.selectedGift != null) {
                    updateSendState(true, selectData.getQuanMaiSize(), bottomData.selectedGift,
                            author,
                            bottomData.supportVirtualGift,
                            bottomData.support3DGift);
                }
            } else {
                setReceiverAuthor(null);
                if (bottomData.selectedGift != null) {
                    if (bottomData.burstsBean.giftBean != null) {
                        bottomData.burstsBean.giftBean.quanmaiSize = 1;
                    }
                    bottomData.selectedGift.quanmaiSize = 1;
                }
                resetSendButton();
                notifyQuanMaiExp();
            }
        }
    };

    /**
     * Receiver callbacks for PK rooms. The chosen PK info is stored in pkSelectData, which
     * sendPkGift later reads.
     */
    private PKGiftAuthorListener pkAuthorListener = new PKGiftAuthorListener() {
        @Override
        public void onClose() {
        }

        @Override
        public void onShowProfile(ShowProfileBean bean) {
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SHOW_PROFILE, "pkGiftAuthorListener", bean));
        }

        @Override
        public void onPkAuthorSelected(AuchorBean author, LinkPkGetPkInfoBean.ContextBean.PkinfoBean selectPkInfo) {
            // SET_PK_DATA or RESET_PK_SELECT_USER may not have created the selection yet, so it is
            // created here before selectedPkInfo is written.
            if (bottomData.pkSelectData == null) {
                bottomData.pkSelectData = new PkGiftAuthorSelectData();
            }
            bottomData.pkSelectData.selectedPkInfo = selectPkInfo;
            AuchorBean bean = null;
            // With null PK info, the receiver is left as it was and bean stays null. A selected
            // virtual gift is then sent a null author for its preview.
            if (selectPkInfo != null) {
                bean = selectPkInfo.getAuchorBean();
                setReceiverAuthor(bean);
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.PK_UPDATE_SELECT_USER, "pkGiftAuthorListener", selectPkInfo));
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.PK_SELECT_USER, "pkGiftAuthorListener", selectPkInfo));
            }
            GiftModel giftModel = bottomData.selectedGift;
            if (giftModel != null && giftModel.isVirtualGift()) {
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.UPDATE_VIRTUAL_AUTHOR, "pkGiftAuthorListener", bean));
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "pkGiftAuthorListener", true));
            }
            resetSendButton();
            if (giftModel != null) {
                updateSendState(false, 1, bottomData.selectedGift,
                        author,
                        bottomData.supportVirtualGift,
                        bottomData.support3DGift);
            }
        }

        @Override
        public void onAuthorFollow(AuchorBean bean) {
            // 关注主播
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.FOLLOW_AUTHOR, "pkGiftAuthorListener", bean));
        }
    };

    /**
     * Receiver callbacks for multi-PK rooms. They work like the personal-room listener but store
     * multipkSelectData, which sendMultipkGift requires.
     */
    private MultipkGiftAuthorListener multipkAuthorListener = new MultipkGiftAuthorListener() {
        @Override
        public void onShowProfile(ShowProfileBean bean) {
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SHOW_PROFILE, "multipkGiftAuthorListener", bean));
        }

        @Override
        public void onAuthorClick(AuchorBean bean) {
            //选择用户
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.MULTIPK_SELECT_USER, "multipkGiftAuthorListener", bean));
        }

        @Override
        public void onFollow(AuchorBean bean) {
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.FOLLOW_AUTHOR, "multipkGiftAuthorListener", bean));
        }

        @Override
        public void onCancel(AuchorBean bean, MultipkGiftAuthorSelectData selectData) {
            // 清除选中的用户数据
            setReceiverAuthor(null);
            bottomData.multipkSelectData = null;
            GiftModel giftModel = bottomData.selectedGift;
            if (eventSubject != null) {
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.MULTIPK_UPDATE_SELECT_USER, "multipkGiftAuthorListener", null));
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.MULTIPK_CLEAR_SELECT_USER, "multipkGiftAuthorListener", bean));
                if (giftModel != null && giftModel.isVirtualGift()) {
                    eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "multipkGiftAuthorListener", false));
                }
            }
            resetSendButton();
            notifyQuanMaiExp();
        }

        @Override
        public void onSelect(AuchorBean author, MultipkGiftAuthorSelectData selectData) {
            //选中一个用户
            setReceiverAuthor(author);
            bottomData.multipkSelectData = selectData;
            GiftModel giftModel = bottomData.selectedGift;
            if (eventSubject != null) {
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.MULTIPK_SELECT_USER, "multipkGiftAuthorListener", author));
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.MULTIPK_UPDATE_SELECT_USER, "multipkGiftAuthorListener", selectData));
                if (giftModel != null && giftModel.isVirtualGift()) {
                    eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.UPDATE_VIRTUAL_AUTHOR, "multipkGiftAuthorListener", author));
                    eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "multipkGiftAuthorListener", true));
                }
            }
            resetSendButton();
            if (giftModel != null) {
                updateSendState(false, 1, bottomData.selectedGift,
                        author,
                        bottomData.supportVirtualGift,
                        bottomData.support3DGift);
            }
        }

        @Override
        public void onConfirm(AuchorBean author, MultipkGiftAuthorSelectData selectData) {
            // 全麦打赏
            bottomData.multipkSelectData = selectData;
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.MULTIPK_UPDATE_SELECT_USER, "multipkGiftAuthorListener", selectData));
            if (selectData.isQuanMai()) {
                //设置全麦
                setReceiverAuthor(author);
                if (bottomData.selectedGift != null) {
                    updateSendState(true, selectData.getQuanMaiSize(), bottomData.selectedGift,
                            author,
                            bottomData.supportVirtualGift,
                            bottomData.support3DGift);
                }
            } else {
                //取消全麦
                setReceiverAuthor(null);
                if (bottomData.selectedGift != null) {
                    if (bottomData.burstsBean.giftBean != null) {
                        bottomData.burstsBean.giftBean.quanmaiSize = 1;
                    }
                    bottomData.selectedGift.quanmaiSize = 1;
                }
                resetSendButton();
                notifyQuanMaiExp();
            }
        }
    };

    //------------------------------------send action start-----------------------------

    void clickSendGift(GiftCustomRepeatBean repeatBean) {
        LogManager.getLogManager().i("giftsend", "GiftBottomView---clickSendGiftEvent--CurrentPaymentMethod："
                + PaymentMethod.getCurrent());
        GiftModel giftBean = bottomData.selectedGift;
        if (giftBean != null && giftBean.isVirtualGift() && bottomData.isQuanMaiSelected()) {
            ToastUtils.showToast(getContext(), "该礼物暂不支持全麦打赏");
            return;
        }
        // Every platform except 4 needs a feed id. A burst gift that is a PK free gift must also
        // have its free send available; otherwise the click is ignored without a message.
        if (bottomData.platform != 4) {
            if (TextUtils.isEmpty(bottomData.feedId)) {
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a8a));
                return;
            }
            if (bottomData.burstsBean != null) {
                if (bottomData.burstsBean.giftBean != null) {
                    if (!bottomData.burstsBean.giftBean.canSendPKFreeGift()) {
                        return;
                    }
                }
            }
        }
        // For platforms 1, 15, 17, 20, 25 and 27 the burst gift is saved as the last sent gift.
        // This happens before the gift-id checks below, so it runs even when those checks then
        // reject the click.
        if (bottomData.burstsBean != null) {
            int platform = bottomData.platform;
            if (platform == 1 || platform == 15 || platform == 17 || platform == 20 || platform == 25 || platform == 27) {
                GiftBaseCache cache = GiftManagerCache.getInstance();
                cache.saveLastSendGift(bottomData.platform, bottomData.burstsBean.giftBean);
            }
        }
        if (bottomData.burstsBean != null && TextUtils.isEmpty(bottomData.burstsBean.giftid)) {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a9b));
            return;
        }
        if (bottomData.burstsBean.giftBean == null) {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a9b));
            return;
        }
        // Virtual gifts carry an image string that buildSendObject sends as "virtualimage". Under
        // platform state 4 it is built from the hall's current look. When no hall look exists and
        // no current virtual bean is set, the hall is refreshed and the click is dropped.
        // Otherwise it is built from the current virtual bean.
        if (bottomData.selectedGift != null && bottomData.selectedGift.isVirtualGift()) {
            if (bottomData.selectedGift.property != null) {
                if (GiftViewPlatFromState.state == 4) {
                    if (VirtualHallDataManager.getInstance().getHallBean() != null && VirtualHallDataManager.getInstance().getHallBean().getCurrent() != null) {
                        bottomData.virtualImage = VirtualGiftManager.getInstance().buildVirtualImage(VirtualHallDataManager.getInstance().getHallBean().getCurrent(), VirtualCommonManager.getInstance().getCommonBean());
                    } else if (bottomData.virtualCurrentBean == null) {
                        ToastUtils.showToast(AppEnvLite.getContext(), "形象获取失败,强稍后");
                        VirtualHallDataManager.getInstance().refresh(null);
                        return;
                    }
                } else {
                    if (bottomData.virtualCurrentBean != null) {
                        bottomData.virtualImage = VirtualGiftManager.getInstance().buildVirtualImage(bottomData.virtualCurrentBean, VirtualCommonManager.getInstance().getCommonBean());
                    } else {
                        ToastUtils.showToast(AppEnvLite.getContext(), "形象获取失败");
                        return;
                    }
                }
            }
        }
        // The same privilege-level rule as updateSendState, checked again at send time. The toast
        // includes the required level.
        if (bottomData.burstsBean != null && bottomData.burstsBean.giftBean.isPrivilegeGift()) {
            if (bottomData.burstsBean.giftBean.property != null && bottomData.burstsBean.giftBean.property.level > 0) {
                if (UserUtilsLite.getUserLevel() < bottomData.burstsBean.giftBean.property.level) {
                    ToastUtils.showToast(BaseApplication.getContext(), String.format("该礼物为特权礼物，需要%d级以上才能送哦", bottomData.burstsBean.giftBean.property.level));
                    return;
                }
            }
        }
        if (eventSubject != null) {
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.POPUP_TIPS_SEND_GIFT, "clickSendGiftEvent", true));
        }
        BuffGiftManager buffManager = BuffGiftManager.getInstance();
        boolean isBuffActive = false;
        if (bottomData.burstsBean != null) {
            // tempPay is the price checked against the balance. Buff-eligible gifts pay full
            // price. Otherwise an active "price" buff multiplies the price and rounds up; for
            // example, price 99 with ratio 0.85 gives ceil(84.15) = 85.
            if (bottomData.burstsBean.giftBean.isGift()) {
                if (BuffGiftManager.isBuffEligible(bottomData.platform, bottomData.burstsBean.giftBean)) {
                    bottomData.burstsBean.giftBean.tempPay = bottomData.burstsBean.giftBean.getPrice();
                } else {
                    isBuffActive = buffManager.isBuffActive("price");
                    if (isBuffActive) {
                        bottomData.burstsBean.giftBean.tempPay = (long) Math.ceil(bottomData.burstsBean.giftBean.getPrice() * buffManager.getBuffRatio("price"));
                    } else {
                        bottomData.burstsBean.giftBean.tempPay = bottomData.burstsBean.giftBean.getPrice();
                    }
                }
                //验证钱数是否足够-(连发情况下)
                if (repeatBean != null && repeatBean.number > 0) {
                    if (bottomData.burstsBean.giftBean.isSupportRepeatSendGift()) {
                        bottomData.burstsBean.giftBean.tempPay = bottomData.burstsBean.giftBean.tempPay * repeatBean.number;
                    }
                }
                LogManager.getLogManager().i("giftsend", "gift:" + bottomData.burstsBean.giftBean.giftname + ",tempPay：" + bottomData.burstsBean.giftBean.tempPay);
                // Each balance check fails when the temporary balance is negative or smaller than
                // tempPay. The check uses beike when that payment is on, otherwise the voucher,
                // the other bean balance, or the main balance. For example, a balance of 800
                // against tempPay 850 blocks the send.
                if (bottomData.isBeiKePayment) {
                    //贝壳余额
                    boolean diffChargeBeiKe = payBeanView.getTempBalanceBeiKe() >= 0 && bottomData.burstsBean.giftBean.tempPay <= payBeanView.getTempBalanceBeiKe() ? false : true;
                    LogManager.getLogManager().i("giftsend", "beike getTempBalanceBeiKe:" + payBeanView.getTempBalanceBeiKe());
                    if (diffChargeBeiKe) {
                        ToastUtils.showShortToast(AppEnvLite.getContext(), StringUtils.getString(R.string.a7h));
                        LogManager.getLogManager().i("giftsend", "贝壳 gift send preview result tempPay = " + bottomData.burstsBean.giftBean.tempPay + " - tempBalanceBeiKe=" + payBeanView.getTempBalanceBeiKe());
                        return;
                    }
                } else if (PaymentMethod.isVoucher()) {
                    //代金券余额
                    boolean diffChargeVoucher = payBeanView.getTempBalanceBraleFenVoucher() >= 0 && bottomData.burstsBean.giftBean.tempPay <= payBeanView.getTempBalanceBraleFenVoucher() ? false : true;
                    LogManager.getLogManager().i("giftsend", "Voucher tempBalanceBraleFenVoucher:" + payBeanView.getTempBalanceBraleFenVoucher());
                    if (diffChargeVoucher) {
                        if (sendManager != null) {
                            sendManager.showNoEnoughVoucherDialog(getContext());
                            return;
                        }
                    }
                } else if (PaymentMethod.isXiangSiDou()) {
                    //相思豆余额
                    boolean diffChargeAlipay = payBeanView.getTempBalanceXiangSiDou() >= 0 && bottomData.burstsBean.giftBean.tempPay <= payBeanView.getTempBalanceXiangSiDou() ? false : true;
                    if (diffChargeAlipay) {
                        if (sendManager != null) {
                            ToastUtils.showShortToast(AppEnvLite.getContext(), "相思豆余额不足，请切换咿呀豆进行消费");
                            return;
                        }
                    }
                } else {
                    //余额
                    boolean diffCharge = payBeanView.getTempBalance() >= 0 && bottomData.burstsBean.giftBean.tempPay <= payBeanView.getTempBalance() ? false : true;
                    if (diffCharge) {
                        LogManager.getLogManager().i("giftsend", "huajiaodou tempBalance=" + payBeanView.getTempBalance());
                        if (sendManager != null) {
                            sendManager.showNoEnoughBalanceDialog(getContext(), R.string.a8i);
                        }
                        return;
                    }
                }
            } else if (bottomData.burstsBean.giftBean.isSunGift()) {
                bottomData.burstsBean.giftBean.tempPay = bottomData.burstsBean.giftBean.getPrice();
                if (repeatBean != null && repeatBean.number > 0) {
                    bottomData.burstsBean.giftBean.tempPay = bottomData.burstsBean.giftBean.getPrice() * repeatBean.number;
                }
                boolean diffCharge = payBeanView.getTempBalance() >= 0 && bottomData.burstsBean.giftBean.tempPay <= payBeanView.getTempBalance() ? false : true;
                if (diffCharge) {
                    if (sendManager != null) {
                        sendManager.showRechargeDialog(getContext());
                    }
                    return;
                }
            }
            // The send is going ahead, so any pending automatic hide of the panel is cancelled
            // before the request starts.
            if (eventSubject != null) {
                eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.REMOVE_DELAY_HIDE_GIFT_VIEW, "GiftBottomView---clickSendGiftEvent--发送礼物之后"));
            }
            if (GiftBaseCache.isPkPlatform(bottomData.platform)) {
                if (bottomData.isMultiPk) {
                    // 多人PK打赏
                    sendMultipkGift(repeatBean);
                } else {
                    // PK打赏
                    sendPkGift(repeatBean);
                }
            }
            else if (GiftBaseCache.isPrivateChatPlatform(bottomData.platform)) {
                // 私聊打赏
                JSONObject edex = buildSendObject(repeatBean);
                if (edex == null) {
                    return;
                }
                if (bottomData.burstsBean.giftBean.isSupportRepeatSendGift()) {
                    // A fixed repeat count is sent at once with amount 0. Single repeat clicks are
                    // instead collected into customRepeatBean, starting from a copy of the first
                    // configured repeat option. If no repeat config has been received, nothing is
                    // collected or sent here.
                    if (repeatBean != null && repeatBean.number > 1) {
                        sendManager.sendPrivateGift(bottomData.burstsBean.giftBean, bottomData.getPlatformName(), edex, 0);
                    } else {
                        if (bottomData.customRepeatConfig != null) {
                            GiftCustomRepeatBean customRepeatBean2 = bottomData.customRepeatConfig.get(0);
                            // The first click sets number 1 and amount to the gift's amount. Each
                            // later click adds one, so for a gift amount of 10 the third click
                            // gives number 3 and amount 30. The batch is sent when the 2-second
                            // private-chat countdown started by buildSendObject runs out.
                            if (customRepeatBean == null) {
                                customRepeatBean = new GiftCustomRepeatBean();
                                customRepeatBean.cloneOwner(customRepeatBean2);
                                LivingLog.debug("", "" + customRepeatBean.number + customRepeatBean.amount);
                                customRepeatBean.number = 1;
                                customRepeatBean.amount = bottomData.burstsBean.giftBean.amount;
                            } else {
                                customRepeatBean.number++;//点击一次加1
                                customRepeatBean.amount = bottomData.burstsBean.giftBean.amount * customRepeatBean.number;
                            }
                            if (eventSubject != null) {
                                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SEND_GIFT_SUCCESS_QUEUE_TIPS, "performGiftAnim", new WrapperSendGiftQueueTipsData(bottomData.burstsBean.giftBean, null)));
                            }
                            // A positive balance below the new total takes back the last click.
                            // The rest of the batch is sent at once and the burst chain restarts.
                            // For example, with a balance of 25 the third click (30) drops to
                            // number 2, amount 20 is sent, and then the shortage dialog appears.
                            if (PaymentMethod.isVoucher()) {
                                boolean diffChargeVoucher = payBeanView.getTempBalanceBraleFenVoucher() > 0 && customRepeatBean.amount > payBeanView.getTempBalanceBraleFenVoucher() ? true : false;//检查余额是否够
                                if (diffChargeVoucher) {
                                    if (sendManager != null) {
                                        customRepeatBean.number--;
                                        customRepeatBean.amount = bottomData.burstsBean.giftBean.amount * customRepeatBean.number;
                                        if (customRepeatBean.number > 0) {
                                            sendPendingCustomRepeat();
                                            refreshSelectedGift();
                                        }
                                        sendManager.showNoEnoughVoucherDialog(getContext());
                                        return;
                                    }
                                }
                            } else {
                                boolean diffCharge = payBeanView.getTempBalance() > 0 && customRepeatBean.amount > payBeanView.getTempBalance() ? true : false;//检查余额
                                if (diffCharge) {
                                    if (sendManager != null) {
                                        customRepeatBean.number--;
                                        customRepeatBean.amount = bottomData.burstsBean.giftBean.amount * customRepeatBean.number;
                                        if (customRepeatBean.number > 0) {
                                            sendPendingCustomRepeat();
                                            refreshSelectedGift();
                                        }
                                        sendManager.showNoEnoughBalanceDialog(getContext(), R.string.a8i);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                } else {
                    sendManager.sendPrivateGift(bottomData.burstsBean.giftBean, bottomData.getPlatformName(), edex, 0);
                }
            } else {
                // On other platforms only ordinary gifts are sent from here. Feed videos go to
                // sendFeedGift. An all-seat personal-room selection with seat ids and a room id
                // goes to sendProomGift. Everything else goes to sendNormalGift.
                if (bottomData.burstsBean.giftBean.isGift()) {
                    if (GiftBaseCache.isVideoPlatform(bottomData.platform)) {
                        sendFeedGift(repeatBean);
                    } else if (bottomData.proomSelectData != null && bottomData.proomSelectData.isQuanMai() && !TextUtils.isEmpty(bottomData.proomSelectData.getSeatIds()) && !TextUtils.isEmpty(bottomData.proomSelectData.getRoomId())) {
                        //个人房逻辑
                        sendProomGift(repeatBean);
                    } else {
                        //普通房间逻辑
                        sendNormalGift(repeatBean);
                    }
                }
            }
        }
    }

    /**
     * 多人PK送礼
     *
     * @param customRepeatBean
     */
    private void sendMultipkGift(GiftCustomRepeatBean customRepeatBean) {
        JSONObject edex = buildSendObject(customRepeatBean);
        if (edex == null) {
            return;
        }
        if (bottomData.multipkSelectData != null && bottomData.multipkSelectData.hasAuthor() && bottomData.multipkSelectData.isValid()) {
            if (bottomData.burstsBean.giftBean.canSendPKFreeGift()) {
                bottomData.burstsBean.giftBean.resetPKFreeProgress();
                sendButton.setSendEnabled(bottomData.burstsBean.giftBean.canSendPKFreeGift());
            }
            sendManager.sendMultiPkGift(bottomData.burstsBean.giftBean, bottomData.platform,
                    bottomData.feedId, edex, bottomData.multipkSelectData, bottomData.isBeiKePayment ? 909 : PaymentMethod.getCurrent(), bottomData.tjdot);
        }
    }

    /**
     * PK送礼
     *
     * @param customRepeatBean
     */
    private void sendPkGift(GiftCustomRepeatBean customRepeatBean) {
        JSONObject edex = buildSendObject(customRepeatBean);
        if (edex == null) {
            return;
        }
        if (bottomData.pkSelectData != null && bottomData.pkSelectData.pkBean != null && !TextUtils.isEmpty(bottomData.pkSelectData.pkBean.getPkid())) {
            if (bottomData.burstsBean.giftBean.canSendPKFreeGift() && bottomData.isPking) {
                bottomData.burstsBean.giftBean.resetPKFreeProgress();
                sendButton.setSendEnabled(bottomData.burstsBean.giftBean.canSendPKFreeGift());
            }
            sendManager.sendPkGift(bottomData.burstsBean.giftBean, bottomData.platform,
                    bottomData.feedId, edex, bottomData.pkSelectData.pkBean.getPkid(), bottomData.pkSelectData.selectedPkInfo,
                    bottomData.getPkExtra(), bottomData.pkSelectData.pkBean.getSponsor(), bottomData.isBeiKePayment ? 909 : PaymentMethod.getCurrent(), bottomData.tjdot);
        }
    }

    /**
     * 向feed视频发送礼物
     *
     * @param customRepeatBean
     */
    private void sendFeedGift(GiftCustomRepeatBean customRepeatBean) {
        JSONObject edex = buildSendObject(customRepeatBean);
        if (edex == null) {
            return;
        }
        sendManager.sendVideoGift(bottomData.burstsBean.giftBean, bottomData.platform, bottomData.receiverAuthor, bottomData.feedId, edex.toString(), "", bottomData.feedInfo);
    }

    /**
     * 个人房送礼
     *
     * @param customRepeatBean
     */
    private void sendProomGift(GiftCustomRepeatBean customRepeatBean) {
        JSONObject edex = buildSendObject(customRepeatBean);
        if (edex == null) {
            return;
        }
        sendManager.sendProomGift(bottomData.burstsBean.giftBean, bottomData.platform, bottomData.receiverAuthor, bottomData.proomSelectData,
                bottomData.feedId, edex, bottomData.isBeiKePayment ? 909 : PaymentMethod.getCurrent(), bottomData.tjdot);
    }


    /**
     * 普通房间送礼
     *
     * @param customRepeatBean
     */
    private void sendNormalGift(GiftCustomRepeatBean customRepeatBean) {
        JSONObject edex = buildSendObject(customRepeatBean);
        if (edex == null) {
            return;
        }
        sendManager.sendNormalGift(bottomData.burstsBean.giftBean, bottomData.platform, bottomData.receiverAuthor,
                bottomData.feedId, edex, bottomData.isBeiKePayment ? 909 : PaymentMethod.getCurrent(), bottomData.tjdot);
    }

    /**
     * Passing false does nothing and leaves a running countdown untouched. Passing true replaces
     * any running countdown with one lasting getRepeatInterval(), which ticks every 100 ms and
     * shows the remaining tenths of a second. For example, 10000 ms shows "100", and 4300 ms
     * remaining shows "43".
     */
    private void startRepeatCountdown(boolean totalTs) {
        if (!totalTs) {
            return;
        }
        if (repeatTimer != null) {
            repeatTimer.cancel();
        }
        repeatTimer = new CountDownTimer(getRepeatInterval(), 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                burstView.setVisibility(View.VISIBLE);
                burstView.setCountText(millisUntilFinished / 100 + "");
                sendButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFinish() {
                burstView.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                // When cancelRepeatTimer runs this by hand, its flag is cleared and no wait
                // countdown starts. A countdown that ran out starts the server's wait countdown,
                // but only if one is configured and none is running.
                if (bottomData.repeatTimerCancelled) {
                    bottomData.repeatTimerCancelled = false;
                } else if (bottomData.waitTime > 0 && bottomData.waitCountdown == 0) {
                    bottomData.waitCountdown = bottomData.waitTime;
                    if (bottomData.waitTime > 0) {
                        if (handler != null) {
                            handler.removeMessages(600);
                            handler.sendEmptyMessage(600);
                        }
                    }
                }
                // The chain ends with the countdown, so the count goes back to 0. Any private-chat
                // batch collected during the countdown is then sent.
                if (bottomData.burstsBean.giftBean != null) {
                    if (bottomData.burstsBean.repeatCount >= 1) {
                        bottomData.burstsBean.repeatCount = 0;//连发结束之后计数清零
                    }
                }
                sendPendingCustomRepeat();
            }
        };
        // The countdown view replaces the send button straight away, without waiting for the first
        // tick 100 ms later.
        burstView.setVisibility(View.VISIBLE);
        burstView.setCountText(getRepeatInterval() / 100 + "");
        sendButton.setVisibility(View.INVISIBLE);
        repeatTimer.start();
    }

    /**
     * 送礼结果返回后恢复发送按钮
     *
     * @param giftModel 赠送的礼物
     * @return true表示页面已销毁，不再处理
     */
    private boolean checkSendAllowed(GiftModel giftModel) {
        // Returns true only while the screen is finishing, which tells onGiftSent to stop. When
        // the result is for the selected gift and a receiver is present where one is needed, the
        // button is enabled again according to free-gift availability.
        if (isContextFinishing()) {
            return true;
        }
        if (sendButton != null && bottomData.selectedGift != null) {
            if (TextUtils.equals(giftModel.giftid, bottomData.selectedGift.giftid)) {
                if (!isAuthorMissing()) {
                    sendButton.setSendEnabled(bottomData.selectedGift.canSendPKFreeGift());
                }
            }
        }
        return false;
    }

    /**
     * 构建发送的JSONObject
     */
    private JSONObject buildSendObject(GiftCustomRepeatBean customRepeatBean) {
        // Builds the send extras. Gifts that cannot repeat get only the proom id and the virtual
        // image. Gifts that can repeat also get a repeat id and count. The method returns null
        // only for a click that came too soon, and a JSON error returns whatever was filled in
        // before it.
        JSONObject edex = new JSONObject();
        try {
            if (bottomData.burstsBean.giftBean.isSupportRepeatSendGift()) {
                // A fixed repeat count always starts a new chain of count 1 with a new id, and the
                // count and type go into "customRepeat". The countdown call with false leaves any
                // running countdown as it is.
                if (customRepeatBean != null && customRepeatBean.number > 1) {
                    LogManager.getLogManager().i("giftviewSendclick", "发送固定连发礼物-----repeatBean.number=" + customRepeatBean.number);
                    bottomData.burstsBean.repeatCount = 1;
                    bottomData.burstsBean.repeatId = generateRepeatId(bottomData.getPlatformName(), bottomData.feedId);
                    repeatSendCount = 0;
                    edex.put("repeatId", bottomData.burstsBean.repeatId);
                    edex.put("repeatNum", bottomData.burstsBean.repeatCount);
                    edex.put("customRepeat", customRepeatBean.toJsonObject());
                    EventAgentWrapper.giftRepeatSend(BaseApplication.getContext(), customRepeatBean.type, customRepeatBean.number);
                    startRepeatCountdown(false);
                } else {
                    // A click within getRepeatInterval() of the last accepted send continues the
                    // chain; a later click, or any PK free gift, starts a new one. For example,
                    // clicks at 0 s and 3 s share one id with counts 1 and 2, and a click at 14 s
                    // starts count 1 again. After resetBurstBean, lastSendTime is 0, so the next
                    // click always starts a new chain.
                    long time = System.currentTimeMillis() - bottomData.burstsBean.lastSendTime;
                    if (time > getRepeatInterval() || bottomData.burstsBean.giftBean.isPKFreeGift()) {
                        // 超过可连发时间或为PK免费礼物时，开始新的连发
                        bottomData.burstsBean.repeatCount = 1;
                        bottomData.burstsBean.repeatId = generateRepeatId(bottomData.getPlatformName(), bottomData.feedId);
                        repeatSendCount = 0;
                    } else {
                        bottomData.burstsBean.repeatCount++;
                        repeatSendCount++;
                    }
                    LogManager.getLogManager().i("giftviewSendclick", "发送连发礼物-----repeatBean.number=" + bottomData.burstsBean.repeatCount);
                    edex.put("repeatId", bottomData.burstsBean.repeatId);// 连发id
                    edex.put("repeatNum", bottomData.burstsBean.repeatCount);// 连发数量
                    // PK free gifts and feed video gifts send without the on-screen countdown. All
                    // other repeat gifts restart it, and this happens before the too-fast check
                    // below.
                    if (bottomData.burstsBean.giftBean.isPKFreeGift() || GiftBaseCache.isVideoPlatform(bottomData.platform)) {
                        startRepeatCountdown(false);
                    } else {
                        // 创建连发动画
                        startRepeatCountdown(true);
                    }
                    // Clicks closer together than repeat_wait_time seconds are dropped. The count
                    // goes back down (never below 1) and null makes the caller stop. lastSendTime
                    // is not updated, so the gap is always measured from the last accepted click.
                    // For example, with a wait of 0.5 s, a click 300 ms after that click is
                    // dropped.
                    if (time < (long) (bottomData.repeatWaitTime * 1000)) {
                        LogManager.getLogManager().i("giftviewSendclick", "发送连发礼物太快，延时策略执行");
                        if (repeatSendCount % 20 == 1) {
                            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a9o));
                        }
                        if (bottomData.burstsBean.repeatCount > 1) {
                            bottomData.burstsBean.repeatCount--;
                        }
                        return null;
                    } else {
                        bottomData.burstsBean.lastSendTime = System.currentTimeMillis();
                    }
                }
            }
            if (!TextUtils.isEmpty(bottomData.proomId)) {
                edex.put("proomid", bottomData.proomId);
            }
            if (bottomData.selectedGift != null && bottomData.selectedGift.isVirtualGift()) {
                if (!TextUtils.isEmpty(bottomData.virtualImage)) {
                    edex.put("virtualimage", bottomData.virtualImage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return edex;
    }

    /**
     * 构建自定义连发的发送数据
     */
    private JSONObject buildCustomSendObject(GiftCustomRepeatBean customRepeatBean) {
        // Builds the extras for a collected private-chat batch. The repeat count is the batch's
        // click count, with a new repeat id. "custom" = 1 lets showGiftAnimation treat the result
        // as a continuation. The countdown call with false leaves any timer alone.
        JSONObject edex = new JSONObject();
        try {
            if (bottomData.burstsBean.giftBean.isSupportRepeatSendGift()) {
                if (customRepeatBean != null) {
                    bottomData.burstsBean.repeatCount = (int) customRepeatBean.number;
                    bottomData.burstsBean.repeatId = generateRepeatId(bottomData.getPlatformName(), bottomData.feedId);
                    repeatSendCount = 0;
                    edex.put("repeatId", bottomData.burstsBean.repeatId);
                    edex.put("repeatNum", bottomData.burstsBean.repeatCount);
                    edex.put("custom", 1);
                    edex.put("customRepeat", customRepeatBean.toJsonObject());
                    EventAgentWrapper.giftRepeatSend(BaseApplication.getContext(), customRepeatBean.type, customRepeatBean.number);
                    startRepeatCountdown(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return edex;
    }

    /**
     * 发送累计的私聊连发礼物
     */
    private void sendPendingCustomRepeat() {
        // Sends the collected batch with its total amount truncated to an int. The field is
        // cleared afterwards, so a batch is sent at most once even though several paths call this.
        if (customRepeatBean != null) {
            JSONObject edex = buildCustomSendObject(customRepeatBean);
            if (edex == null) {
                return;
            }
            sendManager.sendPrivateGift(bottomData.burstsBean.giftBean, bottomData.getPlatformName(), edex, (int) customRepeatBean.amount);
            customRepeatBean = null;
        }
    }

    /**
     * 当选中礼物时，重置GiftBurstsBean
     */
    private void resetBurstBean(GiftModel giftModel) {
        // The timer is cancelled before the burst bean changes. cancelRepeatTimer runs onFinish,
        // which sends any pending private-chat batch while the previous gift is still bound.
        cancelRepeatTimer();
        bottomData.burstsBean.giftid = giftModel != null ? giftModel.giftid : null;
        bottomData.burstsBean.giftBean = giftModel;
        if (giftModel != null) {
            giftModel.quanmaiSize = getQuanMaiSize();
        }
        // A new id with count 0 and lastSendTime 0 makes the next click start a new chain. The
        // gift's quanmaiSize is taken from the current selection.
        bottomData.burstsBean.repeatId = generateRepeatId(bottomData.getPlatformName(), bottomData.feedId);
        bottomData.burstsBean.repeatCount = 0;
        bottomData.burstsBean.lastSendTime = 0;
    }

    /**
     * 生成连发id
     *
     * @param platform : 平台
     * @param feedid   : feedid
     * @return 生成连发id
     */
    private String generateRepeatId(String platform, String feedid) {
        // Joins "@", the user id, the platform name, the feed id, the current milliseconds and
        // four random digits, with no separators. For example, user "u1", platform "p", feed "f",
        // time 1000 and digits 3,0,7,2 give "@u1pf10003072".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            builder.append((int) (Math.random() * 10));
        }
        return "@" + UserUtilsLite.getUserId() + platform + feedid + System.currentTimeMillis() + builder.toString();
    }

    /**
     * The flag is set before onFinish runs by hand. The view is restored, the count cleared and
     * the pending batch sent straight away, but no wait countdown starts. Setting the field to
     * null makes a second call do nothing.
     */
    private void cancelRepeatTimer() {
        if (repeatTimer != null) {
            bottomData.repeatTimerCancelled = true;
            repeatTimer.onFinish();
            repeatTimer.cancel();
            repeatTimer = null;
        }

    }

    //------------------------------------send action end-----------------------------

    // ------------------------------------get set-----------------------------

    public int getRepeatInterval() {
        // This value is both the window in which clicks count as one chain and the length of the
        // on-screen countdown: 2 seconds in private chat, 10 seconds elsewhere.
        if (GiftBaseCache.isPrivateChatPlatform(bottomData.platform)) {
            //私聊连发
            return 2000;
        }
        return 10000;
    }

    /**
     * 获取PK选中信息
     *
     * @return 选中的PK信息
     */
    public LinkPkGetPkInfoBean.ContextBean.PkinfoBean getPkInfoBean() {
        // Returns the PK info chosen in the receiver row, or null before any PK selection exists.
        if (bottomData != null && bottomData.pkSelectData != null) {
            return bottomData.pkSelectData.selectedPkInfo;
        }
        return null;
    }

    /**
     * 更新主播状态
     */
    public void updateAuthorStates(HashMap<String, Boolean> quanmaiStates) {
        // Passes the per-receiver all-seat flags, keyed as the caller provides them, straight to
        // the receiver row.
        if (authorView != null) {
            authorView.updateAuthors(quanmaiStates);
        }
    }

    /**
     * 获取全麦人数
     *
     * @return 全麦人数
     */
    public LinkPkGetPkInfoBean.ContextBean.PkinfoBean getSelectedPkInfo() {
        // Returns the same selected PK info as getPkInfoBean, and null when no PK selection
        // exists.
        return bottomData.pkSelectData == null ? null : bottomData.pkSelectData.selectedPkInfo;
    }

    /**
     * resetBurstBean uses this to copy the current seat count onto each newly bound gift.
     */
    public int getQuanMaiSize() {
        return bottomData.getQuanMaiSize();
    }

    /**
     * 重置支付面板
     */
    public void resetPayView() {
        // onGiftSent calls this after every accepted result, before the balances are updated.
        payBeanView.resetPayState();
    }

    // ------------------------------------get set-----------------------------

    //------------------------------------common-----------------------------

    /**
     * 刷新余额数据
     */
    private void refreshBalanceView(long tempBalanceBraleFenVoucher) {
        // Sources 226 to 229 and 697 show the extra source balance, which gets the third value
        // passed to onBalanceUpdated; every other source hides it.
        switch (bottomData.source) {
            case 226:
            case 227:
            case 228:
            case 229:
            case 697:
                payBeanView.showSourceBalance(tempBalanceBraleFenVoucher);
                break;
            default:
                payBeanView.hideSourceBalance();
                break;
        }
    }

    /**
     * 解析等待时间和重复等待时间
     */
    void parseWaitTime(GiftModel giftModel, JSONObject resultData) {
        // Reads "repeat_wait_time" (seconds, multiplied by 1000 in buildSendObject) and
        // "wait_time" (whole seconds, counted down one per second) from the result's "data". A
        // missing key or a negative value keeps the earlier setting.
        if (giftModel != null && resultData != null) {
            JSONObject dataObj = resultData.optJSONObject("data");
            if (dataObj != null) {
                if (dataObj.has("repeat_wait_time")) {
                    float waitTime = (float) dataObj.optDouble("repeat_wait_time", 0.0);
                    if (waitTime >= 0) {//这段时间不能点击连发
                        bottomData.repeatWaitTime = waitTime;
                    }
                }
                if (dataObj.has("wait_time")) {
                    int waitTime = dataObj.optInt("wait_time", 0);
                    if (waitTime >= 0) {// 这段时间不能点击赠送按钮
                        bottomData.waitTime = waitTime;
                    }
                }
            }
        }
    }

    /**
     * 开始发送按钮的等待倒计时
     */
    void startRepeatTimer() {
        // Loads the countdown from the latest wait time. Removing queued messages first means only
        // one 600 chain runs, so the count cannot drop twice per second.
        bottomData.waitCountdown = bottomData.waitTime;
        if (bottomData.waitTime > 0) {
            handler.removeMessages(600);
            handler.sendEmptyMessage(600);
        }
    }

    /**
     * 隐藏礼物界面
     */
    public void hideGiftView() {
        //移除补贴提示
        setExtraTitleTipsVisible(false);
        // Closing the panel closes the receiver row's overlays and registers the wallet listener
        // with the send manager again.
        if (authorView != null) {
            authorView.dismissManager();
        }
        if (sendManager != null) {
            sendManager.registerWalletListener();
        }
    }

    /**
     * 重置发送按钮状态
     */
    void resetSendButton() {
        // cancelRepeatTimer already sends the pending batch through onFinish. The second call
        // handles a batch collected when no timer was running. The button stays disabled until
        // updateSendState or the wait countdown enables it.
        cancelRepeatTimer();
        bottomData.resetSendState();
        sendButton.setSendEnabled(false);
        sendPendingCustomRepeat();
    }

    /**
     * 刷新选中的礼物
     */
    void refreshSelectedGift() {
        // Used after part of a private-chat batch is sent, so the next click on the selected gift
        // starts a new chain.
        resetBurstBean(bottomData.selectedGift);
    }

    /**
     * 设置EventSubject
     *
     * @param eventSubject
     */
    public void attachEventSubject(GiftEventSubject eventSubject) {
        // The subject is shared with the send manager and the IM repeat manager before this view
        // registers as an observer, so events posted during a send reach the same subject.
        this.eventSubject = eventSubject;
        sendManager.setEventSubject(this.eventSubject);
        imChatRepeatGiftManager.setEventSubject(this.eventSubject);
        this.eventSubject.addObserver(this);
    }

    //--------------------------pk context
    public void updatePkData(PKGiftAuthorData data) {
        if (authorView != null) {
            authorView.setPkData(data);
        }
    }

    //--------------------------pk context
    public void updateMultipkData(AuchorBean author, MultipkGiftAuthorData data) {
        // A non-null author becomes the receiver, and its position in the author list goes into
        // data.pkId; if it appears more than once, the last match wins. A null author leaves the
        // current receiver as it is.
        if (author != null) {
            List<AuchorBean> anchorBeanList = data.authors;
            bottomData.receiverAuthor = author;
            if (eventSubject != null) {
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_RECEIVER_GIFT_AUTHOR, "updateMultiPkData", author));
            }
            if (bottomData.receiverAuthor != null) {
                for (int i = 0; i < anchorBeanList.size(); i++) {
                    if (anchorBeanList.get(i) != null && TextUtils.equals(anchorBeanList.get(i).getUid(), bottomData.receiverAuthor.getUid())) {
                        data.pkId = i;
                    }
                }
            }
        }
        if (authorView != null) {
            authorView.setMultipkData(data);
        }
    }

    //--------------------------proom context

    public void updateProomData(AuchorBean author, ProomGiftAuthorData data) {
        // A non-null author becomes the receiver, and its position among the room users goes into
        // data.selectedIndex. A null author clears the receiver, and the row's authors are cleared
        // after the data is set.
        if (author != null) {
            List<ProomUser> proomUserList = data.users;
            bottomData.receiverAuthor = author;
            if (eventSubject != null) {
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_RECEIVER_GIFT_AUTHOR, "updateProomData", author));
            }
            if (bottomData.receiverAuthor != null) {
                for (int i = 0; i < proomUserList.size(); i++) {
                    if (proomUserList.get(i) != null && proomUserList.get(i).getUser() != null
                            && TextUtils.equals(proomUserList.get(i).getUser().getUid(), bottomData.receiverAuthor.getUid())) {
                        //记录选中用户的位置
                        data.selectedIndex = i;
                    }
                }
            }
        } else {
            bottomData.receiverAuthor = null;
            if (eventSubject != null) {
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_RECEIVER_GIFT_AUTHOR, "updateProomData", null));
            }
        }
        if (authorView != null) {
            authorView.setProomData(data);
        }
        if (author == null) {
            if (authorView != null) {
                authorView.clearAuthors();
            }
        }
    }

    /**
     * Disconnects the receiver row and the send manager. revive reconnects them for reuse.
     */
    public void release() {
        if (authorView != null) {
            authorView.destroy();
        }
        if (sendManager != null) {
            sendManager.release();
        }
    }

    /** Undoes release for the panel's next room: the bar hears its sends and the wallet again, and its receiver row its picks. */
    public void revive() {
        authorView.setProomListener(proomAuthorListener);
        authorView.setPkListener(pkAuthorListener);
        authorView.setMultipkListener(multipkAuthorListener);
        authorView.revive();
        sendManager.setOnSendListener(sendListener);
        sendManager.registerWalletListener();
    }

    private void setReceiverAuthor(AuchorBean author) {
        // Posts the change as well as storing it, so observers see every receiver change made by
        // the row listeners. eventSubject must already be attached.
        bottomData.receiverAuthor = author;
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_RECEIVER_GIFT_AUTHOR, "setReceiverGiftAuchor", author));
    }

    /**
     * 改变补贴提示显示状态
     */
    private void setExtraTitleTipsVisible(boolean visible) {

        // The extra-title tips are hidden when the panel hides and shown or hidden on
        // SHOW_EXTRA_TITLE_GIFT_TIPS.
        if (payBeanView != null) {
            payBeanView.setExtraTitleTipsVisible(visible);
        }
    }

    /**
     * 根据礼物分类类型更新支付面板
     *
     * @param categoryType 分类类型
     */
    private void updateCategoryType(int categoryType) {
        // Category type 2 turns on the pay view's category mode; any other type turns it off.
        payBeanView.setCategoryMode(categoryType == 2);
    }

    /**
     * 通知全麦经验条
     */
    private void notifyQuanMaiExp() {
        // Sends the selected gift out again so the experience display picks up a changed seat
        // count. It uses the repeat option chosen on the button when there is one, and the plain
        // gift otherwise.
        GiftCustomRepeatBean repeatBean = sendButton.getSelectedCustomRepeat();
        GiftModel giftModel = bottomData.selectedGift;
        if (giftModel != null && eventSubject != null) {
            if (repeatBean != null) {
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SELECTED_CUSTOM_REPEAT_GIFT, "updateQuanMaiExp", new WrapperGiftCustomRepeatData(repeatBean, giftModel)));
            } else {
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SELECTED_GIFT, "updateQuanMaiExp", giftModel));
            }
        }
    }
    //------------------------------------common-----------------------------

    /**
     * 处理GiftEvent
     */
    @Override
    public void onGiftEvent(GiftEvent event) {
        // Copies incoming panel state into bottomData and reacts to control events. For most
        // setters an extra of the wrong type is ignored and the old value kept. The receiver, feed
        // info, live author and virtual bean setters also accept null to clear.
        switch (event.type) {
            // 礼物面板显示
            case GIFT_VIEW_SHOWED:
                bottomData.isGiftViewShowed = true;
                break;
            // 礼物面板隐藏
            case GIFT_VIEW_DISMISSED:
                bottomData.isGiftViewShowed = false;
                break;
            // 选中一个礼物
            case SELECTED_GIFT:
                // A non-GiftModel extra keeps the earlier selection. UNSELECT_GIFT is the only
                // event here that clears it.
                if (event.extra instanceof GiftModel) {
                    bottomData.selectedGift = (GiftModel) event.extra;
                }
                break;
            // 反选中一个礼物
            case UNSELECT_GIFT:
                bottomData.selectedGift = null;
                break;
            // 重置可发送状态为false
            case RESET_SEND_BUTTON:
                resetSendButton();
                break;
            case CHANGE_SAY_HELLO:
                sendButton.changeToSayHello();
                bottomData.isSayHello = true;
                break;
            // 关闭礼物控制按钮
            case CLOSE_SEND_BUTTON:
                // The pending batch is sent first, so the timer's onFinish finds nothing left to
                // send.
                sendPendingCustomRepeat();
                cancelRepeatTimer();
                break;
            case STOP_REPEAT_TIMER:
                cancelRepeatTimer();
                break;
            case CREATE_GIFT_BURSTS_BEAN:
                // Binds the burst chain to the given gift without checking the gift again, and
                // points the button's repeat display at it.
                if (event.extra instanceof GiftModel) {
                    resetBurstBean((GiftModel) event.extra);
                    if (sendButton != null) {
                        sendButton.setRepeatGift(bottomData.burstsBean.giftBean);
                    }
                }
                break;
            // 切换平台
            case SWITCH_PLATFORM:
                if (event.extra instanceof Integer) {
                    bottomData.platform = (Integer) event.extra;
                }
                break;
            case SWITCH_AUTHOR_TYPE:
                // Depends on the current platform and multi-PK flag, so SWITCH_PLATFORM and
                // SET_MULTIPK must come before this event. PK gives type 1, multi-PK 3, personal
                // room 2 and everything else 0.
                if (authorView != null) {
                    if (GiftBaseCache.isPkPlatform(bottomData.platform)) {
                        if (bottomData.isMultiPk) {
                            // 多人PK
                            authorView.setType(3);
                        } else {
                            // PK
                            authorView.setType(1);
                        }
                    } else {
                        if (GiftBaseCache.isProomPlatform(bottomData.platform)) {
                            authorView.setType(2);
                        } else {
                            authorView.setType(0);
                        }
                    }
                }
                break;
            case SET_MULTIPK:
                // The cast unboxes directly, so this event's extra must be a non-null Boolean.
                bottomData.isMultiPk = (boolean) event.extra;
                break;
            case SET_SOURCE:
                if (event.extra instanceof Integer) {
                    bottomData.source = (Integer) event.extra;
                    if (payBeanView != null) {
                        payBeanView.setSource(bottomData.source);
                    }
                }
                break;
            case SET_LANDSCAPE:
                if (event.extra instanceof Boolean) {
                    bottomData.isLandscape = (boolean) event.extra;
                    payBeanView.setLandscape(bottomData.isLandscape);
                }
                break;
            case SET_VIDEO_LAND:
                if (event.extra instanceof Boolean) {
                    bottomData.isVideoLand = (boolean) event.extra;
                }
                break;
            // 礼物接收者
            case SET_RECEIVER_GIFT_AUTHOR:
                // A null extra clears the receiver. Other non-AuchorBean extras leave it
                // unchanged.
                if (event.extra == null) {
                    bottomData.receiverAuthor = null;
                }
                if (event.extra instanceof AuchorBean) {
                    bottomData.receiverAuthor = (AuchorBean) event.extra;
                }
                break;
            case SET_FEED_ID:
                if (event.extra instanceof String) {
                    bottomData.feedId = (String) event.extra;
                }
                break;
            case SET_FEED_INFO:
                if (event.extra == null) {
                    bottomData.feedInfo = null;
                }
                if (event.extra instanceof BaseFocusFeed) {
                    bottomData.feedInfo = (BaseFocusFeed) event.extra;
                }
                break;
            // 是否支持3D礼物
            case SET_SUPPORT_3D_GIFT:
                if (event.extra instanceof Boolean) {
                    bottomData.support3DGift = (boolean) event.extra;
                }
                break;
            // 是否支持虚拟礼物
            case SET_SUPPORT_VIRTUAL_GIFT:
                if (event.extra instanceof Boolean) {
                    bottomData.supportVirtualGift = (boolean) event.extra;
                }
                break;
            case SET_LIVE_AUTHOR:
                if (event.extra == null) {
                    bottomData.liveAuthor = null;
                }
                if (event.extra instanceof AuchorBean) {
                    bottomData.liveAuthor = (AuchorBean) event.extra;
                }
                break;
            case SET_TJDOT:
                if (event.extra instanceof String) {
                    bottomData.tjdot = (String) event.extra;
                }
                break;
            // 账户变化，刷新余额
            case UPDATE_ACCOUNT:
                // The displayed account and bottomData.balance are refreshed at once. The wallet
                // reload runs through the send manager, whose result arrives in onBalanceUpdated.
                payBeanView.refreshAccount();
                bottomData.balance = WalletManager.getBalance(UserUtilsLite.getUserId());
                sendManager.loadWalletBalances();
                break;
            // 显示隐藏支付icon
            case BOTTOM_SWITCH_PAY_ICON_VISIBLE:
                if (payBeanView == null) {
                    return;
                }
                if (event.extra instanceof Integer) {
                    payBeanView.setPayIconVisibility((Integer) event.extra);
                }
                break;
            // 显示隐藏活动icon
            case BOTTOM_ACTIVITY_ICON_VISIBLE:
                if (payBeanView == null) {
                    return;
                }
                if (event.extra instanceof Integer) {
                    payBeanView.setActivityIconVisibility((Integer) event.extra);
                }
                break;
            case SET_SEND_BUTTON_ENABLE:
                if (sendButton == null) {
                    return;
                }
                if (event.extra instanceof Boolean) {
                    sendButton.setSendEnabled((boolean) event.extra);
                }
                break;
            case CHANGE_SEND_VIEW:
                if (sendButton == null) {
                    return;
                }
                if (event.extra instanceof Boolean) {
                    // The repeat mode is remembered, so CHANGE_SEND_VIEW_ONCLICK_IM can later
                    // switch it back on. A false extra to that event changes nothing.
                    sendButton.setRepeatSendMode((boolean) event.extra);
                    bottomData.repeatSendView = (boolean) event.extra;
                }
                break;
            case CHANGE_SEND_VIEW_ONCLICK_IM:
                if (sendButton == null) {
                    return;
                }
                if (event.extra instanceof Boolean) {
                    if ((boolean) event.extra) {
                        if (bottomData.repeatSendView) {
                            sendButton.setRepeatSendMode(true);
                        }
                    }
                }
                break;
            case SET_GIFT_EXTRA_TITLE://设置补贴信息
                if (payBeanView == null) {
                    return;
                }
                if (event.extra != null && event.extra instanceof GiftExtraTitleBean) {
                    GiftExtraTitleBean extraBean = (GiftExtraTitleBean) event.extra;
                    payBeanView.setExtraTitle(extraBean);
                } else {
                    payBeanView.setExtraTitle(null);
                }
                break;
            case SET_CUSTOM_REPEAT_CONFIG://设置可选的连发个数
                if (sendButton == null) {
                    return;
                }
                // The list is stored as well as shown, because clickSendGift copies its first item
                // to start a private-chat batch.
                if (event.extra instanceof List) {
                    sendButton.setCustomRepeatConfig((List<GiftCustomRepeatBean>) event.extra);
                    bottomData.customRepeatConfig = (List<GiftCustomRepeatBean>) event.extra;
                    LivingLog.debug("sendimgift", "11111relative==" + bottomData.customRepeatConfig.size());
                }
                break;
            case SHOW_EXTRA_TITLE_GIFT_TIPS:
                if (event.extra instanceof Boolean) {
                    setExtraTitleTipsVisible((Boolean) event.extra);
                }
                break;
            // 改变是否PK状态
            case SET_IS_PKING:
                if (event.extra instanceof Boolean) {
                    bottomData.isPking = (Boolean) event.extra;
                }
                break;
            // 设置PK数据
            case SET_PK_DATA:
                // This writes into pkSelectData, recreating it when missing. RESET_GIFT_DATA replaces it
                // with a fresh GiftBottomData, and RESET_PK_SELECT_USER recreates it.
                if (bottomData.pkSelectData == null) {
                    resetPkSelectUser();
                }
                // A null extra sets pkBean to null, and sendPkGift then skips sending until new PK
                // data arrives.
                bottomData.pkSelectData.pkBean = (LinkPkGetPkInfoBean) ((event.extra != null) ? (LinkPkGetPkInfoBean) event.extra : null);
                break;
            case CHECK_REPEAT_TIME_OVER:
                // Enables the button only once the wait countdown has run out. While it is still
                // running, the handler enables the button when it reaches 0.
                if (bottomData.waitCountdown <= 0) {
                    if (eventSubject != null) {
                        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_SEND_BUTTON_ENABLE, "CHECK_REPEAT_TIME_OVER", true));
                    }
                }
                break;
            case DISMISS_ALL_DIALOG:
                if (sendManager != null) {
                    sendManager.dismissDialogs();
                }
                break;
            case UPDATE_CURRENT_VIRTUAL_BEAN:
                if (event.extra == null) {
                    bottomData.virtualCurrentBean = null;
                }
                if (event.extra instanceof VirtualCurrentBean) {
                    bottomData.virtualCurrentBean = (VirtualCurrentBean) event.extra;
                }
                break;
            case CHANGE_PAY_TYPE:
                if (payBeanView != null) {
                    // Switching the payment type goes through the pay-type view's own click
                    // handling, so onPaymentTypeChanged runs as if the user had tapped it.
                    payBeanView.getPayTypeView().performClick();
                }
                break;
            //横屏时余额不足，隐藏面板并切换竖屏
            case NO_ENOUGH_BALANCE_ClICKOK_LANDSCAPE:
                if (bottomData.isLandscape) {
                    if (eventSubject != null) {
                        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.HIDE_GIFT_VIEW, "GiftBottomView---NO_ENOUGH_BALANCE_ONCLICK_OK"));
                        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SWITCH_LAND_SCAPE_SCREEN, "GiftBottomView---NO_ENOUGH_BALANCE_ONCLICK_OK", false));
                    }
                }
                break;
            case RESET_GIFT_DATA:
                resetData();
                break;
            case RESET_PK_SELECT_USER:
                resetPkSelectUser();
                break;
            case SET_PROOM_ID:
                // May be null. buildSendObject adds "proomid" only when it is non-empty.
                bottomData.proomId = (String) event.extra;
                break;
            case UPDATE_SELECT_CATEGORY:
                if (event.extra instanceof Category) {
                    Category category = (Category) event.extra;
                    updateCategoryType(category.category_type);
                }
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages still queued after the screen starts finishing are ignored, which also stops
        // the one-per-second chain.
        if (isContextFinishing()) {
            return;
        }
        if (msg.what == 600) {
            // Shows the remaining count, lowers it and schedules the next step after 1000 ms. For
            // example, a wait of 3 shows 3, 2 and 1 a second apart, and at 3 s the button is
            // enabled again with its normal text.
            if (bottomData.waitCountdown > 0) {
                sendButton.setSendEnabled(false);
                sendButton.setSendText(bottomData.waitCountdown + StringUtils.getString(R.string.a96));
                bottomData.waitCountdown -= 1;
                handler.sendEmptyMessageDelayed(600, 1000);
            } else {
                sendButton.setSendEnabled(true);
                sendButton.setSendText(StringUtils.getString(R.string.a9c));
                handler.removeMessages(600);
            }
        }
    }

    //=====================View.OnClickListener

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the countdown view sends one more gift in the running chain, with no fixed
            // repeat count. Unlike the send button, it skips the login and noble-dialog steps and
            // goes straight to clickSendGift.
            case R.id.a1g:// 点击连发按钮发送礼物
                LogManager.getLogManager().i("giftviewSendclick", "GiftBottomView---点击连发礼物的连发按钮-----circle_burst_view");
                EventAgentWrapper.onEvent(BaseApplication.getContext(), "audience_gift_send_burst_click");
                if (bottomData.isLandscape) {
                    EventAgentWrapper.onEvent(getContext(), "horizontal_play_gift");
                }
                clickSendGift(null);
                // Clearing the previous animation lets rapid taps restart the pulse each time
                // instead of being ignored while it runs.
                v.clearAnimation();
                v.startAnimation(clickAnimation);
                break;
        }
    }
}
