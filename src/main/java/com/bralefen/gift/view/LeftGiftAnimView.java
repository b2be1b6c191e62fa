/*
 * Shows one gift-combo banner at a time on the left side: the sender's avatar and name, the gift
 * text and image, and a count that pops from triple size down to normal for each step of a combo.
 * Callers hand a gift in through addGift or updateGift and start it with startAnimIfNecessary.
 * Ordinary gifts slide in and show their queued counts one by one. Custom-repeat gifts go through
 * message 500 and GiftRepeatManager loading, and then a video whose callbacks fade the banner in.
 * A main-thread handler drives the steps: 100 slides the banner out, 200 shows a count, 300 pulls
 * the next gift from the waiting list shared through setGiftQueue, and 500 loads a custom-repeat
 * effect. The end of each slide-out resets the state and posts 300, which chains to the next
 * queued gift.
 */
package com.bralefen.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.LogManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.GiftRepeatManager;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.repeat.RepeatComboBean;
import com.bralefen.detail.gift.model.repeat.Webm;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomGiftListener;
import com.bralefen.embroidered.views.VideoGiftPlayView;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lashou.nobilityconfiguration.NobilityConfigurationBean;
import com.bralefen.lashou.nobilityconfiguration.NobilityManager;
import com.bralefen.lite.R;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.GoldBorderRoundedView;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 左侧礼物动效view
 */
public class LeftGiftAnimView extends ConstraintLayout implements WeakHandler.IHandler, View.OnClickListener, GiftRepeatManager.OnLoadPngListener {

    /**
     * Told of taps on the avatar, and given the current sender; see onClick.
     */
    private OnAnimItemClickListener itemClickListener;
    /**
     * Receives the landscape or portrait frame folder of a custom-repeat effect through
     * notifyBigAnim.
     */
    private OnShowBigAnimListener bigAnimListener;
    private GiftMultiplyView multiplyView; //X1第一个数字
    private SimpleDraweeView giftImage; //礼物图片
    private TextView nameText; //送礼者名字
    private TextView giftText; //礼物说明
    private GoldBorderRoundedView borderView; // 圆角矩形头像
    /**
     * Frame animation taken from the layout image; it is one-shot and restarts from frame 0 at the
     * start of each count pop.
     */
    private AnimationDrawable animDrawable; //数字图片帧动画
    /**
     * Background of bgView. Its level picks the banner style in updateView: 0 is plain, 1 or 2
     * marks the PK side, and 3 marks a proom gift.
     */
    private Drawable levelDrawable;
    /**
     * Plays both the default combo video at 170dp wide and the custom-repeat effect videos at
     * 300dp wide.
     */
    private VideoGiftPlayView videoView;
    private ImageView overlayImage;

    private View bgView;

    private final String tag = LeftGiftAnimView.class.getSimpleName();

    /**
     * Combo counts that earn the flash video, copied from GiftManagerCache in init; the list stays
     * empty when the cache has none.
     */
    private ArrayList<Long> flashGiftNums = new ArrayList<>();

    /**
     * 连击结束后隐藏的延迟
     */
    private static int hideDelay = 5000;

    /**
     * Replaced by the caller's list in setGiftQueue. Message 300 takes gifts from its head, and
     * clears the whole list while showing is disabled.
     */
    public List<SimpleGiftInfo> waitingGifts = new ArrayList<>(); // 等待展示的礼物消息
    /**
     * An entry is removed by key when its gift leaves waitingGifts, so the map holds only gifts
     * still queued.
     */
    private Map<String, SimpleGiftInfo> giftMap; // 等待展示的礼物，按key索引

    /**
     * Bound to the main looper, so handleMessage and the animations it starts run on the UI
     * thread.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());

    /**
     * When false, showHitAnim does nothing and message 300 drops the whole queue instead of
     * starting the next gift.
     */
    private AtomicBoolean showEnabled = new AtomicBoolean(true); // 是否启用

    /**
     * True while no gift has been laid out yet: set by init, by clear and at the end of the
     * slide-out. startAnimIfNecessary clears it, so the full updateView and startAnim run once per
     * gift.
     */
    private volatile boolean needsInit = false;

    /**
     * The gift on screen, or null when idle. addGift creates it only when it is null, so a gift
     * added while one is showing merges its counts into this one.
     */
    public SimpleGiftInfo currentGift; //当前的详细消息

    /**
     * False only from the start of the slide-out (message 100) until its end, so isShowing stops
     * matching a banner that is already leaving.
     */
    private boolean acceptingGifts = true;

