/*
 * Plays one big gift image at a time as a fly-in, hold and fly-out animation. showGift picks the
 * hold time from the given time, loads the image bitmap through Fresco, and on the UI thread sets
 * it into the image view and calls initPosition. initPosition measures the view, puts it at the
 * right screen edge and starts a sequence: a 2000 ms decelerating move to the horizontal center
 * while scaling from 0.2 to 1, a hold of showDuration ms that pauses captureCallback, and a 500 ms
 * accelerating exit to the upper left. When the sequence ends or the load fails, loadNextListener
 * is asked for the next gift, which chains gifts one after another.
 */
package com.bralefen.detail.refactor.livefeature.gift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.LogManager;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.bralefen.animation.core.FloatArrayEvaluator;
import com.bralefen.animation.core.SimpleListener;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.lite.R;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.LivingLog;

public class BigGiftView extends RelativeLayout {
    /**
     * Bitmap held by this view for the current run. It is recycled when a new result arrives, when
     * a run ends, and on detach.
     */
    private Bitmap giftBitmap;
    /**
     * Start and reset position: startX is the screen width, just past the right edge, and startY
     * is 0.
     */
    private int startX;
    private int startY;
    private int screenWidth;
    private int screenHeight;
    /**
     * Length in ms of the hold stage. Both constructors set 5000, and showGift replaces it only
     * with a positive preference value.
     */
    private int showDuration;
    private SimpleDraweeView giftImage;
    /**
     * The running sequence, kept so cancelAnimation can stop it. Each run replaces it.
     */
    private AnimatorSet animatorSet;
    private LoadNextBigGiftListener loadNextListener;
    private AnimCaptureCallback captureCallback;

    public interface LoadNextBigGiftListener {
        void onLoadNext();
    }

