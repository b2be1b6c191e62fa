/*
 * Holds two audio settings for a link session and passes them through an Android Parcel. The
 * Parcel constructor reads audio_profile and then audio_scenario, in the same order writeToParcel
 * writes them, so the two must change together.
 */
package com.bralefen.pk;

import android.os.Parcel;
import android.os.Parcelable;

public class LinkAudio implements Parcelable {
    public int audio_profile;
    /**
     * 直播场景属性，默认 1
     */
    public int audio_scenario = 1;

    /**
     * Values read here replace the field defaults, so a parceled copy keeps whatever scenario was
     * written, not the default 1.
     */
    protected LinkAudio(Parcel in) {
        audio_profile = in.readInt();
        audio_scenario = in.readInt();
    }

    public static final Creator<LinkAudio> CREATOR = new Creator<LinkAudio>() {
        @Override
        public LinkAudio createFromParcel(Parcel in) {
            return new LinkAudio(in);
        }

        @Override
        public LinkAudio[] newArray(int size) {
            return new LinkAudio[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(audio_profile);
        dest.writeInt(audio_scenario);
    }
}
