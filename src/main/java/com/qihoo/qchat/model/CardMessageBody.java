/*
 * Holds a card's five strings and maps them to the JSON keys title, content, guide, pic and
 * schema; subContent travels as "content".
 */
package com.qihoo.qchat.model;

import org.json.JSONObject;

/** A card: title, line, guide, picture and the page it opens. */
public class CardMessageBody extends MessageBody {
    String title;
    String subContent;
    String guide;
    String pic;
    String schema;

    public String getTitle() {
        return title;
    }

    public String getSubContent() {
        return subContent;
    }

    public String getGuide() {
        return guide;
    }

    public String getPic() {
        return pic;
    }

    public String getSchema() {
        return schema;
    }

    @Override
    public JSONObject toJsonObject() throws Exception {
        // JSONObject.put with a null value leaves that key out, so unset fields don't appear in
        // the JSON.
        return new JSONObject().put("title", title).put("content", subContent).put("guide", guide).put("pic", pic).put("schema", schema);
    }

    @Override
    void read(JSONObject json) {
        // Missing keys read back as empty strings, so a field that was null before writing comes
        // back as "" rather than null.
        title = json.optString("title");
        subContent = json.optString("content");
        guide = json.optString("guide");
        pic = json.optString("pic");
        schema = json.optString("schema");
    }
}
