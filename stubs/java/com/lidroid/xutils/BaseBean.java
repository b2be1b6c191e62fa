// Stand-in for the outside utility library's base bean, letting the app's code run: the errno, errmsg and data of a server answer, parcelable.
package com.lidroid.xutils;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseBean implements Parcelable {
    public int errno;
    public String errmsg;
    public String data;
    /** The server time of the answer and the digest of its data. */
    public long time;
    public String md5;

    public BaseBean() {
    }

    protected BaseBean(Parcel in) {
        errno = in.readInt();
        errmsg = in.readString();
        data = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeString(errmsg);
        dest.writeString(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
