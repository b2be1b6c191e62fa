/*
 * Inflates a control panel and wires its six buttons to the callback. initView must run before
 * getView or setExtraFlag, which otherwise work on null views. The listeners read the callback
 * field at click time, so setCallback can come before or after initView and can be swapped later.
 * setExtraFlag shows the beauty and face buttons only when mainFlag and the video flag are both
 * true.
 */
package com.prinono.zego.linkapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bralefen.lite.R;
import com.prinono.zego.linkapp.callback.LianmaiCtrlCallback;

/**
 * The multi-link control panel of a linked member: disconnect, manage the link, its own audio and
 * video, and beauty and face effects while its video shows (effects need mainFlag).
 */
public class PRoomCtrlView {
    private final boolean mainFlag;
    private View view;
    private View beautyView;
    private View faceView;
    private LianmaiCtrlCallback callback;

    public PRoomCtrlView(boolean mainFlag, String mode) {
        this.mainFlag = mainFlag;
    }

    public void initView(Context context, int layoutId) {
        // A null root means the layout's root layout params are not applied, so whoever attaches
        // getView() sets them.
        view = LayoutInflater.from(context).inflate(layoutId, null);
        view.findViewById(R.id.link_ctrl_disconnect).setOnClickListener(v -> {
            if (callback != null) {
                callback.onDisconnectClick();
            }
        });
        view.findViewById(R.id.link_ctrl_manage).setOnClickListener(v -> {
            if (callback != null) {
                callback.onLinkManageClick();
            }
        });
        view.findViewById(R.id.link_ctrl_audio).setOnClickListener(v -> {
            if (callback != null) {
                // The audio and video buttons share one callback method; the flag says which one
                // was tapped (false audio, true video).
                callback.onAudioVideoClick(false);
            }
        });
        view.findViewById(R.id.link_ctrl_video).setOnClickListener(v -> {
            if (callback != null) {
                callback.onAudioVideoClick(true);
            }
        });
        beautyView = view.findViewById(R.id.link_ctrl_beauty);
        beautyView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onBeautyClick();
            }
        });
        faceView = view.findViewById(R.id.link_ctrl_face);
        faceView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onFaceClick();
            }
        });
    }

    public void setCallback(LianmaiCtrlCallback callback) {
        this.callback = callback;
    }

    public View getView() {
        return view;
    }

    /** Whether the member's own video is open: beauty and face effects show only then. */
    public void setExtraFlag(boolean videoOpen) {
        // With mainFlag false the effect buttons stay hidden whatever the video state; with
        // mainFlag true they follow videoOpen.
        int visibility = mainFlag && videoOpen ? View.VISIBLE : View.GONE;
        beautyView.setVisibility(visibility);
        faceView.setVisibility(visibility);
    }
}
