package com.bralefen.video_render.gift;

import android.text.TextUtils;

import com.bralefen.info.H5PlayVideoInfo;
import com.openglesrender.VideoBaseSurface;

/**
 * A webm video an H5 page put into the stream: plays a local file or a url the given number of
 * times and tells the state listener how it ended; it can be paused and resumed.
 */
public class WebmVideoBaseSurface extends VideoBaseSurface implements IH5PlayContorlInterface {
    private final String path;
    private final String md5;
    private final int playCount;
    private H5PlayVideoInfo videoInfo;
    private IH5PlayStateListener stateListener;
    private boolean paused;

    public WebmVideoBaseSurface(String path, String md5, int playCount) {
        this.path = path;
        this.md5 = md5;
        this.playCount = playCount;
    }

    public void setVideoInfo(H5PlayVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setStateListener(IH5PlayStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public int init() {
        return init(path, playCount, new VideoBaseSurfaceListener() {
            @Override
            public void onVideoStateChanged(VideoBaseSurface surface, int state, int errorCode) {
                if (stateListener == null) {
                    return;
                }
                if (state != 0) {
                    stateListener.onPlayError(videoInfo, errorCode);
                } else {
                    stateListener.onPlaySuccess(videoInfo);
                }
            }

            @Override
            public void onFirstFrame() {
            }
        });
    }

    /** The same file or url of the same md5 is the same video. */
    @Override
    public boolean matchesVideo(H5PlayVideoInfo info) {
        return info != null && (TextUtils.equals(path, info.mFilePath) || TextUtils.equals(path, info.mPlayUrl))
                && TextUtils.equals(md5, info.mMd5);
    }

    @Override
    public int pauseVideo() {
        if (paused) {
            return -1;
        }
        paused = true;
        return 0;
    }

    @Override
    public int resumeVideo() {
        if (!paused) {
            return -1;
        }
        paused = false;
        return 0;
    }

    @Override
    public int getZOrderIndex() {
        return videoInfo != null ? videoInfo.mZorderIndex : 0;
    }
}
