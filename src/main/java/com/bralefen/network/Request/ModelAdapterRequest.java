/*
 * A ModelRequest whose model is built by an IParser from the whole reply JSON, with ModelRequest's
 * own parsing used when no parser is set. The parser can be given in the constructor or later with
 * setParser. The short constructors default to method 0 and a null listener and parser.
 */
package com.bralefen.network.Request;

import com.bralefen.bean.feed.IParser;

import org.json.JSONObject;

/**
 * A ModelRequest whose model an IParser builds from the whole reply.
 */
public class ModelAdapterRequest<T> extends ModelRequest<T> {
    protected IParser<T> parser;

    public ModelAdapterRequest(int method, String url) {
        this(method, url, null, null);
    }

    public ModelAdapterRequest(String url, ModelRequestListener<T> listener, IParser<T> parser) {
        this(0, url, listener, parser);
    }

    public ModelAdapterRequest(int method, String url, ModelRequestListener<T> listener, IParser<T> parser) {
        super(method, url, listener);
        this.parser = parser;
    }

    public void setParser(IParser<T> parser) {
        this.parser = parser;
    }

    @Override
    protected T parseData(JSONObject json) {
        // A null parser falls back to super.parseData, so setParser(null) restores the default
        // parsing.
        return parser != null ? parser.parse(json) : super.parseData(json);
    }
}
