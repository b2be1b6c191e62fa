package com.bralefen.focuslottery;

import com.bralefen.focuslottery.bean.LotteryResultBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;

/**
 * The anchor's lottery: the seconds left before its draw and the result of the draw.
 */
public class LotteryNetManager {

    /**
     * Seconds left until the draw at lotteryTime + countdown (server seconds), seen at the server
     * time now; 0 once it is due.
     */
    public static long getRemainingTime(long now, long lotteryTime, long countdown) {
        return Math.max(0, lotteryTime + countdown - now);
    }

    /** The result of the lottery of the anchor anchorUid for the signed-in user. */
    public static void getLotteryResult(String anchorUid, ModelRequestListener<LotteryResultBean> listener) {
        ModelRequest<LotteryResultBean> request = new ModelRequest<>(HttpConstant.Lottery.lotteryResultUrl, listener);
        request.addGetParameter("uid", anchorUid);
        HttpClient.addRequest(request);
    }
}
