package com.bralefen.live;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bralefen.lite.R;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch side's popup tips over the room's buttons: the one-time guide of the bottom bar and
 * the party room's seat, the task tip on the More button, the send-gift hint, the one-tap gift
 * sequence and the notices of goods about to expire or expired.
 */
public class PopupTipsPlay {
    static final String KEY_BOTTOM_GUIDE = "play_bottom_tips_shown";
    static final String KEY_PROOM_GUIDE = "play_proom_tips_shown";
    static final long SHOW_MILLIS = 5000L;

    private Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PopupTips> tips = new ArrayList<>();
    private PopupTips actionTip;
    private Runnable pendingAction;
    private View giftButton;
    private boolean stopped;

    public PopupTipsPlay(Activity activity) {
        this.activity = activity;
    }

    private PopupTips show(View anchor, String text) {
        if (stopped || activity == null || activity.isFinishing() || anchor == null || anchor.getWindowToken() == null
                || TextUtils.isEmpty(text)) {
            return null;
        }
        PopupTips tip = new PopupTips(activity, text);
        tip.setOutsideTouchable(true);
        tip.showAsDropDown(anchor, 0, -anchor.getHeight() * 2);
        tips.add(tip);
        handler.postDelayed(() -> close(tip), SHOW_MILLIS);
        return tip;
    }

    private void close(PopupTips tip) {
        if (tip != null && tip.isShowing()) {
            tip.dismiss();
        }
        tips.remove(tip);
    }

    /** The task tip over the More button, after delay ms. */
    public void showActionTips(View playView, View moreButton, int action, int delay) {
        hideActionTips();
        pendingAction = () -> actionTip = show(moreButton, StringUtils.getString(R.string.ay3));
        handler.postDelayed(pendingAction, delay);
    }

    public void hideActionTips() {
        if (pendingAction != null) {
            handler.removeCallbacks(pendingAction);
            pendingAction = null;
        }
        close(actionTip);
        actionTip = null;
    }

    /** The bottom bar's guide, once per install: the More button first, then sharing. */
    public void showBottomTips(View playView, View moreButton, View commentButton, View giftButton, View bulletButton, View shareButton) {
        this.giftButton = giftButton;
        if (PreferenceManagerLite.getBoolean(KEY_BOTTOM_GUIDE, false)) {
            return;
        }
        if (show(moreButton, StringUtils.getString(R.string.axz)) != null) {
            PreferenceManagerLite.putBoolean(KEY_BOTTOM_GUIDE, true);
            show(shareButton, StringUtils.getString(R.string.ay0));
        }
    }

    /** The party room's seat guide, once per install. */
    public void showProomTips(View playView, View taiView) {
        if (!PreferenceManagerLite.getBoolean(KEY_PROOM_GUIDE, false) && show(taiView, StringUtils.getString(R.string.proom_tips)) != null) {
            PreferenceManagerLite.putBoolean(KEY_PROOM_GUIDE, true);
        }
    }

    /** After a gift panel's send: the hint over the gift button, or it goes. */
    public void showSendGiftTips(boolean show) {
        if (show) {
            show(giftButton, StringUtils.getString(R.string.send_gift_tips));
        } else {
            hideTips();
        }
    }

    public void showExpiringTip(View playView, String text) {
        show(giftButton, text);
    }

    public void showExpiredTip(View playView, String text) {
        show(giftButton, text);
    }

    /** The one-tap gift sequence's tip; the sequence manager shows it over its view. */
    public PopupExternalGiftSequenceTips showExternalGiftSequenceTips(View playView, String gifts) {
        return createExternalGiftTips(playView, gifts);
    }

    public PopupExternalGiftSequenceTips createExternalGiftTips(View playView, String itemId) {
        if (stopped || activity == null || activity.isFinishing()) {
            return null;
        }
        PopupExternalGiftSequenceTips tip = new PopupExternalGiftSequenceTips(activity, StringUtils.getString(R.string.external_gift_tips));
        tips.add(tip);
        return tip;
    }

    public void hideTips() {
        for (PopupTips tip : new ArrayList<>(tips)) {
            if (tip != actionTip) {
                close(tip);
            }
        }
    }

    public void dismissTips() {
        hideTips();
    }

    public void hideAll() {
        hideActionTips();
        hideTips();
    }

    public void dismiss() {
        hideAll();
    }

    /** No tip shows any more in this room (a PK or link took the screen). */
    public void stop() {
        stopped = true;
        hideAll();
    }

    public void release() {
        hideAll();
        activity = null;
    }
}
