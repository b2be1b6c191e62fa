/*
 * Remembers which live ids were shared, as a comma-joined string in preferences, and clears that
 * record when a day has passed since the last clear.
 */
package com.bralefen.manager;

import android.text.TextUtils;

public class VipManager {
    
    private static VipManager instance;
    
    public static VipManager getInstance() {
        if (instance == null) {
            instance = new VipManager();
        }
        return instance;
    }
    
    /**
     * Appending a comma turns ",a,b" into ",a,b," so ",b," matches whole ids only, and "b" never
     * matches inside "ab". An empty record means nothing has been shared.
     */
    public boolean isNotSharedLive(String liveId) {
        String result = PreferenceManagerLite.getString("VIP_SHARE_LIVEID");
        if (TextUtils.isEmpty(result)) {
            return true;
        }
        if (!(result + ",").contains("," + liveId + ",")) {
            return true;
        }
        return false;
    }       
    public void clearExpiredShareRecords() {
        long lastTime = PreferenceManagerLite.getLong("VIP_CLEAR_TIME", 0);
        long currentTime = System.currentTimeMillis();
        // 24 * 60 * 60 * 1000 is one day in milliseconds; a stored time of 0, meaning never
        // cleared, also triggers the clear.
        if (currentTime - lastTime >= 24 * 60 * 60 * 1000 || lastTime == 0) {
            PreferenceManagerLite.remove("VIP_SHARE_LIVEID");
            PreferenceManagerLite.putLong("VIP_CLEAR_TIME", currentTime);
        }
    }
    
    /**
     * Each id gets a leading comma, so the record grows as ",a" then ",a,b", which is the form
     * isNotSharedLive expects; a repeated id is appended again.
     */
    public void addSharedLiveId(String liveId) {
        String currentShareLiveIdRecord = PreferenceManagerLite.getString("VIP_SHARE_LIVEID");
        if (TextUtils.isEmpty(currentShareLiveIdRecord)) {
            currentShareLiveIdRecord = "";
        }
        StringBuffer sbf = new StringBuffer(currentShareLiveIdRecord);
        sbf.append(",").append(liveId);
        PreferenceManagerLite.putString("VIP_SHARE_LIVEID", sbf.toString());
    }
    
}
