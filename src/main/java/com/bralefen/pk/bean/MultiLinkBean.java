/*
 * Holds a link room id and its member list, parceled through BaseBean. Members are written as a
 * typed list and rebuilt with MemberBean.CREATOR. hasUser reports whether the list is non-empty
 * or, given a uid, whether some member carries that uid.
 */
package com.bralefen.pk.bean;

import android.os.Parcel;
import android.text.TextUtils;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class MultiLinkBean extends BaseBean {

    public String link_room_id;
    public List<MemberBean> members;

    /**
     * An empty or null list returns false before the uid is looked at. After that, an empty or
     * null uid returns true for any non-empty list. Null members are skipped while matching, so a
     * list holding only nulls gives false for a real uid.
     */
    public boolean hasUser(String uid) {

        if (members == null || members.size() == 0) {
            return false;
        }
        if (TextUtils.isEmpty(uid)) {
            return true;
        }
        for (MemberBean member : members) {
            if (member != null) {
                if (TextUtils.equals(member.uid, uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasUser() {
        return members != null && members.size() > 0;
    }

    public static final Creator<MultiLinkBean> CREATOR = new Creator<MultiLinkBean>() {

        @Override
        public MultiLinkBean createFromParcel(Parcel source) {
            return new MultiLinkBean(source);
        }

        @Override
        public MultiLinkBean[] newArray(int size) {
            return new MultiLinkBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.link_room_id);
        dest.writeTypedList(this.members);
    }

    public MultiLinkBean() {
    }

    protected MultiLinkBean(Parcel in) {
        super(in);
        this.link_room_id = in.readString();
        this.members = in.createTypedArrayList(MemberBean.CREATOR);
    }
}
