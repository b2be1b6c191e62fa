package com.bralefen.network.Request;

import com.bralefen.bean.feed.IParser;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * A ModelAdapterRequest for Kotlin callers, whose parser is a function of the reply.
 */
public class ModelAdapterRequestLite<T> extends ModelAdapterRequest<T> {

    public ModelAdapterRequestLite(String url, ModelRequestListener<T> listener) {
        this(0, url, listener);
    }

    public ModelAdapterRequestLite(int method, String url, ModelRequestListener<T> listener) {
        super(method, url, listener, null);
    }

    public void setParser(final Function1<JSONObject, T> parser) {
        setParser((IParser<T>) parser::invoke);
    }
}
