/*
 * Holds a seat's stream setting. It is read from JSON or a Parcel, compared field by field, and
 * passed between components as a Parcelable.
 */
package com.bralefen.live.layout.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The stream setting of a seat: width, height, frame rate and bit rate.
 */
public class FpsInfo implements Parcelable {
    private int width;
    private int height;
    private int fps;
    private int rate;

    public FpsInfo() {
    }

    /**
     * Missing keys read as 0 through optInt, so a setting built from such JSON fails isValid.
     */
    public FpsInfo(JSONObject json) {
        width = json.optInt("width");
        height = json.optInt("height");
        fps = json.optInt("fps");
        rate = json.optInt("rate");
    }

    /**
     * Reads the four ints in the order writeToParcel writes them: width, height, fps, rate.
     * Changing one order without the other mixes up the fields.
     */
    protected FpsInfo(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        fps = in.readInt();
        rate = in.readInt();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    /** The same setting: size, frame rate and bit rate. */
    public boolean sameFpsInfo(FpsInfo other) {
        // A null other never matches. For example, 720x1280 at 15 fps with rate 800 differs from
        // the same setting with rate 1000.
        return other != null && width == other.width && height == other.height && fps == other.fps && rate == other.rate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getRate() {
        return rate;
    }

    /** A setting with a size and a frame rate. */
    public boolean isValid() {
        // The rate is not checked, so a setting with rate 0 still counts as valid.
        return width > 0 && height > 0 && fps > 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(fps);
        dest.writeInt(rate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray returns an array of nulls.
     */
    public static final Creator<FpsInfo> CREATOR = new Creator<FpsInfo>() {
        @Override
        public FpsInfo createFromParcel(Parcel in) {
            return new FpsInfo(in);
        }

        @Override
        public FpsInfo[] newArray(int size) {
            return new FpsInfo[size];
        }
    };
}