    public LeftGiftAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LeftGiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Pops the count: the multiplier jumps to 3x scale with zero duration and then shrinks to 1x
     * over 260 ms, after which hitAnimListener decides the next step. The listener is cleared for
     * the instant jump so that only the shrink reports to hitAnimListener. Nothing happens while
     * showing is disabled.
     */
    private void showHitAnim(int size) {
        if (showEnabled.get()) {
            setVisibility(VISIBLE);
            if (multiplyView != null) {
                multiplyView.setVisibility(VISIBLE);
                multiplyView.showNumber(size);

                ViewPropertyAnimatorCompat animatorCompat = ViewCompat.animate(multiplyView);
                animatorCompat.scaleX(3);
                animatorCompat.scaleY(3);
                animatorCompat.setListener(null);
                animatorCompat.setDuration(0);
                animatorCompat.start();

                animatorCompat = ViewCompat.animate(multiplyView);
                animatorCompat.scaleX(1);
                animatorCompat.scaleY(1);
                animatorCompat.setListener(hitAnimListener);
                animatorCompat.setDuration(260);
                animatorCompat.start();
            }

            // The default combo video plays along with the pop for all-in gifts and for ordinary
            // gifts that reach a flash count.
            if (shouldShowHit(size,currentGift)) {
                playVideo();
            }
        }
    }

    /**
     * Built once by getVideoStateListener and then reused.
     */
    private VideoGiftPlayView.IVideoGiftStateListener videoStateListener = null;

