/*
 * Holds one page of recommended live feeds parsed from a JSON response, together with the errno,
 * errmsg, time and md5 fields it sets on BaseBean, and carries it across Android Parcels. fromJSON
 * fills the fields from the response and its nested data object. writeToParcel and the Parcel
 * constructor, reached through CREATOR, write and read the same fields in the same order.
 */
package com.bralefen.live.guesslike;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveGuessLikeBean extends BaseBean {

    public String title;
    public List<LiveFeed> feeds = new ArrayList<>();
    public int offset;
    /**
     * Boxed so a Parcel round trip keeps null; fromJSON leaves it null only when the response has
     * no data object, because optBoolean gives false for a missing key.
     */
    public Boolean more;

    public LiveGuessLikeBean() {

    }

    public static LiveGuessLikeBean fromJSON(JSONObject json) {
        LiveGuessLikeBean data = new LiveGuessLikeBean();
        // The opt getters turn missing keys into 0 or an empty string instead of throwing.
        data.errno = json.optInt("errno");
        data.errmsg = json.optString("errmsg");
        data.time = json.optLong("time");
        data.md5 = json.optString("md5");
        JSONObject json2 = json.optJSONObject("data");
        if (json2 != null) {
            data.more = json2.optBoolean("more");
            data.title = json2.optString("title");
            data.offset = json2.optInt("offset");
            JSONArray feeds = json2.optJSONArray("feeds");
            // The list is replaced only when a data object exists; otherwise feeds stays the empty
            // list made by the field initialiser.
            data.feeds = new ArrayList<>();
            if (feeds != null) {
                for (int i = 0; i < feeds.length(); i++) {
                    BaseFeed baseFeed = BaseFeed.fromJSON((JSONObject) feeds.opt(i));
                    // Entries that BaseFeed.fromJSON does not turn into a LiveFeed are dropped, so
                    // feeds can be shorter than the JSON array.
                    if (baseFeed instanceof LiveFeed) {
                        data.feeds.add((LiveFeed) baseFeed);
                    }
                }
            }
        }
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (super, title, offset, more, feeds) must match the reads in the Parcel
        // constructor, or each field is read from the wrong position.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeInt(offset);
        dest.writeValue(more);
        dest.writeTypedList(feeds);
    }

    protected LiveGuessLikeBean(Parcel in) {
        super(in);
        this.title = in.readString();
        this.offset = in.readInt();
        this.more = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.feeds = in.createTypedArrayList(LiveFeed.CREATOR);
    }

    public static final Parcelable.Creator<LiveGuessLikeBean> CREATOR = new Parcelable.Creator<LiveGuessLikeBean>() {
        @Override
        public LiveGuessLikeBean createFromParcel(Parcel source) {
            return new LiveGuessLikeBean(source);
        }

        @Override
        public LiveGuessLikeBean[] newArray(int size) {
            return new LiveGuessLikeBean[size];
        }
    };
}
