/*
 * Declares the steps around a PK's opening and close: resetting and playing the prepare animation,
 * updating both sides' scores, reacting to prepare, start and end info, and exposing the animation
 * and count-down views.
 */
package com.prinono.zego.lianmaipk.callback;

import com.airbnb.lottie.LottieAnimationView;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.lianmaipk.view.LianmaiPkCountDownView;

public interface LianmaiPkStartPrepareController {

    void resetPrepare();

    void showPrepareAnimation();

    LottieAnimationView getAnimationView();

    void updateScore(int anchorScore, int guestScore);

    void onPkStarting(LinkPkGetPkInfoBean pkInfo);

    void onPkEnding(LinkPkGetPkInfoBean pkInfo);

    void onPkPrepare(LinkPkGetPkInfoBean pkInfo);

    LianmaiPkCountDownView getCountDownView();
}
