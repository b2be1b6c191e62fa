/*
 * Carries a label's id and name. fastjson fills it through the public no-arg constructor and
 * public fields, and it travels between pages as a Parcelable in the topicTags extra.
 */
package com.bralefen.tagging.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A topic a live can be tagged with.
 */
public class Tag implements Parcelable {
    public String id;
    public String name;

    public Tag() {
    }

    /**
     * Reads in the same order that writeToParcel writes, id then name; changing one order without
     * the other swaps the two fields.
     */
    protected Tag(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
