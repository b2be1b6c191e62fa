package com.qihoo.qchat.model;

import org.json.JSONObject;

/**
 * An image: the local file that is uploaded (thumbnailUrl) and shown for a sent image
 * (tinyLocalPath), the downloaded copy of a received one (tinyPath), and "emoji" for a hot emoji
 * that has only its remote URL.
 */
public class ImageMessageBody extends FileMessageBody {
    String thumbnailUrl;
    String tinyPath;
    String pic_type;

    public ImageMessageBody() {
    }

    public ImageMessageBody(String localPath) {
        thumbnailUrl = localPath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTinyLocalPath() {
        return thumbnailUrl;
    }

    public String getTinyPath() {
        return tinyPath;
    }

    public void setTinyPath(String tinyPath) {
        this.tinyPath = tinyPath;
    }

    public String getPic_type() {
        return pic_type;
    }

    public void setPic_type(String pic_type) {
        this.pic_type = pic_type;
    }

    @Override
    public JSONObject toJsonObject() throws Exception {
        return super.toJsonObject().put("pic_type", pic_type).put("local", thumbnailUrl).put("tiny", tinyPath);
    }

    @Override
    void read(JSONObject json) {
        super.read(json);
        pic_type = json.optString("pic_type", null);
        thumbnailUrl = json.optString("local", null);
        tinyPath = json.optString("tiny", null);
    }
}
