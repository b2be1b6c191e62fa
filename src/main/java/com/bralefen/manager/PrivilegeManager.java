/*
 * Holds a set of level numbers and a list of praise levels in PrivilegeInfo, with built-in
 * defaults. loadPrivilege parses a JSON string into that object and persists the string through
 * PreferenceManagerLite, or reparses the last persisted string when given an empty one. Each
 * getter on the singleton first creates a default PrivilegeInfo if none has been loaded yet, so
 * callers get 15, 1 and 11 before any load.
 */
package com.bralefen.manager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.engine.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeManager {

    /**
     * Data holder with default level values, also Parcelable so it can be passed through a Parcel.
     */
    static class PrivilegeInfo implements Parcelable {
        private static final int MIN_LINKMIC_LEVEL = 1;
        public List<Integer> praise_level;

        public int secret_ticket_level = 11;
        public int hidden_nearby_level = 15;
        public int linkmic_level = MIN_LINKMIC_LEVEL;
        public int gift_competition_level = 3;

        public PrivilegeInfo() {
        }

        public int getHiddenNearbyMinLevel() {
            return hidden_nearby_level;
        }

        public int getLinkmicLevel() {
            // Clamps to MIN_LINKMIC_LEVEL, so a zero or negative value such as 0 returns 1.
            if (linkmic_level < MIN_LINKMIC_LEVEL) {
                return MIN_LINKMIC_LEVEL;
            }
            return linkmic_level;
        }

        public List<Integer> getPraiseLevel() {
            // With no list or fewer than five entries, the list is refilled in place with 5, 13,
            // 18, 33 and 43; a list of five or more is returned as loaded. The field itself is
            // returned, so changes made by callers persist.
            if (praise_level == null || praise_level.size() < 5) {
                if (praise_level == null) {
                    praise_level = new ArrayList<>();
                }
                praise_level.clear();
                praise_level.add(5);
                praise_level.add(13);
                praise_level.add(18);
                praise_level.add(33);
                praise_level.add(43);
            }
            return praise_level;
        }

        public int getSecretTicketMinLevel() {
            return secret_ticket_level;
        }

        @Override
        public String toString() {
            return "PrivilegeInfo{" +
                    ", praise_level=" + praise_level +
                    ", secret_ticket_level=" + secret_ticket_level +
                    ", hidden_nearby_level=" + hidden_nearby_level +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes only praise_level, secret_ticket_level and hidden_nearby_level, in that
            // order, and the Parcel constructor reads them back in the same order. linkmic_level
            // and gift_competition_level are not written, so an unparceled copy carries their
            // initializer values.
            dest.writeList(praise_level);
            dest.writeInt(this.secret_ticket_level);
            dest.writeInt(this.hidden_nearby_level);
        }

        protected PrivilegeInfo(Parcel in) {
            this.praise_level = new ArrayList<Integer>();
            in.readList(this.praise_level, Integer.class.getClassLoader());
            this.secret_ticket_level = in.readInt();
            this.hidden_nearby_level = in.readInt();
        }

        public static final Creator<PrivilegeInfo> CREATOR = new Creator<PrivilegeInfo>() {
            @Override
            public PrivilegeInfo createFromParcel(Parcel source) {
                return new PrivilegeInfo(source);
            }

            @Override
            public PrivilegeInfo[] newArray(int size) {
                return new PrivilegeInfo[size];
            }
        };
    }

    private PrivilegeInfo privilegeInfo;
    private static PrivilegeManager instance;

    public static PrivilegeManager getInstance() {
        // Created lazily on the first call.
        if (instance == null) {
            instance = new PrivilegeManager();
        }
        return instance;
    }

    public int getHiddenNearbyMinLevel() {
        if (privilegeInfo == null) {
            privilegeInfo = new PrivilegeInfo();
        }
        return privilegeInfo.getHiddenNearbyMinLevel();
    }

    public int getLinkmicLevel() {
        if (privilegeInfo == null) {
            privilegeInfo = new PrivilegeInfo();
        }
        return privilegeInfo.getLinkmicLevel();
    }

    public int getSecretTicketMinLevel() {
        if (privilegeInfo == null) {
            privilegeInfo = new PrivilegeInfo();
        }
        return privilegeInfo.getSecretTicketMinLevel();
    }

    /**
     * A non-empty json is stored under user_level_privilege before parsing, so a later call with
     * an empty string reparses that stored copy. If both strings are empty, or parsing throws,
     * privilegeInfo keeps whatever it held.
     */
    public void loadPrivilege(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                PreferenceManagerLite.putString("user_level_privilege", json);
            } else {
                json = PreferenceManagerLite.getString("user_level_privilege");
            }
            if (!TextUtils.isEmpty(json)) {
                privilegeInfo = JSONUtils.fromJson(PrivilegeInfo.class, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
