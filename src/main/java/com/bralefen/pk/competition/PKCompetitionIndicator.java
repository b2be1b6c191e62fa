/*
 * Shows a PK competition level as an icon, a rating bar and a switcher that cycles text lines with
 * an 8000 flip interval. The view starts GONE and inflates its children in a message posted to a
 * main-looper handler, so calls made before that message runs find null fields. updateLevel
 * re-posts itself behind that message, and the other methods skip the switcher while it is null.
 * setVisibility starts cycling only when the view becomes VISIBLE with more than one child, and
 * stops it otherwise.
 */
package com.bralefen.pk.competition;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.base.WeakHandler;
import com.bralefen.bean.chat.PKCompetitionLevel;
import com.bralefen.lite.R;
import com.bralefen.pk.competition.views.PKCompetitionIcon;
import com.bralefen.pk.competition.views.PKLevelRatingBar;
import com.bralefen.views.switcher.MixViewSwitcher;

public class PKCompetitionIndicator extends LinearLayout implements WeakHandler.IHandler {
    private PKCompetitionIcon competitionIcon;
    private PKLevelRatingBar levelRatingBar;
    private MixViewSwitcher flipper;

    /**
     * Both the deferred inflation and any early updateLevel calls are queued on this handler and
     * run in post order.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());

    public PKCompetitionIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.a8j, this);
        competitionIcon = (PKCompetitionIcon) findViewById(R.id.cdu);
        levelRatingBar = (PKLevelRatingBar) findViewById(R.id.cdw);
        flipper = (MixViewSwitcher) findViewById(R.id.cdx);
        flipper.setFlipInterval(8000);
    }

    /**
     * The child view fields stay null until the posted initView runs; the null checks below cover
     * that window.
     */
    public PKCompetitionIndicator(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // This goes through this class's override, but flipper is still null at this point, so
        // only the base visibility changes.
        setVisibility(GONE);
        // 视图初始化推迟到主线程消息中执行
        handler.post(new Runnable() {

            @Override
            public void run() {
                initView(context, attrs, defStyle);
            }
        });
    }

    public void updateLevel(final PKCompetitionLevel level) {
        if (level == null) {
            return;
        }

        // Before the posted initView has run, the level follows it in the handler's queue.
        if (competitionIcon == null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    updateLevel(level);
                }
            });
            return;
        }

        competitionIcon.setLevel(level);

        levelRatingBar.setLevel(level);

        if (flipper == null) {
            return;
        }

        // Cycling stops before the children are replaced, and it restarts only if new lines are
        // added below.
        flipper.stopFlipping();

        // The first child is kept and every later child is removed; for example, with 4 children
        // removeViews(1, 3) leaves one.
        int count = flipper.getChildCount();
        if (count > 1) {
            flipper.removeViews(1, count - 1);
        }
        // With no scroll lines, only the first child remains and cycling stays stopped.
        if (level.scrollPlay != null && level.scrollPlay.size() > 0) {
            for (String text : level.scrollPlay) {
                TextView textView = new TextView(getContext());
                textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textView.setMarqueeRepeatLimit(1);//-----------------------只执行一次
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setText(text);
                flipper.addView(textView);
            }
            flipper.startFlipping();
        }
    }

    /**
     * Stops cycling but keeps the lines; setVisibility(VISIBLE) restarts cycling if there are two
     * or more children.
     */
    public void pauseScroll() {
        if (flipper != null) {
            flipper.stopFlipping();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (flipper != null) {
            if (visibility == View.VISIBLE) {
                // A single child has nothing to cycle to, so flipping starts only with two or
                // more.
                if (flipper.getChildCount() > 1) {
                    flipper.startFlipping();
                }
            } else {
                flipper.stopFlipping();
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
