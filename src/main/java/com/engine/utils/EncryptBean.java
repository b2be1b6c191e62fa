package com.engine.utils;

import org.json.JSONObject;

/**
 * Reads a server answer (already decoded from its security envelope) into its bean.
 */
public class EncryptBean<T> {
    public T parseString(JSONObject answer, Class<T> type) {
        return answer == null ? null : JSONUtils.fromJson(type, answer.toString());
    }
}
