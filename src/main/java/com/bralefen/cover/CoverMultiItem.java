/*
 * Holds one scheduled splash cover: image URL, target URL, active window, md5 file key and ad
 * parameter. parse builds a list of these from a JSON array. The Parcelable methods write and read
 * the same fields in the same order, with null dates carried as -1.
 */
package com.bralefen.cover;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoverMultiItem implements Parcelable {
    public String image;
    public String url;
    public Date start;
    public Date expire;
    public String md5;
    public String ad_param;


    public CoverMultiItem() {
    }

    /**
     * Never returns null; invalid JSON gives an empty list.
     */
    public static List<CoverMultiItem> parse(String json) {
        List<CoverMultiItem> result = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            int len = array.length();
            // Dates use the pattern yyyy-MM-dd HH:mm:ss in the device's default time zone, for
            // example "2020-01-02 08:00:00". A missing or unparsable value leaves the date null,
            // and CoverMultiManager then never picks the item.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (int i = 0; i < len; i++) {
                JSONObject coverItem = array.optJSONObject(i);
                CoverMultiItem item = new CoverMultiItem();
                item.image = coverItem.optString("image");
                item.url = coverItem.optString("url");
                String start = coverItem.optString("start");
                String expire = coverItem.optString("expire");
                try {
                    Date startData = format.parse(start);
                    item.start = startData;
                } catch (ParseException e) {

                }

                try {
                    Date expireData = format.parse(expire);
                    item.expire = expireData;
                } catch (ParseException e) {

                }
                // optString turns a missing md5 or ad_param into an empty string, not null.
                // getCoverPath and jumpByCover treat empty the same as absent.
                item.md5 = coverItem.optString("md5");
                item.ad_param = coverItem.optString("ad_param");
                result.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String toString() {
        return "CoverMultiItem{" +
                "image='" + image + '\'' +
                ", url='" + url + '\'' +
                ", start=" + start +
                ", expire=" + expire +
                ", md5='" + md5 + '\'' +
                ", ad_param='" + ad_param + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        dest.writeString(this.url);
        // A null date is written as -1, and the Parcel constructor reads -1 back as null.
        dest.writeLong(this.start != null ? this.start.getTime() : -1);
        dest.writeLong(this.expire != null ? this.expire.getTime() : -1);
        dest.writeString(this.md5);
        dest.writeString(this.ad_param);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Changing one side alone shifts
     * every later field.
     */
    protected CoverMultiItem(Parcel in) {
        this.image = in.readString();
        this.url = in.readString();
        long tmpStart = in.readLong();
        this.start = tmpStart == -1 ? null : new Date(tmpStart);
        long tmpExpire = in.readLong();
        this.expire = tmpExpire == -1 ? null : new Date(tmpExpire);
        this.md5 = in.readString();
        this.ad_param = in.readString();
    }

    public static final Parcelable.Creator<CoverMultiItem> CREATOR = new Parcelable.Creator<CoverMultiItem>() {
        @Override
        public CoverMultiItem createFromParcel(Parcel source) {
            return new CoverMultiItem(source);
        }

        @Override
        public CoverMultiItem[] newArray(int size) {
            return new CoverMultiItem[size];
        }
    };
}
