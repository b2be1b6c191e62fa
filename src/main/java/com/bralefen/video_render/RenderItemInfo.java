/*
 * Plain data that describes one render source: its identity, stream settings, flags and model
 * paths, read by the render surface and the items. isCamera sorts the render types into camera
 * sources and everything else.
 */
package com.bralefen.video_render;

import java.util.List;

public class RenderItemInfo {
	public enum RenderType {
		LiveGL,
		LiveYUV,
		LinkGL,
		LinkGuest,// 连麦客人
		Player360,
		PlayerLink,
		PlayerM3u8,
		LocalGl,
		LocalPlayerSG
	}
	public RenderType renderType;
	public String sn;
	public String uid;
	public String channel;
	public String usign;
	public int roomID;
	public List<String> videoList;
	public boolean frontCamera = true;
	public boolean disableVideo = false;
	public boolean isHardDecoding = false;
	public boolean isGestureFind = false;
	public boolean isVirtualMode = false;
	public String gestureModelPath = null;
	public String fabbyModelPath = null;
	public int beautyType;
	/**
	 * Defaults to VIDEO_STREAM_HIGH; VIDEO_STREAM_LOW is the only other value defined here.
	 */
	public int playVideoRemoteStreamType = VIDEO_STREAM_HIGH;
	public boolean isForceFaceFind = false;
	public long faceNotFindCallBackTime = 1500;
	public int screenIndex = 0;
	public boolean isForcePlayH264 = false;
	public String byteEffectModelPath = null;
	public String byteEffectLicensePathAndName = null;
	public String byteEffectComposerPath = null;
	public String byteEffectMakeupPath = null;
	public String xiangxinLicensePathAndName = null;
	@Override
	public String toString() {
		// Covers only the identity and stream fields; the model paths and the remaining flags are
		// left out.
		return "RenderItemInfo{" +
				"renderType=" + renderType +
				", sn='" + sn + '\'' +
				", uid='" + uid + '\'' +
				", channel='" + channel + '\'' +
				", usign='" + usign + '\'' +
				", frontCamera=" + frontCamera +
				", disableVideo=" + disableVideo +
				", isHardDecoding=" + isHardDecoding +
				", playVideoRemoteStreamType=" + playVideoRemoteStreamType + "}";
	}
	public static final int VIDEO_STREAM_HIGH = 0;
	public static final int VIDEO_STREAM_LOW = 1;

	/**
	 * renderType must be set first, since a switch on a null enum throws NullPointerException. The
	 * two Live and two Link types return true, and all player and local types return false.
	 */
	public boolean isCamera() {
		switch (renderType) {
			case LiveGL:
			case LiveYUV:
			case LinkGL:
			case LinkGuest:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Fields in an interface are implicitly public static final, so these act as plain mode
	 * constants.
	 */
	public interface VirtualLive {
		int MODE_TYPE_NULL = 0;
		int MODE_TYPE_AUDIO = 1;
		int MODE_TYPE_VIDEO = 2;
		int MODE_TYPE_CUTE = 3;
	}
}
