/*
 * Shows queued small gifts one at a time: a gift enters through addGift, and once accepted the
 * view loads its picture, pops it in, flies it from its start point to its end point, and then
 * runs a combo, plays a video or full-screen effect, or fades out. Status goes from IDLE to
 * CONSUMING when a gift starts, may become COMBOING for repeat gifts without an effect, and
 * returns to IDLE in resetView. Each finishing path schedules handler message 1 after 300 ms. Its
 * fade clears the view and either hands over to the next queued gift or reports the end to the
 * callback. initProvider must run before the queue methods, and a callback must be set before any
 * gift is accepted.
 */
package com.bralefen.detail.refactor.livefeature.proom.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.base.CustomConstraint;
import com.bralefen.base.WeakHandler;
import com.bralefen.detail.gift.GiftRepeatManager;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.repeat.RepeatComboBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.SmallGiftInfo;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.FadeAnimTask;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.comboconsumer.ComboStatus;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer.SmallGiftConsumer;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer.SmallGiftListener;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer.SmallGiftProvider;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer.SmallGiftStatus;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer.SmallGiftViewInterface;
import com.bralefen.detail.refactor.livefeature.proom.utils.ProomUtils;
import com.bralefen.embroidered.views.VideoGiftPlayView;
import com.bralefen.gift.view.GiftMultiplyView;
import com.bralefen.lite.R;
import com.bralefen.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProomSmallGiftView extends CustomConstraint implements ProomSmallGiftComboView.ComboCallback, WeakHandler.IHandler, SmallGiftViewInterface<SmallGiftInfo> {
	
	private SmallGiftCallback callback;
	SimpleDraweeView picView;
	GiftMultiplyView multiplyView;
	private ProomSmallGiftComboView comboView;
	private VideoGiftPlayView videoView;
	/**
	 * IDLE accepts any gift, COMBOING accepts only a matching repeat gift while the combo view is
	 * idle, and CONSUMING accepts nothing; see canAccept.
	 */
	private SmallGiftStatus status = SmallGiftStatus.IDLE;
	private SmallGiftProvider<SmallGiftInfo> provider;
	/**
	 * Running count per repeatId, cleared only in release; addGift stamps each gift with it, so
	 * the third gift sharing a repeatId gets repeatNum 3.
	 */
	private Map<String, Integer> repeatCounts = new HashMap<>();
	/**
	 * Gift last passed to show; resetView nulls it, and updatePosition, checkNext and the fade end
	 * do nothing while it is null.
	 */
	private SmallGiftInfo currentInfo;
	private SmallGiftListener listener;
	/**
	 * Despite the names, these hold the end point once a flight starts and are used to pin the
	 * translation afterwards.
	 */
	int startX;
	int startY;
	/**
	 * Delivers message 1, which starts the fade in handleMessage; cancelPending removes it.
	 */
	WeakHandler handler = new WeakHandler(this);
	/**
	 * Set by finishAfterCurrent so the view detaches itself once the current gift has faded.
	 */
	private boolean released = false;

    public ProomSmallGiftView(Context context) {
        super(context);
    }

    /**
     * Host hooks: locateSource and locateTarget run before the gift's start and end points are
     * read, and isFocusMode with getFocusUid narrows which gifts canAccept lets in.
     */
    public interface SmallGiftCallback {
        boolean locateSource(SmallGiftInfo gift, String otherMultiply);
        boolean locateTarget(SmallGiftInfo info, String otherMultiply, boolean recover);
        void playFullScreenEffect(String url, int width, int height);
        void onGiftFinished(boolean giftHasMulti);
        String getFocusUid();
        boolean isFocusMode();
    }

    /**
     * Schedules the fade (message 1) after 300 ms whenever there is no effect, loading fails, or
     * the video finishes or fails. When a loaded resource has no video, the fade is scheduled once
     * it is loaded.
     */
    private void loadEffect(final SmallGiftInfo info) {
        final GiftEffectModel model = info.giftInfo.effectModel;
        if (model == null || TextUtils.isEmpty(model.url)) {
            handler.sendEmptyMessageDelayed(1, 300);
        } else {
            GiftRepeatManager.getInstance().load(0, model, new GiftRepeatManager.OnLoadPngListener() {
                @Override
                public void onPngLoaded(GiftEffectModel effectModel) {
                    handler.sendEmptyMessageDelayed(1, 300);
                }

                @Override
                public void onRepeatSuccess(GiftEffectModel effectModel, RepeatComboBean resource) {
                    // With a video asset the fade waits for the video to complete or fail; without
                    // one it is scheduled at once.
                    if (resource.getP() != null) {
                        videoView.setVisibility(VISIBLE);
                        videoView.play(resource.getP().getPath(), "", 1, resource.getP().getW(), resource.getP().getH());
                        videoView.setStateListener(new VideoGiftPlayView.IVideoGiftStateListener() {
                            @Override
                            public void onFirstFrame() {

                            }

                            @Override
                            public void onComplete() {
                                handler.sendEmptyMessageDelayed(1, 300);
                            }

                            @Override
                            public void onFailed(String text) {
                                handler.sendEmptyMessageDelayed(1, 300);
                            }

                            @Override
                            public void onError() {
                                handler.sendEmptyMessageDelayed(1, 300);
                            }
                        });
                    } else {
                        handler.sendEmptyMessageDelayed(1, 300);
                    }
                    // A full-screen effect needs both landscape and portrait assets; all-in gifts
                    // play it only when allinShowFullAnim is set, other gifts always do.
                    if (resource.getF_l() != null && resource.getF_p() != null) {
                        if (info.giftInfo.isAllInGift) {
                            if (info.giftInfo.allinShowFullAnim) {
                                notifyPicShown(resource);
                            }
                        } else {
                            notifyPicShown(resource);
                        }
                    }
                }
            });
        }
    }

	/**
	 * Calls onFinish on the listener registered by startFirstGift, which moves on to the next
	 * queued gift.
	 */
	final void notifyListener(SmallGiftListener listener) {
        listener.onFinish();
    }

    /**
     * Returns the parent only when it is a ViewGroup, since removeFromParent needs removeView.
     */
    private ViewGroup getParentGroup() {
        ViewParent parent = getParent();
        if (parent == null) {
            return null;
        }
        if (!(parent instanceof ViewGroup)) {
            return null;
        }
        return (ViewGroup) parent;
    }

    /**
     * Gifts without a repeatId are left unnumbered. Otherwise the count starts at 1 and grows by
     * one per gift, e.g. ids a, a, b give repeatNum 1, 2, 1.
     */
    private void updateRepeatNum(SmallGiftInfo info) {
        final String repeatId = info.giftInfo.gift.relativeInfo.repeatId;
        if (TextUtils.isEmpty(repeatId)) {
            return;
        }
        int repeatNum = 1;
        if (repeatCounts.containsKey(repeatId)) {
            repeatNum = repeatCounts.get(repeatId) + 1;
        }
        repeatCounts.put(repeatId, repeatNum);
        info.giftInfo.gift.relativeInfo.repeatNum = repeatNum;
    }

	/**
	 * A gift with an effect leaves status CONSUMING, so canAccept rejects further combos until the
	 * fade resets the view; only effect-free gifts open the COMBOING window.
	 */
	final void startCombo(SmallGiftInfo info) {
        if (!info.hasEffect) {
            status = SmallGiftStatus.COMBOING;
        }
        comboView.startCombo(info);
    }

    /**
     * True only with a callback set and focus mode on; canAccept then admits only high-priority
     * gifts from the focused uid.
     */
    private boolean isCallbackReady() {
	    return callback != null && callback.isFocusMode();
    }

    /**
     * Two gifts chain as a combo when both are repeat gifts with the same gift id and sender uid,
     * and the incoming one carries a repeatId.
     */
    private boolean isSameRepeatGift(SmallGiftInfo current, SmallGiftInfo other) {
	    return ProomUtils.isRepeatGift(current) && ProomUtils.isRepeatGift(other)
                && TextUtils.equals(current.giftInfo.gift.giftid, other.giftInfo.gift.giftid)
                && TextUtils.equals(current.giftInfo.sender.uid, other.giftInfo.sender.uid)
                && !TextUtils.isEmpty(other.giftInfo.gift.relativeInfo.repeatId);
    }

    private boolean isSameUser(SmallGiftInfo info) {
        if (callback == null) {
            return false;
        }
        return TextUtils.equals(callback.getFocusUid(), info.giftInfo.sender.uid);
    }

    /**
     * Starts a fresh gift: marks the view CONSUMING and visible, then waits for the picture to
     * load before positioning and animating.
     */
    private void startFirstGift(final SmallGiftInfo info, final SmallGiftListener listener) {
        this.listener = listener;
        status = SmallGiftStatus.CONSUMING;
        setVisibility(VISIBLE);
        // Guards against onFinalImageSet firing more than once, so the pop-in and flight start
        // only once per gift.
        final AtomicBoolean loaded = new AtomicBoolean(false);
        FrescoImageLoader.getInstance().loadImageWithListener(picView, info.giftInfo.gift.getAnimPic(), new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                if (loaded.get()) {
                    return;
                }
                loaded.set(true);
                String name = info.giftInfo.sender.getVerifiedName();

                // Names longer than three characters are cut, e.g. "Alexander" becomes "Ale..."
                // before the suffix is appended.
                if (!TextUtils.isEmpty(name) && name.length() > 3) {
                    name = name.substring(0, 3) + "...";
                }
                name = name + "送";
                multiplyView.setText(name);

                if (ProomUtils.isRepeatGift(info)) {
                    refreshCombo(info);
                }

                // Locating runs first because setX and setY below read info.startPoint.
                if (callback != null) {
                    callback.locateSource(info, info.sourceKey);
                    callback.locateTarget(info, info.targetKey, true);
                }
                setX(info.startPoint.x);
                setY(info.startPoint.y);
                // Resets the picture scale that an earlier flight left at 0.6.
                picView.setScaleX(1.0f);
                picView.setScaleY(1.0f);
                // The whole view pops from 0 to 1.7 and settles at 1.0 over 580 ms; the flight
                // begins when this set ends.
                Animator scaleX = ObjectAnimator.ofFloat(ProomSmallGiftView.this, View.SCALE_X, 0, 1.7f, 1.0f);
                scaleX.setInterpolator(new AccelerateInterpolator());
                scaleX.setDuration(580);

                Animator scaleY = ObjectAnimator.ofFloat(ProomSmallGiftView.this, View.SCALE_Y, 0, 1.7f, 1.0f);
                scaleY.setInterpolator(new AccelerateInterpolator());
                scaleY.setDuration(580);

                AnimatorSet set = new AnimatorSet();
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        startFly();
                    }
                });
                set.play(scaleX).with(scaleY);
                set.start();
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // On load failure the view returns to IDLE and onFinish is signalled, so the queue
                // does not stall on this gift.
                resetView();
                notifyListener(listener);
            }

            // Shrinks the picture and moves the view from the start point to the end point.
            void startFly() {
                // Stored so the end point can be pinned after the flight and again by
                // updatePosition.
                startX = info.endPoint.x;
                startY = info.endPoint.y;

                Animator scaleX = ObjectAnimator.ofFloat(picView, View.SCALE_X, new float[]{1.0f, 0.6f});
                scaleX.setInterpolator(new AccelerateInterpolator());
                scaleX.setDuration(620);

                Animator scaleY = ObjectAnimator.ofFloat(picView, View.SCALE_Y, new float[]{1.0f, 0.6f});
                scaleY.setInterpolator(new AccelerateInterpolator());
                scaleY.setDuration(620);

                // After a 300 ms start delay, both axes move linearly over 620 ms while the
                // picture shrinks from 1.0 to 0.6.
                Animator transX = ObjectAnimator.ofFloat(ProomSmallGiftView.this, View.TRANSLATION_X, new float[]{info.startPoint.x, info.endPoint.x});
                transX.setInterpolator(new LinearInterpolator());
                transX.setDuration(620);

                Animator transY = ObjectAnimator.ofFloat(ProomSmallGiftView.this, View.TRANSLATION_Y, new float[]{info.startPoint.y, info.endPoint.y});
                transY.setInterpolator(new LinearInterpolator());
                transY.setDuration(620);

                AnimatorSet set = new AnimatorSet();
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Pins the translation to the end point so the view stays there after the
                        // animators finish.
                        setTranslationX(startX);
                        setTranslationY(startY);

                        // Gifts with an effect are not faded here; loadEffect schedules their
                        // fade. Repeat gifts also begin their combo at this point.
                        if (!info.hasEffect) {
                            handler.sendEmptyMessageDelayed(1, 300);
                        }
                        if (ProomUtils.isRepeatGift(info)) {
                            startCombo(info);
                        }
                    }
                });
                set.setStartDelay(300);
                set.play(transX).with(transY).with(scaleX).with(scaleY);
                set.start();
            }
        }, "gift");
    }

    /**
     * Detaches only while IDLE; a view still animating stays until the fade end calls this again
     * with released set.
     */
    private void removeFromParent() {
        if (status != SmallGiftStatus.IDLE) {
            return;
        }
        ViewGroup group = getParentGroup();
        if (group != null) {
            group.removeView(this);
        }
    }

	/**
	 * Hides the view and returns it to IDLE with no current gift; used on init, load failure,
	 * release and at every fade end.
	 */
	final void resetView() {
        setVisibility(GONE);
        multiplyView.setText("");
        comboView.init();
        videoView.setVisibility(INVISIBLE);
        status = SmallGiftStatus.IDLE;
        currentInfo = null;
    }

    final void refreshCombo(SmallGiftInfo info) {
        comboView.bindGift(info);
    }

    /**
     * Picks the landscape or portrait asset for the current orientation and passes its path and
     * size to the host.
     */
    private void notifyPicShown(RepeatComboBean resource) {
        if (callback == null) {
            return;
        }
        if (DisplayUtils.isLandscape()) {
            if (resource.getF_l() != null) {
                callback.playFullScreenEffect(resource.getF_l().getPath(), resource.getF_l().getW(), resource.getF_l().getH());
            }
        } else {
            if (resource.getF_p() != null) {
                callback.playFullScreenEffect(resource.getF_p().getPath(), resource.getF_p().getW(), resource.getF_p().getH());
            }
        }
    }

    /**
     * Checks run in order: no callback, null or reserved gifts are rejected, focus mode then
     * filters by priority and sender, and finally the status decides.
     */
    @Override
	public boolean canAccept(SmallGiftInfo element) {
		if (callback == null) {
			return false;
		}
		if (element == null) {
			return false;
		}
		if (element.reserved) {
			return false;
		}
		if (isCallbackReady()) {
            if (!element.highPriority) {
                return false;
            }
            if (!isSameUser(element)) {
                return false;
            }
        }
		if (this.status == SmallGiftStatus.IDLE) {
			return true;
		} else if (this.status == SmallGiftStatus.COMBOING) {
			return isSameRepeatGift(currentInfo, element) && comboView.getComboStatus() == ComboStatus.IDLE;
		}
		return false;
	}

	/**
	 * Clears the queue and counts and drops the callback, after which canAccept rejects every
	 * gift.
	 */
	public void release() {
		resetView();
		provider.clear();
		comboView.release();
		callback = null;
		repeatCounts.clear();
	}

	/**
	 * A matching repeat gift reuses the current end point and goes straight to the combo;
	 * otherwise a gift starts only when IDLE. currentInfo is replaced either way, even when
	 * neither branch runs.
	 */
	@Override
	public void show(SmallGiftInfo element, SmallGiftListener listener) {
		if (isSameRepeatGift(currentInfo, element)) {
		    element.endPoint = currentInfo.endPoint;
            startCombo(element);
        } else if (status == SmallGiftStatus.IDLE) {
            startFirstGift(element, listener);
        }
		currentInfo = element;
	}

	public SmallGiftInfo getNextGift() {
	    return provider.current();
    }

    public SmallGiftStatus getStatus() {
	    return status;
    }

    /**
     * Must run before addGift, hasPending, getNextGift, release or the queue methods, which use
     * provider without a null check. A gift counts as reserved for a uid only when flagged
     * reserved and sent by that uid.
     */
    public void initProvider() {
        provider = new SmallGiftProvider<SmallGiftInfo>() {
            @Override
            protected boolean isHighPriority(SmallGiftInfo info) {
                return info.highPriority;
            }

            @Override
            protected boolean isReservedFor(SmallGiftInfo info, String uid) {
                if (info == null) {
                    return false;
                }
                return info.reserved && TextUtils.equals(info.giftInfo.sender.uid, uid);
            }
        };
        provider.setConsumer(new SmallGiftConsumer(this, provider));
    }

    public boolean hasPending() {
        return provider.hasPending();
    }

    /**
     * Stamps the repeat count before queuing, so numbers follow arrival order rather than display
     * order.
     */
    public void addGift(SmallGiftInfo info) {
        updateRepeatNum(info);
        provider.add(info);
    }

	@Override
	public void cancelPending() {
		// Drops any pending fade, so a gift kept on screen is not faded by an earlier timer.
		handler.removeMessages(1);
	}

	/**
	 * Stops taking queued gifts; the view is removed now if IDLE, otherwise after the current
	 * fade.
	 */
	public void finishAfterCurrent() {
		released = true;
		provider.clear();
	    removeFromParent();
	}

    /**
     * Re-locates the target without recovery and, only if that succeeds, moves the shown view to
     * the new end point.
     */
    public void updatePosition() {
	    if (currentInfo == null || !isShown()) {
	        return;
        }
        if (callback != null && callback.locateTarget(currentInfo, currentInfo.targetKey, false)) {
	        startX = currentInfo.endPoint.x;
	        startY = currentInfo.endPoint.y;
	        setTranslationX(startX);
	        setTranslationY(currentInfo.endPoint.y);
        }
    }

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
	        // Marks the view busy during the fade so canAccept rejects gifts until resetView
	        // returns it to IDLE.
	        status = SmallGiftStatus.CONSUMING;
			FadeAnimTask.start(this, new FadeAnimTask.FadeAnimListener() {
				@Override
				public void onAnimationEnd(Animator animator) {
					if (currentInfo == null) {
						return;
					}
					// Read before resetView clears currentInfo.
					boolean giftHasMulti = currentInfo.highPriority;
					resetView();
					if (released) {
					    removeFromParent();
                    }
					// Checked after the reset, so the next queued gift is judged against an IDLE
					// view; if it fits, the listener takes over, otherwise the host is told the
					// sequence ended.
					if (listener != null && canAccept(provider.peek())) {
                        notifyListener(listener);
                    } else {
                        if (callback != null) {
                            callback.onGiftFinished(giftHasMulti);
                        }
                    }
				}
			});
			break;
		}
	}

	public void removeByUid(String uid) {
		provider.removeByUid(uid);
	}

	public void setCallback(SmallGiftCallback callback) {
		this.callback = callback;
	}

	/**
	 * Effect gifts hand off to loadEffect, which schedules the fade. Without an effect, an
	 * acceptable next gift skips the fade and onFinish is signalled at once; otherwise the fade is
	 * scheduled after 300 ms.
	 */
	@Override
	public void checkNext() {
        if (currentInfo == null) {
            return;
        }
	    if (currentInfo.hasEffect) {
	        loadEffect(currentInfo);
        } else {
            if (canAccept(provider.peek())) {
                notifyListener(listener);
            } else {
                handler.sendEmptyMessageDelayed(1, 300);
            }
        }
	}

    public void clearQueue() {
        provider.stop();
        provider.dispatch();
    }

    /**
     * Restarts the provider, dispatching at once only when remove is true.
     */
    public void flushQueue(boolean remove) {
        provider.start();
        if (remove) {
            provider.dispatch();
        }
    }

    /**
     * Caches the child views, registers this view as the combo callback and resets to a hidden
     * IDLE state.
     */
    @Override
	protected void initViews() {
        picView = findViewById(R.id.b2z);
        comboView = findViewById(R.id.apo);
        comboView.init();
        comboView.setComboCallback(this);
        multiplyView = findViewById(R.id.dv3);
        videoView = findViewById(R.id.b4u);
        videoView.init(true);
        resetView();
    }

    @Override
    public void clear() {

    }

    @Override
	protected int getLayoutId() {
		return R.layout.a_u;
	}
}
