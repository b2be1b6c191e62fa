/*
 * Parcelable message carried by notify and onNotify. It holds a type and subtype, a progress
 * value, an error code and message, the sending plugin's name and an optional nested Parcelable
 * payload. Fields are written and read in one fixed order. When reading the payload, the class's
 * own loader is tried first and the sending plugin's loader, fetched through RePlugin, second.
 */
package com.bralefen.communication_host;

import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo360.replugin.RePlugin;

public class NotifyData implements Parcelable{
	private int notifyType;
	private int notifySubType;
	private float progress;
	private int errorCode;
	private String errorMsg;
	private String fromPlugin;
	/**
	 * The payload's class may belong to a plugin, which is why reading it may need another class
	 * loader.
	 */
	private Parcelable data;

	public int getNotifyType(){
		return notifyType;
	}
	public int getNotifySubType() {
		return notifySubType;
	}
	public float getProgress() {
		return progress;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getFromPlugin() {
		return fromPlugin;
	}

	public Parcelable getData() {
		return data;
	}

	public void setNotifyType(int notifyType) {
		this.notifyType = notifyType;
	}

	public void setNotifySubType(int notifySubType) {
		this.notifySubType = notifySubType;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setFromPlugin(String fromPlugin) {
		this.fromPlugin = fromPlugin;
	}

	public void setData(Parcelable data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "NotifyData{" +
				"notifyType=" + notifyType +
				", notifySubType=" + notifySubType +
				", progress=" + progress +
				", errorCode=" + errorCode +
				", errorMsg=" + errorMsg +
				", fromPlugin='" + fromPlugin + '\'' +
				", data=" + data +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the reading constructor field for field; the payload comes last.
		dest.writeInt(this.notifyType);
		dest.writeInt(this.notifySubType);
		dest.writeFloat(this.progress);
		dest.writeInt(this.errorCode);
		dest.writeString(this.errorMsg);
		dest.writeString(this.fromPlugin);
		// writeParcelable records the payload's class name before its contents and also accepts
		// null.
		dest.writeParcelable(this.data,flags);
	}

	public NotifyData(){}
	protected NotifyData(Parcel in) {
		this.notifyType = in.readInt();
		this.notifySubType = in.readInt();
		this.progress = in.readFloat();
		this.errorCode = in.readInt();
		this.errorMsg = in.readString();
		this.fromPlugin = in.readString();
		// The position is saved so a failed payload read can be rewound.
		int dataStart = in.dataPosition();
		try {
			this.data = in.readParcelable(getClass().getClassLoader());
		} catch (Exception e) {
			// the payload class may live in the sending plugin
			in.setDataPosition(dataStart);
			// The rewind matters because the failed attempt may have consumed bytes. fromPlugin
			// was read above, so it is available here; an exception from this second read
			// propagates.
			this.data = in.readParcelable(RePlugin.fetchClassLoader(fromPlugin));
		}
	}

	/**
	 * Stub.onTransact uses this creator to rebuild notifications that arrive over binder.
	 */
	public static final Creator<NotifyData> CREATOR = new Creator<NotifyData>() {
		@Override
		public NotifyData createFromParcel(Parcel source) {
			return new NotifyData(source);
		}

		@Override
		public NotifyData[] newArray(int size) {
			return new NotifyData[size];
		}
	};
}
