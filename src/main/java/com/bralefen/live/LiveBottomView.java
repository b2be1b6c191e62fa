/*
 * Builds the anchor's bottom bar in code as a row of equally wide text buttons plus a hidden tip
 * icon, then shows, hides, enables or flags them as the live page asks. initViews must run before
 * setListener, since the listener reaches only the children present at that moment, and a rebuild
 * drops it. Several setters act on the same button, such as the More, message and task buttons, so
 * the last call decides what shows. The private and streaming flags choose the state the More menu
 * reads.
 */
package com.bralefen.live;

import com.bralefen.lite.R;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;
import android.view.Gravity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The anchor's bottom bar.
 */
public class LiveBottomView extends LinearLayout {
    public LiveBottomView(Context context) { super(context); }
    public LiveBottomView(Context context, AttributeSet attrs) { super(context, attrs); }

    public TextView messageButton;
    public TextView pkButton;
    public TextView recordButton;
    public TextView shareButton;
    public TextView toolButton;
    public TextView taskButton;
    public TextView moreButton;
    public TextView beautyButton;
    public TextView musicButton;
    public TextView closeButton;
    public ImageView tipIcon;
    private View messageDot;
    private View toolDot;
    private boolean landscape;
    private boolean anchor;
    private boolean moreSelected;
    private boolean streaming;
    private boolean privateMode;

    /** Lays the bar out for the orientation and for the anchor (true) or a viewer. */
    public void setup(boolean landscape, boolean anchor) {
        this.landscape = landscape;
        this.anchor = anchor;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
    }

    /** Builds the bar's buttons; their ids are the ones the live page's clicks tell apart. */
    public void initViews() {
        // Clearing first makes a second call rebuild the bar instead of adding another row; the
        // new buttons have no click listener until setListener runs again.
        removeAllViews();
        messageButton = button(R.id.bm0, R.string.live_bottom_message);
        messageDot = dot(messageButton);
        pkButton = button(R.id.bm1, R.string.live_bottom_pk);
        recordButton = button(R.id.bm2, R.string.live_bottom_record);
        shareButton = button(R.id.bm3, R.string.record_share);
        toolButton = button(R.id.bm4, R.string.live_bottom_tool);
        toolDot = dot(toolButton);
        taskButton = button(R.id.bm6, R.string.live_bottom_task);
        beautyButton = button(R.id.live_bottom_beauty, R.string.beautify_beauty);
        musicButton = button(R.id.bm5, R.string.live_bottom_music);
        moreButton = button(R.id.blz, R.string.hotword_more);
        closeButton = button(R.id.ml, R.string.record_close);
        // Added last and hidden, so isTipIconShown is false until other code shows it; being a
        // child, it also gets the click listener and the dimming of setBottomEnabled.
        tipIcon = new ImageView(getContext());
        tipIcon.setVisibility(GONE);
        addView(tipIcon);
    }

