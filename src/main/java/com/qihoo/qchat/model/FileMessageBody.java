/*
 * Base for bodies whose content is a file, keeping its server URL under the JSON key "url" for
 * subclasses to extend.
 */
package com.qihoo.qchat.model;

import org.json.JSONObject;

/** A message with a file: where the server keeps it. */
public abstract class FileMessageBody extends MessageBody {
    String remoteUrl;

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    @Override
    public JSONObject toJsonObject() throws Exception {
        return new JSONObject().put("url", remoteUrl);
    }

    @Override
    void read(JSONObject json) {
        // A missing "url" reads back as null rather than an empty string.
        remoteUrl = json.optString("url", null);
    }
}
