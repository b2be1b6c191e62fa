/*
 * Carries a relay's four strings, which can be written to a Parcel and read back in one fixed
 * order, or sent through Java serialization.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Where a live stream is relayed from: its channel, stream name and signature. It travels in
 * link members (parcelled) and in feeds (serialized).
 */
public class Relay implements Parcelable, Serializable {
    public String channel;
    public String stream;
    public String streamType;
    public String usign;

    public Relay() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; if the two orders differ,
     * values land in the wrong fields.
     */
    protected Relay(Parcel in) {
        channel = in.readString();
        stream = in.readString();
        streamType = in.readString();
        usign = in.readString();
    }

    public String getUsign() {
        return usign;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeString(stream);
        dest.writeString(streamType);
        dest.writeString(usign);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild a Relay from a Parcel through the constructor above,
     * and to make typed arrays.
     */
    public static final Creator<Relay> CREATOR = new Creator<Relay>() {
        @Override
        public Relay createFromParcel(Parcel in) {
            return new Relay(in);
        }

        @Override
        public Relay[] newArray(int size) {
            return new Relay[size];
        }
    };
}
