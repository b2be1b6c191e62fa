/*
 * Builds a centered, dark overlay of four stacked texts (reason, anchor, stats and a try-another
 * button), which show() fills and reveals and hide() takes out of the layout; a tap on the button
 * goes to the listener set, if any.
 */
package com.bralefen.finish;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.lite.R;
import com.bralefen.utils.TimeUtils;

/**
 * Shown over a watched room once its live ends: why, the anchor, how long the viewer watched and
 * the room's likes; "try another" shows while the pager holds another room.
 */
public class WatchFinishView extends LinearLayout {

    public interface TryAnotherListener {
        void onTryAnother();
    }

    private final TextView reasonView;
    private final TextView anchorView;
    private final TextView statsView;
    private final TextView tryAnotherButton;
    private TryAnotherListener tryAnotherListener;

    public WatchFinishView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // ARGB value: nearly opaque black under the white texts.
        setBackgroundColor(0xE0000000);
        reasonView = addText(context);
        anchorView = addText(context);
        statsView = addText(context);
        // Added in this order, the views stack top to bottom as reason, anchor, stats, button.
        tryAnotherButton = addText(context);
        tryAnotherButton.setText(R.string.watch_finish_try_another);
        tryAnotherButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (tryAnotherListener != null) {
                    tryAnotherListener.onTryAnother();
                }
            }
        });
    }

    private TextView addText(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(0xFFFFFFFF);
        view.setGravity(Gravity.CENTER);
        addView(view);
        return view;
    }

    public void setTryAnotherListener(TryAnotherListener listener) {
        tryAnotherListener = listener;
    }

    public void show(String reason, BaseFocusFeed feed, AuchorBean anchor, long playTime, String likeCount, boolean hasNext) {
        // An empty or null reason falls back to the default ended text, and a null anchor leaves
        // the name blank.
        reasonView.setText(TextUtils.isEmpty(reason) ? getContext().getString(R.string.watch_finish_ended) : reason);
        anchorView.setText(anchor == null ? "" : anchor.nickname);
        // The watch time is formatted from playTime, and the like count is shown as given.
        statsView.setText(getContext().getString(R.string.watch_finish_stats, TimeUtils.formatDuration(playTime), likeCount));
        // GONE rather than INVISIBLE, so the button takes no space when the pager holds no other
        // room.
        tryAnotherButton.setVisibility(hasNext ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
