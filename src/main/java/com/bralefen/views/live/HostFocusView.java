/*
 * Builds the anchor card in code as a row: a round avatar, a name line over a count line, a follow
 * button and a hidden lottery countdown. bindFeed and the setters fill it in. The follow button's
 * visibility comes from three flags read together in refreshFollow, and the count line from
 * watchCount and income joined in refreshInfo. Each new countdown stops the previous one, and
 * reset and release also stop it and clear the room's data so the card can be reused.
 */
package com.bralefen.views.live;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.lite.R;
import com.bralefen.user.net.UserNetHelper;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

/**
 * The anchor's card at the top of a room: avatar, name, watchers and income, the follow button
 * while the viewer does not follow the anchor, and the countdown of a running lottery.
 */
public class HostFocusView extends LinearLayout {

    /**
     * The avatar and follow taps also go to the extra listener; the lottery tap goes only to this
     * one.
     */
    public interface OnHostFocusClickListener {
        void onFollowClick();

        void onAvatarClick();

        /**
         * time is the milliseconds left at the latest tick.
         */
        void onLotteryClick(long time);
    }

    public interface OnLotteryTimeListener {
        void onLotteryEnd();

        /**
         * Called about once a second with the milliseconds still left.
         */
        void onLotteryTick(long millisUntilFinished);
    }

    /**
     * Whether the room may show a lottery now (not in landscape, say).
     */
    public interface CanshowLottery {
        boolean canShow();
    }

    private final SimpleDraweeView avatarView;
    private final TextView nameView;
    private final TextView infoView;
    private final TextView followView;
    private final TextView lotteryView;
    private OnHostFocusClickListener clickListener;
    /**
     * Hears the avatar and follow taps after clickListener.
     */
    private OnHostFocusClickListener extraListener;
    private OnLotteryTimeListener lotteryTimeListener;
    private CanshowLottery canshowLottery;
    private CountDownTimer lotteryTimer;
    /**
     * Milliseconds left at the latest tick; stopping a countdown does not clear it, so it keeps
     * the last value until a new countdown ticks.
     */
    private long lotteryLeftMillis;
    private String anchorUid;
    /**
     * watchCount and income are kept non-null, so refreshInfo joins them without null checks.
     */
    private String watchCount = "";
    private String income = "";
    private boolean followed;
    private boolean focusVisible = true;
    private boolean proomMode;

    public HostFocusView(Context context) {
        this(context, null);
    }

