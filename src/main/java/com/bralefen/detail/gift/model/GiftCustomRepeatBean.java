/*
 * Carries one set of gift sending values: type, title, count, amount, an all-in flag with its
 * count, and three lists of effect models. cloneOwner copies another bean's values into this one.
 * The bean travels through an Android Parcel, where the constructor reads fields back in the order
 * writeToParcel writes them, and can also be turned into a JSONObject.
 */
package com.bralefen.detail.gift.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.utils.JSONUtils;
import com.google.gson.annotations.Expose;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCustomRepeatBean implements Parcelable {

    public String type;
    public String title;
    public boolean isAllIn;
    public int allInNum;
    public long number;
    @Expose
    public long amount;
    public List<GiftEffectModel> effect;
    public List<GiftEffectModel> effect_new;
    public List<GiftEffectModel> effect_v3;

    public GiftCustomRepeatBean() {
    }

    /**
     * Copies every field from target. The three effect lists are assigned by reference, so both
     * beans then share the same List objects. A null target leaves this bean unchanged.
     */
    public void cloneOwner(GiftCustomRepeatBean target) {
        if (target == null) {
            return;
        }
        type = target.type;
        title = target.title;
        isAllIn = target.isAllIn;
        allInNum = target.allInNum;
        number = target.number;
        amount = target.amount;
        effect = target.effect;
        effect_new = target.effect_new;
        effect_v3 = target.effect_v3;
    }

    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject(JSONUtils.toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the format: the Parcel constructor must read the same fields in the
        // same sequence and with the same types, so a new field has to be added to both at the
        // same position.
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeLong(this.number);
        dest.writeLong(this.amount);
        // The boolean goes out as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte((byte) (this.isAllIn ? 1 : 0));
        dest.writeInt(this.allInNum);
        dest.writeTypedList(this.effect);
        dest.writeTypedList(this.effect_new);
        dest.writeTypedList(this.effect_v3);
    }

    protected GiftCustomRepeatBean(Parcel in) {
        this.type = in.readString();
        this.title = in.readString();
        this.number = in.readLong();
        this.amount = in.readLong();
        this.isAllIn = in.readByte() != 0;
        this.allInNum = in.readInt();
        this.effect = in.createTypedArrayList(GiftEffectModel.CREATOR);
        this.effect_new = in.createTypedArrayList(GiftEffectModel.CREATOR);
        this.effect_v3 = in.createTypedArrayList(GiftEffectModel.CREATOR);
    }

    public static final Creator<GiftCustomRepeatBean> CREATOR = new Creator<GiftCustomRepeatBean>() {
        @Override
        public GiftCustomRepeatBean createFromParcel(Parcel source) {
            return new GiftCustomRepeatBean(source);
        }

        @Override
        public GiftCustomRepeatBean[] newArray(int size) {
            return new GiftCustomRepeatBean[size];
        }
    };
}
