/*
 * Carries the topic id, live label and end time between pages as a Parcelable. writeToParcel and
 * the Parcel constructor are the two halves of one format, and CREATOR rebuilds the bean through
 * the constructor.
 */
package com.bralefen.main.prepare;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the page that opens the prepare page hands on: the topic, the live label and when the
 * offer to go live ends.
 */
public class PrepareLivingBean implements Parcelable {
    private int topicId;
    private String livelabel;
    private long endTime;

    public PrepareLivingBean(int topicId, String livelabel, long endTime) {
        this.topicId = topicId;
        this.livelabel = livelabel;
        this.endTime = endTime;
    }

    protected PrepareLivingBean(Parcel in) {
        // Reads in the order writeToParcel writes, int then string then long; changing either side
        // alone shifts every later field.
        this(in.readInt(), in.readString(), in.readLong());
    }

    public int getTopicId() {
        return topicId;
    }

    public String getLivelabel() {
        return livelabel;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(topicId);
        dest.writeString(livelabel);
        dest.writeLong(endTime);
    }

    @Override
    public int describeContents() {
        // Zero, as the bean holds no file descriptors.
        return 0;
    }

    public static final Creator<PrepareLivingBean> CREATOR = new Creator<PrepareLivingBean>() {
        @Override
        public PrepareLivingBean createFromParcel(Parcel in) {
            return new PrepareLivingBean(in);
        }

        @Override
        public PrepareLivingBean[] newArray(int size) {
            return new PrepareLivingBean[size];
        }
    };
}