    private TextView button(int id, int word) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(word);
        button.setTextColor(Color.WHITE);
        button.setTextSize(10);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.live_bottom_button);
        // The height is 36 dp in pixels: at density 3 that is 108 px, and the left margin, a sixth
        // of it, is 18 px.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        // the shown buttons share the bar's width, so each is on the screen however many show
        LayoutParams params = new LayoutParams(0, size, 1f);
        params.leftMargin = size / 6;
        addView(button, params);
        return button;
    }

    /** A button's dot is its activated look (red, see live_bottom_button). */
    private View dot(View button) {
        return button;
    }

    public void setListener(View.OnClickListener listener) {
        // Covers every child, tip icon included, so it has to follow initViews to reach the
        // buttons.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(listener);
        }
    }

    private static void show(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    private static void enable(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
            // A disabled view stays visible but dims to 40 percent opacity and stops taking
            // clicks.
            view.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    public void setMainButtonVisible(boolean visible) {
        show(messageButton, visible);
        show(shareButton, visible);
    }

    public void setAltButtonVisible(boolean visible) {
        show(toolButton, visible);
        show(taskButton, visible);
    }

    public void setMessageButtonShown(boolean shown, boolean animate) {
        show(messageButton, shown);
    }

    public void setMessageDot(boolean shown) {
        if (messageDot != null) {
            // The four message-dot setters below all land here, flipping the button's activated
            // look.
            messageDot.setActivated(shown);
        }
    }

    public void showMessageDot(boolean shown) {
        setMessageDot(shown);
    }

    public void showMessageRedDot(boolean shown) {
        setMessageDot(shown);
    }

    public void setUnreadVisible(boolean visible) {
        setMessageDot(visible);
    }

    public void setPkButtonShown(boolean shown) {
        show(pkButton, shown);
    }

    public void setPkEnabled(boolean enabled) {
        enable(pkButton, enabled);
    }

    // The bar has no link, gift or virtual-image button: the live page has no job for an anchor's tap on one.
    public void setLinkButtonShown(boolean shown) {
    }

    public void setLinkMicEnabled(boolean enabled) {
    }

    public void setGiftButtonShown(boolean shown) {
    }

    public void setMusicButtonShown(boolean shown) {
        show(musicButton, shown);
    }

    public void setShareEnabled(boolean enabled) {
        enable(shareButton, enabled);
    }

    /** A secret live: nothing to share, no record. */
    public void setPrivateMode(boolean privateMode) {
        this.privateMode = privateMode;
        // Only the record button is hidden here; the flag also moves getMenuState to 2.
        show(recordButton, !privateMode);
    }

    public void setMoreEnabled(boolean enabled) {
        enable(moreButton, enabled);
    }

    public void setMoreEnabled(boolean enabled, boolean shown) {
        show(moreButton, shown);
        // Unlike the one-argument form, this also shows or hides the button before setting its
        // enabled state.
        enable(moreButton, enabled);
    }

    public void setMoreSelected(boolean selected) {
        // Kept in a field and mirrored on the button; onMoreClicked only ever sets it to true, so
        // clearing it is up to callers.
        moreSelected = selected;
        if (moreButton != null) {
            moreButton.setSelected(selected);
        }
    }

    public void onMoreClicked() {
        setMoreSelected(true);
    }

    /** The More menu's entries follow the bar's state: 1 when live, 2 when secret, 0 otherwise. */
    public int getMenuState() {
        // Private wins over streaming: a private live that is streaming still gives 2, a public
        // streaming one 1, and a public idle one 0.
        return privateMode ? 2 : streaming ? 1 : 0;
    }

    public void setMenuVisible(boolean visible) {
        show(moreButton, visible);
    }

    public void setStreamingState(boolean streaming) {
        // Only stored; nothing on screen changes, and the value matters when getMenuState is read.
        this.streaming = streaming;
    }

    public void setToolEntryVisible(boolean visible) {
        show(toolButton, visible);
    }

    public void setToolEntryRedDot(boolean shown) {
        if (toolDot != null) {
            toolDot.setActivated(shown);
        }
    }

    public void setExtraEntryVisible(boolean visible) {
        show(taskButton, visible);
    }

    public void setVirtualVisible(boolean visible) {
    }

    public void setVirtualNew(boolean isNew) {
    }

    public boolean isTipIconShown() {
        return tipIcon != null && tipIcon.getVisibility() == VISIBLE;
    }

    public void setBottomBarShown(boolean shown) {
        // GONE removes the whole bar from the layout so it gives up its space, unlike the dimming
        // of setBottomEnabled.
        setVisibility(shown ? VISIBLE : GONE);
    }

    public void setBottomEnabled(boolean enabled) {
        // Dims or restores every child, hidden ones too, so they come back in the same state when
        // shown.
        for (int i = 0; i < getChildCount(); i++) {
            enable(getChildAt(i), enabled);
        }
    }

    public void setOrientationLayout(boolean landscape, boolean animate) {
        this.landscape = landscape;
        // Stores the flag and asks for a new layout pass; the buttons keep the sizes button gave
        // them.
        requestLayout();
    }

    public void updateLayout(Context context, boolean landscape) {
        setOrientationLayout(landscape, false);
    }

    /** Big subtitles closed (closed true): the bar gets back its 更多, which their clear of the screen hid. */
    public void updateForLargeSubtitle(boolean closed) {
        // Open big subtitles (closed false) hide More, and closing them shows it again, over any
        // earlier call that hid it.
        show(moreButton, closed);
    }

    public void setAnchorTaskVisible(boolean visible) {
        show(taskButton, visible);
    }

    public void setCloseVisible(boolean visible) {
        show(closeButton, visible);
    }

    public void setMoreVisible(boolean visible) {
        show(moreButton, visible);
    }

    public void setPkVisible(boolean visible, boolean animate) {
        show(pkButton, visible);
    }

    public void setPrivateMsgVisible(boolean visible) {
        show(messageButton, visible);
    }

    public void setShareVisible(boolean visible) {
        show(shareButton, visible);
    }
}
