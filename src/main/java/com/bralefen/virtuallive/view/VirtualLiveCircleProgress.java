/*
 * Draws a pie-shaped progress wedge that combines two halves, each scaled 0–100. One half counts
 * down from the global start index and the other tracks dynamic file loading. A handler on the
 * main looper re-runs MSG_UPDATE_START every 500 ms. Each run sums the two halves, divides the sum
 * by 200 and redraws. When both halves are done, it posts MSG_UPDATE_STOP, which hides the view. A
 * loader listener is registered only while files are still loading, and it is removed on detach.
 * Reattaching a started view registers the listener again and resumes polling.
 */
package com.bralefen.virtuallive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.bralefen.base.WeakHandler;
import com.bralefen.dynamicloader.DynamicLoadListener;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.dynamicloader.FilesWishList;
import com.bralefen.lite.R;
import com.bralefen.utils.LivingLog;
import com.bralefen.virtualpreload.VirtualGlobal;

import java.util.Arrays;
import java.util.HashMap;

public class VirtualLiveCircleProgress extends View implements WeakHandler.IHandler {
    /**
     * The start index captured by the first startProgress call, used as the denominator of the
     * count half. It stays -1 until then.
     */
    private int maxCount = -1;
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    /**
     * The count half, from 0 to 100.
     */
    private int currentCount = 0;
    private Paint foregroundPaint;
    private Paint backgroundPaint;
    /**
     * The wedge size in degrees, derived from the combined fraction by setArcProgress.
     */
    private float sweepAngle;
    /**
     * The load half, from 0 to 100, written by loadListener and forced to 100 once files are
     * loaded.
     */
    private int progress = 0;
    private boolean loaded = false;
    private boolean started = false;
    private static final int MSG_UPDATE_START = 100;
    private static final int MSG_UPDATE_STOP = 101;
    /**
     * True while loadListener is registered, which keeps it from being added twice.
     */
    private boolean listening = false;
    private RectF arcRect = new RectF();

    public VirtualLiveCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /**
     * Only requests a redraw with the current sweep angle.
     */
    public void refreshProgress(float startProgress) {
        invalidate();
    }

    private void initPaints(Context context) {
        foregroundPaint = new Paint();
        foregroundPaint.setAntiAlias(true);
        foregroundPaint.setColor(context.getResources().getColor(R.color.lm));

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(context.getResources().getColor(R.color.zm));
    }

    public void setBackgroundPaintColor(int color){
        backgroundPaint.setColor(color);
    }

    /**
     * Maps a 0–1 fraction to degrees, so 0.45 becomes 162. A fraction of exactly 1 is pinned to a
     * full 360.
     */
    public void setArcProgress(float progress){
        if (progress == 1f){
            sweepAngle = 360;
        } else {
            sweepAngle = 360 * progress;
        }
        invalidate();
    }

    public void setPaintStyle(Paint.Style style){
        foregroundPaint.setStyle(style);
        backgroundPaint.setStyle(style);
    }

    DynamicLoadListener loadListener = new DynamicLoadListener() {

        @Override
        public void onProgress(float progress) {
            // Converts the 0–1 loader fraction to a truncated percent, so 0.456 becomes 45. Once
            // loaded, the value stays at 100.
            if (!VirtualLiveCircleProgress.this.loaded) {
                VirtualLiveCircleProgress.this.progress = (int) (progress * 100);
            } else {
                VirtualLiveCircleProgress.this.progress = 100;
            }
        }

        @Override
        public void onComplete(boolean success, CompleteType cType) {
            LivingLog.info("GNM673", "onComplete  " + success);
            // A failed completion leaves loaded false, so polling continues and the view stays
            // visible.
            if (success) {
                VirtualLiveCircleProgress.this.loaded = true;
                VirtualLiveCircleProgress.this.progress = 100;
            }
        }
    };

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_START:
                boolean countFinished = false;
                {
                    if (VirtualGlobal.getStartIndex() > 0) {
                        // Example: with maxCount 10 and a current index of 4, the count half is
                        // 100*(10-4)/10 = 60. If progress is 30, the percent is 90 and the
                        // fraction is 0.45, which draws 162°.
                        currentCount = 100 * (maxCount - VirtualGlobal.getStartIndex()) / maxCount;
                    } else {
                        currentCount = 100;
                        countFinished = true;
                    }
                }

                // stop only once both the count and the dynamic files are done
                boolean stopDelay = false;
                if (loaded) {
                    progress = 100;
                    stopDelay = countFinished;
                }
                int percent = currentCount + progress;
                setArcProgress((float) percent / 200);

                // Otherwise the next tick is scheduled, so the loop keeps running until both
                // halves finish.
                if (stopDelay) {
                    handler.sendEmptyMessage(MSG_UPDATE_STOP);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_START, 500);
                }
                break;
            case MSG_UPDATE_STOP:
                started = false;
                setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Requests every wish-list file, each with the value 100, and routes its progress to
     * loadListener.
     */
    private void registerLoader() {
        if (!listening) {
            DynamicLoaderMgr loader = DynamicLoaderMgr.getInstance();
            HashMap<String, Integer> files = new HashMap<>();
            for (String item : FilesWishList.FILES) {
                files.put(item, 100);
            }
            loader.loadFiles(loadListener, files);
            listening = true;
        }
    }

    public void setForegroundPaintColor(int color){

        foregroundPaint.setColor(color);
    }

    /**
     * The first call captures the start index and the loaded state. Polling starts only if a count
     * remains or files are still loading, so nothing runs when both are already done. Later calls
     * drop the pending tick and run one immediately, so only one loop exists.
     */
    public void startProgress() {
        if (!started) {
            maxCount = VirtualGlobal.getStartIndex();
            DynamicLoaderMgr loader = DynamicLoaderMgr.getInstance();
            loaded = loader.areFilesLoaded(Arrays.asList(FilesWishList.FILES));
            if (!loaded) {
                registerLoader();
            }
            if (maxCount > 0 || !loaded) {
                handler.sendEmptyMessage(MSG_UPDATE_START);
                started = true;
            }
        } else {
            handler.removeMessages(MSG_UPDATE_START);
            handler.sendEmptyMessage(MSG_UPDATE_START);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the tick and the listener but left started true, so both are restored
        // here.
        if (started && handler != null) {
            registerLoader();
            handler.removeMessages(MSG_UPDATE_START);
            handler.sendEmptyMessage(MSG_UPDATE_START);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeMessages(MSG_UPDATE_START);
            handler.removeMessages(MSG_UPDATE_STOP);
        }
        if (listening) {
            DynamicLoaderMgr.getInstance().removeListener(loadListener);
            listening = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Starts at 12 o'clock and sweeps clockwise. useCenter set to true draws a filled wedge
        // rather than a bare arc.
        canvas.drawArc(arcRect, -90, sweepAngle, true, foregroundPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LivingLog.debug("CircleProgress", "onSizeChanged, w:"+w+", h:"+h+", oldw:"+oldw+", oldh:"+oldh);
        // A zero-width pass keeps the previous rectangle.
        if (w > 0){
            arcRect.set(0,0,w,h);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LivingLog.debug("CircleProgress", "onMeasure, widthMeasureSpec:"+widthMeasureSpec+", heightMeasureSpec:"+heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LivingLog.debug("CircleProgress", "onLayout, changed:"+changed+", left:"+left+", right:"+right+", top:"+top+", bottom:"+bottom);
    }
}
