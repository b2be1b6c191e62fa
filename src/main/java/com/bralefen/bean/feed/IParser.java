package com.bralefen.bean.feed;

import org.json.JSONObject;

/**
 * Builds a model from a server reply.
 */
public interface IParser<T> {
    T parse(JSONObject json);
}