    public BigGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.showDuration = 5000;
        init(context);
    }

    /**
     * Re-reads the display size on every run, so a rotation between gifts changes the path.
     */
    private void initPosition() {
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;
        this.startX = this.screenWidth;
        this.startY = 0;
        // Mode 0 is UNSPECIFIED, so the view reports its content size. startAnimation uses that
        // size to center the view and to offset the exit point.
        measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        LivingLog.debug("wzt-hj", "gift width:" + width + ", height:" + height);
        setX(this.startX);
        setY(this.startY);
        startAnimation(width, height);
    }

    /**
     * The view starts invisible and at the right screen edge until a bitmap arrives.
     */
    private void init(Context context) {
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        setX(this.screenWidth);
        View.inflate(context, R.layout.gu, this);
        this.giftImage = (SimpleDraweeView) findViewById(R.id.kd);
        setVisibility(View.INVISIBLE);
    }

    // Flies in from the right to the center, stays there, then flies out to the top left.
    private void startAnimation(int width, int height) {
        setVisibility(View.VISIBLE);
        // Left x that centers the view horizontally. For example, a screen 1080 wide and a view
        // 600 wide give (1080 − 600) × 0.5 = 240.
        float hideX = (this.screenWidth - width) * 0.5f;
        // The rest y is the horizontal distance still to travel times the tangent of a fixed
        // angle. With the example above, (1080 − 240) × tan(0.4712) ≈ 840 × 0.51 ≈ 428, so the
        // fly-in runs on a fixed slope.
        float tan = (float) ((this.screenWidth - hideX) * Math.tan(0.47123889803846897d));
        float hideY = this.startY + tan;
        // In landscape, where width exceeds height, the slope rule is replaced: the rest y is the
        // screen height minus the R.dimen.cx offset, halved with integer division.
        if (this.screenWidth > this.screenHeight) {
            hideY = (this.screenHeight - getResources().getDimensionPixelOffset(R.dimen.cx)) / 2;
        }
        this.animatorSet = new AnimatorSet();
        // Each keyframe is {x, y, scale}. x and y move the whole container, while the scale
        // applies only to giftImage.
        float[] mobile = {this.startX, this.startY, 0.2f};
        float hideY2 = hideY;
        float[] center = {hideX, hideY, 1.0f};
        ValueAnimator animToCenter = ValueAnimator.ofObject(new FloatArrayEvaluator(), mobile, center);
        animToCenter.setInterpolator(new DecelerateInterpolator(2.0f));
        animToCenter.setDuration(2000L);
        animToCenter.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float[] value = (float[]) animation.getAnimatedValue();
                BigGiftView.this.setX(value[0]);
                BigGiftView.this.setY(value[1]);
                BigGiftView.this.giftImage.setScaleX(value[2]);
                BigGiftView.this.giftImage.setScaleY(value[2]);
            }
        });
        // An int animator with no update listener. It only spends showDuration ms between the two
        // moving stages.
        ValueAnimator stillAnim = ValueAnimator.ofInt(0, 3);
        stillAnim.addListener(new SimpleListener() {
            // One listener is created per run, so this flag stops pauseCapture from being called
            // twice within the same run.
            boolean paused = false;

            @Override
            public void onAnimationStart(Animator animation) {
                if (!this.paused) {
                    LivingLog.debug("wzt-gift", "big gift, pause");
                    if (BigGiftView.this.captureCallback != null) {
                        BigGiftView.this.captureCallback.pauseCapture();
                    }
                    this.paused = true;
                }
            }
        });
        stillAnim.setDuration(this.showDuration);
        float centerX = hideX;
        float[] center2 = {centerX, hideY2, 1.0f};
        // Exit keyframe: x = −width puts the right edge at 0, off the left side, and the view ends
        // one view height above the rest y at scale 0.2.
        float[] hide = {0 - width, hideY2 - height, 0.2f};
        ValueAnimator centerToHideAnim = ValueAnimator.ofObject(new FloatArrayEvaluator(), center2, hide);
        centerToHideAnim.setInterpolator(new AccelerateInterpolator(2.0f));
        centerToHideAnim.setDuration(500L);
        centerToHideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float[] value = (float[]) animation.getAnimatedValue();
                BigGiftView.this.setX(value[0]);
                BigGiftView.this.setY(value[1]);
                BigGiftView.this.giftImage.setScaleX(value[2]);
                BigGiftView.this.giftImage.setScaleY(value[2]);
            }
        });
        // Stage order is fixed: 2000 ms in, showDuration hold, 500 ms out, which is 7500 ms in
        // total with the default 5000.
        this.animatorSet.playSequentially(animToCenter, stillAnim, centerToHideAnim);
        this.animatorSet.start();
        this.animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator arg0) {
                // Only hides the view. It does not reset the position or recycle the bitmap.
                BigGiftView.this.setVisibility(View.INVISIBLE);
            }

            // Resets to the start position, hides the view and recycles this run's bitmap before
            // requesting the next gift, whose bitmap may arrive at once.
            @Override
            public void onAnimationEnd(Animator arg0) {
                BigGiftView bigGiftView = BigGiftView.this;
                bigGiftView.setX(bigGiftView.startX);
                BigGiftView bigGiftView2 = BigGiftView.this;
                bigGiftView2.setY(bigGiftView2.startY);
                BigGiftView.this.setVisibility(View.INVISIBLE);
                if (BigGiftView.this.giftBitmap != null) {
                    BigGiftView.this.giftBitmap.recycle();
                    BigGiftView.this.giftBitmap = null;
                }
                if (BigGiftView.this.loadNextListener != null) {
                    BigGiftView.this.loadNextListener.onLoadNext();
                }
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                // Makes sure the view is visible during the run; startAnimation has already set it
                // visible before the set starts.
                BigGiftView.this.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Picks the hold time from time. Below 1000 the short preference is used, below 3000 the
     * middle one, otherwise the long one; for example, 2500 selects the middle duration. A
     * preference value of 0 or less keeps whatever showDuration the previous run used. Playback
     * starts only after the bitmap arrives.
     */
    public void showGift(final String url, final String id, long time) {
        GiftUtil.reportBigGiftStart(url);
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        setX(this.screenWidth);
        int duration = 0;
        if (time < 1000) {
            duration = PreferenceManager.getBigGiftShortDuration();
        } else if (time < 3000) {
            duration = PreferenceManager.getBigGiftMiddleDuration();
        } else if (time >= 3000) {
            duration = PreferenceManager.getBigGiftLongDuration();
        }
        if (duration > 0) {
            this.showDuration = duration;
        }
        // If the image view is missing, nothing loads and loadNextListener is never called for
        // this gift.
        if (this.giftImage != null) {
            FrescoImageLoader.getInstance().loadBitmap(url, getContext(), new BaseBitmapDataSubscriber() {
                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    // A failed load skips the animation but still asks for the next gift on the UI
                    // thread, so the queue keeps moving.
                    LogManager.getLogManager().d("big anim pic load error, url:" + url);
                    GiftUtil.reportLoadError(10, url);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (BigGiftView.this.loadNextListener != null) {
                                BigGiftView.this.loadNextListener.onLoadNext();
                            }
                        }
                    });
                }

                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    // The previous bitmap is recycled before the new one is stored. If the result
                    // is null, giftBitmap stays null, and the run still starts with an empty
                    // image.
                    if (BigGiftView.this.giftBitmap != null) {
                        BigGiftView.this.giftBitmap.recycle();
                        BigGiftView.this.giftBitmap = null;
                    }
                    if (bitmap != null) {
                        BigGiftView.this.giftBitmap = Bitmap.createBitmap(bitmap);
                    }
                    // Setting the image and measuring the view must happen on the UI thread, and
                    // initPosition needs the image set first, so that its measured size reflects
                    // the image.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BigGiftView.this.giftImage.setImageBitmap(BigGiftView.this.giftBitmap);
                            BigGiftView.this.initPosition();
                        }
                    });
                }
            }, "gift");
        }
    }

    /**
     * Hides the view and cancels the current set, if any. The view keeps the set reference until
     * the next run replaces it.
     */
    public void cancelAnimation() {
        setVisibility(View.INVISIBLE);
        AnimatorSet animatorSet = this.animatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * After this, runs still animate, but they no longer pause capture at the hold and no longer
     * ask for the next gift when they end.
     */
    public void clearListeners() {
        this.loadNextListener = null;
        this.captureCallback = null;
    }

    /**
     * Detaches the Drawee controller from the image view. The bitmap held in giftBitmap is not
     * touched here.
     */
    public void clearController() {
        SimpleDraweeView simpleDraweeView = this.giftImage;
        if (simpleDraweeView != null) {
            simpleDraweeView.setController(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // On detach, the held bitmap is recycled and the field cleared. The animator set is left
        // as it is.
        super.onDetachedFromWindow();
        Bitmap bitmap = this.giftBitmap;
        if (bitmap != null) {
            bitmap.recycle();
            this.giftBitmap = null;
        }
    }

    public void setCaptureCallback(AnimCaptureCallback callback) {
        this.captureCallback = callback;
    }

    public void setLoadNextListener(LoadNextBigGiftListener listener) {
        this.loadNextListener = listener;
    }

    public BigGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.showDuration = 5000;
        init(context);
    }
}
