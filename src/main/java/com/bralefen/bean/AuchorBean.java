package com.bralefen.bean;

import java.io.Serializable;

/**
 * A user as the feeds show them: the author of a feed, a recommended or searched user.
 */
public class AuchorBean implements Serializable {
    public String uid;
    public String nickname;
    public String avatar;
    public int level;
    public String gender;
    public String signature;
    public boolean verified;
    public String verifiedName;
    public int followers;
    public int followings;
    public boolean followed;

    public String getUid() {
        return uid;
    }

    public String getVerifiedName() {
        return verifiedName == null ? nickname : verifiedName;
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
    public NobleBean noble;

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
}
