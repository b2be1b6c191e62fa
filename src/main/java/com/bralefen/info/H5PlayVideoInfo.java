/*
 * A mutable record describing one video playback request: an id, the source as a local path or
 * remote URL with its MD5, the format, a viewport rectangle, a z-order, a loop flag and a control
 * action. The nested interfaces supply the allowed action codes and format strings. All fields
 * start at zero or null, and getIdKey turns the id into a string key.
 */
package com.bralefen.info;

public class H5PlayVideoInfo {
	/**
	 * 视频播放控制类型
	 */
	public interface VideoAction {
		public final static int VIDEO_ACTION_DEFAULT = 0;	// 无动作
		public final static int VIDEO_ACTION_PLAY = 1;		// 开始播放
		public final static int VIDEO_ACTION_PAUSE = 2;		// 暂停播放
		public final static int VIDEO_ACTION_RESUME = 3;	// 恢复播放
		public final static int VIDEO_ACTION_STOP = 4;		// 停止播放
		public final static int VIDEO_ACTION_COMPLETE = 5;	// 播放完成
		public final static int VIDEO_ACTION_ERROR = 6;		// 播放错误
	}
	/**
	 * 支持的视频格式
	 */
	public interface VideoType {
		public final static String VIDEO_TYPE_WEBM = "webm";
		public final static String VIDEO_TYPE_H264 = "h264";
	}
	public int mId;						// 视频ID
	public String mVideoCallBack;		// 视频控制回调函数名称
	public String mVideoType;			// 视频类型，例如webm或h264
	public String mFilePath;			// 本地视频路径
	public String mPlayUrl;				// 远程视频URL
	public String mMd5;					// 视频文件MD5
	/**
	 * Holds one of the VideoAction codes, from 0 (no action) to 6 (error).
	 */
	public int mVideoAction;			// 视频状态
	public int mViewPortX;				// 显示区域
	public int mViewPortY;				// 显示区域
	public int mViewPortW;				// 显示区域
	public int mViewPortH;				// 显示区域
	public int mZorderIndex;			// Zorder值
	/**
	 * Stored as an int rather than a boolean; the constructor sets it to 0.
	 */
	public int mLoop;					// 是否循环播放

	public H5PlayVideoInfo() {
		// 初始化
		mId = 0;
		mVideoCallBack = null;
		mVideoType = null;
		mFilePath = null;
		mPlayUrl = null;
		mMd5 = null;
		// VIDEO_ACTION_DEFAULT is 0, so this matches the int default.
		mVideoAction = VideoAction.VIDEO_ACTION_DEFAULT;
		mViewPortX = 0;
		mViewPortY = 0;
		mViewPortW = 0;
		mViewPortH = 0;
		mZorderIndex = 0;
		mLoop = 0;
	}

	public String getIdKey() {
		// Decimal text of the id; for example, mId 42 gives "42".
		return  String.valueOf(mId);
	}
}
