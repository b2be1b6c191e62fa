/*
 * Drives the gift panel. It binds the panel's child views (gift pages, backpack, top bar, send
 * bar, virtual image, exp popup) and keeps the shared state in one GiftViewData. Public setters
 * write to that state and broadcast each change through a GiftEventSubject, and the manager hears
 * the children's events back through onGiftEvent. When a gift is picked, a chain of checks decides
 * whether it can be sent and sets up the send bar. The manager also runs the show and dismiss
 * animations, the backpack mode, PK and proom author selection, and red-packet flows. bindView
 * must run before bindEventSubject, and both before any setter; destroy marks the manager released
 * until changeSource revives it.
 */
package com.bralefen.giftnew.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.engine.utils.EncryptBean;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.AuthorBeanHelper;
import com.bralefen.bean.ClubBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.GiftViewCheckUserCallback;
import com.bralefen.detail.gift.KeyboardHeightObserver;
import com.bralefen.detail.gift.KeyboardHeightProvider;
import com.bralefen.detail.gift.OnGiftCallBack;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.fansgroup.ClubBeanCache;
import com.bralefen.giftnew.GiftViewLayoutHelper;
import com.bralefen.giftnew.data.GiftViewData;
import com.bralefen.giftnew.data.wrapper.WrapperSendGiftQueueTipsData;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkAuthorSelectListener;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorSelectData;
import com.bralefen.giftnew.manager.authorlist.multipk.PkAuthorSelectListener;
import com.bralefen.giftnew.manager.authorlist.pk.PKGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomAuthorSelectListener;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorSelectData;
import com.bralefen.giftnew.manager.bottom.GiftBottomView;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.giftnew.manager.center.gift.GiftPanelView;
import com.bralefen.giftnew.manager.exp.ExpNumberPopupView;
import com.bralefen.giftnew.manager.top.GiftTopView;
import com.bralefen.giftnew.manager.virtual.LiveVirtualImageView;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;
import com.bralefen.h5plugin.PopupViewObserver;
import com.bralefen.imchat.imchathelper.ImRedPacketHelper;
import com.bralefen.imchat.model.ImRedPacketRuleBean;
import com.bralefen.imchat.redpacket.PublishRedPacketView;
import com.bralefen.lashou.nobilityconfiguration.NobilityManager;
import com.bralefen.lite.R;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.newimchat.newsyahello.NewSayHelloGiftDialog;
import com.bralefen.payment.bean.ChargeResult;
import com.bralefen.redpacket.RedPacketManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtilsLite;
import com.bralefen.view.payBean.PaymentMethod;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Observes the gift events its own children post and takes handler messages on the main looper,
 * which only the delayed hide uses.
 */
public class GiftViewManager implements GiftEventObserver, WeakHandler.IHandler {

    /**
     * Message code for the delayed hide: HIDE_GIFT_VIEW_DELAY posts it, and show and
     * REMOVE_DELAY_HIDE_GIFT_VIEW cancel it.
     */
    private static final int MSG_HIDE = 100;

    /**
     * Child views, all found by id in bindView and null before it; bindEventSubject dereferences
     * every one of them, so it needs bindView first.
     */
    private GiftView giftView;
    private ViewGroup panelContainer;
    private GiftPanelView giftPanel;
    private BackpackView backpackView;
    private GiftTopView topView;
    private GiftBottomView bottomView;
    public LiveVirtualImageView virtualImageView;
    private ExpNumberPopupView expPopupView;

    /**
     * The one state holder that every check reads; reset() swaps in a fresh instance, which
     * discards every value set so far.
     */
    private GiftViewData viewData = new GiftViewData();
    /**
     * Set by bindEventSubject; almost every method notifies through it without a null check, so
     * those calls throw NullPointerException until a subject is bound.
     */
    private GiftEventSubject eventSubject;

    /**
     * True only while a dismiss animation runs: the hide listener sets it on start and clears it
     * on end, while the show listener never touches it. While it is true, dispatchTouch refuses
     * touches and show and dismiss start no new animation.
     */
    private boolean animating = false;
    /**
     * Set by destroy and cleared by changeSource; while it is true, isDetached reports true and
     * the callbacks that check it do nothing.
     */
    private boolean released = false;
    /**
     * Set by show when backpackState is 2; once the panel has appeared, the show-animation end or
     * showDelayed opens the backpack, and showBackpack clears it.
     */
    private boolean backpackPending;

    /**
     * Delivers messages to handleMessage on the main thread, so the delayed hide always runs on
     * the UI thread.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private GiftViewLayoutHelper layoutHelper = new GiftViewLayoutHelper();

    /**
     * A portrait and a landscape pair; the two show animations share one listener and the two
     * dismiss animations share another, all set in loadAnimations.
     */
    private Animation showAnim;
    private Animation dismissAnim;
    private Animation showAnimLandscape;
    private Animation dismissAnimLandscape;

    private PopupViewObserver popupObserver;
    private OnGiftCallBack giftCallBack;
    private ImRedPacketRuleBean redPacketRule;
    /**
     * Passed to RedPacketManager.showPopup; nothing in this class assigns it after this.
     */
    private int sendType = 1;
    private RedPacketManager redPacketManager = null;
    private ProomAuthorSelectListener proomSelectListener;
    private MultipkAuthorSelectListener multipkSelectListener;
    private PkAuthorSelectListener pkSelectListener;
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;
    private NewSayHelloGiftDialog.SayHelloListener sayHelloListener = null;
    private GiftSendListener sendListener;
    private Animation.AnimationListener showListener;
    private Animation.AnimationListener dismissListener;
    private ScrollController scrollController;
    /**
     * Created in bindView only when the context is an Activity; the backpack search event uses it
     * to lift the panel above the keyboard.
     */
    private KeyboardHeightProvider keyboardProvider;
    private HttpTask userInfoTask;

