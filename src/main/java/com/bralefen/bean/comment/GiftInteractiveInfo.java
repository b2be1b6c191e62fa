/*
 * Holds a gift's interactive draw data and carries it between Android components as a Parcelable.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them, and
 * CREATOR rebuilds instances from a parcel.
 */
package com.bralefen.bean.comment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The interactive part of a gift: the prizes it can win and the one it hit.
 */
public class GiftInteractiveInfo implements Parcelable {
    public String sn;
    public String ts_id;
    public int hit;
    public int interactiveType;
    public List<Integer> prizes;

    public GiftInteractiveInfo() {
    }

    protected GiftInteractiveInfo(Parcel in) {
        sn = in.readString();
        ts_id = in.readString();
        hit = in.readInt();
        interactiveType = in.readInt();
        // A flag byte tells whether a prize list follows, so a null list stays null instead of
        // coming back empty.
        if (in.readByte() != 0) {
            prizes = new ArrayList<>();
            in.readList(prizes, Integer.class.getClassLoader());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sn);
        dest.writeString(ts_id);
        dest.writeInt(hit);
        dest.writeInt(interactiveType);
        // The presence flag is written before the list; any change to the order of writes here
        // must be matched in the Parcel constructor.
        dest.writeByte(prizes == null ? (byte) 0 : (byte) 1);
        if (prizes != null) {
            dest.writeList(prizes);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GiftInteractiveInfo> CREATOR = new Creator<GiftInteractiveInfo>() {
        @Override
        public GiftInteractiveInfo createFromParcel(Parcel source) {
            return new GiftInteractiveInfo(source);
        }

        @Override
        public GiftInteractiveInfo[] newArray(int size) {
            return new GiftInteractiveInfo[size];
        }
    };
}
