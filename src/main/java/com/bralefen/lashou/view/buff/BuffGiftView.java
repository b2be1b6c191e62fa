/*
 * A buff slot whose subclass names the buff type; it decides whether an incoming gift or host sync
 * starts a new buff or updates the running one. applyGift starts a buff through startBuff when
 * none is active and the type matches; otherwise it updates the clock, ratio and end time of the
 * active buff. applyPrice turns a sync record into a synthetic gift with buildGift and sends it
 * down the same path. The timer drives onCountDown, which advances currentTime by one per tick,
 * and once the end is reached it resets this view and asks the singleton manager to dismiss.
 */
package com.bralefen.lashou.view.buff;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.logfile.LogManagerLite;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftPropertyAndroid;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.bean.comment.GiftPropertyEffect;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.lite.R;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.TimeUtils;
import com.prinono.zego.bean.HostSyncPullBean;

public abstract class BuffGiftView extends LinearLayout implements BuffGiftTimer.onCountDownListener {
    /**
     * Started when a buff begins and stopped by reset, with this view registered as its main
     * listener.
     */
    final BuffGiftTimer timer = new BuffGiftTimer();

    abstract public String getBuffType();

    public BuffGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuffGiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The icon and text layout is inflated lazily from this stub the first time a buff starts.
        this.stub = new ViewStub(context, R.layout.h0);
        addView(stub);
        this.resourceLoader = new BuffResourceLoader(this);
        this.senderDialog = new BuffSenderDialogWrapper(this);
    }

    private final ViewStub stub;

    ImageView buffIcon;
    TextView buffText;

    private BuffResourceLoader resourceLoader;
    BuffGiftManager manager;
    private final BuffSenderDialogWrapper senderDialog;
    private boolean buffActive = false;
    /**
     * 1.0 means no discount; updateRatio never stores zero, and reset restores 1.0.
     */
    private float buffRatio = 1.0f;

    /**
     * Buff结束时间
     */
    private long buffEndTime;
    /**
     * Buff当前进行的时间
     */
    private long currentTime;

    /**
     * The end time comes from total_endtime for a sync, or from the gift's own end time when that
     * is non-zero; both go through setEndTime with forceUpdate, so the end only grows.
     */
    private void startBuff(ChatGift chatGift, GiftPropertyBean property, boolean fromSync, long total_endtime) {
        LogManagerLite.getInstance().reportEvent("buffdev: Buff礼物从无到有,应该加载Buff资源");

        updateCurrentTime(chatGift.time);
        if (fromSync) {
            setEndTime(total_endtime, true);
        } else {
            if (chatGift.buff_total_endtime != 0) {
                setEndTime(chatGift.buff_total_endtime, true);
            }
        }
        // If the end is not after the corrected clock (for example, end 100 and time 100), the
        // method returns before activating and buffActive stays false.
        if (buffEndTime <= currentTime) return;

        LivingLog.debug("buffdev", " from syncpull " + fromSync + " buff ratio" + property.buff_ratio);

        updateRatio(property.buff_ratio);
        timer.setMainListener(this);
        timer.start();
        // A ViewStub can be inflated only once, so later buffs reuse the views found the first
        // time.
        if (buffIcon == null || buffText == null) {
            View child = stub.inflate();
            buffIcon = child.findViewById(R.id.rh);
            buffText = child.findViewById(R.id.rl);
        }

        buffActive = true;
        // Visibility is requested only after buffActive is set, because updateVisibility ignores a
        // view that is not active for "price".
        manager.updateVisibility(true);
    }

    boolean isZero(float v) {
        return Math.abs(v) <= 0.000001f;
    }

    private boolean updateRatio(float ratio) {
        if (!isZero(ratio - 0)) {
            LivingLog.debug("buffdev", " from syncpull buff ratio" + ratio);
            if (this.buffRatio != ratio) {
                this.buffRatio = ratio;
                return true;
            }
        }
        return false;
    }

    boolean matchesType(String buffType) {
        return TextUtils.equals(getBuffType(), buffType);
    }

    @Override
    public boolean onCountDown() {
        // The post-increment compares the value before the tick. With currentTime 99 and end 100,
        // that tick moves the clock to 100 without ending, and the next tick ends the buff.
        if (currentTime++ >= buffEndTime) {
            reset();
            BuffGiftManager.getInstance().dismissBuff();
        }
        return false;
    }

    /**
     * Fills only the fields that applyGift and startBuff read: buff type, ratio, time, effect and
     * effect version, with the active sender as the author and the sync timestamp as the gift
     * time.
     */
    public ChatGift buildGift(HostSyncPullBean.BuffPrice buffPrice, long timestamp) {
        ChatGift chatGift = new ChatGift();
        GiftBean gift = new GiftBean();
        GiftRelativeInfo info = new GiftRelativeInfo();
        GiftPropertyBean property = new GiftPropertyBean();
        GiftPropertyAndroid android = new GiftPropertyAndroid();
        GiftPropertyEffect effect = new GiftPropertyEffect();
        AuchorBean user = buffPrice.active_buff_info;
        effect.ver = buffPrice.ver;
        android.effect = effect;
        property.buff_type = buffPrice.buff_type;
        property.buff_ratio = buffPrice.buff_ratio;
        property.buff_time = buffPrice.buff_time;
        property.buff_effect = buffPrice.buff_effect;
        property.property_android = android;
        info.property = property;
        gift.relativeInfo = info;
        chatGift.mAuthorBean = user;
        chatGift.mGiftBean = gift;
        chatGift.time = timestamp;
        return chatGift;
    }

    public float getBuffRatio() {
        if (isZero(buffRatio - 0f)) {
            return 1.0f;
        }
        return buffRatio;
    }

    long getStartTime() {
        return currentTime;
    }

    long getEndTime() {
        return buffEndTime;
    }

    /**
     * Claims every touch event, so child views never receive any.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding by either INVISIBLE or GONE also dismisses the sender dialog.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            if (senderDialog != null) {
                senderDialog.dismiss();
            }
        }
    }

    public boolean isActive() {
        return buffActive;
    }

    public boolean isActiveFor(String buffType) {
        return matchesType(buffType) && buffActive;
    }

    public boolean applyGift(ChatGift chatGift, boolean fromSync, long total_endtime) {
        boolean updated = false;
        if (chatGift == null || manager == null) {
            return false;
        }
        // A buff gift is assumed to carry relativeInfo and property, because both are dereferenced
        // without checks.
        if (!chatGift.mGiftBean.isBuffGift()) {
            return false;
        }
        GiftPropertyBean property = chatGift.mGiftBean.relativeInfo.property;
        // A new buff starts only when none is active and the gift's type matches this slot.
        // Everything else falls to the update branch, which acts only on an active buff of the
        // same type.
        if (!buffActive && matchesType(property.buff_type) && !isActiveFor(property.buff_type)) {
            if (fromSync && total_endtime <= chatGift.time) {
                LivingLog.debug("buffdev", "totalEndTime <= chatGift.time");
                return false;
            }
            startBuff(chatGift, property, fromSync, total_endtime);
            return true;
        } else {
            LogManagerLite.getInstance().reportEvent("buffdev: update buff timezone");
            if (isActiveFor(property.buff_type)) {
                updateCurrentTime(chatGift.time);
                // The return value reflects only a ratio change. An unchanged 0.8 ratio with a
                // later end time extends the buff but still returns false.
                updated = updateRatio(property.buff_ratio);
                if (fromSync) {
                    // A sync ending before the gift time is dropped, after the clock and ratio
                    // have already been updated.
                    if (total_endtime < chatGift.time) {
                        return false;
                    }
                    buffText.setText(chatGift.mAuthorBean == null ? "" : chatGift.mAuthorBean.getVerifiedName());
                    setEndTime(total_endtime, true);
                } else {
                    if (chatGift.buff_total_endtime != 0) {
                        setEndTime(chatGift.buff_total_endtime, true);
                        senderDialog.refresh(false);
                    } else {
                        senderDialog.refresh(false);
                    }
                }
            }
        }
        return updated;
    }

    /**
     * Accepts a sync only when it names an active sender and its end is not earlier than the
     * current end. For example, with a current end of 500, a sync ending at 480 is dropped; the
     * clock is corrected first either way.
     */
    public boolean applyPrice(HostSyncPullBean.BuffPrice buffPrice, long startTime) {
        updateCurrentTime(startTime);

        if (buffPrice.active_buff_info != null && buffPrice.total_endtime >= buffEndTime) {
            return applyGift(buildGift(buffPrice, startTime), true, buffPrice.total_endtime);
        }
        return false;
    }

    /**
     * Hiding comes first, which also dismisses the dialog through setVisibility; then the timer
     * and loader stop and the buff state returns to its inactive defaults.
     */
    public void reset() {
        setVisibility(View.GONE);
        timer.stop();
        resourceLoader.dispose();
        senderDialog.release();
        buffRatio = 1.0f;
        buffActive = false;
        buffEndTime = 0;
        currentTime = 0;
    }

    void setManager(BuffGiftManager manager) {
        this.manager = manager;
    }

    void updateCurrentTime(long timestamp) {
        this.currentTime = TimeUtils.correctTime(timestamp, currentTime);
    }

    /**
     * With forceUpdate, an end of 500 stays 500 for an input of 480 and becomes 520 for 520.
     * Without it, the value is overwritten, even by an earlier time.
     */
    void setEndTime(long timestamp, boolean forceUpdate) {
        this.buffEndTime = forceUpdate ? Math.max(this.buffEndTime, timestamp) : timestamp;
    }
}