    /**
     * Listener the gift pages call when a gift is tapped; bindView attaches it, and changeSource
     * attaches it again after a destroy.
     */
    private GiftPanelView.GiftSelectListener giftSelectListener = new GiftPanelView.GiftSelectListener() {
        @Override
        public boolean canSelect(GiftModel giftModel) {
            // In single (not multi) PK on a PK platform, no gift can be picked until a PK author
            // is chosen; a toast explains and false blocks the pick.
            if (GiftBaseCache.isPkPlatform(viewData.platform) && !viewData.multipk && !viewData.hasPkSelectedAuthor()) {
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a99));
                return false;
            } else {
                return true;
            }
        }

        @Override
        public void onGiftSelected(GiftModel giftModel) {
            if (giftCallBack != null) {
                giftCallBack.onGiftSelected(giftModel);
            }
            dismiss(false);
        }

        @Override
        public void onGiftDeselected(GiftModel giftModel) {
            // A signed-out user is sent to login; jumpToLogin also closes the panel and lets go of
            // the pick.
            if (!UserUtilsLite.isLogin()) {
                jumpToLogin();
                return;
            }
            EventAgentWrapper.selectGiftId(BaseApplication.getContext(), giftModel.giftid);
            // Stamped onto the model before SELECTED_GIFT goes out, so observers read the current
            // count.
            giftModel.quanmaiSize = viewData.getQuanmaiSize();
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SELECTED_GIFT, "selectGift", giftModel));
            // Only portrait updates the top bar: virtual gifts clear it and every other gift is
            // shown there.
            if (!viewData.landscape) {
                if(giftModel.isVirtualGift()){
                    eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.UNSELECT_GIFT_UPDATE_TOP, "selectGift"));
                }else{
                    eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SELECTED_GIFT_UPDATE_TOP, "selectGift", giftModel));
                }
            }
            // For virtual gifts, CHANGE_VIRTUAL_POS true is posted only when the mode supports
            // them, is not blocked, and has a chosen receiver for that mode. For example, in proom
            // mode with support, no block and a chosen author it is true; without a chosen author
            // it is false.
            if(giftModel.isVirtualGift()){
                // Unsupported virtual gift: the gift's own not_support_toast is used, falling back
                // to a7q; the pick is cleared and the send button reset.
                if (!viewData.supportVirtualGift) {
                    String toast = null;
                    if(giftModel.property != null && !TextUtils.isEmpty(giftModel.property.not_support_toast)){
                        toast = giftModel.property.not_support_toast;
                    }

                    if (TextUtils.isEmpty(toast)) {
                        toast = StringUtils.getString(R.string.a7q);
                    }
                    setSelectedGift(null);
                    if (isViewShown()) {
                        ToastUtils.showToast(BaseApplication.getContext(), toast);
                    }
                    eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "selectGift", false));
                    eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON,"selectGift-virtual"));
                    return;
                }
                else if (viewData.isProomMode()) {
                    if (!viewData.supportsProomVirtualGift()) {
                        String toast = null;
                        if(giftModel.property != null && !TextUtils.isEmpty(giftModel.property.not_support_toast)){
                            toast = giftModel.property.not_support_toast;
                        }
                        if (TextUtils.isEmpty(toast)) {
                            toast = StringUtils.getString(R.string.a7q);
                        }
                        setSelectedGift(null);
                        if (isViewShown()) {
                            ToastUtils.showToast(BaseApplication.getContext(), toast);
                        }
                        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "selectGift", false));
                        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON,"selectGift-virtual"));
                        return;
                    } else if (viewData.isProomVirtualBlocked()) {
                        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "selectGift", false));
                    } else {
                        if (viewData.hasProomSelectedAuthor()) {
                            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "selectGift", true));
                        } else {
                            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "selectGift", false));
                        }
                    }
                } else if (viewData.isPkMode()) {
                    if (!viewData.supportsPkVirtualGift()) {
                        String toast = null;
                        if(giftModel.property != null && !TextUtils.isEmpty(giftModel.property.not_support_toast)){
                            toast = giftModel.property.not_support_toast;
                        }
                        if (TextUtils.isEmpty(toast)) {
                            toast = StringUtils.getString(R.string.a7q);
                        }
                        setSelectedGift(null);
                        if (isViewShown()) {
                            ToastUtils.showToast(BaseApplication.getContext(), toast);
                        }
                        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "selectGift", false));
                        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON,"selectGift-virtual"));
                        return;
                    } else if (viewData.multipk) {
                        if (viewData.isMultipkVirtualBlocked()) {
                            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "selectGift", false));
                        } else {
                            if (viewData.hasMultipkSelectedAuthor()) {
                                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "selectGift", true));
                            } else {
                                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "selectGift", false));
                            }
                        }
                    } else {
                        if (viewData.hasPkSelectedAuthor()) {
                            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "selectGift", true));
                        } else {
                            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "selectGift", false));
                        }
                    }
                } else {
                    if (viewData.hasReceiverAuthor()) {
                        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "selectGift", true));
                    } else {
                        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "selectGift", false));
                    }
                }
            }else{
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "selectGift", false));
            }
            // A 3D gift on a screen without 3D support is dropped after the virtual handling; the
            // toast is gated on visibility but the reset is not.
            if (giftModel.is3DGift() && !viewData.support3DGift) {
                setSelectedGift(null);
                if (isViewShown()) {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a7i));
                }
                eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON,"selectGift-3d"));
                return;
            }
            // The pick is stored here, before the noble, club and knight checks. Some later
            // failures clear it again; others, such as the red-packet limit, noble level,
            // privilege, game or audio live and welfare checks, leave it stored and only reset the
            // send button.
            setSelectedGift(giftModel);

            // Repeat-send gifts hide the activity icon in portrait, and in landscape hide the
            // switch-pay icon unless the platform keeps it. Other gifts show switch-pay when it is
            // enabled and source is not 234, and show the activity icon only in portrait with
            // source not 234.
            if (giftModel.isSupportRepeatSendGift()) {
                if (DisplayUtils.isLandscape()) {
                    if(!GiftBaseCache.keepsSwitchPayIcon(viewData.platform)) {
                        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.BOTTOM_SWITCH_PAY_ICON_VISIBLE, "selectGift-repeat-1", View.GONE));
                    }
                }else{
                    eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.BOTTOM_ACTIVITY_ICON_VISIBLE, "selectGift-repeat-1", View.GONE));
                }
            } else {
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.BOTTOM_SWITCH_PAY_ICON_VISIBLE, "selectGift-repeat-2", PaymentMethod.isSwitchPayEnabled() && viewData.source != 234 ? View.VISIBLE : View.GONE));
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.BOTTOM_ACTIVITY_ICON_VISIBLE, "selectGift-repeat-2", DisplayUtils.isLandscape() || viewData.source == 234 ? View.GONE : View.VISIBLE));
            }

            NobilityManager mNobilityManager = NobilityManager.getInstance();

            // Noble checks in order: a voucher gift for a non-noble is dropped (buff gifts use
            // their own toast or a7p, others a8j); a noble under the red-packet limit cannot pick
            // a red packet; and a user whose noble level is below the gift's cannot pick it.
            if (giftModel.isVoucherGift() && !AuthorBeanHelper.isNoble(UserUtils.getUserBean())) {
                setSelectedGift(null);
                if (giftModel.isBuffGift()) {
                    String toast = null;
                    if(giftModel.property != null && !TextUtils.isEmpty(giftModel.property.not_support_toast)){
                        toast = giftModel.property.not_support_toast;
                    }
                    if (TextUtils.isEmpty(toast)) {
                        toast = StringUtils.getString(R.string.a7p);
                    }
                    if (isViewShown()) {
                        ToastUtils.showToast(BaseApplication.getContext(), toast);
                    }
                } else if (isViewShown()) {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a8j));
                }
                eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON,"selectGift-noble-0"));
                return;
            }else if(AuthorBeanHelper.isNoble(UserUtils.getUserBean()) && PaymentMethod.isRedPacketLimited() && giftModel.isRedPacket()){
                if (isViewShown()) {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a8q));
                }
                eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON,"selectGift-noble-1"));
                return;
            }else if (giftModel.property != null && mNobilityManager.getNobleLevel(UserUtils.getUserBean().getNobleId()) < mNobilityManager.getNobleLevel(String.valueOf(giftModel.property.noble_id))) {
                String toast = null;
                if(giftModel.property != null && !TextUtils.isEmpty(giftModel.property.not_support_toast)){
                    toast = giftModel.property.not_support_toast;
                }
                if (TextUtils.isEmpty(toast)) {
                    toast = StringUtils.getString(R.string.a7p);
                }
                if (isViewShown()) {
                    ToastUtils.showToast(BaseApplication.getContext(), toast);
                }
                eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON,"selectGift-noble-2"));
                return;
            }

            // Club gifts are checked only when a live author is set. No cached club entry for that
            // author counts as no membership; a member_level below the gift's minimum, say 3
            // against 5, rejects the pick with the gift's toast or a8d.
            if(giftModel.isClubGift()) {
                if (viewData.liveAuthor != null) {
                    ClubBean clubBean = ClubBeanCache.getInstance().getClubBean(viewData.liveAuthor.getUid());
                    if (clubBean == null) {
                        setSelectedGift(null);
                        if (isViewShown()) {
                            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a8e));
                        }
                        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-club-1"));
                        return;
                    } else if (clubBean.member_level < giftModel.getMinClubMemberLevel()) {
                        String toast = null;
                        if (giftModel.property != null && !TextUtils.isEmpty(giftModel.property.not_support_toast)) {
                            toast = giftModel.property.not_support_toast;
                        }
                        if (TextUtils.isEmpty(toast)) {
                            toast = StringUtils.getString(R.string.a8d);
                        }
                        setSelectedGift(null);
                        if (isViewShown()) {
                            ToastUtils.showToast(BaseApplication.getContext(), toast);
                        }
                        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-club-2"));
                        return;
                    }
                }
            }

            // The knight-club level comes from preferences, and the default 0 is treated as not
            // joined; a level under the gift's minimum is rejected like the club case.
            if(giftModel.isKnightClubGift()){
                int level = PreferenceManagerLite.getInt("knight_clubinfo_level",0);
                if(level == 0){
                    setSelectedGift(null);
                    if (isViewShown()) {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a8f));
                    }
                    eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-knight-1"));
                    return;
                }else if(level < giftModel.getMinKnightClubMemberLevel()){
                    String toast = null;
                    if (giftModel.property != null && !TextUtils.isEmpty(giftModel.property.not_support_toast)) {
                        toast = giftModel.property.not_support_toast;
                    }
                    if (TextUtils.isEmpty(toast)) {
                        toast = StringUtils.getString(R.string.a8g);
                    }
                    setSelectedGift(null);
                    if (isViewShown()) {
                        ToastUtils.showToast(BaseApplication.getContext(), toast);
                    }
                    eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-knight-2"));
                    return;
                }
            }

            // Red packets: on platform 4 the publish screen opens only when
            // ImRedPacketHelper.enabled is true, and the method returns without touching the send
            // button. Elsewhere the panel closes at once and the popup opens for the receiver if
            // one is set, and the send button is disabled either way.
            if(giftModel.isRedPacket()) {
                if(viewData.platform == 4){
                    if (giftModel.isRedPacket()) {
                        if(ImRedPacketHelper.enabled) {
                            showPublishRedPacket();
                        }
                    }
                    return;
                }
                if (viewData.hasReceiverAuthor()) {
                    dismiss(true);
                    showRedPacketPopup(viewData.receiverAuthor);
                }
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_SEND_BUTTON_ENABLE, "selectGift-redpacket-2", false));
            } else if (giftModel.isGift() || giftModel.isSunGift() || giftModel.isWelfare()) {
                // Once the manager is released or its activity is finishing, an ordinary gift
                // cannot be sent; a toast is shown and the panel closes.
                if (isDetached()) {
                    if (isViewShown()) {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a8_));
                    }
                    dismiss(false);
                    return;
                }
                // Every platform except 4 needs a feed id before an ordinary gift can be sent.
                if (viewData.platform != 4 && TextUtils.isEmpty(viewData.feedId)) {
                    if (isViewShown()) {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a8a));
                    }
                    return;
                }

                // Privilege gifts carry a minimum user level. For example, with property.level 10
                // and a user at level 8, the a8n toast is formatted with 10 and the pick is
                // refused.
                if (giftModel.isPrivilegeGift() && giftModel.property != null && giftModel.property.level > 0 && UserUtilsLite.getUserLevel() < giftModel.property.level) {
                    if (isViewShown()) {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a8n, giftModel.property.level));
                    }
                    eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON,"selectGift-privilege"));
                    return;
                }

                // When the send alert toast shows, flagAlert makes the later click toast be
                // skipped, so only one of the two appears.
                boolean flagAlert = false;
                if(viewData.needSendAlert()) {
                    ToastUtils.showToast(BaseApplication.getContext(),StringUtils.getString(R.string.a9n));
                    flagAlert = true;
                }

                // FaceU gifts are refused in game live and in audio live, each with its own toast.
                if (viewData.isGameLive() && giftModel.isFaceU()) {
                    if (isViewShown()) {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a7l));
                    }
                    eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON,"selectGift-game"));
                    return;
                } else if (AudioLiveStateGetter.getInstance().isAudioLive() && giftModel.isFaceU()) {
                    if (isViewShown()) {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a7k));
                    }
                    eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON,"selectGift-game"));
                    return;
                }

                if(giftModel.isWelfare()){//剩余个数不足1时，弹出提示，进制送礼
                    if (giftModel.getSurplusNum() <= 0) {
                        if (isViewShown()) {
                            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a8s));
                        }
                        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON,"selectGift-welfare-1"));
                        return;
                    }

                    // Reads liveAuthor.authorlevel directly, so a welfare gift needs setAnchor or
                    // setLiveAuthor called first or this throws.
                    if (!giftModel.isWelfareAllowAuchorLevel(viewData.liveAuthor.authorlevel)) {
                        if (isViewShown()) {
                            ToastUtils.showToast(BaseApplication.getContext(), giftModel.getNotSupportToast());
                        }
                        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON,"selectGift-welfare-2"));
                        return;
                    }
                }

                // The gift's click toast shows only when no alert was shown and the panel is on
                // screen.
                if(!flagAlert && !TextUtils.isEmpty(giftModel.getClickToast()) && giftView.isShown()) {
                    ToastUtils.showToast(BaseApplication.getContext(), giftModel.getClickToast());
                }

                // The bursts bean is created for every ordinary gift that got this far, before the
                // send view is chosen.
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CREATE_GIFT_BURSTS_BEAN, "selectGift-create-bursts", giftModel));

                // Welfare gifts, or rooms with repeat send disabled, always get the single send
                // view. In PK mode the repeat view needs the PK switch, a gift that is not
                // PK-free, and in multi PK a chosen author. Outside PK a receiver is required, and
                // the normal switch alone decides repeat.
                if(giftModel.isWelfare() || viewData.isRepeatSendDisabled()) {
                    eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_SEND_VIEW, "selectGift-welfare-3", false));
                }else {
                    if (viewData.isPkMode()) {
                        boolean repeat = giftModel.isSupportRepeatSendGift();
                        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.BOTTOM_ACTIVITY_ICON_VISIBLE, "selectGift-welfare-3", (!DisplayUtils.isLandscape() && !repeat && viewData.source != 234) ?View.VISIBLE :View.GONE));
                        boolean flag = (viewData.multipk && !viewData.hasMultipkSelectedAuthor())?false:true;
                        if (viewData.pkRepeatSwitch && !giftModel.isPKFreeGift() && flag) {
                            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_SEND_VIEW, "selectGift-pk-1", repeat));
                        } else {
                            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_SEND_VIEW, "selectGift-pk-2", false));
                        }
                    } else if (viewData.isProomMode() ? viewData.hasProomSelectedAuthor() : viewData.hasReceiverAuthor()) {
                        if (viewData.normalRepeatSwitch) {
                            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_SEND_VIEW, "selectGift-customRepeatSwitch", giftModel.isSupportRepeatSendGift()));
                        }
                    } else {
                        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON,"selectGift-inproom"));
                        return;
                    }
                }
                // Last step: multi PK with no chosen author resets; a gift that cannot go out as a
                // PK free gift stops the repeat timer and disables sending; any other gift checks
                // whether its repeat timer has run out.
                if (viewData.multipk && !viewData.hasMultipkSelectedAuthor()) {
                    eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON,"selectGift-inproom"));
                    return;
                }
                else if (!giftModel.canSendPKFreeGift()) {
                    eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.STOP_REPEAT_TIMER,"selectGift-canSendPKFreeGift"));
                    eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_SEND_BUTTON_ENABLE,"selectGift-canSendPKFreeGift", false));
                }
                else {
                    eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.CHECK_REPEAT_TIME_OVER,"selectGift-check-repeat-timer"));
                }
            }
            else{
                if (isViewShown()) {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a7o));
                }
                eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON,"selectGift-unknown"));
                if(giftPanel != null) {
                    giftPanel.setPagerEnabled(true);
                }
            }
        }

        @Override
        public void onClearSelection() {
            setSelectedGift(null);
            eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.UNSELECT_GIFT, "unSelectGift"));
            eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.UNSELECT_GIFT_UPDATE_TOP, "unSelectGift"));
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "unSelectGift", false));
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_SEND_VIEW, "unSelectGift", false));
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_SEND_BUTTON_ENABLE, "unSelectGift", false));
            if (!viewData.isProomMode()) {
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.BOTTOM_SWITCH_PAY_ICON_VISIBLE, "unSelectGift", PaymentMethod.isSwitchPayEnabled() ? View.VISIBLE : View.GONE));
            }
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.BOTTOM_ACTIVITY_ICON_VISIBLE, "unSelectGift", DisplayUtils.isLandscape() ? View.GONE : (viewData.source == 234 ? View.GONE : View.VISIBLE)));
            eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.STOP_REPEAT_TIMER, "unSelectGift"));
        }
    };

    /**
     * One instance serves both dismiss animations. Its end hides the panel with INVISIBLE, which
     * keeps its layout, then tells the popup observer and clears the animating flag.
     */
    private Animation.AnimationListener createHideListener(){
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // After destroy or a finishing activity the end does nothing, so animating is not
                // cleared here.
                if (isDetached()) {
                    return;
                }
                giftView.setVisibility(View.INVISIBLE);
                notifyPopupDismissed();
                animating = false;
                giftView.clearAnimation();
            }

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    /**
     * One instance serves both show animations. Its end posts GIFT_VIEW_SHOWED, refreshes the
     * obtained exp, and opens the backpack if show asked for it.
     */
    private Animation.AnimationListener createShowListener(){
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isDetached()) {
                    return;
                }
                eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.GIFT_VIEW_SHOWED, "show"));
                giftView.setVisibility(View.VISIBLE);
                if (eventSubject != null) {
                    eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.UPDATE_OBTAINED_EXP, "initAnimation"));
                }
                if (backpackPending) {
                    showBackpack();
                }
            }
            @Override
            public void onAnimationStart(Animation animation) {
                giftView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    /**
     * Writes the pick and mirrors it to every observer, so the send bar and pages never hold a
     * different selection; null clears it.
     */
    private void setSelectedGift(GiftModel giftModel) {
        viewData.selectedGift = giftModel;
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_SELECT_GIFT_BEAN, "setSelectGiftBean", giftModel));
    }

    /**
     * setPlatform fires SWITCH_PLATFORM only on a change, but GET_GIFT_LIST is always posted, so
     * calling it with the current platform reloads the list.
     */
    private void requestPlatform(int business) {
        setPlatform(business);
        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.GET_GIFT_LIST, "giftView"));
    }

    /**
     * Posts the user's token to the wallet rule endpoint once per bindView. A good reply replaces
     * redPacketRule; errors are ignored, leaving the last value, which starts as null, for
     * showPublishRedPacket.
     */
    private void fetchRedPacketRule() {
        JsonRequestListener l = new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                redPacketRule = parseRedPacketRule(jsonObject);
            }
            @Override
            public void onError(HttpError httpError, int i, String s, JSONObject jsonObject) {
            }
        };
        Map map = new HashMap();
        map.put("f", "android_new");
        String url = HttpUtils.buildUrl(HttpConstant.WALLET.privateRuleUrl, map);
        HttpRequest request = new SecurityPostJsonRequest(url, l);
        request.addSecurityPostParameter("token", UserUtilsLite.getToken());
        HttpClient.addRequest(request);
    }

    /**
     * Both hide paths in dismiss and the hide-animation end use this, so the outside popup
     * observer and the children hear the same dismissal.
     */
    private void notifyPopupDismissed() {
        if (popupObserver != null) {
            popupObserver.onPopupDismiss("gift");
        }
        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.GIFT_VIEW_DISMISSED, "handleOtherDismiss"));
    }

    /**
     * Built once from bindView; the listeners are made first so each loaded animation can get one.
     */
    private void loadAnimations() {
        showListener = createShowListener();
        dismissListener = createHideListener();

        showAnim = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.bp);
        showAnim.setAnimationListener(showListener);
        dismissAnim = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.bm);
        dismissAnim.setAnimationListener(dismissListener);

        showAnimLandscape = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.cn);
        showAnimLandscape.setAnimationListener(showListener);
        dismissAnimLandscape = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.cp);
        dismissAnimLandscape.setAnimationListener(dismissListener);
    }

    // --------------------背包管理 --------------

    private void showBackpack() {
        setBackpackState(1);
        backpackPending = false;

        if(!UserUtilsLite.isLogin()) {
            jumpToLogin();
            dismiss(false);
            return;
        }

        if (eventSubject != null) {
            eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.STOP_REPEAT_TIMER, "showBackpack"));
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHECK_EXP_ENABLE, "showBackpack", false));
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "showBackpack", false));
        }
        if (giftPanel != null) {
            giftPanel.setVisibility(View.INVISIBLE);
        }
        if (bottomView != null) {
            bottomView.setVisibility(View.INVISIBLE);
        }
        if (backpackView != null) {
            backpackView.setBackpackShown(true);
            backpackView.loadBackpack();
        }
        if (topView != null) {
            topView.setContentVisible(false);
        }
        if(proomSelectListener != null) {
            proomSelectListener.clearSelect();
        }
        if(multipkSelectListener != null) {
            multipkSelectListener.clearSelect();
        }
        if(pkSelectListener != null) {
            pkSelectListener.clearSelect();
        }
    }

    /**
     * Reverses showBackpack's view changes and re-applies the exp switch from current state;
     * dismiss calls it too, so a reopened panel starts on the gift pages.
     */
    private void restoreFromBackpack() {
        if (backpackView!= null) {
            backpackView.setBackpackShown(false);
        }
        if (giftPanel != null) {
            giftPanel.setVisibility(View.VISIBLE);
        }
        if (bottomView != null) {
            bottomView.setVisibility(View.VISIBLE);
        }
        if (topView != null) {
            topView.setContentVisible(true);
        }
        if (eventSubject != null) {
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHECK_EXP_ENABLE, "close_backpack", viewData.isExpEnable()));
        }
    }

    /**
     * True after destroy, with no bound view or context, or when the activity is finishing. The
     * view's context must be an Activity or the cast throws ClassCastException.
     */
    private boolean isDetached() {
        if (released) {
            return true;
        }
        if (giftView != null && giftView.getContext() != null) {
            Context context = giftView.getContext();
            return ((Activity) context).isFinishing();
        }
        return true;
    }

    /**
     * Needs a live author and a FragmentActivity. A fragment already visible under the tag
     * "Fragment" stops a second copy being stacked. The screen gets 2 for a feed and 1 otherwise,
     * plus the last fetched rule, and commitAllowingStateLoss avoids the exception a commit raises
     * after the activity saved its state.
     */
    private void showPublishRedPacket() {
        if (viewData.liveAuthor != null) {
            if (giftView.getContext() instanceof FragmentActivity) {
                Context context = giftView.getContext();
                FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag("Fragment");
                if (fragment != null && fragment.isVisible()) {
                    return;
                }
                FragmentTransaction tran = fragmentManager.beginTransaction();
                tran.add(PublishRedPacketView.newInstance(viewData.liveAuthor.getUid(),viewData.feedFlag? 2:1,redPacketRule), "Fragment");
                tran.addToBackStack(null);
                tran.commitAllowingStateLoss();
            }
        }
    }

    /**
     * View.isShown is true only when the panel and all its ancestors are visible and attached;
     * toasts throughout are gated on it.
     */
    private boolean isViewShown() {
        if (giftView != null) {
            return giftView.isShown();
        }
        return false;
    }

    /**
     * Bails out without a bound view, without a feed id (with toast a81), once detached, or
     * outside a FragmentActivity. It then asks observers to lock portrait, makes the given author
     * the receiver, and builds a new RedPacketManager each time. The popup opens only when that
     * author's uid equals the live author's; otherwise toast a86 shows. The click event is logged
     * in both cases.
     */
    private void showRedPacketPopup(AuchorBean auchorBean) {
        if (giftView == null) {
            return;
        }
        if (TextUtils.isEmpty(viewData.feedId)) {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a81));
            return;
        }
        if (isDetached()) {
            return;
        }

        Context context = giftView.getContext();
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SHOW_RED_PACKET_POPUP_LOCK_PORTRAIT, "showRedPacketPopup", viewData.videoLandscape));
        setReceiverAnchor(auchorBean);
        redPacketManager = new RedPacketManager((FragmentActivity) context, viewData.feedId);
        redPacketManager.setInvisibleCallBack(invisibleCallBack);
        redPacketManager.setRedPacketId(viewData.redPacketId);
        redPacketManager.setSendCallBack(new RedPacketManager.RedPacketSendCallBack() {
            @Override
            public void onDismiss() {
                // The portrait lock posted above is lifted only from this dismiss callback.
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.HIDE_RED_PACKET_POPUP_UNLOCK_PORTRAIT, "showRedPacketPopup", viewData.videoLandscape));
            }
        });
        if (auchorBean != null && viewData.liveAuthor != null && TextUtils.equals(viewData.liveAuthor.getUid(), auchorBean.uid)) {
            redPacketManager.showPopup(auchorBean, sendType);
        } else {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a86));
        }
        EventAgentWrapper.onEvent(BaseApplication.getContext(), "audience_gift_readpacket_click");
    }

    private void jumpToLogin() {
        // The view's context must be an Activity. The gift picked signed out is let go, so it can be
        // picked once signed in.
        if (giftPanel != null) {
            giftPanel.resetPager();
        }
        ActivityJumpUtils.jumpLoginActivity((Activity) giftView.getContext());
        dismiss(false);
    }

    public boolean hasSelectedGift() {
        return viewData.selectedGift != null;
    }

    @Override
    public void onGiftEvent(GiftEvent event) {
        switch (event.type) {
            case HIDE_GIFT_VIEW: {
                dismiss(false);
                break;
            }

            case CLICK_OPEN_BACKPACK: {
                showBackpack();
                break;
            }

            // After leaving the backpack, the kept pick goes through the check chain again, and
            // the author picks cleared by showBackpack are re-applied from the proom, multi-PK or
            // single-PK state held in viewData.
            case CLICK_CLOSE_BACKPACK: {
                restoreFromBackpack();
                GiftModel gift = viewData.selectedGift;
                if (gift != null && giftSelectListener != null) {
                    giftSelectListener.onGiftDeselected(gift);
                }
                if(proomSelectListener != null && viewData.hasProomSelectData()) {
                    proomSelectListener.clearSelect();
                    AuchorBean bean = viewData.getProomSelectedAuthor();
                    if(bean != null) {
                        proomSelectListener.select(bean);
                    }
                }
                if(viewData.isPkMode()) {
                    if(viewData.multipk) {
                        if(multipkSelectListener != null) {
                            multipkSelectListener.clearSelect();
                            AuchorBean bean = viewData.getMultipkSelectedAuthor();
                            if(bean != null) {
                                multipkSelectListener.select(bean);
                            }
                        }
                    }else{
                        if(pkSelectListener != null) {
                            pkSelectListener.clearSelect();
                            if(viewData.hasPkSelectedAuthor()){
                                pkSelectListener.select(viewData.pkSelectedAuthor);
                            }
                        }
                    }
                }
                break;
            }

            case NOTIFY_NOBLE_VISIBLE:{
                if(invisibleCallBack != null){
                    invisibleCallBack.onExitInvisible();
                }
                break;
            }

            case SHOW_GIFT_NEW: {
                // The extra must be a non-null Boolean, or the cast and unboxing throw.
                viewData.giftNew = ((Boolean) event.extra).booleanValue();
                if(giftCallBack != null) {
                    giftCallBack.showNewTips(viewData.giftNew);
                }
                break;
            }

            case REMOVE_DELAY_HIDE_GIFT_VIEW: {
                handler.removeMessages(MSG_HIDE);
                break;
            }

            // Restarts a 2000 ms countdown to dismiss, so repeated events push it back. For
            // example, events at 0 ms and 1500 ms close the panel at 3500 ms.
            case HIDE_GIFT_VIEW_DELAY: {
                handler.removeMessages(MSG_HIDE);
                handler.sendEmptyMessageDelayed(MSG_HIDE, 2000);
                break;
            }

            case UPDATE_GIFT_EXTRA:
            case SWITCH_ACCOUNT: {
                refreshExtraTitle();
                break;
            }

            // The sent chat goes to the callback when present. The fly-out animation plays only
            // when the sent gift is the one on the current page, no dialog is showing and the
            // wrapper asks for it. This reads giftPanel without a null check, so it needs bindView
            // first.
            case SEND_GIFT_SUCCESS_QUEUE_TIPS: {
                if(giftCallBack != null) {
                    if (event.extra instanceof WrapperSendGiftQueueTipsData) {
                        GiftModel giftModel = ((WrapperSendGiftQueueTipsData) event.extra).giftModel;
                        ChatGift chatBean = ((WrapperSendGiftQueueTipsData) event.extra).chatBean;
                        if (chatBean != null) {
                            giftCallBack.onGiftSent(chatBean, giftModel);
                        }
                        boolean isShowGiftAn = ((WrapperSendGiftQueueTipsData) event.extra).isShowGiftAn;
                        GiftModel currentModel = giftPanel.getCurrentModel();
                        if (currentModel != null && TextUtils.equals(currentModel.giftid, giftModel.giftid) && !giftCallBack.isDialogShowing() && isShowGiftAn) {
                            View anchorView = giftPanel.getCurrentView();
                            giftCallBack.animateGift(giftModel, anchorView);
                        }
                    }
                }
                break;
            }

            case NO_ENOUGH_SUN_BALANCE: {
                if (giftCallBack != null) {
                    giftCallBack.onNoEnoughSunBalance();
                }
                break;
            }

            case FOLLOW_AUTHOR: {//关注主播
                if(event.extra instanceof AuchorBean){
                    if (giftCallBack != null) {
                        giftCallBack.followAuthor(((AuchorBean) event.extra).uid,viewData.feedId);
                    }
                }
                break;
            }

            case SHOW_PROFILE:{//显示名片
                if(event.extra instanceof ShowProfileBean){
                    if (giftCallBack != null) {
                        giftCallBack.showProfile(((ShowProfileBean) event.extra));
                    }
                }
                break;
            }

            // Keeps the proom selection snapshot so CLICK_CLOSE_BACKPACK can re-select the same
            // author.
            case PROOM_UPDATE_SELECT_USER: {
                if(event.extra instanceof ProomGiftAuthorSelectData) {
                    viewData.proomSelectData = (ProomGiftAuthorSelectData) event.extra;
                }
                break;
            }

            case PROOM_SELECT_USER: {
                if(event.extra instanceof AuchorBean) {
                    if (proomSelectListener != null) {
                        proomSelectListener.select((AuchorBean) event.extra);
                    }
                }
                break;
            }

            // A null extra clears every proom pick; an author extra unselects only that author.
            case PROOM_CLEAR_SELECT: {
                if (proomSelectListener != null) {
                    if (event.extra == null) {
                        proomSelectListener.clearSelect();
                    } else if (event.extra instanceof AuchorBean) {
                        proomSelectListener.unselect((AuchorBean) event.extra);
                    }
                }
                break;
            }

            case MULTIPK_SELECT_USER: {
                if(event.extra instanceof AuchorBean) {
                    if (multipkSelectListener != null) {
                        multipkSelectListener.select((AuchorBean) event.extra);
                    }
                }
                break;
            }

            case MULTIPK_CLEAR_SELECT_USER: {
                if (multipkSelectListener != null) {
                    multipkSelectListener.clearSelect();
                }
                break;
            }

            case CALLBACK_SAY_HELLO:
                if (sayHelloListener !=null && event.extra instanceof GiftModel){
                    sayHelloListener.onGiftSelected((GiftModel)event.extra);
                }
                break;

            // Keeps the multi-PK selection snapshot for re-selection after the backpack closes.
            case MULTIPK_UPDATE_SELECT_USER: {
                if(event.extra instanceof MultipkGiftAuthorSelectData) {
                    viewData.multipkSelectData = (MultipkGiftAuthorSelectData) event.extra;
                }
                break;
            }

            // A null extra clears the half bean; any other type that is not GiftHalfBean leaves it
            // unchanged.
            case SET_GIFT_HALF: {
                if(event.extra == null) {
                    viewData.giftHalfBean = null;
                }
                if(event.extra instanceof GiftHalfBean) {
                    viewData.giftHalfBean = (GiftHalfBean) event.extra;
                }

                break;
            }

            case PK_UPDATE_SELECT_USER: {// 更新当前选择的pk连手人
                // A null extra clears only the receiver, with no event, and keeps
                // pkSelectedAuthor. A pk info sets both the PK pick and the receiver, and the
                // receiver is broadcast.
                if(event.extra == null) {
                    viewData.receiverAuthor = null;
                }
                if(event.extra instanceof LinkPkGetPkInfoBean.ContextBean.PkinfoBean){
                    AuchorBean bean = ((LinkPkGetPkInfoBean.ContextBean.PkinfoBean) event.extra).getAuchorBean();
                    viewData.pkSelectedAuthor = bean;
                    setReceiverAnchor(bean);
                }
                break;
            }

            case PK_SELECT_USER: {
                // Returns from the whole method, which is the same as break here since nothing
                // follows the switch.
                if (event.extra == null) {
                    return;
                }
                if (event.extra instanceof LinkPkGetPkInfoBean.ContextBean.PkinfoBean) {
                    if (pkSelectListener != null) {
                        pkSelectListener.select(((LinkPkGetPkInfoBean.ContextBean.PkinfoBean) event.extra).getAuchorBean());
                    }
                }
                break;
            }

            case PK_CLEAR_SELECT_USER:{
                if (pkSelectListener != null) {
                    pkSelectListener.clearSelect();
                }
                break;
            }

            case SEND_GIFT_SUCCESS:{
                if(sendListener !=null){
                    sendListener.onSendGiftSuccess();
                }
                break;
            }

            case PK_TIMER_CHECK_SELECT: {
                checkPkGiftSelect();
                break;
            }

            // The extra must be a non-null Boolean. true starts the keyboard provider and raises
            // the panel by the maximum keyboard height; false drops the margin, closes the
            // provider and detaches the observer. Nothing happens when bindView had no Activity.
            case SHOW_BACKPACK_SEARCH:{
                boolean flag = (boolean)event.extra;
                if(keyboardProvider != null) {
                    if(flag) {
                        keyboardProvider.start();
                        keyboardProvider.setKeyboardHeightObserver(new KeyboardHeightObserver() {
                            @Override
                            public void onKeyboardHeightChanged(int keyboardHeightMax, int keyboardHeight) {
                                ViewUtilsLite.setMargins(giftView,0,0,0,keyboardHeightMax);
                            }
                        });
                    }else{
                        ViewUtilsLite.setMargins(giftView,0,0,0,0);
                        keyboardProvider.close();
                        keyboardProvider.setKeyboardHeightObserver(null);
                    }
                }
                break;
            }
        }
    }

    /**
     * Runs only for signed-in users; the reply is handled by GiftViewCheckUserCallback.
     */
    private void checkUserInfo() {
        if(UserUtilsLite.isLogin()) {
            UserHttpManager mUserHttpManager = new UserHttpManager();
            mUserHttpManager.requestUserInfo(new GiftViewCheckUserCallback());
        }
    }

    /**
     * The payload goes through EncryptBean into the rule bean; only errno 0 is accepted, and
     * anything else, or a null object, yields null.
     */
    private ImRedPacketRuleBean parseRedPacketRule(JSONObject obj) {
        if (obj != null) {
            ImRedPacketRuleBean b = new EncryptBean<ImRedPacketRuleBean>().parseString(obj, ImRedPacketRuleBean.class);
            if (b != null && b.errno == 0) {
                return b;
            }
        }
        return null;
    }

    /**
     * Does nothing when the platform is unchanged, so SWITCH_PLATFORM and the extra-title request
     * go out only on a real change.
     */
    private void setPlatform(int business) {
        if (viewData.platform == business) {
            return;
        }
        viewData.platform = business;
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SWITCH_PLATFORM, "platformChanged", business));
        refreshExtraTitle();
    }

    /**
     * Skipped without a feed id; the request carries feed id, platform and proom id.
     */
    private void refreshExtraTitle() {
        if (!TextUtils.isEmpty(viewData.feedId)) {
            GiftExtraTitleManager.getInstance().requestExtraTitle(viewData.feedId, viewData.platform, viewData.proomId);
        }
    }

    /**
     * changeSource passes its title as the first argument, and that value is posted as
     * SET_GIFT_VERSION_POS. The say-hello style is set before the platform switch, and the version
     * check runs last.
     */
    private void switchGiftVersion(String feedId, int business, int source) {

        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_GIFT_VERSION_POS, "giftView", feedId));
        // source 为 104 时，设置新版本礼物界面为 say hello 样式
        if(source == 104){
            eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.SET_GIFT_SAYHELLO, "giftView"));
        }
        setPlatform(business);
        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.CHECK_GIFT_VERSION, "giftView"));
    }

    /**
     * The source follows the mode in a fixed order: multi PK gives 228, else PK mode gives 227,
     * else 697. setMultipk uses the same table, and setSource refreshes the account only when the
     * value changes.
     */
    private void setPking(boolean pking) {
        viewData.pking = pking;
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_IS_PKING, "giftView", pking));
        if (viewData.multipk) {
            setSource(228);
        }else if (viewData.isPkMode()) {
            setSource(227);
        }else {
            setSource(697);
        }
    }

    /**
     * Asks for the follow state of two users as one comma-joined id list. The reply's data is a
     * JSON object whose "users" map holds a boolean per uid; a missing uid reads as false through
     * optBoolean. Replies after detach and all failures are ignored, and parse errors are only
     * printed.
     */
    private HttpTask requestUserStatus(final String uid1, final String uid2) {
        ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean baseBean) {
                if (isDetached()) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(baseBean.data);
                    JSONObject users = json.optJSONObject("users");
                    if (users != null) {
                        boolean isFriend1 = users.optBoolean(uid1);
                        boolean isFriend2 = users.optBoolean(uid2);
                        HashMap<String, Boolean> status = new HashMap<>();
                        status.put(uid1, isFriend1);
                        status.put(uid2, isFriend2);
                        if (bottomView != null) {
                            bottomView.updateAuthorStates(status);
                        }
                        if (backpackView != null) {
                            backpackView.updateFollowState(status);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean baseBean) {
            }
        };
        return UserNetHelper.requestFollowState(uid1 + "," + uid2, listener);
    }

    /**
     * Runs on the UI thread, resets the pager first, then enables the send button only for a gift
     * that can go out as a PK free gift and whose privilege level the user meets. Multi PK needs a
     * chosen author; otherwise a receiver or a PK pick is enough. The enabled value is the
     * negation of isSendDisabled.
     */
    private void checkPkGiftSelect() {
        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
            @Override
            public void onComplete(Object result) {
                if (giftPanel != null) {
                    giftPanel.resetPager();
                }
                if (viewData == null) {
                    return;
                }

                GiftModel gift = viewData.selectedGift;
                if (gift != null
                        && gift.canSendPKFreeGift()) {
                    if (gift.isPrivilegeGift() && gift.property != null && gift.property.level > 0 && UserUtilsLite.getUserLevel() < gift.property.level) {
                        return;
                    }
                    if (viewData.multipk) {
                        if (viewData.hasMultipkSelectedAuthor()) {
                            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_SEND_BUTTON_ENABLE, "checkPKGiftSelect-canSendPKFreeGift", viewData.isSendDisabled() ? false : true));
                        }
                        return;
                    }
                    if (viewData.receiverAuthor != null) {
                        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_SEND_BUTTON_ENABLE, "checkPKGiftSelect-canSendPKFreeGift", viewData.isSendDisabled() ? false : true));
                    } else if (viewData.hasPkSelectedAuthor()) {
                        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_SEND_BUTTON_ENABLE, "checkPKGiftSelect-canSendPKFreeGift", viewData.isSendDisabled() ? false : true));
                    }
                }
            }
        });
    }

    //--------------------对外接口-----------------------

    public void resetBackpackAndPanel() {
        // Recycles the gift pages and backpack contents; the manager itself stays bound.
        if (giftPanel != null) {
            giftPanel.recycle();
        }
        if (backpackView != null) {
            backpackView.recycle();
        }
    }

    /**
     * Stores proom and feed id and broadcasts each, in that order.
     */
    public void setProomIds(String proomId, String feedId){
        viewData.proomId = proomId;
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_PROOM_ID, "setProomId", proomId));
        viewData.feedId = feedId;
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_FEED_ID, "setProomId", feedId));

    }

    /**
     * Receiver of the next gift; setAnchor and the PK update set it too.
     */
    public void setReceiverAnchor(AuchorBean auchorBean){
        viewData.receiverAuthor = auchorBean;
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_RECEIVER_GIFT_AUTHOR, "setReceiverGiftAnchor", auchorBean));
    }

    /**
     * released is set first so any callback still queued sees the manager as detached. The event
     * subject is destroyed, the children released and a pending follow-state request cancelled.
     * The EventBus registration is left to unregisterEventBus.
     */
    public void destroy() {
        released = true;
        eventSubject.destroy();
        if (giftPanel != null) {
            giftPanel.release();
        }
        if (topView != null) {
            topView.release();
        }
        if (virtualImageView != null) {
            virtualImageView.release();
        }
        if (expPopupView != null) {
            expPopupView.release();
        }
        if (userInfoTask != null) {
            userInfoTask.cancel();
        }
        if (bottomView != null) {
            bottomView.release();
        }
    }

    public void resetGiftPanel() {
        if(giftPanel != null) {
            giftPanel.setTipVisible(false);
        }
    }

    public void filterGiftPanel(String filters) {
        if (giftPanel != null) {
            giftPanel.setTabTitle(filters);
        }
    }
    public void setSayHello(boolean sayHello) {
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.GIFT_VIEW_SAYHELLO, "setSayHello", sayHello));
    }

    public void changeSource(int business, String title, String feedID, int source) {
        // Clears the flag set by destroy, so the detached checks pass again; a destroyed manager (the
        // room before left) takes its event subject, the gift pages' picks and the send bar's sends and
        // wallet again. feedId is updated even when the platform is unchanged; everything below runs
        // only on a platform change.
        if (released) {
            bindEventSubject(eventSubject);
            giftPanel.setSelectListener(giftSelectListener);
            bottomView.revive();
        }
        released = false;
        // The assignment is not broadcast here; observers hear about the platform change through
        // switchGiftVersion.
        viewData.feedId = feedID;
        if(business == viewData.platform){//比较业务id是否变化
            return;
        }
        if(giftPanel != null) {
            giftPanel.setPagerEnabled(true);
            giftPanel.bindData(null, viewData.landscape);
        }
        switchGiftVersion(title, business, source);
        // Both repeat switches are read again on each platform change: normal defaults to on with
        // 1, PK defaults to off with 0. This also undoes a repeat block set through
        // setSayHelloListener.
        viewData.normalRepeatSwitch = PreferenceManagerLite.getInt("new_consecutive_normal_switch", 1) == 1 ? true : false;
        viewData.pkRepeatSwitch = PreferenceManagerLite.getInt("new_consecutive_pk_switch", 0) == 1 ? true : false;
    }

    /**
     * Always restores the gift pages and hides the backpack, exp popup and send bar. If the panel
     * is not already INVISIBLE, normal devices play the orientation's dismiss animation unless one
     * is already running; low-end devices, or immediate true, hide at once and notify. The outer
     * callback's dismiss runs in every case.
     */
    public void dismiss(boolean immediate) {
        restoreFromBackpack();
        if (backpackView != null) {
            backpackView.onHide();
        }
        if (giftPanel != null) {
            giftPanel.show();
        }
        if (expPopupView != null) {
            expPopupView.dismiss();
        }
        if(bottomView != null) {
            bottomView.hideGiftView();
        }
        if (giftView.getVisibility() != View.INVISIBLE) {
            if (!DeviceUtils.isLowEndDevice() && !immediate) {
                if (!animating) {
                    if (viewData.landscape) {
                        giftView.startAnimation(dismissAnimLandscape);
                    } else {
                        giftView.startAnimation(dismissAnim);
                    }
                }
            } else {
                giftView.setVisibility(View.INVISIBLE);
                notifyPopupDismissed();
            }
        }
        if (giftCallBack != null){
            giftCallBack.dismiss();
        }
    }

    /**
     * disableRepeat can only switch the normal repeat send off, never back on.
     */
    public void setSayHelloListener(boolean disableRepeat, NewSayHelloGiftDialog.SayHelloListener listener){
        sayHelloListener = listener;
        viewData.normalRepeatSwitch = viewData.normalRepeatSwitch && !disableRepeat;
        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.CHANGE_SAY_HELLO, "syahello"));
    }

    public void dismissAllDialogs() {
        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.DISMISS_ALL_DIALOG, "dismissAllDialog"));
    }

    public void setScrollController(ScrollController controller) {
        this.scrollController = controller;
    }

    /**
     * Refuses touches while a dismiss animation runs. Otherwise the parent stops scrolling and
     * intercepting from finger down, and both are restored on up or cancel. It returns true even
     * with no controller set.
     */
    public boolean dispatchTouch(MotionEvent ev) {
        if (animating) {
            return false;
        }

        if (scrollController != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    scrollController.setScrollEnabled(false);
                    scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    scrollController.setScrollEnabled(true);
                    scrollController.requestDisallowInterceptTouchEvent(false);
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                }
            }

        }
        return true;
    }

    public GiftHalfBean getGiftHalfBean(){
        return viewData.giftHalfBean;
    }

    /**
     * The new source is always broadcast, but the account refresh runs only when it differs from
     * the old one.
     */
    public void setSource(int businessType) {
        int old = viewData.source;
        viewData.source = businessType;
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_SOURCE, "giftView", businessType));

        if (old != businessType) {
            updateAccount();
        }
    }

    public void set3DSupport(boolean support) {
        viewData.support3DGift = support;
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_SUPPORT_3D_GIFT, "setSupport3DGift", support));
    }

    public void setVirtualSupport(boolean support) {
        viewData.supportVirtualGift = support;
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_SUPPORT_VIRTUAL_GIFT, "setSupportVirtualGift", support));
    }

    public void setTjdot(String tjdot) {
        viewData.tjdot = tjdot;
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_TJDOT, "setTjdot", tjdot));
    }

    /**
     * Only the value 2 is acted on here: show then opens the backpack once the panel has appeared,
     * and showBackpack sets 1.
     */
    public void setBackpackState(int state) {
        this.viewData.backpackState = state;
    }

    public void setVideoLandscape(boolean landscape) {
        viewData.videoLandscape = landscape;
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_VIDEO_LAND, "giftView", landscape));
    }

    /**
     * Registers this manager as an observer and hands the same subject to all six children; it
     * dereferences each child, so bindView must come first.
     */
    public void bindEventSubject(GiftEventSubject subject) {
        eventSubject = subject;

        if (eventSubject != null){
            eventSubject.addObserver(this);
        }

        backpackView.setEventSubject(subject);
        giftPanel.setEventSubject(subject);
        topView.setEventSubject(subject);
        bottomView.attachEventSubject(subject);
        virtualImageView.setEventSubject(subject);
        expPopupView.setEventSubject(subject);
    }

    /**
     * Decides the pending backpack first, refreshes user info and account, and cancels a pending
     * delayed hide. It makes the panel visible, lays it out for platform and orientation, and
     * posts the panel's layout params. Then it animates in, and schedules the extra-title tips one
     * second later unless the backpack will open.
     */
    public void show(boolean checkExtraTitleTips) {

        if (viewData.backpackState == 2) {
            backpackPending = true;
        } else {
            backpackPending = false;
        }
        checkUserInfo();
        updateAccount();
        if(handler != null) {
            handler.removeMessages(MSG_HIDE);
        }
        giftView.setVisibility(View.VISIBLE);

        if (checkExtraTitleTips) {
            notifyAuthorTypeSwitch();
        }
        layoutHelper.updateLayout(viewData.platform, viewData.landscape);

        if (eventSubject != null) {
            // panelContainer is read without a null check, so show needs bindView first.
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.GIFT_PANEL_LAYOUT_PARAMS, "showGiftView", panelContainer.getLayoutParams()));
        }

        if (giftPanel != null) {
            giftPanel.resumeManager();
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHECK_EXP_ENABLE, "showGiftView", viewData.isExpEnable()));
        }

        if (DeviceUtils.isLowEndDevice()) {
            // Low-end devices skip the animation and run showDelayed 300 ms later, which posts
            // what the show-animation end would.
            giftView.postDelayed(this::showDelayed, 300);
        } else if (!animating) {
            if (viewData.landscape) {
                giftView.startAnimation(showAnimLandscape);
            } else {
                giftView.startAnimation(showAnim);
            }
        }

        if (popupObserver != null) {
            popupObserver.onPopupShow("gift");
        }

        if (backpackView != null) {
            backpackView.onShow();
        }

        if (giftCallBack != null) {
            giftCallBack.show();
        }

        if (!backpackPending) {
            handler.postDelayed(this::showExtraTitleTips, 1000);
        }
    }

    // 不播放动画时的显示收尾
    private void showDelayed() {
        if (isDetached()) {
            return;
        }
        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.GIFT_VIEW_SHOWED, "show"));
        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.UPDATE_OBTAINED_EXP, "showGiftView"));
        if (backpackPending) {
            showBackpack();
        }
    }

    /**
     * Skipped if the panel was hidden during the one-second wait; the extra is true in portrait.
     */
    private void showExtraTitleTips() {
        if (giftView != null && giftView.isShown()) {
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SHOW_EXTRA_TITLE_GIFT_TIPS, "showGiftView", !viewData.landscape));
        }
    }

    /**
     * Finds every child by id, hooks the pick listener and layout helper, and loads the
     * animations. It also requests the red-packet rule, and creates the keyboard provider only for
     * an Activity context.
     */
    public void bindView(Context context, GiftView view) {
        giftView = view;
        panelContainer = view.findViewById(R.id.as0);
        giftPanel = view.findViewById(R.id.aqe);
        backpackView = view.findViewById(R.id.ap4);
        topView = view.findViewById(R.id.ary);
        bottomView = view.findViewById(R.id.apc);
        virtualImageView = view.findViewById(R.id.as1);
        expPopupView = view.findViewById(R.id.aeq);

        layoutHelper.bindViews(panelContainer, view.findViewById(R.id.apf));
        giftPanel.setSelectListener(giftSelectListener);

        loadAnimations();
        fetchRedPacketRule();
        if (context instanceof Activity) {
            keyboardProvider = new KeyboardHeightProvider((Activity) context);
        }
    }

    public boolean isGiftNew() {
        return viewData.giftNew;
    }

    /**
     * Acts only for PK platforms: it sets pking (which updates the source), loads that platform's
     * gift list and pauses the pages.
     */
    public void startPkMode(int business) {
        if (GiftBaseCache.isPkPlatform(business)) {
            setPking(true);
            requestPlatformAndShow(business);
            if (giftPanel != null) {
                giftPanel.pauseManager();
            }
        }
    }

    /**
     * Clears the PK picks, leaves pking, stops the pages, loads the given platform's list and
     * closes the panel.
     */
    public void stopPkMode(int source) {
        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_PK_SELECT_USER, "stopPKMode"));
        setPking(false);
        if (giftPanel != null) {
            giftPanel.stopManager();
        }
        requestPlatformAndShow(source);
        dismiss(false);
    }

    public void notifyAccountSwitch() {
        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.SWITCH_ACCOUNT, "switchAccount"));
    }

    public void notifyAuthorTypeSwitch() {
        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.SWITCH_AUTHOR_TYPE, "switchAuthorType"));
    }

    public void updateAccount() {
        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.UPDATE_ACCOUNT, "updateAccount"));
    }

    /**
     * Guarded by isRegistered, so repeat calls are harmless; the same holds for
     * unregisterEventBus.
     */
    public void registerEventBus() {
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
    }

    public void setRedPacketId(long id){
        // Kept in state for popups opened later and pushed to the current popup manager if one
        // exists.
        viewData.redPacketId = id;
        if(redPacketManager != null){
            redPacketManager.setRedPacketId(id);
        }
    }

    public void unregisterEventBus() {
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * EventBus delivers charge results on the main thread; the user info and account are refreshed
     * so the panel shows the new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChargeResult action) {
        checkUserInfo();
        updateAccount();
    }

    public void updateFollowState(HashMap<String, Boolean> status) {
        if (bottomView != null) {
            bottomView.updateAuthorStates(status);
        }

        if(backpackView != null) {
            backpackView.updateFollowState(status);
        }
    }

    /**
     * Keeps the parent from intercepting while a finger is down or moving and hands control back
     * on up or cancel; unlike dispatchTouch it leaves scrolling enabled.
     */
    public void handleTouchParent(MotionEvent ev) {
        if (scrollController != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE: {
                    scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    scrollController.requestDisallowInterceptTouchEvent(false);
                    break;
                }
            }
        }
    }

    public void setMultipkData(AuchorBean selfAuthor, MultipkGiftAuthorData data) {
        if(bottomView != null) {
            bottomView.updateMultipkData(selfAuthor, data);
        }

        if(backpackView != null) {
            backpackView.setMultipkData(selfAuthor, data);
        }
    }

    /**
     * The send bar gets the receiver, but the backpack is always given null for it.
     */
    public void setProomData(AuchorBean receiverAuthor,ProomGiftAuthorData data) {
        if(bottomView != null) {
            bottomView.updateProomData(receiverAuthor, data);
        }

        if(backpackView != null) {
            backpackView.setProomData(null, data);
        }
    }

    /**
     * The live author also becomes the receiver, and three events tell the children about both
     * roles and the virtual image.
     */
    public void setAnchor(AuchorBean authorBean){
        viewData.liveAuthor = authorBean;
        viewData.receiverAuthor = authorBean;
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_LIVE_AUTHOR, "setAnchorBean", authorBean));
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_RECEIVER_GIFT_AUTHOR, "setAnchorBean", authorBean));
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_VIRTUAL_LIVE_AUTHOR, "setAnchorBean", authorBean));
    }

    @Override
    public void handleMessage(Message msg) {
        if (isDetached() || released){
            return;
        }
        if (msg.what == MSG_HIDE){
            dismiss(false);
        }
    }

    public void setBackpackUseListener(BackpackView.BackpackUseListener listener) {
        if (backpackView != null) {
            backpackView.setBackpackUseListener(listener);
        }
    }

    public void requestPlatformAndShow(int business){
        requestPlatform(business);
    }

    /** Fetches the current platform's gift list again (the room's gift data changed). */
    public void refreshGiftList() {
        requestPlatform(viewData.platform);
    }

    /** Lays the panel out again for the current platform and orientation. */
    public void relayout() {
        layoutHelper.updateLayout(viewData.platform, viewData.landscape);
    }

    /**
     * pkInfo must be non-null. With at least two entries, the receiver is the first of the two the
     * server marked selected; failing that, the entry whose uid matches the send bar's last pick;
     * failing that, entry 0. The chosen entry is flagged selected.
     */
    public void updatePkData(LinkPkGetPkInfoBean pkInfo) {

        viewData.pkData = pkInfo;
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_PK_DATA, "updatePKData", pkInfo));
        if(pkInfo.getContext() != null) {
            List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkinfos = pkInfo.getContext().getPkinfo();
            if(pkinfos != null && pkinfos.size() > 1) {
                if(bottomView != null){
                    int position = -1;
                    if(pkinfos.get(0).selected){
                        position = 0;
                    }else if(pkinfos.get(1).selected){
                        position = 1;
                    }

                    LinkPkGetPkInfoBean.ContextBean.PkinfoBean bean = bottomView.getSelectedPkInfo();
                    // For example, with neither flag set and the send bar holding the second uid,
                    // position becomes 1 and that entry is flagged.
                    if (position == -1 && bean != null) {
                        String uid = bean.getUid();
                        if (TextUtils.equals(pkinfos.get(0).getUid(),uid)) {
                            position = 0;
                            pkinfos.get(0).selected = true;
                        }else if(TextUtils.equals(pkinfos.get(1).getUid(),uid)){
                            position = 1;
                            pkinfos.get(1).selected = true;
                        }
                    }
                    AuchorBean bean1 = null;
                    if(position != -1){
                        bean1 = pkinfos.get(position).getAuchorBean();
                    }else{
                        bean1 = pkinfos.get(0).getAuchorBean();
                        position = 0;
                        pkinfos.get(0).selected = true;
                    }

                    if(bean1 != null){
                        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_RECEIVER_GIFT_AUTHOR, "updatePKData", bean1));
                    }
                    bottomView.updatePkData(new PKGiftAuthorData(pkinfos, viewData.liveAuthor,position));
                }
                if(backpackView != null){
                    // The backpack gets -1 instead of a chosen position.
                    backpackView.setPkData(new PKGiftAuthorData(pkinfos, viewData.liveAuthor,-1));
                }
                // Follow state is asked for the first two entries; the task is kept so destroy can
                // cancel it.
                userInfoTask = requestUserStatus(pkinfos.get(0).getUid(), pkinfos.get(1).getUid());
            }
        }
    }

    /**
     * Only a picked repeat-send gift switches the send view on click.
     */
    public void changeSendViewOnClick() {
        GiftModel selectedGiftBean = viewData.selectedGift;
        if (selectedGiftBean != null && selectedGiftBean.isSupportRepeatSendGift()) {
            eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_SEND_VIEW_ONCLICK_IM, "unSelectGift", true));
        }
    }

    public void setFeedInfo(BaseFocusFeed feed) {
        viewData.feedInfo = feed;
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_FEED_INFO, "setFeedInfo", feed));
    }

    /**
     * The exp animation is enabled only in portrait.
     */
    public void onOrientationChanged(boolean isLandscape, boolean videoLandscape) {
        setLandscape(isLandscape);
        setVideoLandscape(videoLandscape);
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_EXP_ENABLE_ANIMATE, "orientationChanged", !isLandscape));
    }

    public void closeSendButton() {
        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.CLOSE_SEND_BUTTON,"imclose"));
    }

    public void setExtraTitle(GiftExtraTitleBean data) {
        viewData.extraTitle = data;
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_GIFT_EXTRA_TITLE, "setExtraTitle", data));
    }

    public void setFeedId(String feedId){
        viewData.feedId = feedId;
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_FEED_ID, "setFeedId", feedId));
    }

    public void setGiftCallBack(OnGiftCallBack giftCallBack) {
        this.giftCallBack = giftCallBack;
    }

    public void setSendListener(GiftSendListener sendListener) {
        this.sendListener = sendListener;
    }

    public void setPopupObserver(PopupViewObserver popupObserver) {
        this.popupObserver = popupObserver;
    }

    public void setLandscape(boolean landscape) {
        viewData.landscape = landscape;
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_LANDSCAPE, "giftView", landscape));
    }

    public void setFeedFlag(boolean isFeed) {
        viewData.feedFlag = isFeed;
    }

    //重置数据
    public void reset() {
        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.RESET_GIFT_DATA, "resetData"));
        viewData.platform = 0;
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SWITCH_PLATFORM, "resetData", 0));
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_MULTIPK, "resetData", false));
        viewData = new GiftViewData();
        stopPkMode(viewData.platform);
        notifyAuthorTypeSwitch();

        if (redPacketManager != null) {
            redPacketManager.release();
        }

        GiftManagerCache.getInstance().clearCache();
        HostSpecifiedGiftListFilter.INSTANCE.clearFilter();
    }

    public void setLiveAuthor(AuchorBean auchorBean) {
        viewData.liveAuthor = auchorBean;
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_LIVE_AUTHOR, "setAnchorBean", auchorBean));
    }

    /**
     * Same source table as setPking: multi PK 228, PK mode 227, otherwise 697.
     */
    public void setMultipk(boolean flag) {
        viewData.multipk = flag;
        eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_MULTIPK, "setMultipk", flag));
        if (viewData.multipk) {
            setSource(228);
        }else if (viewData.isPkMode()) {
            setSource(227);
        }else {
            setSource(697);
        }
    }

    /**
     * Source 104 selects the say-hello style and every other source the default; the version check
     * always follows.
     */
    public void updateGiftVersion(int source){
        if(source == 104){
            eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.SET_GIFT_SAYHELLO, "giftView"));
        }else{
            eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.SET_GIFT_DEFAULT, "giftView"));
        }
        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.CHECK_GIFT_VERSION, "giftView"));
    }

    public void setMultipkListener(MultipkAuthorSelectListener listener) {
        this.multipkSelectListener = listener;
    }

    public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack callBack){
        invisibleCallBack = callBack;
    }

    public void setPkListener(PkAuthorSelectListener listener) {
        this.pkSelectListener = listener;
    }

    public void setDefaultPosition() {
        eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.GIFT_VIEW_POSITION_O, "setDefaultPosition"));
    }

    public void setProomListener(ProomAuthorSelectListener listener) {
        this.proomSelectListener = listener;
    }

}
