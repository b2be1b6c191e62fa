/*
 * Holds the parameters for one backpack use: room and user ids, source, platform, payer,
 * verification code, and the full-mic, proom, link-PK and multi-PK flags with their ids and PK
 * member list. It crosses Android component boundaries as a Parcelable. writeToParcel and the
 * Parcel constructor must use the same field order, and that order differs from the declaration
 * order because verifyCode comes before platform. CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package com.bralefen.detail.gift.model.backpack;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorViewManager;

import java.util.List;

public class BackpackUseBean implements Parcelable {
    public String liveid;
    public String userid;
    public String useFrom;
    public int platform;
    public String tjdot;
    public String payforUid;
    public String verifyCode;

    // 是否是全麦礼物
    public boolean isQuanMai;

    // 是否是proom主播
    public boolean isProom;
    public String proomId;

    // 是否是连线pk主播
    public boolean isLinkPk;
    public String link_pk_id;

    public boolean isMultiPK;
    public String link_room_id;
    public List<MultipkGiftAuthorViewManager.PKMember> author_array;

    public BackpackUseBean() {
    }

    @Override
    public String toString() {
        // Only the first four fields are printed, so flags, ids and verifyCode never show up in
        // logs made from this text.
        return "BackpackUseBean{" +
                "liveid='" + liveid + '\'' +
                ", userid='" + userid + '\'' +
                ", useFrom='" + useFrom + '\'' +
                ", platform=" + platform +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write sequence is the wire format, and the Parcel constructor reads fields in
        // exactly this order, so a new field must be added at the same position in both methods.
        dest.writeString(this.liveid);
        dest.writeString(this.userid);
        dest.writeString(this.useFrom);
        dest.writeString(this.verifyCode);
        dest.writeInt(this.platform);
        dest.writeString(this.tjdot);
        dest.writeString(this.payforUid);
        // Each boolean is written as one byte, 1 or 0, and read back as true for any non-zero
        // byte.
        dest.writeByte(this.isQuanMai ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isProom ? (byte) 1 : (byte) 0);
        dest.writeString(this.proomId);
        dest.writeByte(this.isLinkPk ? (byte) 1 : (byte) 0);
        dest.writeString(this.link_pk_id);
        dest.writeByte(this.isMultiPK ? (byte) 1 : (byte) 0);
        dest.writeString(this.link_room_id);
        dest.writeTypedList(this.author_array);
    }

    protected BackpackUseBean(Parcel in) {
        this.liveid = in.readString();
        this.userid = in.readString();
        this.useFrom = in.readString();
        this.verifyCode = in.readString();
        this.platform = in.readInt();
        this.tjdot = in.readString();
        this.payforUid = in.readString();
        this.isQuanMai = in.readByte() != 0;
        this.isProom = in.readByte() != 0;
        this.proomId = in.readString();
        this.isLinkPk = in.readByte() != 0;
        this.link_pk_id = in.readString();
        this.isMultiPK = in.readByte() != 0;
        this.link_room_id = in.readString();
        // The list is rebuilt with PKMember.CREATOR, which must match the element type written by
        // writeTypedList; a null author_array written there comes back as null, not as an empty
        // list.
        this.author_array = in.createTypedArrayList(MultipkGiftAuthorViewManager.PKMember.CREATOR);
    }

    public static final Creator<BackpackUseBean> CREATOR = new Creator<BackpackUseBean>() {
        @Override
        public BackpackUseBean createFromParcel(Parcel source) {
            return new BackpackUseBean(source);
        }

        @Override
        public BackpackUseBean[] newArray(int size) {
            return new BackpackUseBean[size];
        }
    };
}