    /**
     * Links the effect video to the custom-repeat flow. When such a video starts, its gift stops
     * being pending and the banner fades in. When it completes or fails, message 100 slides the
     * banner out. The first video frame fades the banner in for any gift.
     */
    private VideoGiftPlayView.IVideoGiftStateListener getVideoStateListener(boolean isAllIn, final int num) {
        if (videoStateListener == null) {
            videoStateListener = new VideoGiftPlayView.IVideoGiftStateListener() {
                @Override
                public void onComplete() {
                    if (currentGift != null && currentGift.isCustomRepeat) {
                        handler.sendEmptyMessage(100);
                    }
                }

                @Override
                public void onStart(String path) {
                    if (currentGift == null || !currentGift.isCustomRepeat) {
                        return;
                    }
                    // Moves to the UI thread before it changes currentGift and starts the fade-in.
                    JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                        @Override
                        public void onComplete(Object result) {
                            if (currentGift != null) {
                                currentGift.isPending = false;
                            }
                            fadeIn();
                        }
                    });
                }

                @Override
                public void onError() {
                    if (currentGift != null && currentGift.isCustomRepeat) {
                        handler.sendEmptyMessage(100);
                    }
                }

                @Override
                public void onFirstFrame() {
                    fadeIn();
                }
            };
        }
        return videoStateListener;
    }

    /**
     * Acts only when the overlay is visible, and stops a running frame animation before it drops
     * the drawable.
     */
    private void hideOverlay() {
        if (overlayImage != null && overlayImage.getVisibility() == VISIBLE) {
            Drawable drawable = overlayImage.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            overlayImage.setImageDrawable(null);
            overlayImage.setVisibility(INVISIBLE);
        }
    }

    private void init(Context mContext) {
        needsInit = true;
        inflate(mContext, R.layout.yt, this);
        // Lets the multiplier draw outside this layout's bounds while it is scaled up to 3x.
        setClipChildren(false);
        findViewById(R.id.bhp);
        videoView = (VideoGiftPlayView) findViewById(R.id.bhw);
        //头像
        borderView = (GoldBorderRoundedView) findViewById(R.id.bhk);
        borderView.setOnClickListener(this);
        //用户昵称
        nameText = (TextView) findViewById(R.id.bhm);
        //礼物说明
        giftText = (TextView) findViewById(R.id.bhi);
        //礼物图片
        giftImage = (SimpleDraweeView) findViewById(R.id.bhj);

        //x+数字图片
        multiplyView = (GiftMultiplyView) findViewById(R.id.bhl);
        // With the pivot at the left edge and 12dp down, the pop grows and shrinks from the left
        // side rather than from its center.
        multiplyView.setPivotX(0);
        multiplyView.setPivotY(DisplayUtils.dip2px(12));

        ImageView imageView = (ImageView) findViewById(R.id.b8c);
        animDrawable = (AnimationDrawable) imageView.getDrawable();
        // Plays once per pop; hitAnimListener restarts it each time.
        animDrawable.setOneShot(true);
        overlayImage = (ImageView) findViewById(R.id.a6m);
        bgView = findViewById(R.id.bhx);
        levelDrawable = bgView.getBackground();
        // Level 0 is the plain style until updateView picks another.
        levelDrawable.setLevel(0);
        mContext = mContext.getApplicationContext();
        // Hidden until the first gift is shown.
        setVisibility(GONE);
        initFlashGiftNums();
        // On a background thread, copies the bundled repeatgift asset folder into the files
        // directory the first time, because playVideo reads its webm files from there. An existing
        // folder is not copied again.
        JobWorker.submit(new JobWorker.Task<Object>() {
            @Override
            public Object doInBackground() {
                File file = new File(FileUtilsLite.getFilesDirPath() + "repeatgift");
                if (!file.exists()) {
                    FileUtilsLite.copyAssetsDir(AppEnvLite.getContext(), "repeatgift", file.getAbsolutePath());
                }
                return null;
            }
        });
    }

    /**
     * Keeps the current list when the cache returns null or an empty list, and logs an error
     * instead.
     */
    private void initFlashGiftNums() {
        ArrayList<Long> flashGiftList = GiftManagerCache.getInstance().getFlashGiftNums();
        if (flashGiftList == null || flashGiftList.size() < 1) {
            LivingLog.e(tag, "**initFlashGiftNum**flashGiftNumArray init failed!");
        } else {
            flashGiftNums.clear();
            flashGiftNums.addAll(flashGiftList);
            LivingLog.d(tag, "**initFlashGiftNum**flashGiftNumArray=" + flashGiftNums);
        }
    }

    /**
     * Custom-repeat gifts never get the flash video, and otherwise all-in gifts always do. Any
     * other gift gets it only when num is in flashGiftNums and is not 1. For example, with flash
     * counts 10 and 66, the counts 10 and 66 qualify and 11 does not.
     */
    private boolean shouldShowHit(int num, SimpleGiftInfo giftInfo) {
        if (giftInfo.isCustomRepeat) {
            return false;
        }
        if (giftInfo != null && giftInfo.isAllInGift) {
            return true;
        }
        boolean shouldShow = false;
        if (flashGiftNums != null && flashGiftNums.size() > 0) {
            for (long flashNum : flashGiftNums) {
                if (num != 1 && num == flashNum) {
                    return true;
                }
            }
        }
        return shouldShow;
    }

    /**
     * Reads the first queued count without removing it and posts it as message 500. Any pending
     * slide-out is cancelled first so that it cannot cut the effect load short.
     */
    private void sendComboMsg() {
        if (currentGift == null) {
            return;
        }
        Integer number = currentGift.peekNumber();
        if (number != null) {
            handler.removeMessages(100);
            Message msg = handler.obtainMessage(500);
            msg.arg1 = number;
            msg.sendToTarget();
        }
    }

    /**
     * Picks the landscape or portrait folder by the current orientation and passes its path and
     * size on. Nothing is sent when the folder for that orientation is missing.
     */
    private void notifyBigAnim(RepeatComboBean bean) {
        if (bigAnimListener != null) {
            if (DisplayUtils.isLandscape()) { //横屏
                if (bean.getF_l() != null) {
                    bigAnimListener.onShowBigAnim(true, bean.getF_l().getPath(), bean.getF_l().getW(), bean.getF_l().getH());
                }
            } else {
                if (bean.getF_p() != null) {
                    bigAnimListener.onShowBigAnim(false, bean.getF_p().getPath(), bean.getF_p().getW(), bean.getF_p().getH());
                }
            }
        }
    }

    /**
     * Takes the next queued count. If there is one, it cancels the slide-out timer and pops the
     * count, and for ordinary gifts hitAnimListener calls back here, so the counts show one pop at
     * a time. When the queue is empty it schedules the slide-out after hideDelay (5000 ms). Counts
     * that arrive within that time are still shown through startAnimIfNecessary. Exceptions are
     * swallowed.
     */
    private void processHit() {
        try {
            if (currentGift == null) {
                return;
            }
            Integer size = currentGift.pollNumber();
            if (size != null) {
                handler.removeMessages(100);
                showHitAnim(size);
            } else {
                handler.sendEmptyMessageDelayed(100, hideDelay);
            }
            LivingLog.d(tag, "**sendHitMsg**size=" + size + ",giftInfo.isCustomRepeat=" + currentGift.isCustomRepeat + ",giftInfo.isEmpty=" + currentGift.isHintListEmpty());
        } catch (Exception e) {

        }
    }

    ViewPropertyAnimatorListener hitAnimListener = new ViewPropertyAnimatorListener() {
        @Override
        public void onAnimationStart(View view) {
            // Restarts the frame animation from its first frame so that each pop plays it in full.
            if (animDrawable != null) {
                animDrawable.stop();
                animDrawable.selectDrawable(0);
                animDrawable.start();
            }
        }

        @Override
        public void onAnimationEnd(View view) {
            // A custom-repeat gift shows one count only. A still-pending all-in gift hides its
            // multiplier one second later; any other custom-repeat gift reschedules the slide-out
            // for hideDelay. Ordinary gifts go on to their next count.
            if (currentGift != null) {
                if (currentGift.isCustomRepeat) {
                    if (currentGift.isAllInGift && currentGift.isPending) {
                        multiplyView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                multiplyView.clearAnimation();
                                multiplyView.setVisibility(INVISIBLE);
                            }
                        }, 1000);
                    } else {
                        handler.removeMessages(100);
                        handler.sendEmptyMessageDelayed(100, hideDelay);
                    }
                } else {
                    processHit();
                }
            }
        }

        @Override
        public void onAnimationCancel(View view) {

        }
    };

    /**
     * Plays the default combo video at 170dp wide from the copied asset folder, and PK side 2 uses
     * its own file. The state listener is dropped first so that the custom-repeat callbacks do not
     * fire for this video.
     */
    private void playVideo() {
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.width = DisplayUtils.dip2px(170);
        videoView.setLayoutParams(params);
        videoView.setStateListener(null);
        String videoPath = FileUtilsLite.getFilesDirPath() + "repeatgift/repeat_1_1207.webm";
        if (currentGift != null) {
            if (currentGift.isPk) {
                if (currentGift.pkNo == 2) {
                    videoPath = FileUtilsLite.getFilesDirPath() + "repeatgift/repeatpk_1_1207.webm";
                }
            }
        }
        videoView.play(videoPath, "", 1, 510, 132);
    }

    /**
     * When the slide-in ends, counts start to pop, except for custom-repeat all-in gifts, which
     * wait for their effect flow. The start of the slide-in also starts the default video.
     */
    private final ViewPropertyAnimatorListener slideInListener = new ViewPropertyAnimatorListener() {

        @Override
        public void onAnimationCancel(View view) {

        }

        @Override
        public void onAnimationEnd(View view) {
            if (currentGift != null) {
                if (currentGift.isCustomRepeat) {
                    if (currentGift.isAllInGift) {
                        // do nothing
                    } else {
                        processHit();
                    }
                } else {
                    processHit();
                }
            }
        }

        @Override
        public void onAnimationStart(View view) {
            playVideo();
        }
    };

    /**
     * Moves the banner back to its rest position over 500 ms, and resetAnimListener then starts
     * the counts. A gift that is no longer pending also replays the default video here.
     */
    private void fadeIn() {
        setVisibility(VISIBLE);
        ViewPropertyAnimatorCompat animatorCompat = ViewCompat.animate(this);
        animatorCompat.translationX(0);
        animatorCompat.setDuration(500);
        animatorCompat.setListener(resetAnimListener);
        animatorCompat.start();
        if (currentGift != null && !currentGift.isPending) {
            playVideo();
        }
    }

    /**
     * startAnim first parks the banner 300dp to the left with zero duration, so this brings it
     * into view over 500 ms.
     */
    private void slideIn() {
        setVisibility(VISIBLE);
        ViewPropertyAnimatorCompat animatorCompat = ViewCompat.animate(this);
        animatorCompat.translationX(0);
        animatorCompat.setDuration(500);
        animatorCompat.setListener(slideInListener);
        animatorCompat.start();
    }


    private final ViewPropertyAnimatorListener resetAnimListener = new ViewPropertyAnimatorListener() {

        @Override
        public void onAnimationCancel(View view) {

        }

        @Override
        public void onAnimationEnd(View view) {
            // An all-in gift starts its counts even while pending; any other gift starts only once
            // loading has cleared isPending.
            if (currentGift != null && (currentGift.isAllInGift || !currentGift.isPending)) {
                processHit();
            }
        }

        @Override
        public void onAnimationStart(View view) {

        }


    };
    /**
     * Runs when the slide-out ends. It returns the view to idle and accepts new gifts again, and
     * message 300 then starts the next queued gift.
     */
    private final ViewPropertyAnimatorListener endAnimListener = new ViewPropertyAnimatorListener() {

        @Override
        public void onAnimationCancel(View view) {

        }

        @Override
        public void onAnimationEnd(View view) {
            LogManager.getLogManager().i("repeatgift", "onAnimationEnd =" + currentGift);
            setVisibility(INVISIBLE);
            currentGift = null;
            needsInit = true;
            acceptingGifts = true;
            handler.sendEmptyMessage(300); //接着播放下一个礼物
            hideOverlay();
        }

        @Override
        public void onAnimationStart(View view) {

        }
    };

    /**
     * Fills the banner from currentGift, which must not be null. The gift text and background
     * level come from the first case that matches: PK with a receiver, proom with a receiver,
     * multi-PK with a receiver, or the plain gift name.
     */
    private synchronized void updateView() {

        AuchorBean auchorBean = currentGift.author;

        GiftBean gift = currentGift.giftBean;
        if (auchorBean != null) {
            // The noble border shows only when the sender's noble configuration has a non-empty
            // gift broadcast icon.
            NobilityConfigurationBean bean = NobilityManager.getInstance().getConfigurationBean(auchorBean.getNobleId());
            boolean hasNodelIcon = false;
            if (bean != null && !TextUtils.isEmpty(bean.getNobleGiftBroadcastIconRes())) {
                hasNodelIcon = true;
            }
            borderView.setAuthor(auchorBean);
            if (hasNodelIcon) {
                borderView.showNobleBorder();
            } else {
                borderView.hideNobleBorder();
            }
            nameText.setText(auchorBean.getVerifiedName());
        }
        giftText.setTextColor(getResources().getColor(R.color.vw));
        if (gift != null) {
            if (currentGift.isPk && currentGift.receiver != null) {
                String text = StringUtils.getString(R.string.a82, currentGift.receiver.getVerifiedName());
                giftText.setText(text);
                giftText.setTextColor(Color.WHITE);
                int pkNo = currentGift.pkNo;
                // Only PK sides 1 and 2 change the level; any other value keeps the level set
                // before.
                if (pkNo > 0 && pkNo < 3) {
                    if (levelDrawable != null) {
                        levelDrawable.setLevel(pkNo);
                    }
                }
            } else if (currentGift.isProom && currentGift.receiver != null) {
                String name = currentGift.receiver.getVerifiedName();
                String textTmp = StringUtils.getString(R.string.a82, name);
                SpannableStringBuilder style = new SpannableStringBuilder(textTmp);
                // Colors the formatted text from index 2 to its end, so its first two characters
                // keep the default color.
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.a0e)), 2, textTmp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                giftText.setText(style);
                giftText.setTextColor(Color.WHITE);
                if (levelDrawable != null) {
                    levelDrawable.setLevel(3);
                }
                // The proom listener gets the receiver, the gift's anim icon and a count of 1.
                if (proomListener != null) {
                    proomListener.onGiftShown(currentGift.receiver, gift.getAnimIcon(), 1);
                }
            } else if (currentGift.isMultiPk && currentGift.receiver != null) {
                giftText.setText(StringUtils.getString(R.string.a82, currentGift.receiver.getVerifiedName()));
                if (levelDrawable != null) {
                    levelDrawable.setLevel(0);
                }
            } else {
                if (gift.isSunGift()) {
                    giftText.setText(StringUtils.getString(R.string.a9q, gift.giftname));
                } else {
                    giftText.setText(gift.giftname);
                }
                if (levelDrawable != null) {
                    levelDrawable.setLevel(0);
                }
            }
            // Only subtypes 2 and 3 load the gift image and show the multiplier. The first count
            // is read without removal, so processHit still pops it later.
            if (gift.subtype == 2 || gift.subtype == 3) {
                LivingLog.d(tag, "**LeftGiftAnimView.updateView**gift.subtype(1红包,2普通礼物,3阳光礼物)=" + gift.subtype + ",gift.getAnimPic=" + gift.getAnimPic());
                FrescoImageLoader.getInstance().loadImage(giftImage, gift.getAnimPic(), "gift");
                giftImage.setVisibility(VISIBLE);
                multiplyView.setVisibility(VISIBLE);
                Integer number = currentGift.peekNumber();
                if (number != null) {
                    multiplyView.setNumber(number, gift.subtype);
                } else {
                    if (number != null && number >= 1) {
                    } else {
                        if (animDrawable != null) {
                            animDrawable.setVisible(false, false);
                        }
                    }
                }
            }
        }
        // The overlay is reset each time a gift is laid out.
        if(overlayImage!=null) {
            overlayImage.setImageDrawable(null);
            overlayImage.setVisibility(INVISIBLE);
        }
        requestLayout();
    }

    public void clearProomListener() {
        this.proomListener = null;
    }

    /**
     * Idle means no gift is on screen or sliding out.
     */
    public boolean isIdle() {
        return currentGift == null;
    }

    /**
     * True only when the given gift has the same key as the one on screen and that banner is not
     * sliding out. The key covers sender, receiver, repeat id and gift id.
     */
    public boolean isShowing(SimpleGiftInfo giftInfo) {
        boolean result = false;
        if (giftInfo != null && currentGift != null) {
            if (acceptingGifts) {
                result = currentGift.equals(giftInfo);
            }
        }
        return result;
    }

    /**
     * Starts a new SimpleGiftInfo only when idle; otherwise it merges into the gift on screen
     * whatever its key. For a custom-repeat gift it takes the new gift bean when that bean carries
     * repeat data, then resets the queue to that single total. For an ordinary gift it extends the
     * queue up to repeatNum: a queue holding 3 with repeatNum 5 becomes 3, 4, 5, and an empty
     * queue takes just 5.
     */
    public void addGift(ChatGift giftInfo, boolean isProom) {
        if (currentGift == null) {
            currentGift = new SimpleGiftInfo(giftInfo, isProom);
        }
        if (currentGift.isCustomRepeat) {
            if (giftInfo.mGiftBean.relativeInfo.customRepeat != null) {
                currentGift.giftBean = giftInfo.mGiftBean;
            }
            currentGift.resetHintList();
        } else {
            currentGift.addHint(giftInfo.mGiftBean.relativeInfo.repeatNum);
        }
    }

    /** Takes the gift as addGift does and shows its sender, gift and count, as a queued gift is shown. */
    public void updateGift(ChatGift giftInfo, boolean isProom) {
        addGift(giftInfo, isProom);
        updateView();
    }

    /**
     * Cancels any pending slide-out and view animation; currentGift must not be null. A
     * custom-repeat gift goes through message 500. Any other gift is parked 300dp to the left with
     * zero duration and then slid in.
     */
    public void startAnim() {
        handler.removeMessages(100);
        this.clearAnimation();
        if (currentGift.isCustomRepeat) {
            sendComboMsg();
        } else {
            ViewCompat.animate(this).translationX(-DisplayUtils.dip2px(300)).setDuration(0).setListener(null).start();
            slideIn();
        }
    }

    /**
     * Passed to GiftRepeatManager.load with each effect request.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public interface OnAnimItemClickListener {
        void onAnimItemClick(View view, AuchorBean bean);
    }

    public void setOnAnimItemClickListener(OnAnimItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnShowBigAnimListener(OnShowBigAnimListener bigAnimListener) {
        this.bigAnimListener = bigAnimListener;
    }

    public void setProomListener(ProomGiftListener proomListener) {
        this.proomListener = proomListener;
    }

    /**
     * The view keeps and changes these same collections, so the caller sees gifts leave them.
     */
    public void setGiftQueue(List<SimpleGiftInfo> waitingGifts, Map<String, SimpleGiftInfo> map) {
        this.waitingGifts = waitingGifts;
        this.giftMap = map;
    }

    /**
     * The first call for a new gift lays it out and animates it in full. Later calls act only
     * while the slide-out timer is pending: processHit then pops counts added since and cancels
     * the timer. While counts are still popping, the running chain reaches the new counts by
     * itself.
     */
    public void startAnimIfNecessary() {
        Log.e(tag, "staratAnimIfNecessary = " + needsInit);
        if (needsInit) {
            needsInit = false;
            updateView();
            startAnim();
        } else if (handler.hasMessages(100)) {
            LivingLog.d(tag, "staratAnimIfNecessary sendHitMsg");
            processHit();
        }
    }

    /**
     * One gift message plus its queue of counts still to show. Two infos are equal when their keys
     * match.
     */
    public static class SimpleGiftInfo {
        public AuchorBean author; //礼物发送者
        public AuchorBean receiver; //礼物接收者
        public GiftBean giftBean; // 礼物类别
        public boolean isPk; // 是否是pk中的礼物
        public int pkNo; // PK连麦时的player
        public boolean isProom; //是否是proom礼物
        public boolean isMultiPk; //是否是多人连麦
        /**
         * Stays true until the custom-repeat effect loads or its video starts. While it is true,
         * fadeIn does not replay the default video and resetAnimListener holds back counts for
         * gifts that are not all-in.
         */
        public boolean isPending = true;
        public boolean isAllInGift;
        public boolean isCustomRepeat; //是否为连击礼物
        /**
         * Only when this is set does onRepeatSuccess ask an all-in gift to show the full frame
         * animation.
         */
        public boolean allinShowFullAnim;
        public GiftEffectModel effect;

        /**
         * Counts waiting to pop, in ascending order, because addHint only appends larger numbers.
         */
        private LinkedList<Integer> hintList = new LinkedList<Integer>(); //连击数字展示的列表
        private String key = "";

        /**
         * Needs a non-null sender and repeat info, since the key and the custom-repeat flags read
         * them directly.
         */
        public SimpleGiftInfo(ChatGift giftBean, boolean isProomGift) {
            this.author = giftBean.mAuthorBean;
            this.receiver = giftBean.mReceiver;
            this.giftBean = giftBean.mGiftBean;
            this.isProom = isProomGift;
            this.isPk = giftBean.mPkInfo != null && giftBean.mPkInfo.hasSupportPlayer();
            // pkNo stays 1 when the PK info has no bean for the supported side.
            if (isPk) {// 没有pk信息时pkNo默认为1
                LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkinfoBean = giftBean.mPkInfo.getSupportPkinfoBean();
                pkNo = pkinfoBean != null ? pkinfoBean.getNo() : 1;
                if (receiver != null && pkinfoBean != null) {
                    //官方pk多人连麦,需要特殊处理
                    if (giftBean.mPkInfo.isOfficial()) {
                        // In an official PK, when the receiver is not a supported player of this
                        // side, that side's anchor is shown as the receiver.
                        if (!pkinfoBean.isSupportPlayer(receiver.uid) && pkinfoBean.getAuchorBean() != null) {
                            receiver = pkinfoBean.getAuchorBean();
                        }
                    }
                }
            }
            this.isMultiPk = !TextUtils.isEmpty(giftBean.link_room_id);
            GiftCustomRepeatBean customRepeat = giftBean.mGiftBean.relativeInfo.customRepeat;
            isAllInGift = customRepeat != null && customRepeat.isAllIn;
            isCustomRepeat = customRepeat != null && customRepeat.number > 0;
            if (isAllInGift) {
                // For example, a repeat number of 5 with allInNum 5 shows the full animation, and
                // 4 does not.
                allinShowFullAnim = customRepeat.number >= this.giftBean.relativeInfo.customRepeat.allInNum;
            }
            if (isCustomRepeat) {
                List<GiftEffectModel> gifts = customRepeat.effect_v3;
                if (gifts != null && gifts.size() > 0 && gifts.get(0) != null) {
                    effect = gifts.get(0);
                }
            }
            if (isCustomRepeat) {
                if (effect != null && !TextUtils.isEmpty(effect.url)) {
                    // The download starts as soon as the gift is built, so the effect may be ready
                    // by the time message 500 loads it.
                    GiftRepeatManager.getInstance().download(effect, false);
                }
            }
            // The parts are joined with no separator; without a receiver the receiver part is
            // empty.
            key = author.uid + (receiver != null ? String.valueOf(receiver.uid) : "") + this.giftBean.relativeInfo.repeatId + this.giftBean.giftid;
        }

        /**
         * A custom-repeat gift shows only its latest total, so its queue is replaced by that one
         * number. Ordinary gifts are left as they are.
         */
        public void resetHintList() {
            if (isCustomRepeat) {
                hintList.clear();
                hintList.add((int) giftBean.relativeInfo.customRepeat.number);
            }
        }

        /**
         * Appends each count after the last queued one up to num, so the pops step by one. A last
         * count of 3 with num 6 adds 4, 5 and 6, and num 3 or less adds nothing. An empty queue
         * takes num alone.
         */
        public void addHint(int num) {
            if (hintList.size() == 0) {
                hintList.add(num);
                return;
            }
            int old = hintList.peekLast();
            while (++old <= num) {
                hintList.add(old);
            }
        }

        /** A custom-repeat combo advances by one. */
        public void increaseRepeat() {
            addHint(hintList.isEmpty() ? 1 : hintList.peekLast() + 1);
        }

        public String getKey() {
            return key;
        }

        public boolean isHintListEmpty() {
            return hintList.size() <= 0;
        }

        /**
         * The count last read by peekNumber or pollNumber; onRepeatSuccess attaches the video
         * listener only when it is set.
         */
        public Integer currentNumber;

        /**
         * Reads the first count without removing it and records it in currentNumber.
         */
        public int peekNumber() {
            currentNumber = hintList.peek();
            return currentNumber;
        }

        @Override
        public boolean equals(Object other) {
            if (other != null && other instanceof SimpleGiftInfo) {
                return ((SimpleGiftInfo) other).getKey().equals(getKey());
            }
            return false;
        }

        /**
         * Removes and returns the first count, or null when the queue is empty, and records it in
         * currentNumber.
         */
        public Integer pollNumber() {
            currentNumber = hintList.poll();
            return currentNumber;
        }

        @Override
        public String toString() {
            return "SimpleGiftInfo{" +
                    ", giftInfo=" + (giftBean != null ? giftBean.giftname : "null") +
                    ", isPk=" + isPk +
                    ", pkNo=" + pkNo +
                    ", isProom=" + isProom +
                    ", isMultiPk=" + isMultiPk +
                    ", hintList=" + hintList +
                    ", isAllInGift=" + isAllInGift +
                    ", isCustomRepeat=" + isCustomRepeat +
                    ", effect=" + effect +
                    ", key='" + key + '\'' +
                    ", currNumber=" + currentNumber +
                    ", allinShowFullAnim=" + allinShowFullAnim +
                    '}';
        }
    }

    /**
     * Told by updateView when a proom gift is shown; clearProomListener drops it.
     */
    private ProomGiftListener proomListener;

    private int position;

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 200) {
            showHitAnim(msg.arg1);
        } else if (msg.what == 100) {
            if (currentGift == null) {
                return;
            }
            acceptingGifts = false;
            this.clearAnimation();
            ViewCompat.animate(this).translationX(-DisplayUtils.dip2px(300)).setDuration(500).setListener(endAnimListener).start();
        } else if (msg.what == 300) {
            if (!showEnabled.get()) {
                waitingGifts.clear();
                return;
            }
            if (waitingGifts.size() == 0) {
                return;
            }
            // Takes the oldest gift and removes its key from the map too, so the map and the list
            // stay in step.
            SimpleGiftInfo info = waitingGifts.remove(0);
            if (giftMap != null && !TextUtils.isEmpty(info.getKey())) {
                giftMap.remove(info.getKey());
            }
            currentGift = info;
            startAnimIfNecessary();
        } else if (msg.what == 500) {
            if (currentGift == null) {
                return;
            }
            // A custom repeat gift without an effect has nothing to load: it shows its count at
            // once, as a loaded one does, and then ends.
            if (currentGift.effect == null) {
                onPngLoaded(null);
                return;
            }
            // The result comes back through onPngLoaded or onRepeatSuccess.
            GiftRepeatManager.getInstance().load(position, currentGift.effect, this);
        }
    }

    /**
     * Marks the gift as no longer pending and fades the banner in; resetAnimListener then starts
     * its counts.
     */
    @Override
    public void onPngLoaded(GiftEffectModel effect) {
        if (currentGift != null) {
            currentGift.isPending = false;
        }
        fadeIn();
    }


    @Override
    public void onRepeatSuccess(GiftEffectModel downloaded, RepeatComboBean bean) {
        try {
            if (downloaded == null || currentGift == null || !downloaded.equals(currentGift.effect)) {
                return;
            }
            if (multiplyView != null) {
                multiplyView.setVisibility(INVISIBLE);
            }
            LogManager.getLogManager().i("repeatgift", "success 1 simpleGiftInfo =" + currentGift);
            if (currentGift.currentNumber != null) {
                videoView.setStateListener(getVideoStateListener(currentGift.isAllInGift, currentGift.currentNumber));
            }
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            params.width = DisplayUtils.dip2px(300);
            videoView.setLayoutParams(params);
            Webm webm = bean.getN();
            if (currentGift.isPk && currentGift.pkNo == 2) {
                webm = bean.getPk();
            }
            if (webm != null) {
                videoView.play(webm.getPath(), "", 1, webm.getW(), webm.getH());
                setVisibility(VISIBLE);
                ViewPropertyAnimatorCompat animatorCompat = ViewCompat.animate(this);
                animatorCompat.translationX(-DisplayUtils.dip2px(300));
                animatorCompat.setDuration(0);
                animatorCompat.setListener(null);
                animatorCompat.start();
            }
            if (bean.getF_l() == null || bean.getF_p() == null) {
                return;
            }
            LogManager.getLogManager().i("repeatgift", "success 2 simpleGiftInfo =" + currentGift);
            if (currentGift.isAllInGift) {
                if (currentGift.allinShowFullAnim) {
                    notifyBigAnim(bean);
                }
            } else {
                notifyBigAnim(bean);
            }
        } catch (Exception e) {
            LogManager.getLogManager().i("repeatgift", "success e =" + e.toString());
        }
    }

    /**
     * Read by showHitAnim and message 300; it does not stop a gift already on screen.
     */
    public synchronized void setShowEnabled(boolean enable) {
        showEnabled.set(enable);
    }

    /**
     * Drops the current gift and hides the view at once, with no slide-out. It leaves the waiting
     * list and pending handler messages as they are, and the next startAnimIfNecessary lays a gift
     * out from scratch.
     */
    public void clear() {
        LogManager.getLogManager().i("repeatgift", "clear =" + currentGift);
        currentGift = null;
        this.setVisibility(GONE);
        this.clearAnimation();
        if (animDrawable != null) {
            animDrawable.setVisible(false, false);
        }
        acceptingGifts = true;
        needsInit = true;
    }

    /**
     * Only taps on the avatar are reported, and only while a gift is shown.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bhk) {
            if (this.itemClickListener != null && currentGift != null) {
                this.itemClickListener.onAnimItemClick(view, currentGift.author);
            }
        }
    }

    public interface OnShowBigAnimListener {
        void onShowBigAnim(boolean showLandscape, String pngFolder, int width, int height);
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
