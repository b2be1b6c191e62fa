// Stand-in for the category-tab library's tab bean (not served by any registry): one home tab,
// named by rank_name; its kind follows from rank_name.
package com.alimon.lib.tabindiactorlib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TitleCategoryBean implements Parcelable {
    public String name;
    public String rank_name;
    public String displayName;
    public int position;

    public TitleCategoryBean() {
    }

    public TitleCategoryBean(String name, String rank_name) {
        this.name = name;
        this.rank_name = rank_name;
    }

    public boolean isHot() {
        return "hot".equals(rank_name);
    }

    public boolean isFocuse() {
        return "focus".equals(rank_name);
    }

    public boolean isCity() {
        return rank_name != null && rank_name.startsWith("local_");
    }

    public boolean isNearby() {
        return "nearby".equals(rank_name);
    }

    public boolean isSchool_RankName() {
        return "schools".equals(rank_name);
    }

    public boolean isLatest() {
        return "latest".equals(rank_name);
    }

    public boolean isHotnewfeeds() {
        return "hotnewfeeds".equals(rank_name);
    }

    public boolean isGuessLike() {
        return "guesslike".equals(rank_name);
    }

    /** The name the tab shows: a city tab shows the chosen city. */
    public String getDisplayName() {
        return displayName != null ? displayName : name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TitleCategoryBean && rank_name != null && rank_name.equals(((TitleCategoryBean) o).rank_name);
    }

    @Override
    public int hashCode() {
        return rank_name == null ? 0 : rank_name.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(rank_name);
        dest.writeString(displayName);
        dest.writeInt(position);
    }

    public static final Creator<TitleCategoryBean> CREATOR = new Creator<TitleCategoryBean>() {
        @Override
        public TitleCategoryBean createFromParcel(Parcel in) {
            TitleCategoryBean bean = new TitleCategoryBean(in.readString(), in.readString());
            bean.displayName = in.readString();
            bean.position = in.readInt();
            return bean;
        }

        @Override
        public TitleCategoryBean[] newArray(int size) {
            return new TitleCategoryBean[size];
        }
    };
}
