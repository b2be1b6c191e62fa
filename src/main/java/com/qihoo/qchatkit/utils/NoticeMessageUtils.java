package com.qihoo.qchatkit.utils;

import org.json.JSONObject;

/** The line of a notice: its text, or the "msg" of a notice sent as JSON. */
public class NoticeMessageUtils {
    public static String getNoticeMsg(String notice) {
        if (notice == null) {
            return null;
        }
        String trimmed = notice.trim();
        if (trimmed.startsWith("{")) {
            try {
                return new JSONObject(trimmed).optString("msg");
            } catch (Exception e) {
                return trimmed;
            }
        }
        return trimmed;
    }
}
