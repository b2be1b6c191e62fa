package com.bralefen.payment;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The recharge entries' settings as the server last sent them (a JSON object by entry name:
 * "huajiaodou", "tmall", "official", "large").
 */
public class PaymentHelper {
    static final String KEY = "payment_configs";

    public static class PaymentConfig {
        /** A line shown on the entry, or empty. */
        public String tip;
    }

    /** The configs, or null when none were received. */
    public static HashMap<String, PaymentConfig> getPaymentConfigs() {
        String json = PreferenceManagerLite.getString(KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            HashMap<String, PaymentConfig> configs = new HashMap<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String name = it.next();
                PaymentConfig config = new PaymentConfig();
                JSONObject entry = object.optJSONObject(name);
                config.tip = entry == null ? "" : entry.optString("tip");
                configs.put(name, config);
            }
            return configs;
        } catch (Exception e) {
            return null;
        }
    }
}
