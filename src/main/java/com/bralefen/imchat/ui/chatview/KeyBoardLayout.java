/*
 * Detects soft keyboard opening and closing by comparing this layout's height between measure
 * passes, and reports the change in height to a keyboard listener. Orientation is sampled on the
 * first measure after each attach, and height comparisons only run while the current orientation
 * still matches that sample. Separately, the Y position of each touch that goes down is passed to
 * an intercept listener. Touch dispatch can also be blocked entirely, and any exception thrown
 * while dispatching is swallowed.
 */
package com.bralefen.imchat.ui.chatview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.bralefen.env.AppEnvLite;
import com.bralefen.face.ImChatUitl;
import com.bralefen.utils.DisplayUtils;

public class KeyBoardLayout extends RelativeLayout {

    /**
     * A height change counts as a keyboard toggle only if it exceeds screenHeight / 3; for
     * example, a 2400 px screen needs more than 800 px.
     */
    private static int keyboardHeightDivisor = 3;
    private OnSoftKeyboardStateChangedListener keyboardListener = null;
    private InterceptTouchEventListener interceptListener;
    /**
     * Taken once at construction from the display's heightPixels and used only for the threshold.
     */
    private int screenHeight = 0;
    private boolean touchEnabled = true;
    /**
     * Together with lastWidth, this is the baseline from the previous measure; both being zero
     * means no baseline has been recorded yet.
     */
    private int lastHeight = 0;
    private int lastWidth = 0;
    /**
     * Orientation at the first measure after attach; it is re-sampled only after the view is
     * detached and attached again.
     */
    private boolean wasLandscape = false;
    private boolean firstMeasure = true;
    
    public KeyBoardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ImChatUitl.dip2px(AppEnvLite.getContext(),120.0f);
        initScreenHeight( context);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImChatUitl.dip2px(AppEnvLite.getContext(),120.0f);
        initScreenHeight( context);
    }

    private void initScreenHeight(Context context){
        DisplayMetrics metrics = new DisplayMetrics();
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        ImChatUitl.dip2px(AppEnvLite.getContext(),120.0f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When disabled, every touch is reported as consumed without reaching the children.
        if (touchEnabled) {
            try {
                return super.dispatchTouchEvent(ev);
            } catch (Exception e) {
                return true;
            }
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onAttached();
    }

    private void onAttached(){
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the orientation sample is reset; the height and width baseline survive detach.
        firstMeasure = true;
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return super.onInterceptHoverEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The value passed on is the Y coordinate of the down touch. The listener call does
            // not change whether the event is intercepted.
            int mTouchX = (int) ev.getY();
            if (interceptListener != null){
                interceptListener.interceptTouchEvent(mTouchX);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (firstMeasure){
            firstMeasure = false;
            wasLandscape = DisplayUtils.isLandscape();
        }
        // 首次测量只记录宽高；之后仅在横竖屏未变化时比较高度变化
        if (lastHeight == 0 && lastWidth == 0) {
            lastHeight = heightSize;
            lastWidth = widthSize;
        } else if (wasLandscape == DisplayUtils.isLandscape())
        {
            // Height grew by more than screenHeight / keyboardHeightDivisor: keyboard closed.
            if (lastHeight + screenHeight / keyboardHeightDivisor < heightSize) {
                if (keyboardListener != null) {
                    // Example: lastHeight 1000, heightSize 1900, screenHeight 2400 gives 1000 +
                    // 800 < 1900, so this reports closed with 900.
                    keyboardListener.onSoftKeyboardStateChanged(false, heightSize - lastHeight);
                }
            }
            // Height shrank by more than screenHeight / keyboardHeightDivisor: keyboard opened.
            else if (lastHeight > heightSize + screenHeight / keyboardHeightDivisor) {
                if (keyboardListener != null) {
                    keyboardListener.onSoftKeyboardStateChanged(true, lastHeight - heightSize);
                }
            }
            // The baseline moves on every same-orientation pass, so a series of small changes each
            // under the threshold never triggers a callback.
            this.lastHeight = heightSize;
            this.lastWidth = widthSize;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Told the Y of each touch that goes down in the layout. */
    public interface InterceptTouchEventListener {
        void interceptTouchEvent(int y);
    }

    /**
     * keyboardHeight is the measured height difference in pixels, always positive.
     */
    public interface OnSoftKeyboardStateChangedListener {
        public abstract void onSoftKeyboardStateChanged(boolean opened, int keyboardHeight);
    }
}
