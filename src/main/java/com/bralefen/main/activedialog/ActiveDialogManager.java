/*
 * Prunes the stored JSON array of pushed activity dialogs, keeping only objects whose endtime is
 * zero or still ahead, and writes the survivors back under the same key.
 */
package com.bralefen.main.activedialog;

import com.bralefen.manager.PreferenceManagerLite;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity dialogs pushed to the app; drops the ones whose time is over.
 */
public class ActiveDialogManager {
    private static final ActiveDialogManager INSTANCE = new ActiveDialogManager();

    public static ActiveDialogManager getInstance() {
        return INSTANCE;
    }

    public void checkExpire() {
        String json = PreferenceManagerLite.getString("push_active_dialogs");
        if (json.isEmpty()) {
            return;
        }
        try {
            JSONArray in = new JSONArray(json);
            JSONArray out = new JSONArray();
            // Endtime is compared in seconds, so the millisecond clock is divided by 1000.
            long now = System.currentTimeMillis() / 1000;
            for (int i = 0; i < in.length(); i++) {
                JSONObject o = in.optJSONObject(i);
                // A missing endtime reads as 0 through optLong and counts as never expiring, and
                // entries that are not objects are dropped.
                if (o != null && (o.optLong("endtime") == 0 || o.optLong("endtime") > now)) {
                    out.put(o);
                }
            }
            PreferenceManagerLite.putString("push_active_dialogs", out.toString());
        } catch (Exception e) {
            // Text that fails to parse is removed entirely rather than kept.
            PreferenceManagerLite.remove("push_active_dialogs");
        }
    }
}