    public HostFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 36 dp in pixels: at density 3.0 the avatar is 108 px square.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        avatarView = new SimpleDraweeView(context);
        avatarView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        addView(avatarView, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setSingleLine();
        infoView = new TextView(context);
        infoView.setTextColor(Color.LTGRAY);
        infoView.setSingleLine();
        // (wrap_content: a line whose text grows takes the room it needs)
        texts.addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        texts.addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        followView = new TextView(context);
        followView.setText(R.string.host_follow);
        followView.setTextColor(Color.WHITE);
        addView(followView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        lotteryView = new TextView(context);
        lotteryView.setTextColor(Color.YELLOW);
        lotteryView.setVisibility(GONE);
        addView(lotteryView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // clickListener is told first, then extraListener.
                    clickListener.onAvatarClick();
                }
                if (extraListener != null) {
                    extraListener.onAvatarClick();
                }
            }
        });
        followView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap goes through follow(), so a card with no anchor uid ignores it.
                follow();
            }
        });
        lotteryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onLotteryClick(lotteryLeftMillis);
                }
            }
        });
    }

    /**
     * The follow is asked of the server; its result comes back to the room as a follow event.
     */
    void follow() {
        // Without a bound anchor, no request is made and no listener hears of the tap.
        if (TextUtils.isEmpty(anchorUid)) {
            return;
        }
        UserNetHelper.follow(anchorUid, "live_room");
        // The listeners are told right after the request goes out, not when its result comes back.
        if (clickListener != null) {
            clickListener.onFollowClick();
        }
        if (extraListener != null) {
            extraListener.onFollowClick();
        }
    }

    public void bindFeed(LiveFeed feed) {
        AuchorBean author = feed == null ? null : feed.author;
        // A null feed or author clears the uid, so a later follow tap does nothing.
        anchorUid = author == null ? null : author.getUid();
        nameView.setText(author == null ? "" : author.getVerifiedName());
        if (author != null && !TextUtils.isEmpty(author.avatar)) {
            FrescoImageLoader.getInstance().loadImage(avatarView, author.avatar, "live");
        }
        watchCount = feed == null ? "" : String.valueOf(feed.watches);
        // Income from an earlier room is dropped; the follow state is left as it was.
        income = "";
        refreshInfo();
    }

    public void setOnHostFocusClickListener(OnHostFocusClickListener listener) {
        clickListener = listener;
    }

    /** A second listener that hears the avatar and follow taps too (null drops it). */
    public void setExtraListener(OnHostFocusClickListener listener) {
        extraListener = listener;
    }

    /** Room kept free at the card's end, beside it (the watchers list). */
    public void setOffset(int offset) {
        // Only the right padding changes; the other three sides are kept.
        setPadding(getPaddingLeft(), getPaddingTop(), offset, getPaddingBottom());
    }

    public void setOnLotteryTimeListener(OnLotteryTimeListener listener) {
        lotteryTimeListener = listener;
    }

    public void setCanshowLottery(CanshowLottery canshowLottery) {
        this.canshowLottery = canshowLottery;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
        refreshFollow();
    }

    public boolean isFollowed() {
        return followed;
    }

    /**
     * Whether the follow button may show at all (a cleared screen hides it).
     */
    public void setFocusVisible(boolean visible) {
        focusVisible = visible;
        refreshFollow();
    }

    public void setAvatarSize(int size) {
        // size is in pixels; the new params replace any others the avatar had.
        avatarView.setLayoutParams(new LayoutParams(size, size));
    }

    /** The anchor's own bar: whether the follow button may show, and the count line. */
    public void setState(boolean followEnabled, boolean infoShown) {
        // Goes through setFocusVisible, so a followed anchor or a party room still hides the
        // button.
        setFocusVisible(followEnabled);
        infoView.setVisibility(infoShown ? VISIBLE : GONE);
    }

    /**
     * A party room is followed as a room, not through its anchor's card.
     */
    public void setProomMode(boolean proomMode) {
        this.proomMode = proomMode;
        refreshFollow();
    }

    private void refreshFollow() {
        // For example, followed false and focusVisible true with proomMode true still hides the
        // button.
        followView.setVisibility(!followed && focusVisible && !proomMode ? VISIBLE : GONE);
    }

    public boolean isFollowShown() {
        // Reads only the button's own visibility, so it can be true while the whole card is
        // invisible.
        return followView.getVisibility() == VISIBLE;
    }

    public void setWatchCount(String count) {
        watchCount = count == null ? "" : count;
        refreshInfo();
    }

    public void setIncome(String income) {
        this.income = income == null ? "" : income;
        refreshInfo();
    }

    private void refreshInfo() {
        String text = watchCount;
        if (!TextUtils.isEmpty(income)) {
            // Joined with a middle dot when both are set: "1200" and "35" give "1200 · 35"; income
            // alone gives "35", and neither gives empty text.
            text = TextUtils.isEmpty(text) ? income : text + " · " + income;
        }
        infoView.setText(text);
    }

    public String getInfoText() {
        return infoView.getText().toString();
    }

    public void setContentShown(boolean shown) {
        // INVISIBLE rather than GONE, so the card keeps its space in the layout.
        setVisibility(shown ? VISIBLE : INVISIBLE);
    }

    /**
     * A lottery with leftSeconds to go: the countdown shows while the room allows it, ticks to the
     * listener and tells it when the lottery is drawn.
     */
    public void showLotteryCountdown(long leftSeconds, boolean clickable) {
        // Any earlier countdown is stopped first, so at most one timer runs; if the new one may
        // not start, the old one is gone anyway.
        stopLottery();
        if (leftSeconds <= 0 || (canshowLottery != null && !canshowLottery.canShow())) {
            return;
        }
        // The countdown takes taps if the caller asks for it or a click listener is set.
        lotteryView.setClickable(clickable || clickListener != null);
        lotteryView.setVisibility(VISIBLE);
        // leftSeconds 125 runs for 125,000 ms with a tick each second.
        lotteryTimer = new CountDownTimer(leftSeconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                lotteryLeftMillis = millisUntilFinished;
                // Whole seconds, rounded down, so 124,600 ms shows 02:04; minutes have no upper
                // limit, so 6000 s shows 100:00.
                long seconds = millisUntilFinished / 1000;
                lotteryView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
                if (lotteryTimeListener != null) {
                    lotteryTimeListener.onLotteryTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // Runs only when the time runs out: the cancel in stopLottery does not call
                // onFinish, so no onLotteryEnd is sent for a stopped countdown.
                lotteryView.setVisibility(GONE);
                lotteryTimer = null;
                if (lotteryTimeListener != null) {
                    lotteryTimeListener.onLotteryEnd();
                }
            }
        }.start();
    }

    private void stopLottery() {
        if (lotteryTimer != null) {
            lotteryTimer.cancel();
            lotteryTimer = null;
        }
        lotteryView.setVisibility(GONE);
    }

    /**
     * The card forgets the room, for the next one.
     */
    public void reset() {
        stopLottery();
        // focusVisible, proomMode and the avatar image are kept; only the room's data goes.
        anchorUid = null;
        watchCount = "";
        income = "";
        // With followed false, the button may show again as far as focusVisible and proomMode
        // allow.
        followed = false;
        nameView.setText("");
        refreshInfo();
        refreshFollow();
    }

    public void release() {
        reset();
        // reset has already stopped the countdown, so no tick reaches a dropped listener.
        clickListener = null;
        extraListener = null;
        lotteryTimeListener = null;
        canshowLottery = null;
    }
}
