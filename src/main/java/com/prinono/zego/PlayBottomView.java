/*
 * Lays out and updates a bottom control bar whose child views are inflated once in the constructor
 * and then shown, hidden or moved by one of several layout methods. Each layout method sets the
 * visibility of nearly every child and rebuilds the gift container's layout params from the cached
 * icon size and spacings. Gift-button state is cached by updateGiftButton so that
 * refreshGiftButton and setBuffText can redraw it later, and the treasure box reads
 * TreasureBoxManager and ProomStateGetter each time it is drawn. A PlayBottomHideControl and the
 * sync-pull flag veto some buttons in applyLayout, and one click listener is shared by the
 * clickable children.
 */
package com.prinono.zego;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceView;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftButton;
import com.bralefen.detail.uicontrol.PlayBottomHideControl;
import com.bralefen.lite.R;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.TreasureBoxManager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;

/**
 * No mode field is kept: every layout method writes visibility for each child it handles, so
 * whichever method ran last decides the bar's look. Like any Android View it must be touched on
 * the UI thread.
 */
public class PlayBottomView extends RelativeLayout {

    private View moreButton;
    private TextView titleText;
    public View playerBar;
    private View bottomBar;
    public View giftContainer;
    public View extraContainer;
    public View bulletButton;
    public View micButton;
    public View secondaryMicButton;
    public View treasureBoxImage;
    public LottieAnimationView treasureAnimation;
    public View treasureBadge;
    public View pkGiftContainer;
    private View badgeView;
    public View giftBackground;
    private View extraView;
    private View buffGiftView;
    private ExternalGiftSequenceView sequenceView;
    private SimpleDraweeView giftImage;
    private TextView buffText;
    private FastGiftButton giftButton;
    private LottieAnimationView giftAnimation;
    private LottieAnimationView buffAnimation;
    private View shareIcon;
    public View liveStatusView;
    public TextView moreText;
    public View topLayer;

    /**
     * Owned by this view and handed out by getHideControl; applyLayout, setFastGiftVisible and
     * isHideFlagSet read its flags, which veto buttons even when the caller's arguments allow
     * them.
     */
    private PlayBottomHideControl hideControl = new PlayBottomHideControl();

    /**
     * The last arguments given to updateGiftButton, kept so refreshGiftButton can redraw the gift
     * button for a new list without the caller passing them again.
     */
    private boolean isPk;
    private boolean showBuff;
    private boolean showGiftIndicator;
    /**
     * Pixel sizes read once in initViews; every layout method builds the gift container's params
     * from them.
     */
    private int iconSize;
    private int spaceSmall;
    private int spaceLarge;
    /**
     * Stays false until updateGiftButton first runs; until then refreshGiftButton does nothing,
     * because the three cached flags would only hold their defaults.
     */
    private boolean initialized = false;
    /**
     * The last text given to setBuffText, kept even while no buff is shown so updateGiftButton can
     * use it once showBuff turns true; null or empty falls back to string a7d.
     */
    private String buffTextCache;
    public View linkIcon;
    private ShoppingShowListener shoppingListener;
    /**
     * Set by onSyncPullState; while true, applyLayout keeps the more button invisible.
     */
    private boolean syncPullState = false;
    /**
     * A copy of applyLayout's isWaitingPk; while it is true, onSyncPullState will not show the
     * more button again.
     */
    private boolean moreHidden = false;
    public FrameLayout adContainer;

    /**
     * Android calls this two-argument constructor when inflating from XML; all child lookups
     * happen right away in initViews.
     */
    public PlayBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Showing hands off to updateTreasureBoxState, which picks the animation or the static image.
     * Hiding makes all three treasure views INVISIBLE, and after that refreshTreasureBox and
     * refreshTreasureBoxVisibility skip their updates, since both first check that one of the two
     * box views is VISIBLE.
     */
    private void updateTreasureBox(boolean show) {
        if (show) {
            updateTreasureBoxState();
        } else {
            treasureAnimation.setVisibility(INVISIBLE);
            // Cancelling stops the looping animation started in updateTreasureBoxState, so it does
            // not keep playing while invisible.
            treasureAnimation.cancelAnimation();
            treasureBoxImage.setVisibility(INVISIBLE);
            treasureBadge.setVisibility(INVISIBLE);
        }
    }

