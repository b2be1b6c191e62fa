/*
 * Describes one member of a multi-link room: ids, link status, position, the owning user, and an
 * optional SettingBean and Relay. The helper methods read status and settings, and fall back to
 * permissive defaults when setting is null. Parceling goes through BaseBean. writeToParcel writes
 * the superclass state first and then each field, and the Parcel constructor reads them back in
 * exactly that order. Any new field must take the same slot in both.
 */
package com.bralefen.pk.bean;

import android.os.Parcel;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.Relay;
import com.lidroid.xutils.BaseBean;

public class MemberBean extends BaseBean {
    public AuchorBean user;
    public int pos;
    public String id;
    public String link_room_id;
    public String live_id;
    public SettingBean setting;
    public String origin_sn;
    public String sn;
    public String status;
    public String uid;
    public Relay relay;

    /**
     * Only the exact string "1" counts as linked; a null or any other status returns false.
     */
    public boolean isLinkedStatus() {
        return "1".equals(status);
    }

    public boolean isOpenAudio() {
        // With no setting, audio counts as open; with one, both the open bit and the permission
        // bit must be set.
        return setting != null ? setting.isAllowAndOpenAudio() : true;
    }

    public boolean isOpenVideo() {
        return setting != null ? setting.isAllowAndOpenVideo() : true;
    }

    /**
     * Falls back to level 4 when no setting exists.
     */
    public int getFeatureLevel() {
        return setting != null ? setting.feature_level : 4;
    }


    public static final Creator<MemberBean> CREATOR = new Creator<MemberBean>() {

        @Override
        public MemberBean createFromParcel(Parcel source) {
            return new MemberBean(source);
        }

        @Override
        public MemberBean[] newArray(int size) {
            return new MemberBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.link_room_id);
        dest.writeString(this.live_id);
        dest.writeParcelable(this.setting, flags);
        dest.writeString(this.origin_sn);
        dest.writeString(this.sn);
        dest.writeString(this.status);
        dest.writeString(this.uid);
        dest.writeParcelable(this.relay, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.pos);
    }

    public MemberBean() {
    }

    /**
     * user is read near the end, after relay, to mirror writeToParcel, even though it is declared
     * first.
     */
    protected MemberBean(Parcel in) {
        super(in);
        this.id = in.readString();
        this.link_room_id = in.readString();
        this.live_id = in.readString();
        this.setting = in.readParcelable(SettingBean.class.getClassLoader());
        this.origin_sn = in.readString();
        this.sn = in.readString();
        this.status = in.readString();
        this.uid = in.readString();
        this.relay = in.readParcelable(Relay.class.getClassLoader());
        this.user = in.readParcelable(AuchorBean.class.getClassLoader());
        this.pos = in.readInt();
    }
}
