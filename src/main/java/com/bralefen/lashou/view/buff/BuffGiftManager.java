/*
 * Coordinates the buff-gift display between up to two BuffGiftView slots and a listener that plays
 * effects and shows a discount label. Incoming buff gifts (handleBuffGift) and host price syncs
 * (onBuffPriceSync) go to the primary view. When that view accepts them, dispatchBuffState pushes
 * the price text to the listener and starts or ends the effect. updateVisibility combines the
 * hidden, paused, blocked, PK-busy and landscape conditions into the primary view's visibility and
 * then re-dispatches state, so setHidden, setBuffPaused and onBuffStateChanged all route through
 * it. bindBuffView and setListener are expected before gifts or syncs arrive, because
 * updateVisibility, dismissBuff and onBuffPriceSync call the listener directly.
 */
package com.bralefen.lashou.view.buff;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.engine.logfile.LogManagerLite;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.utils.DisplayUtils;
import com.prinono.zego.bean.HostSyncPullBean;

import java.io.File;
import java.lang.ref.WeakReference;

public class BuffGiftManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile BuffGiftManager instance;

    static {
        // Buff资源目录前缀, 未使用
        String buffDir = "buff" + File.separator;
    }

    /**
     * Slots are queried primary first in getBuffRatio and isBuffActive; gifts, syncs and
     * visibility only ever go to the primary slot.
     */
    private BuffGiftView primaryView;
    private BuffGiftView secondaryView;
    /**
     * Held weakly because the singleton outlives any one screen; getActivity returns null once the
     * activity has been collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * 是否正在展示Buff动画
     */
    private boolean buffShowing = false;
    /**
     * 当前礼物是否播完
     */
    private boolean animFinished = false;
    /**
     * 是否由外部传入暂停Buff
     */
    private boolean buffPaused = false;

    /**
     * Latest gift from handleBuffGift, or one built from a sync; its buff effect is what
     * playBuffEffect receives.
     */
    private ChatGift pendingGift;
    private String buffKey;
    private String buffTag;

    private OnBuffGiftListener listener;

    /**
     * A true argument hides the view, while false restores it unless the listener reports blocked;
     * either way updateVisibility then re-dispatches the state.
     */
    public void onBuffStateChanged(boolean show) {
        if (show) {
            updateVisibility(false);
        } else {
            updateVisibility(listener == null || !listener.isBlocked());
        }
    }

    /**
     * Pushes the price text on every call, even when the state is unchanged. A ratio of 0.5 gives
     * "5.0折"; with no matching view, 1.0 gives "10.0折". A repeated hide request reaches onBuffEnded
     * here before the duplicate check below.
     */
    private void dispatchBuffState(boolean show) {
        if (listener == null) return;
        String price = getBuffRatio("price") * 10 + "折";
        listener.onPriceText(price);

        if (!show && show == buffShowing) {
            listener.onBuffEnded();
        }

        // Past this point only real transitions proceed. A show request is still dropped while
        // hidden, blocked or paused, and buffShowing stays false so a later call can retry.
        if (show == buffShowing) return;
        if (show) {
            if (hidden) {
                return;
            }
            if (listener != null && listener.isBlocked()) {
                return;
            }
            if (buffPaused) {
                return;
            }
        }
        buffShowing = show;
        // Cleared on each transition, so handleBuffGift treats the animation as finished only
        // after this new effect's onEnd.
        animFinished = false;
        if (show) {
            // The callback keeps buffShowing in line with the running animation: an error clears
            // it so the next show request plays again, and onEnd also sets animFinished, which
            // lets handleBuffGift dispatch even when the view reports no change.
            listener.playBuffEffect(price, getPendingEffect(), new EffectAnimCallback() {

                @Override
                public void onStart() {
                    buffShowing = true;
                }

                @Override
                public void onError() {
                    buffShowing = false;
                }

                @Override
                public void onEnd() {
                    buffShowing = false;
                    animFinished = true;
                }

            });
        } else {
            listener.onBuffEnded();
        }
    }

    private GiftEffectModel getPendingEffect() {
        if (pendingGift != null) {
            return pendingGift.getBuffEffect();
        }
        return null;
    }

    /**
     * isBlocked and isPkBusy feed the visibility decisions; the remaining methods receive price
     * text and effect start or stop.
     */
    public interface OnBuffGiftListener {
        void playBuffEffect(String level, GiftEffectModel gift, EffectAnimCallback animationListener);

        void onBuffCleared();

        void onPriceText(String price);
        void onBuffEnded();

        boolean isBlocked();
        boolean isPkBusy();
    }

    public void setListener(OnBuffGiftListener listener) {
        this.listener = listener;
    }

    /**
     * Pausing forces the view gone. Resuming only asks to show, and updateVisibility still vetoes
     * that when hidden, blocked, PK-busy or landscape.
     */
    public void setBuffPaused(boolean paused) {
        buffPaused = paused;
        if (paused) {
            updateVisibility(false);
        } else {
            updateVisibility(true);
        }
    }

    private boolean hidden;

    /**
     * Unhiding does not show the view by itself; it waits for the next updateVisibility call.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (hidden) {
            updateVisibility(false);
        }
    }

    /**
     * Clearing the flag lets the next show request pass the duplicate check in dispatchBuffState
     * and replay the effect.
     */
    public void resetBuffShowing() {
        buffShowing = false;
    }

    Activity getActivity() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Returns the ratio of the first slot whose type matches, so 1.0 (no discount) is used when
     * neither slot matches.
     */
    public float getBuffRatio(String buffType) {
        if (primaryView != null && primaryView.matchesType(buffType)) {
            return primaryView.getBuffRatio();
        } else if (secondaryView != null && secondaryView.matchesType(buffType)) {
            return secondaryView.getBuffRatio();
        }
        return 1.0f;
    }

    String getBuffKey() {
        return buffKey;
    }

    String getBuffTag() {
        return buffTag;
    }

    /**
     * Reached from a view's countdown once its end time passes: the listener's buff is cleared
     * first, then a hide is requested.
     */
    void dismissBuff() {
        listener.onBuffCleared();
        dispatchBuffState(false);
    }

    public boolean isBuffActive(String buffType) {
        if (primaryView != null && primaryView.isActiveFor(buffType)) {
            return true;
        }
        if (secondaryView != null && secondaryView.isActiveFor(buffType)) {
            return true;
        }
        return false;
    }

    /**
     * The argument must be a BuffGiftView or the cast throws. Binding gives the view its manager,
     * which applyGift requires.
     */
    public void bindBuffView(View buffView) {
        primaryView = (BuffGiftView) buffView;
        primaryView.setManager(this);
    }

    public boolean handleBuffGift(ChatGift chatGift) {
        if (chatGift == null || chatGift.mGiftBean == null || !chatGift.mGiftBean.isBuffGift()) {
            return false;
        }
        if (primaryView == null && secondaryView == null) {
            // 未创建视图
            return false;
        }
        // Stored before the view check, so a later show request plays this gift's effect even if
        // this call returns false.
        pendingGift = chatGift;
        // Accepted when the primary view starts or re-rates its buff, or when the previous effect
        // has already ended. For example, a repeat gift with an unchanged ratio gets false from
        // applyGift but still re-dispatches if animFinished is true.
        if (primaryView != null && (primaryView.applyGift(chatGift, false, 0) || animFinished)) {
            String buffTitle = null;
            if (chatGift.mGiftBean.relativeInfo != null && chatGift.mGiftBean.relativeInfo.property != null) {
                float buffRatio = chatGift.mGiftBean.relativeInfo.property.buff_ratio;
                buffTitle = buffRatio * 10 + "折";
            }
            dispatchBuffState(true);
            LogManagerLite.getInstance().reportEvent("buffdev: 收到Buff礼物消息");
            return true;
        }
        return false;
    }

    public boolean isBuffGift(ChatGift chatGift) {
        return chatGift != null && chatGift.mGiftBean != null && chatGift.mGiftBean.isBuffGift();
    }

    /**
     * The old gift is only checked for null; the primary view is reset only when it holds an
     * active buff.
     */
    public void resetBuffView(GiftModel oldGift) {
        if (oldGift == null) {
            return;
        }
        if (primaryView != null && primaryView.isActive()) {
            primaryView.reset();
        }
    }

    public void onBuffPriceSync(HostSyncPullBean.BuffPrice buffPrice, long time) {
        if (primaryView == null) {
            return;
        }
        // Built before applyPrice, so any effect dispatched below uses the synced buff.
        pendingGift = primaryView.buildGift(buffPrice, time);
        // On acceptance, the listener's previous buff is cleared before the show request, and
        // updateVisibility then applies the combined conditions.
        if (primaryView.applyPrice(buffPrice, time)) {
            listener.onBuffCleared();
            String price = buffPrice.buff_ratio * 10 + "折";
            dispatchBuffState(true);
            updateVisibility(true);
        }
    }

    public static BuffGiftManager getInstance() {
        if (instance == null) {
            synchronized (BuffGiftManager.class) {
                if (instance == null) {
                    instance = new BuffGiftManager();
                }
            }
        }
        return instance;
    }

    /**
     * After this, calls that return early on a null view or listener do nothing until a view and
     * listener are bound again.
     */
    public void release() {
        reset();
        primaryView = null;
        secondaryView = null;
        listener = null;
        if (activityRef != null) {
            activityRef.clear();
        }
    }

    public void stop() {
        reset();
    }

    /**
     * Resets both views, which stops their timers and hides them, and clears the key, tag and
     * flags; hidden and animFinished keep their values.
     */
    public void reset() {
        if (primaryView != null) {
            primaryView.reset();
        }
        if (secondaryView != null) {
            secondaryView.reset();
        }
        buffKey = "";
        buffTag = "";
        buffShowing = false;
        buffPaused = false;
    }

    /**
     * False for a null model; otherwise true if the sender is in the special-gift cache, the price
     * is exactly 1, or any listed category flag is set.
     */
    public static boolean isBuffEligible(int senderId, GiftModel giftModel) {
        if (giftModel == null) {
            return false;
        }
        return GiftBaseCache.isSpecialGift(senderId) || giftModel.getPrice() == 1 || giftModel.isBuffGift() || giftModel.isPKFreeGift()
                || giftModel.isRedPacket() || giftModel.isSunGift() || giftModel.isWelfare() || giftModel.isNoBuffGift();
    }

    public void setActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Does nothing unless the primary view holds an active "price" buff. The view is shown only
     * for a true request in portrait while not hidden, PK-busy, paused or blocked. The state
     * dispatch ignores the argument, landscape and PK, so the effect can still start while the
     * view stays gone.
     */
    public void updateVisibility(boolean show) {
        if (primaryView == null) {
            return;
        }
        if (!primaryView.isActiveFor("price")) {
            return;
        }
        primaryView.setVisibility(show && !DisplayUtils.isLandscape() && !hidden && !listener.isPkBusy() && !buffPaused && !listener.isBlocked() ? View.VISIBLE : View.GONE);
        if (!hidden && !listener.isBlocked() && !buffPaused) {
            dispatchBuffState(true);
        } else {
            dispatchBuffState(false);
        }
    }

    public void setBuffKey(String buffKey) {
        this.buffKey = buffKey;
    }

    /**
     * Null or empty tags are ignored, so a blank value never overwrites the stored one; only reset
     * empties it.
     */
    public void setBuffTag(String buffTag) {
        if (TextUtils.isEmpty(buffTag)) {
            return;
        }
        this.buffTag = buffTag;
    }
}
