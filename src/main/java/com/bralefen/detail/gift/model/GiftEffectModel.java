/*
 * Describes one downloadable gift effect asset by version, extension, URL and checksum, with an
 * optional replacement URL and interactive info. Its identity rests on url, ver and ext alone, and
 * equals and hashCode both use exactly those three. isValidZip screens for a usable zip asset. The
 * model travels through a Parcel and can be turned into a partial JSON object.
 */
package com.bralefen.detail.gift.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.bean.comment.GiftInteractiveInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftEffectModel implements Parcelable {
    public String ver;
    public String ext;
    public String url;
    public String md5;
    public String replaceUrl;
    public GiftInteractiveInfo interactiveInfo;

    public GiftEffectModel() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        GiftEffectModel other = (GiftEffectModel) obj;
        // TextUtils.equals is null-safe, so two null urls match. md5, replaceUrl and
        // interactiveInfo are ignored, so assets that differ only in those count as equal.
        return TextUtils.equals(url, other.url)
                && TextUtils.equals(ver, other.ver)
                && TextUtils.equals(ext, other.ext);
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields as equals, with each null counting as 0, so equal models
        // always hash alike.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (ver != null ? ver.hashCode() : 0);
        result = 31 * result + (ext != null ? ext.hashCode() : 0);
        return result;
    }

    public boolean isValidZip() {
        // Example: ext "ZIP", ver "2" and a non-empty url pass, while ext "zip" with an empty ver
        // fails.
        return "zip".equalsIgnoreCase(ext)
                && !TextUtils.isEmpty(ver)
                && !TextUtils.isEmpty(url);

    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Only these four fields go into the JSON; replaceUrl and interactiveInfo are left
            // out. Any JSONException is printed, and the object built so far is still returned.
            json.put("ver", ver);
            json.put("ext", ext);
            json.put("url", url);
            json.put("md5", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "GiftEffectModel{" +
                "ver='" + ver + '\'' +
                ", ext='" + ext + '\'' +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", interactiveInfo=" + interactiveInfo +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor exactly, including the nested parcelable at
        // the end.
        dest.writeString(this.ver);
        dest.writeString(this.ext);
        dest.writeString(this.url);
        dest.writeString(this.md5);
        dest.writeString(this.replaceUrl);
        dest.writeParcelable(this.interactiveInfo, flags);
    }

    protected GiftEffectModel(Parcel in) {
        this.ver = in.readString();
        this.ext = in.readString();
        this.url = in.readString();
        this.md5 = in.readString();
        this.replaceUrl = in.readString();
        this.interactiveInfo = in.readParcelable(GiftInteractiveInfo.class.getClassLoader());
    }

    public static final Creator<GiftEffectModel> CREATOR = new Creator<GiftEffectModel>() {
        @Override
        public GiftEffectModel createFromParcel(Parcel source) {
            return new GiftEffectModel(source);
        }

        @Override
        public GiftEffectModel[] newArray(int size) {
            return new GiftEffectModel[size];
        }
    };
}
