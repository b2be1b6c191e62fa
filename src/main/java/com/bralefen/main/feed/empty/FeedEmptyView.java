/*
 * Shows an empty-feed placeholder made of an avatar, a title and action button chosen by an empty
 * type, a tip, a rolling number, recommended accounts and a fallback message. bindEmptyState fills
 * the texts and the starting number, and bindRecommends fills the recommendation list and the
 * message. A click on the action button goes to the Listener with the last bound empty type. The
 * number rolls on a main-looper Handler whose message 1001 schedules the next one after each roll;
 * startScrolling and stopScrolling control it. The number view gets each digit from createTextView
 * through its provider interface.
 */
package com.bralefen.main.feed.empty;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.bean.RecommendFollowFeed;
import com.bralefen.lite.R;
import com.bralefen.main.feed.linear.RecommendFollowView;
import com.bralefen.utils.StringUtils;

import java.util.Random;

public class FeedEmptyView extends RelativeLayout implements View.OnClickListener, ScrollingNumberView.TextViewProvider {
    private SimpleDraweeView avatarView;
    private TextView titleView;
    private TextView actionButton;
    private ScrollingNumberView numberView;
    private TextView tipView;
    private RecommendFollowView recommendView;
    private SimpleEmptyView emptyView;
    private int digitSize;

    private Listener listener;
    /**
     * Last type passed to bindEmptyState, reported back to the listener on click, including values
     * other than 0 and 1.
     */
    private int emptyType;

    public interface Listener {
        void onActionClick(View view, int type);
    }

    private Random random = new Random();

    public FeedEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FeedEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this layout itself, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.qu, this);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.apd));
        avatarView = findViewById(R.id.gx);
        titleView = findViewById(R.id.df5);
        actionButton = findViewById(R.id.bb4);
        actionButton.setOnClickListener(this);
        numberView = findViewById(R.id.cx1);
        // Registers this view as the digit factory, so createTextView supplies every digit the
        // number view draws.
        numberView.setTextViewProvider(this);
        // Pixel size, used as the text size of each digit with COMPLEX_UNIT_PX in createTextView.
        digitSize = getContext().getResources().getDimensionPixelSize(R.dimen.a33);
        tipView = findViewById(R.id.df1);
        recommendView = findViewById(R.id.bg_);
        emptyView = findViewById(R.id.d44);
        emptyView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAvatar(String uri) {
        FrescoImageLoader.getInstance().loadImage(avatarView, uri, "user_avatar");
    }

    /**
     * Types other than 0 and 1 leave the title and button text as they were, but are still stored.
     * Any state other than 0 selects the second tip.
     */
    public void bindEmptyState(int emptyType, int number, int state) {
        this.emptyType = emptyType;
        if (emptyType == 0) {
            titleView.setText(StringUtils.getString(R.string.a3w));
            actionButton.setText(StringUtils.getString(R.string.a3p));
        } else if (emptyType == 1) {
            titleView.setText(StringUtils.getString(R.string.adu));
            actionButton.setText(StringUtils.getString(R.string.a4e));
        }

        if (state == 0) {
            tipView.setText(StringUtils.getString(R.string.a3f));
        } else {
            tipView.setText(StringUtils.getString(R.string.a3q));
        }
        numberView.setNumber(number);
    }

    /**
     * Stops both the running roll animation and any pending roll message, so no new roll starts
     * until startScrolling is called.
     */
    public void stopScrolling() {
        numberView.stopRolling();
        if (handler != null) {
            handler.removeMessages(1001);
        }
    }

    /**
     * Clears any pending roll first so repeated calls never leave two self-rescheduling messages,
     * then starts after a random 0 to 2999 ms delay. Does nothing while detached, because the
     * handler is null.
     */
    public void startScrolling() {
        if (handler != null) {
            handler.removeMessages(1001);
        }
        int randomInit = random.nextInt(3000);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1001, randomInit);
        }
    }

    /**
     * A null feed, a null list or an empty list hides the recommendations. Otherwise they are
     * bound at position 0. Type 0 picks one message and any other type picks the other.
     */
    public void bindRecommends(RecommendFollowFeed feed, int type) {
        if (feed == null || feed.getRecommends() == null ||
                feed.getRecommends().size() == 0) {
            recommendView.setVisibility(View.GONE);
        } else {
            recommendView.setVisibility(View.VISIBLE);
            recommendView.setFeed(feed, 0);
        }
        if (type == 0) {
            emptyView.setMessage(R.string.a6k);
        } else {
            emptyView.setMessage(R.string.a6j);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the action button is registered with this listener, so no other id arrives here.
        if (v.getId() == R.id.bb4) {
            if (listener != null) {
                listener.onActionClick(v, emptyType);
            }
        }
    }


    @Override
    public TextView createTextView(int index, int value) {
        // Builds one digit cell; value % 10 keeps the last digit, so a value of 127 shows "7". The
        // color is opaque ARGB.
        TextView textView = new TextView(getContext());
        textView.setTextColor(0xfffe568d);
        textView.setText(String.valueOf(value % 10));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitSize);
        textView.setIncludeFontPadding(false);
        return textView;
    }

    // Rolls the number by a random step and schedules the next roll
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1001) {
                // Step is 1 to 3. The roll takes 700 ms per step, so a step of 2 animates for 1400
                // ms.
                int step = random.nextInt(3) + 1;
                int duration = step * 700;
                numberView.roll(step, duration);
                // The next roll waits for this roll's duration plus 0 to 2999 ms, so rolls never
                // overlap.
                int delay = random.nextInt(3000) + duration;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1001, delay);
                }
            }
            // Returning true marks every message as handled, including ones other than 1001.
            return true;
        }
    };

    /**
     * Must stay declared below callback, because field initializers run in order and a handler
     * built earlier would get a null callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), callback);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreates only the handler after a detach; rolling resumes only when startScrolling is
        // called again.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), callback);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (handler != null) {
            handler.removeMessages(1001);
            // Once detached, the handler stays null until the view is reattached, so startScrolling
            // and stopScrolling schedule no rolls meanwhile.
            handler = null;
        }
        super.onDetachedFromWindow();
    }
}
