package com.bralefen.bean;

import android.text.TextUtils;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A user as the feeds show them: the author of a feed, a recommended or searched user.
 */
public class AuchorBean implements Serializable, Parcelable {
    public String uid;
    /** Stands for the whole mic (every guest) as a gift's receiver. */
    public transient boolean quanmaiType;
    public String nickname;
    public String avatar;
    /** The large avatar. */
    public String avatar_l;
    /** The anchor's virtual-image live status. */
    public int vs_status;
    public int level;
    public KnightBean spanKnight;
    public String gender;
    public String signature;
    public boolean verified;
    private String verifiedName;
    public int followers;
    public int followings;
    public boolean followed;
    public NobleBean noble;
    /** What the room's chat reads with the user (see ChatJsonUtils.parseAnchor). */
    public long exp;
    /** Set by the chat's parser; transient to Gson, since the own profile (AuchorMeBean) reads "newbiew" as a number. */
    public transient boolean newbiew;
    public String distance;
    public boolean isNewNoble;
    public int authorlevel;
    public int charmlevel;
    /** yyyy-MM-dd */
    public String birthday;
    public long charmexp;
    public String role_icon;
    public long contribute_score;
    public long contribute_rank;
    /** A guest without an account (uid of 18 or more characters). */
    public boolean isYouke;
    public VerifiedBean verifiedinfo;
    public java.util.List<MedalBean> medal;
    public long rank;
    public boolean vehicle_enable;
    public ClubBean club;
    public com.bralefen.bean.equipments.EquipmentsBean equipments;

    public AuchorBean() {
    }

    protected AuchorBean(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        level = in.readInt();
        gender = in.readString();
        verified = in.readByte() != 0;
        verifiedName = in.readString();
        feature_level = in.readInt();
        noble = (NobleBean) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeInt(level);
        dest.writeString(gender);
        dest.writeByte((byte) (verified ? 1 : 0));
        dest.writeString(verifiedName);
        dest.writeInt(feature_level);
        dest.writeSerializable(noble);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuchorBean> CREATOR = new Creator<AuchorBean>() {
        @Override
        public AuchorBean createFromParcel(Parcel in) {
            return new AuchorBean(in);
        }

        @Override
        public AuchorBean[] newArray(int size) {
            return new AuchorBean[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public String getVerifiedName() {
        return verifiedName == null ? nickname : verifiedName;
    }

    /** The likes the user's feeds got. */
    public long praises;

    /** What the user's verification says of them, else their signature. */
    public String getVerifiedDes() {
        return verifiedinfo != null && !TextUtils.isEmpty(verifiedinfo.credentials) ? verifiedinfo.credentials : signature;
    }

    public int feature_level;

    /** The shown name cut to at most max characters, "..." marking the cut. */
    public String getVerifiedNameSubString(int max) {
        String name = getVerifiedName();
        if (name == null || name.length() <= max) {
            return name;
        }
        return name.substring(0, max) + "...";
    }

    public enum GenderType {
        MALE, FEMALE, UNKNOWN
    }

    public String display_uid;
    /** An official account shows a label instead of its level. */
    public boolean isOfficial;
    public LevelPics levelPics;
    public ClubInfo clubinfo;
    /** The photo wall's pictures. */
    public java.util.List<String> wall;

    /** The icons of the user's level, fans club, charm level and coins. */
    public static class LevelPics implements Serializable {
        public String userLevel;
        public String clubIcon;
        public String charmLevel;
        public String peppercoinIcon;
    }

    /** How many fans clubs the user is in, and the members of the user's own. */
    public static class ClubInfo implements Serializable {
        public int clubsnum;
        public int membernum;
    }

    /** Picked in a list (the PK prepare list); not sent to or by the server. */
    public transient boolean selected;

    /** The number shown for the user: the display uid when it has one, else the uid. */
    public String getDisplayUidOrUid() {
        return android.text.TextUtils.isEmpty(display_uid) ? uid : display_uid;
    }

    /** The gender as a type: "M" male, "F" female. */
    public GenderType getGenderTyle() {
        if ("M".equalsIgnoreCase(gender)) {
            return GenderType.MALE;
        }
        if ("F".equalsIgnoreCase(gender)) {
            return GenderType.FEMALE;
        }
        return GenderType.UNKNOWN;
    }

    /** The features (medals, titles) the anchor shows publicly, as the server sends them. */
    public String public_feature_levels;
    /** For a party room's whole mic: the uids of the receivers, comma-separated. */
    public String receverUids;

    public String getNobleId() {
        return noble == null ? null : noble.id;
    }

    /** Where the user is, as the profile shows it. */
    public String location;
    /** The user came into the room by an invitation. */
    public boolean isInvite;
    /** The anchor takes link applications from viewers. */
    public boolean charm_linked;
    /** The number shown instead of the uid where fake uids are on (UserUtils.useFakeUid). */
    public String fake_uid;
    /** The uid under the server's other name for it. */
    public String userid;
    /** The middle-sized avatar. */
    public String avatar_m;

    public String getDisplayUid() {
        return display_uid;
    }

    public String getAvatarM() {
        return android.text.TextUtils.isEmpty(avatar_m) ? avatar : avatar_m;
    }

    /** Whether the user rides in on an event mount. */
    public boolean isEquipmentMountEnable() {
        return equipments != null && equipments.activity != null && equipments.activity.mounts != null
                && !android.text.TextUtils.isEmpty(equipments.activity.mounts.url);
    }

    /** The level of the user's tuhao (big spender) medal, 0 without one. */
    public int getTuHaoMedal() {
        if (medal != null) {
            for (MedalBean m : medal) {
                if ("tuhao".equals(m.kind)) {
                    try {
                        return Integer.parseInt(m.medal);
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    public boolean isOfficial() {
        return isOfficial || (verifiedinfo != null && verifiedinfo.official);
    }
}
