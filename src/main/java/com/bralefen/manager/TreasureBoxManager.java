/*
 * Tracks a logged-in user's treasure box keys and a once-a-day red dot on the share entry, and
 * times share actions for statistics. requestTreasureBoxData fills treasureBox from the server and
 * posts an event, and hasTreasureKeys and getEntryAnimationPath read that data to pick an asset.
 * hasFakeDot and clickShareDot share todayValue and todayDate, backed by a per-user JSON
 * preference keyed by date. As a result, the dot shows on the first check each day and stays
 * hidden after a click. reset clears the box and the cached dot state.
 */
package com.bralefen.manager;

import android.text.TextUtils;

import com.bralefen.bean.TreasureBoxBean;
import com.bralefen.bean.event.RefreshShareTreasureBoxDot;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.share.ShareInfo;
import com.bralefen.share.ShareStatisticHelper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TreasureBoxManager {
    public static final String tag = "TreasureBoxManager";

    private static TreasureBoxManager instance;
    public long shareStartTime;
    public ShareInfo shareInfo;
    public TreasureBoxBean treasureBox;
    /**
     * -1 means not yet known for todayDate, 1 means the dot is shown, and 0 means it was clicked.
     */
    private int todayValue = -1;
    private String todayDate;

    private TreasureBoxManager() {
    }

    public static TreasureBoxManager getInstance() {
        // Created lazily; later calls return the same instance.
        if (instance == null) {
            synchronized (TreasureBoxManager.class) {
                instance = new TreasureBoxManager();
            }
        }
        return instance;
    }

    public void reset() {
        treasureBox = null;
        todayValue = -1;
        todayDate = null;
    }

    public void clickShareDot() {
        LivingLog.debug(tag, "---clickShareDot---todayValue:" + todayValue);
        // Acts only while the dot is shown, so repeated clicks write once. The stored object is
        // replaced by {todayDate: 0}, and the RefreshShareTreasureBoxDot event lets listeners
        // redraw.
        if (todayValue == 1) {
            todayValue = 0;
            try {
                JSONObject object = new JSONObject();
                object.put(todayDate, todayValue);
                PreferenceManagerLite.putString("daily_share_dot" + UserUtilsLite.getUserId(), object.toString());
                EventBusManager.getInstance().getEventBus().post(new RefreshShareTreasureBoxDot());
            } catch (JSONException e) {
                LivingLog.error(tag, "---clickShareDot---errno:" + e.getMessage());
            }
        }
    }

    /**
     * The caller must set shareStartTime when the share begins. Only elapsed times strictly
     * between 3 and 30 seconds report: 10 s reports, while 2 s or 45 s do not.
     */
    public void reportShareStatistic() {
        LivingLog.debug(tag, "---doCipherShare---mShareInfo:" + shareInfo);
        if (shareInfo == null) {
            return;
        }
        long lastSeconds = System.currentTimeMillis() - shareStartTime;
        if ((lastSeconds > 3 * 1000) && (lastSeconds < 30 * 1000)) {
            ShareStatisticHelper.report(shareInfo);
        }
    }

    /**
     * Priority runs golden, then silver, then copper; with no box or no positive count, the
     * generic entry asset is returned.
     */
    public String getEntryAnimationPath() {
        if (treasureBox != null) {
            if (treasureBox.golden > 0) {
                return "treasure/key_jin.json";
            }

            if (treasureBox.silver > 0) {
                return "treasure/key_yin.json";
            }

            if (treasureBox.copper > 0) {
                return "treasure/key_tong.json";
            }
        }
        return "treasure/baoxiang_rukou_2.json";
    }

    /**
     * Skipped for guests. On the async callback, the wrapper's keys replace treasureBox and an
     * empty TreasureBoxBean is posted as a change signal; onResponse does nothing and failures are
     * only logged.
     */
    public void requestTreasureBoxData() {
        if (!UserUtilsLite.isLogin()) {
            return;
        }
        ModelRequestListener<TreasureBoxBean.TreasureBoxWrapperBean> listener = new ModelRequestListener<TreasureBoxBean.TreasureBoxWrapperBean>() {

            @Override
            public void onAsyncResponse(TreasureBoxBean.TreasureBoxWrapperBean data) {
                LivingLog.debug(tag, "---getTreasureBoxData---bean:" + data);
                if (data != null) {
                    treasureBox = data.keys;
                    EventBusManager.getInstance().getEventBus().post(new TreasureBoxBean());
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, TreasureBoxBean.TreasureBoxWrapperBean response) {
                LivingLog.error(tag, "---getTreasureBoxData---errno:" + error.getErrorCode() + ",msg:" + error.getMessage());
            }

            @Override
            public void onResponse(TreasureBoxBean.TreasureBoxWrapperBean response) {
            }
        };
        HttpClient.addRequest(new ModelRequest<>(HttpConstant.SHARE.treasureUrl, listener));
    }

    public boolean hasFakeDot() {
        LivingLog.debug(tag, "---hasFakeDot---todayValue:" + todayValue + ",today:" + todayDate);
        String today = TimeUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
        // The cached value counts only when it was loaded for today's date, so crossing midnight
        // forces a fresh read.
        if ((TextUtils.equals(todayDate, today)) && (todayValue != -1)) {
            return todayValue == 1;
        }

        // Local value that shadows the field until the field is updated at the end.
        int todayValue = -1;
        String value = PreferenceManagerLite.getString("daily_share_dot" + UserUtilsLite.getUserId());
        if (!TextUtils.isEmpty(value)) {
            LivingLog.debug(tag, "---hasFakeDot---value:" + value);

            try {
                JSONObject object = new JSONObject(value);
                // Entries for other dates give -1, as does a stored value that fails to parse.
                todayValue = object.optInt(today, -1);
            } catch (JSONException e) {
                LivingLog.error(tag, "---hasFakeDot1---errno:" + e.getMessage());
            }
        }

        //第一次访问，显示出来红点
        if (todayValue == -1) {
            try {
                // A fresh object replaces the stored one, so after this write the store holds only
                // today's entry and earlier days are dropped.
                JSONObject object = new JSONObject();
                object.put(today, 1);
                PreferenceManagerLite.putString("daily_share_dot" + UserUtilsLite.getUserId(), object.toString());
            } catch (JSONException e) {
                LivingLog.error(tag, "---hasFakeDot2---errno:" + e.getMessage());
            }
            todayValue = 1;
        }

        todayDate = today;
        this.todayValue = todayValue;
        LivingLog.debug(tag, "---hasFakeDot---todayValue:" + todayValue);
        return todayValue == 1;
    }

    public boolean hasTreasureKeys() {
        // A null box counts as no keys; any positive count of the three kinds returns true.
        return treasureBox != null && (treasureBox.golden > 0 || treasureBox.silver > 0 || treasureBox.copper > 0);
    }

    public String getKeyAnimationPath() {
        return "treasure/baoxiang_rukou_1.json";
    }
}