    /**
     * The null-checked helper, which collapses the view with GONE; the two helpers below use the
     * view without a null check.
     */
    private void setViewVisible(View view, boolean visible) {
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * INVISIBLE keeps the view's space in the RelativeLayout, so siblings placed relative to it do
     * not shift.
     */
    private void setViewVisibleOrHide(View view, boolean visible) {
        if (visible) {
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(INVISIBLE);
        }
    }

    /**
     * GONE takes the view out of layout, so siblings anchored to it move.
     */
    private void setViewVisibleOrGone(View view, boolean visible) {
        if (visible) {
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }

    private void initViews(Context context) {
        // In the layout editor this returns before inflating, leaving every child field null.
        if (isInEditMode())
            return;
        // Passing this as the root attaches the layout's children directly to this RelativeLayout
        // and returns this, so view and this are the same object.
        View view = inflate(context, R.layout.a8y, this);
        moreButton = view.findViewById(R.id.oq);
        titleText = (TextView) view.findViewById(R.id.bzy);
        bottomBar = view.findViewById(R.id.or);
        giftContainer = view.findViewById(R.id.mm);
        extraContainer = view.findViewById(R.id.ot);
        bulletButton = view.findViewById(R.id.o2);
        micButton = view.findViewById(R.id.pp);
        secondaryMicButton = view.findViewById(R.id.ql);
        treasureBoxImage = view.findViewById(R.id.q7);
        playerBar = view.findViewById(R.id.bcs);
        giftBackground = view.findViewById(R.id.n4);
        pkGiftContainer = view.findViewById(R.id.qe);
        topLayer = view.findViewById(R.id.og);
        moreText = (TextView) view.findViewById(R.id.mo);
        liveStatusView = view.findViewById(R.id.bcp);
        adContainer = (FrameLayout)view.findViewById(R.id.alo);

        treasureAnimation = (LottieAnimationView) view.findViewById(R.id.bv5);
        treasureBadge = view.findViewById(R.id.q_);
        badgeView = view.findViewById(R.id.mp);
        extraView = view.findViewById(R.id.ou);
        buffGiftView = view.findViewById(R.id.aq_);
        view.findViewById(R.id.os);
        giftImage = (SimpleDraweeView) view.findViewById(R.id.p_);
        giftButton = (FastGiftButton) view.findViewById(R.id.nq);
        giftAnimation = (LottieAnimationView) view.findViewById(R.id.qd);
        sequenceView = (ExternalGiftSequenceView)view.findViewById(R.id.agd);
        buffAnimation = (LottieAnimationView) view.findViewById(R.id.pa);
        buffText = (TextView) view.findViewById(R.id.rm);
        shareIcon = view.findViewById(R.id.pd);
        linkIcon = view.findViewById(R.id.pc);
        // getDimensionPixelOffset converts each dimension to pixels and truncates to an int; for
        // example 40.6 px becomes 40.
        final Resources resources = context.getResources();
        iconSize = resources.getDimensionPixelOffset(R.dimen.a03);
        spaceSmall = resources.getDimensionPixelOffset(R.dimen.a01);
        spaceLarge = resources.getDimensionPixelOffset(R.dimen.a02);

        // Sets the more label once at creation; later changes in unread state only show up after
        // another updateMoreText call.
        updateMoreText();
    }

    private void updateTreasureBoxState() {
        // With treasure keys and isInProom false, the looping Lottie animation replaces the static
        // image and the badge shows. Otherwise the static image shows, the animation is hidden,
        // and the badge shows only for a fake dot outside a proom. Example: no keys, a fake dot
        // and isInProom true give a visible image with badge and animation invisible.
        if (TreasureBoxManager.getInstance().hasTreasureKeys()
                && !ProomStateGetter.getInstance().isInProom()) {
            treasureAnimation.setVisibility(View.VISIBLE);
            String path = TreasureBoxManager.getInstance().getEntryAnimationPath();
            treasureAnimation.setAnimation(path);
            // A repeat count of -1 makes Lottie loop without end; the path is read from the
            // manager on every call, so a changed entry animation takes effect on the next
            // refresh.
            treasureAnimation.setRepeatCount(-1);
            treasureAnimation.playAnimation();
            treasureBadge.setVisibility(View.VISIBLE);
            treasureBoxImage.setVisibility(INVISIBLE);
        } else {
            treasureBoxImage.setVisibility(View.VISIBLE);
            if (TreasureBoxManager.getInstance().hasFakeDot()
                    && !ProomStateGetter.getInstance().isInProom()) {
                treasureBadge.setVisibility(View.VISIBLE);
            } else {
                treasureBadge.setVisibility(INVISIBLE);
            }
            treasureAnimation.setVisibility(INVISIBLE);
        }
    }

    /**
     * updateGiftButton passes true for the buff state, which swaps the static gift image for the
     * playing buff animation and its text; false brings the image back and hides both.
     */
    private void setBuffGiftState(boolean isPk) {
        if (isPk) {
            giftImage.setVisibility(GONE);
            buffAnimation.setVisibility(VISIBLE);
            buffAnimation.playAnimation();
            buffText.setVisibility(VISIBLE);
        } else {
            giftImage.setVisibility(VISIBLE);
            buffAnimation.setVisibility(GONE);
            buffAnimation.clearAnimation();
            buffText.setVisibility(GONE);
        }
    }

    /**
     * Skips null views, so a child id missing from the inflated layout does not break
     * setClickListeners.
     */
    private void bindClick(View view, OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * @param canShowFastGift:    否显示快捷送礼
     * @param canShowBullet:      是否显示弹幕按钮
     * @param canShowTreasureBox: 是否显示宝箱
     * @param isGiftAnimating:    是否正在播礼物动画
     */
    public void applyPlayerBarLayout(
            final boolean isWaitingLinkMicPk,
            final boolean functionMic,
            final boolean canShareFunctionMic,
            final boolean canShowFastGift,
            final boolean canShowBullet,
            final boolean canShowTreasureBox,
            final boolean isGiftAnimating) {
        // Player-bar mode: the player bar shows, the top layer and most extra controls are hidden,
        // and outside pk the gift container is anchored left of the fast-gift button (id nq)
        // instead of being placed by a start margin.
        topLayer.setVisibility(GONE);
        playerBar.setVisibility(VISIBLE);
        giftBackground.setVisibility(GONE);
        liveStatusView.setVisibility(GONE);
        linkIcon.setVisibility(GONE);
        shareIcon.setVisibility(GONE);
        extraContainer.setVisibility(GONE);
        moreButton.setVisibility(GONE);
        giftAnimation.setVisibility(GONE);
        // Runs before the mic branch because setSequenceVisible also writes secondaryMicButton;
        // the branch below then sets that button's final state.
        setSequenceVisible(false);

        // 功能麦的显示
        if (functionMic) {
            micButton.setVisibility(VISIBLE);
            secondaryMicButton.setVisibility(INVISIBLE);
        } else {
            micButton.setVisibility(INVISIBLE);
            // secondaryMicButton can show only while the main mic button is hidden and sharing is
            // allowed, so the two never show together.
            if (canShareFunctionMic) {
                secondaryMicButton.setVisibility(VISIBLE);
            } else {
                secondaryMicButton.setVisibility(INVISIBLE);
            }
        }

        // While waiting, the gift container, treasure box, bullet and fast-gift controls are
        // hidden and only the pk gift container shows; INVISIBLE rather than GONE keeps their
        // slots so the bar does not reflow.
        if (isWaitingLinkMicPk) {
            giftContainer.setVisibility(INVISIBLE);
            // 功能麦pk开启时，隐藏宝箱和弹幕
            updateTreasureBox(false);
            bulletButton.setVisibility(INVISIBLE);
            giftButton.setVisibility(GONE);
            giftAnimation.setVisibility(GONE);
            giftBackground.setVisibility(INVISIBLE);
            pkGiftContainer.setVisibility(VISIBLE);
        } else {
            pkGiftContainer.setVisibility(INVISIBLE);
            giftContainer.setVisibility(VISIBLE);
            setViewVisibleOrHide(bulletButton, canShowBullet);
            updateTreasureBox(canShowTreasureBox);
            setViewVisibleOrGone(giftButton, canShowFastGift);

            // A new params object drops any rule set by another layout method, such as RIGHT_OF
            // from applyLayoutWithGiftBackground. Here the container becomes an iconSize square
            // with spaceSmall to its right, placed left of the fast-gift button.
            RelativeLayout.LayoutParams giftContainerParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
            giftContainerParams.addRule(LEFT_OF, R.id.nq);
            giftContainerParams.setMargins(0, 0, spaceSmall, 0);
            giftContainer.setLayoutParams(giftContainerParams);
        }
    }

    public void updateLayout(
            final boolean isWaitingPk,
            final boolean functionMic,
            final boolean canShareFunctionMic,
            final boolean canShowFastGift,
            final boolean canShowBullet,
            final boolean canShowTreasureBox,
            final boolean isGiftAnimating,
            final boolean hasSequenceView) {
        // Passes every argument unchanged to applyLayout.
        applyLayout(isWaitingPk, functionMic, canShareFunctionMic, canShowFastGift, canShowBullet, canShowTreasureBox, isGiftAnimating, hasSequenceView);
    }

    /**
     * @param canShowFastGift:    否显示快捷送礼
     * @param canShowBullet:      是否显示弹幕按钮
     * @param canShowTreasureBox: 是否显示宝箱
     * @param isGiftAnimating:    是否正在播礼物动画
     * @param hasSequenceView:    是否存在连送view
     */
    public void applyLayout(
            final boolean isWaitingPk,
            final boolean functionMic,
            final boolean canShareFunctionMic,
            final boolean canShowFastGift,
            final boolean canShowBullet,
            final boolean canShowTreasureBox,
            final boolean isGiftAnimating,
            final boolean hasSequenceView) {
        // Default mode: the top layer shows unless hideControl hides it, and the player bar, gift
        // background and live-status view are hidden.
        topLayer.setVisibility(hideControl.isTopLayerHidden() ? INVISIBLE : VISIBLE);
        // Recorded so that a later onSyncPullState with isWaiting false does not show the more
        // button while pk waiting is on.
        moreHidden = isWaitingPk;
        liveStatusView.setVisibility(GONE);
        playerBar.setVisibility(GONE);
        giftBackground.setVisibility(GONE);
        linkIcon.setVisibility(GONE);
        shareIcon.setVisibility(GONE);
        extraContainer.setVisibility(GONE);
        if (isWaitingPk) {
            giftContainer.setVisibility(INVISIBLE);
            // 功能麦pk开启时，隐藏宝箱和弹幕
            updateTreasureBox(false);
            bulletButton.setVisibility(INVISIBLE);
            moreButton.setVisibility(INVISIBLE);
            giftButton.setVisibility(GONE);
            giftAnimation.setVisibility(GONE);
            // Runs before the mic branch, so that branch and not setSequenceVisible sets
            // secondaryMicButton's final state.
            setSequenceVisible(false);
            pkGiftContainer.setVisibility(VISIBLE);
            // 功能麦的显示
            if (functionMic) {
                // Even with functionMic, the mic button stays invisible if hideControl hides the
                // mic or the audio-live state is on.
                if ((hideControl.isMicHidden() || AudioLiveStateGetter.getInstance().isAudioLive())) {
                    micButton.setVisibility(INVISIBLE);
                } else {
                    micButton.setVisibility(VISIBLE);
                }
                secondaryMicButton.setVisibility(INVISIBLE);
            } else {
                micButton.setVisibility(INVISIBLE);
                if (canShareFunctionMic) {
                    secondaryMicButton.setVisibility(VISIBLE);
                } else {
                    secondaryMicButton.setVisibility(INVISIBLE);
                }
            }
        } else {
            // Outside pk both mic buttons go GONE, but setSequenceVisible below rewrites
            // secondaryMicButton to VISIBLE or INVISIBLE, so it never stays GONE after this
            // branch.
            micButton.setVisibility(GONE);
            secondaryMicButton.setVisibility(GONE);

            pkGiftContainer.setVisibility(INVISIBLE);
            giftContainer.setVisibility(hideControl.isGiftHidden() ? INVISIBLE : VISIBLE);

            // The more button is invisible while a sync pull is waiting or when hideControl hides
            // it.
            if (syncPullState || hideControl.isMoreHidden()) {
                moreButton.setVisibility(INVISIBLE);
            } else {
                moreButton.setVisibility(VISIBLE);
            }
            // Each caller permission is ANDed with its hideControl flag; for example canShowBullet
            // true with the bullet flag set still gives an invisible bullet button.
            setViewVisibleOrHide(bulletButton, canShowBullet && !hideControl.isBulletHidden());
            updateTreasureBox(canShowTreasureBox && !hideControl.isTreasureBoxHidden());
            setViewVisibleOrGone(giftButton, canShowFastGift && !hideControl.isFastGiftHidden());
            // Must come before setSequenceVisible, which reads isGiftAnimating from
            // giftAnimation's visibility; with isGiftAnimating true the sequence is kept hidden
            // both by the argument and by that check.
            setViewVisibleOrGone(giftAnimation, isGiftAnimating);
            setSequenceVisible(hasSequenceView && !isGiftAnimating);

            // A plain square with a spaceLarge start margin and no anchor rule, so the container
            // sits at the layout's start.
            RelativeLayout.LayoutParams giftContainerParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
            giftContainerParams.setMargins(spaceLarge, 0, 0, 0);
            giftContainer.setLayoutParams(giftContainerParams);
        }
    }

    public void setBadgeVisible(boolean showBadge) {
        // Hiding collapses the badge with GONE through the null-checked helper.
        setViewVisible(badgeView, showBadge);
    }

    /**
     * 设置底部模块的背景。
     *
     * @param showBackground 是否显示背景
     */
    public void setBottomBackground(boolean showBackground) {
        // Only the background drawable changes; giftBackground's visibility is left to the layout
        // methods.
        if (showBackground) {
            giftBackground.setBackgroundResource(R.drawable.nw);
        } else {
            giftBackground.setBackgroundResource(R.drawable.nv);
        }
    }

    public void setSequenceVisible(boolean visible) {
        // The gift animation wins: while giftAnimation is VISIBLE the sequence view stays hidden
        // whatever the caller asks.
        visible = visible && !isGiftAnimating();
        sequenceView.setVisibility(visible ? VISIBLE : GONE);
        // 赠送 sends the sequence's gift: it shows with the sequence
        secondaryMicButton.setVisibility(visible ? VISIBLE : INVISIBLE);
        // refreshLayout runs for both outcomes; reset follows only when the sequence is being
        // hidden.
        sequenceView.refreshLayout();
        if (!visible) {
            sequenceView.reset();
        }
    }

    public void setFastGiftVisible(boolean fastGiftVisible) {
        // hideControl can block showing; hiding always uses GONE, and the sequence view is
        // refreshed afterwards either way.
        if (fastGiftVisible && !hideControl.isFastGiftHidden()) {
            giftButton.setVisibility(VISIBLE);
        } else {
            giftButton.setVisibility(GONE);
        }
        sequenceView.refreshLayout();
    }

    public void setExtraViewVisible(boolean bShow) {
        setViewVisible(extraView, bShow);
    }

    public void applyCompactLayout(
            final boolean isPk,
            final boolean canShowTreasureBox,
            final boolean canShowFastGift) {
        // Compact mode: the top layer shows, both mic buttons and the link and share icons are
        // hidden, and outside pk the more and bullet buttons show without checking hideControl.
        topLayer.setVisibility(VISIBLE);
        micButton.setVisibility(INVISIBLE);
        secondaryMicButton.setVisibility(INVISIBLE);
        linkIcon.setVisibility(GONE);
        shareIcon.setVisibility(GONE);

        liveStatusView.setVisibility(GONE);
        playerBar.setVisibility(GONE);
        giftBackground.setVisibility(GONE);
        extraContainer.setVisibility(GONE);
        giftAnimation.setVisibility(GONE);
        // Always hides the sequence here, which also leaves secondaryMicButton INVISIBLE, matching
        // the line above.
        setSequenceVisible(false);
        if (isPk) {
            giftContainer.setVisibility(INVISIBLE);
            bulletButton.setVisibility(INVISIBLE);
            moreButton.setVisibility(INVISIBLE);
            pkGiftContainer.setVisibility(VISIBLE);
            updateTreasureBox(false);
            giftButton.setVisibility(GONE);
        } else {
            moreButton.setVisibility(VISIBLE);
            bulletButton.setVisibility(VISIBLE);
            giftContainer.setVisibility(VISIBLE);
            pkGiftContainer.setVisibility(INVISIBLE);
            updateTreasureBox(canShowTreasureBox);
            setViewVisibleOrGone(giftButton, canShowFastGift);
        }

        // The params are rebuilt after both branches, so even in pk the invisible gift container
        // keeps its square slot at spaceLarge.
        RelativeLayout.LayoutParams giftContainerParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        giftContainerParams.setMargins(spaceLarge, 0, 0, 0);
        giftContainer.setLayoutParams(giftContainerParams);
    }

    public void applyWideLayout(
            final boolean isPk,
            final boolean canShowTreasureBox,
            final boolean canShowFastGift) {
        // Wide mode: the bullet, mic and more buttons stay hidden; outside pk the extra container
        // and the share and link icons show, and in pk they become INVISIBLE.
        topLayer.setVisibility(VISIBLE);
        bulletButton.setVisibility(INVISIBLE);
        micButton.setVisibility(INVISIBLE);
        secondaryMicButton.setVisibility(INVISIBLE);
        liveStatusView.setVisibility(GONE);
        playerBar.setVisibility(GONE);
        giftBackground.setVisibility(GONE);
        giftAnimation.setVisibility(GONE);
        setSequenceVisible(false);

        moreButton.setVisibility(INVISIBLE);

        if (isPk) {
            giftContainer.setVisibility(INVISIBLE);
            // 功能麦pk开启时，隐藏宝箱和弹幕
            updateTreasureBox(false);
            bulletButton.setVisibility(INVISIBLE);
            extraContainer.setVisibility(INVISIBLE);
            giftButton.setVisibility(GONE);
            shareIcon.setVisibility(INVISIBLE);
            linkIcon.setVisibility(INVISIBLE);
        } else {
            extraContainer.setVisibility(VISIBLE);
            // The link icon shows only on API 21 and above; below that it is INVISIBLE, so its
            // space is still kept.
            if (Build.VERSION.SDK_INT >= 21) {
                linkIcon.setVisibility(VISIBLE);
            } else {
                linkIcon.setVisibility(INVISIBLE);
            }
            shareIcon.setVisibility(VISIBLE);
            giftContainer.setVisibility(VISIBLE);
            pkGiftContainer.setVisibility(INVISIBLE);
            updateTreasureBox(canShowTreasureBox);
            setViewVisibleOrGone(giftButton, canShowFastGift);
        }

        RelativeLayout.LayoutParams giftContainerParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        // The start margin leaves one icon slot plus both spacings before the gift container; for
        // example spaceLarge 12, iconSize 40 and spaceSmall 6 give 58 px.
        giftContainerParams.setMargins(spaceLarge + iconSize + spaceSmall, 0, 0, 0);
        giftContainer.setLayoutParams(giftContainerParams);
    }

    public void showGiftAnimation(boolean animation) {
        // Always notifies the shopping listener, if one is set.
        setGiftAnimation(animation, true);
    }

    /**
     * When flag is false, shoppingListener is not told about the change. reset relies on this to
     * stop the animation silently.
     */
    public void setGiftAnimation(boolean animation, boolean flag) {
        if (animation) {
            giftAnimation.setVisibility(VISIBLE);
            giftAnimation.playAnimation();

            // The listener is told only when it is set and flag is true; onShow comes after
            // playback starts, and onHide comes after the view is GONE.
            if (shoppingListener != null && flag) {
                shoppingListener.onShow();
            }
        } else {
            giftAnimation.setVisibility(GONE);
            giftAnimation.clearAnimation();

            if (shoppingListener != null && flag) {
                shoppingListener.onHide();
            }
        }
    }

    public void refreshGiftButton(GiftHalfBean list) {
        LivingLog.debug("GiftListBean", "礼物按钮更新");
        // Before the first updateGiftButton call the new list is dropped; after it, the button is
        // redrawn with the cached isPk, showBuff and showGiftIndicator.
        if (initialized)
            updateGiftButton(isPk, showBuff, showGiftIndicator, list);
    }


    public void updateGiftButton(boolean isPk, boolean showBuff, boolean showGiftIndicator, GiftHalfBean giftList) {
        // Only logging; a null list is accepted, and outside pk and buff it draws the default icon
        // f7 with the buff text hidden.
        if (giftList == null) {
            LivingLog.debug("GiftListBean", "isPK==" + isPk + "    showBuff===" + showBuff + "    showGiftIndicator===" + showGiftIndicator);
        } else {
            LivingLog.debug("GiftListBean", "isPK==" + isPk + "    showBuff===" + showBuff + "    showGiftIndicator===" + showGiftIndicator + "    type===" + giftList.type + "    halfFlag===" + giftList.halfFlag + "    halfPercentText===" + giftList.halfPercentText);
        }

        // The flags are stored before drawing so that setBuffText, called in the buff branch, sees
        // the new showBuff and writes its text.
        initialized = true;
        this.isPk = isPk;
        this.showBuff = showBuff;
        this.showGiftIndicator = showGiftIndicator;
        // 先清空
        giftImage.getHierarchy().reset();
        // pk comes before buff, and buff before the list: pk shows drawable btu with buff off,
        // buff shows the animation with the cached text, and otherwise halfFlag picks the icon.
        if (isPk) {
            giftImage.setImageResource(R.drawable.btu);
            // In pk, buffGiftView also follows showGiftIndicator; the non-pk path sets it at the
            // end.
            setViewVisible(buffGiftView, showGiftIndicator);
            setBuffGiftState(false);
        } else {
            if (showBuff) {
                giftImage.setImageResource(R.drawable.b8a);
                setBuffGiftState(true);
                // Example: a null or empty buffTextCache falls back to string a7d, and setBuffText
                // then stores that fallback as the new cache.
                setBuffText(TextUtils.isEmpty(buffTextCache) ? getContext().getString(R.string.a7d) : buffTextCache);
            } else {
                giftImage.setVisibility(VISIBLE);
                buffAnimation.setVisibility(GONE);
                buffAnimation.clearAnimation();
                if (giftList != null) {
                    LivingLog.debug("GiftListBean", "PlayBottomView------updateGiftButton------halfFlag==" + giftList.halfFlag + "    halfPercentText===" + giftList.halfPercentText);
                    // halfFlag 1 and 0 both show icon bzo with halfPercentText, or an empty text
                    // if it is null or empty; any other value, such as 2, hides the text and shows
                    // the default icon f7.
                    if (giftList.halfFlag == 1) {
                        buffText.setVisibility(View.VISIBLE);
                        giftImage.setImageResource(R.drawable.bzo);
                        buffText.setText(TextUtils.isEmpty(giftList.halfPercentText) ? "" : giftList.halfPercentText);
                    } else if (giftList.halfFlag == 0) {
                        buffText.setVisibility(View.VISIBLE);
                        giftImage.setImageResource(R.drawable.bzo);
                        buffText.setText(TextUtils.isEmpty(giftList.halfPercentText) ? "" : giftList.halfPercentText);
                    } else {
                        buffText.setVisibility(View.GONE);
                        giftImage.setImageResource(R.drawable.f7);
                    }
                } else {
                    buffText.setVisibility(View.GONE);
                    giftImage.setImageResource(R.drawable.f7);
                }
            }

            setViewVisible(buffGiftView, showGiftIndicator);
            LivingLog.debug("GiftListBean", "PlayBottomView------mTextBuffGift.getText()==" + buffText.getText());
        }


    }

    public ExternalGiftSequenceView getSequenceView() {
        return sequenceView;
    }

    public View getGiftButton() {
        return giftButton;
    }

    /**
     * Returns the fast-gift button's own icon, not giftImage; getGiftDraweeView returns giftImage.
     */
    public SimpleDraweeView getGiftImageView() {
        return giftButton.getGiftIcon();
    }

    public int getGiftCount() {
        // Asks the fast-gift button, which holds the count.
        return giftButton.getGiftCount();
    }

    public View getShareButton() {
        return shareIcon;
    }

    /** The More button's red dot, lit while a task waits. */
    public View getRedPointView() {
        return badgeView;
    }

    /** The More button's label, which counts the tasks waiting. */
    public TextView getCountView() {
        return moreText;
    }

    public View getMoreButton() {
        return moreButton;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public View getBottomBar() {
        return bottomBar;
    }

    public View getGiftDraweeView() {
        return giftImage;
    }

    public PlayBottomHideControl getHideControl() {
        return hideControl;
    }

    public boolean isHideFlagSet() {
        // Reflects only the mic hide flag; the other hideControl flags are not read.
        return hideControl.isMicHidden();
    }

    /**
     * Derived only from giftAnimation's visibility, with no separate flag. Anything that changes
     * that visibility (setGiftAnimation, the layout methods, reset) changes this result.
     */
    public boolean isGiftAnimating() {
        return giftAnimation.getVisibility() == VISIBLE;
    }

    public void refreshTreasureBox() {
        // Redraws only when one of the box views is VISIBLE, so a box hidden by
        // updateTreasureBox(false) stays hidden when the manager's state changes.
        if (treasureAnimation.getVisibility() == VISIBLE || treasureBoxImage.getVisibility() == VISIBLE) {
            updateTreasureBoxState();
        }
    }

    public void refreshTreasureBoxVisibility() {
        if (treasureAnimation.getVisibility() == VISIBLE || treasureBoxImage.getVisibility() == VISIBLE) {
            // Updates only the badge: keys or a fake dot light it. isInProom and the choice
            // between animation and image are not touched here; refreshTreasureBox is the call
            // that also switches between them.
            if (TreasureBoxManager.getInstance().hasTreasureKeys()) {
                treasureBadge.setVisibility(View.VISIBLE);
            } else if (TreasureBoxManager.getInstance().hasFakeDot()) {
                treasureBadge.setVisibility(View.VISIBLE);
            } else {
                treasureBadge.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void reset() {
        // Brings the gift area back to its default: the extra view, fast gift, gift animation and
        // sequence are hidden, and the gift image returns to f7 with buff off.
        setExtraViewVisible(false);
        onHideChanged(false);
        if (giftButton != null) {
            if (giftButton.getGiftIcon() != null)
                giftButton.getGiftIcon().setImageURI("");
            giftButton.setVisibility(View.GONE);
        }
        setViewVisibleOrGone(giftAnimation, false);
        setSequenceVisible(false);

        if (giftImage != null) {
            giftImage.setImageResource(R.drawable.f7);
            setBuffGiftState(false);
        }
        if (giftAnimation != null) {
            setGiftAnimation(false, false);
        }
    }

    public void setBuffText(String buffText) {
        // The text is cached on every call but written to the view only while showBuff holds;
        // otherwise updateGiftButton applies the cache when buff turns on.
        buffTextCache = buffText;
        if (showBuff) {
            this.buffText.setText(buffText);

            LivingLog.debug("GiftListBean", "setBuffText==text" + buffText);
        }
    }

    public void onHideChanged(boolean hasHideFlag) {
    }

    public void onSyncPullState(boolean isWaiting, int percent, boolean moreHidden) {
        LivingLog.debug("updateSyncpullCompat", " reSetBottomMoreBtnVisibleState33333");
        syncPullState = isWaiting;
        // While waiting, the more button is GONE. When waiting ends it shows again only if the
        // moreHidden argument is true and the field set by applyLayout is false; in every other
        // case its visibility is left as it was. Example: after applyLayout with isWaitingPk
        // false, onSyncPullState(false, 0, true) shows it, while onSyncPullState(false, 0, false)
        // leaves it GONE.
        if (isWaiting) {
            this.moreButton.setVisibility(View.GONE);
        } else if (moreHidden && !this.moreHidden) {
            this.moreButton.setVisibility(View.VISIBLE);
        }
    }

    public void setClickListeners(OnClickListener listener) {
        // One listener serves every bound child, so it has to tell them apart by the clicked view,
        // and calling again replaces all bindings; bulletButton, titleText and the treasure views
        // are not bound here.
        bindClick(giftContainer, listener);
        bindClick(moreText, listener);
        bindClick(extraContainer, listener);
        bindClick(giftImage, listener);
        bindClick(buffAnimation, listener);
        bindClick(micButton, listener);
        bindClick(secondaryMicButton, listener);
        bindClick(adContainer, listener);
        bindClick(pkGiftContainer, listener);
        bindClick(topLayer, listener);
        bindClick(playerBar, listener);
        bindClick(giftBackground, listener);
        bindClick(shareIcon, listener);
        bindClick(linkIcon, listener);
        bindClick(moreButton, listener);
        bindClick(giftButton, listener);
        bindClick(giftAnimation, listener);
        bindClick(sequenceView, listener);
    }

    public void updateMoreText() {
        // An unread count above zero with tips enabled picks string ant, otherwise bzw; the label
        // is recomputed only when this is called.
        if (UserUtils.getUnreadCount() > 0 && !PreferenceManager.isUnreadTipDisabled()) {
            moreText.setText(StringUtils.getString(R.string.ant));
        } else {
            moreText.setText(StringUtils.getString(R.string.bzw));
        }
    }

    public void setShoppingListener(ShoppingShowListener listener) {
        // Only one listener is kept: a new one replaces the old, and null turns notifications off,
        // since setGiftAnimation checks for null.
        this.shoppingListener = listener;
    }

    public void applyLiveStatusLayout(final boolean isPk, final boolean canShowMic, final boolean canShareFunctionMic,
                                      boolean canShowBullet, boolean canShowTreasureBox,
                                      boolean isGiftAnimating) {
        // Live-status mode: the player bar, gift background and live-status view show; the gift
        // container, fast gift, more button, extra container and share and link icons are GONE,
        // and the treasure box is asked to show, with updateTreasureBoxState still choosing how.
        topLayer.setVisibility(View.GONE);
        playerBar.setVisibility(VISIBLE);
        linkIcon.setVisibility(GONE);
        shareIcon.setVisibility(GONE);
        giftContainer.setVisibility(GONE);
        moreButton.setVisibility(View.GONE);
        extraContainer.setVisibility(View.GONE);
        giftButton.setVisibility(GONE);
        giftAnimation.setVisibility(GONE);
        setSequenceVisible(false);
        if (canShowMic) {
            micButton.setVisibility(VISIBLE);
            secondaryMicButton.setVisibility(INVISIBLE);
        } else {
            micButton.setVisibility(INVISIBLE);
            if (canShareFunctionMic) {
                secondaryMicButton.setVisibility(VISIBLE);
            } else {
                secondaryMicButton.setVisibility(INVISIBLE);
            }
        }

        pkGiftContainer.setVisibility(INVISIBLE);
        giftBackground.setVisibility(VISIBLE);
        liveStatusView.setVisibility(VISIBLE);
        updateTreasureBox(true);
        bulletButton.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams giftContainerParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        // These params go to giftBackground, not to the gift container: an iconSize square left of
        // the bullet button (id o2) with spaceSmall to its right.
        giftContainerParams.addRule(LEFT_OF, R.id.o2);
        giftContainerParams.setMargins(0, 0, spaceSmall, 0);
        giftBackground.setLayoutParams(giftContainerParams);
    }

    public void applyLayoutWithoutGiftBackground(
            final boolean isPk,
            final boolean canShowMic,
            final boolean canShareFunctionMic,
            final boolean canShowFastGift,
            final boolean canShowBullet,
            final boolean canShowTreasureBox,
            final boolean isGiftAnimating,
            final boolean hasSequenceView) {
        // Unlike applyLayout, neither hideControl nor the sync-pull flag is read; outside pk the
        // more button always shows and the gift background stays GONE.
        liveStatusView.setVisibility(GONE);
        topLayer.setVisibility(VISIBLE);
        playerBar.setVisibility(GONE);
        linkIcon.setVisibility(GONE);
        shareIcon.setVisibility(GONE);
        giftBackground.setVisibility(GONE);
        extraContainer.setVisibility(GONE);
        if (isPk) {
            giftContainer.setVisibility(INVISIBLE);
            // 功能麦pk开启时，隐藏更多、宝箱和弹幕
            updateTreasureBox(false);
            bulletButton.setVisibility(INVISIBLE);
            moreButton.setVisibility(INVISIBLE);
            giftAnimation.setVisibility(GONE);
            // Runs before the mic branch, so the mic branch sets secondaryMicButton last.
            setSequenceVisible(false);
            pkGiftContainer.setVisibility(VISIBLE);
            giftButton.setVisibility(GONE);
            if (canShowMic) {
                micButton.setVisibility(VISIBLE);
                secondaryMicButton.setVisibility(INVISIBLE);
            } else {
                micButton.setVisibility(INVISIBLE);
                if (canShareFunctionMic) {
                    secondaryMicButton.setVisibility(VISIBLE);
                } else {
                    secondaryMicButton.setVisibility(INVISIBLE);
                }
            }
        } else {
            pkGiftContainer.setVisibility(INVISIBLE);
            giftContainer.setVisibility(VISIBLE);

            micButton.setVisibility(INVISIBLE);
            secondaryMicButton.setVisibility(INVISIBLE);

            setViewVisibleOrGone(giftButton, canShowFastGift);
            moreButton.setVisibility(VISIBLE);
            setViewVisibleOrHide(bulletButton, canShowBullet);
            updateTreasureBox(canShowTreasureBox);
            setViewVisibleOrGone(giftAnimation, isGiftAnimating);
            // Runs after both mic buttons are made INVISIBLE, so it can still show
            // secondaryMicButton when a sequence shows; moving it earlier would lose that.
            setSequenceVisible(hasSequenceView && !isGiftAnimating);

            RelativeLayout.LayoutParams giftContainerParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
            giftContainerParams.setMargins(spaceLarge, 0, 0, 0);
            giftContainer.setLayoutParams(giftContainerParams);
        }
    }

    public void applyLayoutWithGiftBackground(
            final boolean isPk,
            final boolean canShowMic,
            final boolean canShareFunctionMic,
            final boolean canShowFastGift,
            final boolean canShowBullet,
            final boolean canShowTreasureBox,
            final boolean isGiftAnimating,
            final boolean hasSequenceView) {
        // Gift-background variant: outside pk the background is an iconSize square at spaceLarge
        // from the start, and the gift container sits spaceSmall to its right through RIGHT_OF n4,
        // giftBackground's id. For example 12 + 40 + 6 puts the container 58 px from the start,
        // the same offset as wide mode.
        liveStatusView.setVisibility(GONE);
        topLayer.setVisibility(VISIBLE);
        playerBar.setVisibility(GONE);
        linkIcon.setVisibility(GONE);
        shareIcon.setVisibility(GONE);
        extraContainer.setVisibility(GONE);
        if (isPk) {
            giftContainer.setVisibility(INVISIBLE);
            // 功能麦pk开启时，隐藏宝箱和弹幕
            updateTreasureBox(false);
            bulletButton.setVisibility(INVISIBLE);
            extraContainer.setVisibility(INVISIBLE);
            moreButton.setVisibility(INVISIBLE);
            giftButton.setVisibility(GONE);
            secondaryMicButton.setVisibility(INVISIBLE);
            giftBackground.setVisibility(INVISIBLE);
            pkGiftContainer.setVisibility(VISIBLE);
            giftAnimation.setVisibility(GONE);
            setSequenceVisible(false);
            if (canShowMic) {
                micButton.setVisibility(VISIBLE);
                secondaryMicButton.setVisibility(INVISIBLE);
            } else {
                micButton.setVisibility(INVISIBLE);
                if (canShareFunctionMic) {
                    secondaryMicButton.setVisibility(VISIBLE);
                } else {
                    secondaryMicButton.setVisibility(INVISIBLE);
                }
            }
        } else {
            pkGiftContainer.setVisibility(INVISIBLE);
            giftContainer.setVisibility(VISIBLE);
            giftBackground.setVisibility(VISIBLE);

            moreButton.setVisibility(VISIBLE);
            setViewVisibleOrGone(giftButton, canShowFastGift);

            micButton.setVisibility(INVISIBLE);
            secondaryMicButton.setVisibility(INVISIBLE);
            setViewVisibleOrHide(bulletButton, canShowBullet);
            updateTreasureBox(canShowTreasureBox);
            setViewVisibleOrGone(giftAnimation, isGiftAnimating);
            // As in the other layout methods, this comes after the mic buttons are set, so a
            // visible sequence can still show secondaryMicButton.
            setSequenceVisible(hasSequenceView && !isGiftAnimating);

            RelativeLayout.LayoutParams giftContainerParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
            giftContainerParams.setMargins(spaceSmall, 0, 0, 0);
            giftContainerParams.addRule(RIGHT_OF, R.id.n4);
            giftContainer.setLayoutParams(giftContainerParams);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(iconSize, iconSize);
            lp2.setMargins(spaceLarge, 0, 0, 0);
            giftBackground.setLayoutParams(lp2);
        }
    }

    /**
     * Notified by setGiftAnimation only when its flag is true: onShow after the gift animation
     * starts, onHide after it is GONE.
     */
    public interface ShoppingShowListener {
        void onHide();

        void onShow();
    }

    public View getMoreView() {
        // Returns the same view as getMoreButton.
        return moreButton;
    }

    /** The gift button for the gift list's half (its discount), as refreshGiftButton draws it. */
    public void showGiftHalf(GiftHalfBean half) {
        refreshGiftButton(half);
    }

    /** The bar sits in a party room. */
    public boolean isProomPlaying() {
        return ProomStateGetter.getInstance().isInProom();
    }

    /** The one-tap gift's icon, once it is loaded. */
    public void updateSequence(android.graphics.Bitmap image) {
        // Writes into the fast-gift button's icon through getGiftImageView, not into giftImage.
        getGiftImageView().setImageBitmap(image);
    }

    /** A bar narrower than 360dp lays its buttons out compactly. */
    public boolean isCompact() {
        // Before the first layout pass the width is 0, so this returns false until the view has
        // been measured; the width in pixels is compared with 360 passed through
        // DisplayUtils.dip2px, so if that gives 1080, a 900 px bar counts as compact.
        return getWidth() > 0 && getWidth() < com.bralefen.utils.DisplayUtils.dip2px(360);
    }
}
