package com.prinono.zego.lianmaipk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.lite.R;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

/**
 * The background behind a PK: it lies over the two videos (setVideoArea), takes the PK's colours
 * (red against blue; the one-by-one PK's own), and shows the countdown, the two scores, the
 * punishment with its time left, and the round of a one-by-one PK.
 */
public class LianmaiPkBgView extends FrameLayout {
    private final TextView timeView;
    private final TextView scoreView;
    private final TextView punishView;
    private LinkPkGetPkInfoBean pkInfo;
    private long oneByOneVersion;
    private String currentUid;
    private int round;
    private boolean flag;
    private boolean shown = true;
    private boolean restored;

    public LianmaiPkBgView(Context context) {
        this(context, null);
    }

    public LianmaiPkBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        timeView = addText(context, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        scoreView = addText(context, Gravity.CENTER);
        punishView = addText(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private TextView addText(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    /** The vertical span of the videos (px): the background covers exactly it. */
    public void setVideoArea(int startY, int endY) {
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        if (params == null) {
            return;
        }
        params.topMargin = startY;
        params.height = endY - startY;
        setLayoutParams(params);
    }

    public void setPkInfo(LinkPkGetPkInfoBean pkInfo) {
        this.pkInfo = pkInfo;
        updateTheme(pkInfo);
    }

    /** The one-by-one PK has its own colours; the others red against blue. */
    public void updateTheme(LinkPkGetPkInfoBean pkInfo) {
        if (pkInfo == null) {
            return;
        }
        setBackgroundResource(pkInfo.getPkMethod() == 2 ? R.drawable.pk_bg_one_by_one : R.drawable.pk_bg_happy);
    }

    public void playStartAnimation() {
        setVisibility(shown ? VISIBLE : INVISIBLE);
        setAlpha(0f);
        animate().alpha(1f).setDuration(300).start();
    }

    public void updateScore(int left, int right) {
        scoreView.setText(left + " : " + right);
    }

    public void onCountDownStart() {
        punishView.setText("");
        timeView.setVisibility(VISIBLE);
    }

    /** Seconds left of the PK. */
    public void updateCountDown(long seconds) {
        timeView.setText(getContext().getString(R.string.pk_time_left, seconds / 60, seconds % 60));
    }

    public void onPunishmentStart() {
        timeView.setText("");
    }

    /** Seconds left of the punishment. */
    public void updatePunishTime(long seconds) {
        punishView.setText(getContext().getString(R.string.pk_punish_time_left, seconds / 60, seconds % 60));
    }

    /** The punishment the losing side takes; topic overrides the PK's own. */
    public void setPunishInfo(LinkPkGetPkInfoBean pkInfo, String topic) {
        String text = topic != null ? topic : pkInfo == null || pkInfo.getContext() == null ? null : pkInfo.getContext().punish;
        punishView.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    public void stopPunishment() {
        punishView.setText("");
        hidePunishAnimation();
    }

    public void showPunishAnimation() {
        punishView.animate().scaleX(1.2f).scaleY(1.2f).setDuration(300).start();
    }

    public void hidePunishAnimation() {
        punishView.animate().cancel();
        punishView.setScaleX(1f);
        punishView.setScaleY(1f);
    }

    public void playResultAnimation() {
        scoreView.animate().scaleX(1.3f).scaleY(1.3f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                scoreView.setScaleX(1f);
                scoreView.setScaleY(1f);
            }
        }).start();
    }

    public void pauseBgAnimation() {
        clearAnimation();
        animate().cancel();
    }

    /** Whether the PK bar over this background is expanded. */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /** Shown with the PK views; a cleared screen hides it. */
    public void setShown(boolean shown) {
        this.shown = shown;
        setVisibility(shown && pkInfo != null ? VISIBLE : INVISIBLE);
    }

    /** The PK views were brought back (after a page change) with this background. */
    public void setRestored(boolean restored) {
        this.restored = restored;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void restoreBg() {
        if (pkInfo != null) {
            setVisibility(shown ? VISIBLE : INVISIBLE);
        }
    }

    /** The PK's colours are taken off; the texts stay. */
    public void clearBg() {
        setBackground(null);
    }

    /** Back to no PK. */
    public void reset() {
        pkInfo = null;
        oneByOneVersion = 0;
        currentUid = null;
        round = 0;
        restored = false;
        timeView.setText("");
        scoreView.setText("");
        punishView.setText("");
        punishView.setOnClickListener(null);
        setBackground(null);
        pauseBgAnimation();
    }

    public long getOneByOneVersion() {
        return oneByOneVersion;
    }

    /** The side whose turn the one-by-one round is. */
    public String getCurrentUid() {
        return currentUid;
    }

    /** A one-by-one PK about to start (its game not yet running). */
    public void setOneByOneStartPkInfo(LinkPkGetPkInfoBean pkInfo) {
        setPkInfo(pkInfo);
        round = 0;
        currentUid = null;
        timeView.setText(R.string.pk_one_by_one_ready);
    }

    public void onOneByOneStarted() {
        timeView.setText("");
    }

    /** The turn passed to the other side: the next round starts. */
    public void updateRound() {
        round++;
        punishView.setText(getContext().getString(R.string.pk_round, round));
    }

    public void updateOneByOneInfo(LinkPkGetPkInfoBean pkInfo) {
        this.pkInfo = pkInfo;
        oneByOneVersion = pkInfo.getOneByOneVersion();
        if (pkInfo.getContext() != null && pkInfo.getContext().gift_info != null) {
            currentUid = pkInfo.getContext().gift_info.current_uid;
        }
    }

    /**
     * After the result: asks, through the listener, whether to show the "PK again" step; the listener is told it is
     * done once the step is tapped, or at once when it does not show.
     */
    public void showAgainDialog(LinkPkGetPkInfoBean pkInfo, OnShowAgainDialogListener listener) {
        if (listener.shouldShowAgain()) {
            punishView.setText(R.string.pk_again_title);
            // a tap on the again step asks the other side for another round
            punishView.setOnClickListener(v -> {
                v.setOnClickListener(null);
                pkBgListener.onSendPkAgain();
                listener.onDialogFinished();
            });
            return;
        }
        listener.onDialogFinished();
    }

    private OnPkBgListener pkBgListener;
    private boolean audienceMode;
    private long popularity;

    /** A tap on the background goes to the listener (the anchor's PK menu). */
    public void setOnPkBgListener(OnPkBgListener listener) {
        this.pkBgListener = listener;
        setOnClickListener(listener == null ? null : v -> pkBgListener.onBackgroundClick());
    }

    /** The viewer's side of the PK; the anchor's is false. */
    public void setAudienceMode(boolean audienceMode) {
        this.audienceMode = audienceMode;
    }

    /** The room's popularity, shown with the scores while no PK score is set. */
    public void setPopularity(long popularity) {
        this.popularity = popularity;
        if (pkInfo == null) {
            scoreView.setText(String.valueOf(popularity));
        }
    }

    /** The view at the PK bar's end side; this background has none. */
    public View getRightView() {
        return null;
    }
}
