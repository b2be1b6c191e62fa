/*
 * Declares what a host screen supplies to PK logic. This covers notices for count-down ticks,
 * start, end, punishment ticks, results and exit, plus access to the background view, the anchor,
 * the mute state and the PK panel. It extends the start-prepare controller, so an implementer also
 * handles the opening animation, the scores and the count-down view.
 */
package com.prinono.zego.lianmaipk.callback;

import android.view.View;

import com.bralefen.bean.AuchorBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.lianmaipk.view.LianmaiPkBgView;

public interface LianmaiPkHostCallback extends LianmaiPkStartPrepareController {

    void onPkInfoUpdated(LinkPkGetPkInfoBean pkInfo);

    boolean isPkRunning();

    void onPkCountdownTick(long time);

    void onPkStart();

    void setPkMuted(boolean muted);

    void onPkEnd();

    void showPkResult();

    void releasePk();

    void attachPkView(View pkView);

    LianmaiPkBgView getBgView();

    AuchorBean getAuchorBean();

    void hidePkPanel();

    void resetPkState();

    void onPkPunishTick(long time);

    void onPkResultReceived(LinkPkGetPkInfoBean pkInfo);

    boolean isHostMuted();

    /** The PK bar was made for the PK that starts. */
    void onPkBarCreated(LinkPkGetPkInfoBean pkInfo);

    /** The anchor left the PK (exitLianmaiPk), the controller released. */
    void onExitLianmaiPk(boolean isAnchor);
}
