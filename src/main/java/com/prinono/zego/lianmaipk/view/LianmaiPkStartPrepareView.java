/*
 * Runs the PK start sequence on screen. onPkPrepare and onPkStarting pass pkInfo to the background
 * view (R.id.bio), and onPkStarting also shows it and plays its start animation; updateScore
 * forwards scores to that view. showPrepareAnimation shows the countdown view and starts it.
 * onPkEnding plays a Lottie entrance animation, choosing its assets from the manager's PK status
 * and the layout, and for status 1 also fades in the enter-players view. resetPrepare hides and
 * rewinds all three. No view is cached: each call looks the view up again, and the Lottie and
 * enter-players views are looked up in the activity rather than in this controller's view.
 */
package com.prinono.zego.lianmaipk.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bralefen.lite.R;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.lianmaipk.callback.LianmaiPkStartPrepareController;
import com.prinono.zego.lianmaipk.util.LianmaiPkUtil;

public class LianmaiPkStartPrepareView extends LianmaiPkBaseViewController implements LianmaiPkStartPrepareController {

    /**
     * Binds pkInfo first, then fades the view from 0 to 1 over 1000 ms after a 500 ms offset. The
     * layout is adjusted and the view brought to front and made visible in onAnimationStart, not
     * before startAnimation.
     */
    private void playEnterAnimation(LinkPkGetPkInfoBean pkInfo) {
        HappyPkEnterPlayersView enterPlayersView = getEnterPlayersView();
        if(enterPlayersView == null) {
            return;
        }
        enterPlayersView.bindPkInfo(pkInfo , false);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(1000);
        animation.setStartOffset(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if(enterPlayersView != null) {
                    enterPlayersView.adjustLayout();
                    enterPlayersView.bringToFront();
                    enterPlayersView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        enterPlayersView.startAnimation(animation);
    }

    @Override
    public void onPkPrepare(LinkPkGetPkInfoBean pkInfo) {
        LianmaiPkBgView pkBgView = findViewById(R.id.bio);
        // Prepare ignores a null pkInfo, while onPkStarting passes pkInfo on without that check.
        if(pkBgView != null&&pkInfo != null) {
            pkBgView.setPkInfo(pkInfo);
        }
    }

    @Override
    public LottieAnimationView getAnimationView() {
        return getActivity().findViewById(R.id.bv2);
    }

    @Override
    public void onPkStarting(LinkPkGetPkInfoBean pkInfo) {
        LianmaiPkBgView pkBgView = findViewById(R.id.bio);
        if(pkBgView != null) {
            pkBgView.setPkInfo(pkInfo);
            pkBgView.setVisibility(View.VISIBLE);
            pkBgView.playStartAnimation();
        }
    }

    @Override
    public void updateScore(int left, int right) {
        LianmaiPkBgView pkBgView = findViewById(R.id.bio);
        if(pkBgView != null) {
            pkBgView.updateScore(left, right);
        }
    }

    @Override
    public void onPkEnding(LinkPkGetPkInfoBean pkInfo) {
        LottieAnimationView animationView = getAnimationView();
        if(animationView != null) {
            // Without a manager the status stays 1, which selects the happy PK assets and the
            // players' fade-in.
            int pkStatus = 1;
            if(getManager() != null) {
                pkStatus = getManager().getPkStatus();
            }
            boolean isSingleLayout = LianmaiPkUtil.isSingleLayout(pkInfo);
            // status 2 plays the gift PK entrance, any other the happy PK one
            if(pkStatus == 2) {
                animationView.setImageAssetsFolder("gift_pk_enter/images");
                animationView.setAnimation("gift_pk_enter/load.json");
                // The gift PK animation is mirrored (scaleX -1) when the layout is not single.
                animationView.setScaleX(isSingleLayout ? 1 : -1);
            } else {
                animationView.setImageAssetsFolder("happy_pk_enter/images");
                // The happy PK animation picks one of two files by layout instead of mirroring,
                // and scaleX is set back to 1 because an earlier gift run may have left it at -1.
                animationView.setAnimation(isSingleLayout ? "happy_pk_enter/left_red_right_blue_load.json" : "happy_pk_enter/left_blue_right_red_load.json");
                animationView.setScaleX(1);
            }
            animationView.bringToFront();
            animationView.setVisibility(View.VISIBLE);
            // Cancelling and rewinding to 0 makes the replay start from the first frame even if a
            // previous run was still playing.
            animationView.cancelAnimation();
            animationView.setProgress(0f);
            animationView.playAnimation();
            // Only status 1 fades in the players view, so status 2 and every other status play the
            // Lottie animation alone.
            if(pkStatus == 1) {
                playEnterAnimation(pkInfo);
            }
        }
    }

    public HappyPkEnterPlayersView getEnterPlayersView(){
        // Looks up the view in the activity's hierarchy, not inside this controller's view.
        return (HappyPkEnterPlayersView) getActivity().findViewById(R.id.auz);
    }

    @Override
    public void resetPrepare() {
        LottieAnimationView animationView = getAnimationView();
        if(animationView != null) {
            animationView.setVisibility(View.GONE);
            animationView.cancelAnimation();
            animationView.setProgress(0f);
        }
        LianmaiPkCountDownView countDownView = findViewById(R.id.cet);
        if(countDownView != null) {
            countDownView.setVisibility(View.GONE);
            countDownView.resetCountDown();
        }
        RelativeLayout enterPlayersView = getEnterPlayersView();
        if(enterPlayersView != null) {
            // clearAnimation stops a pending fade-in. INVISIBLE keeps the view's layout space,
            // while the other two views are set to GONE.
            enterPlayersView.clearAnimation();
            enterPlayersView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public LianmaiPkCountDownView getCountDownView(){
        return findViewById(R.id.cet);
    }

    @Override
    public void showPrepareAnimation() {
        LianmaiPkCountDownView countDownView= findViewById(R.id.cet);
        if(countDownView != null) {
            countDownView.setVisibility(View.VISIBLE);
            // The countdown view hides itself five seconds after this start.
            countDownView.startCountDown();
        }
    }

    public boolean isCountDownRunning() {
        LianmaiPkCountDownView countDownView = findViewById(R.id.cet);
        // Returns false when the countdown view is not found.
        return countDownView != null && countDownView.isRunning();
    }

}
