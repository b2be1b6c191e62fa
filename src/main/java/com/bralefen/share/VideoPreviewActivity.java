/*
 * Shows a recorded clip full screen, with the clip passed as a serializable extra under "video".
 * startFlyVideo drops the call when the activity, the data or its url is missing. onCreate builds
 * a black frame that holds a centered VideoView, the nickname at the top start and a close label
 * at the top end that finishes the page. It then plays the url.
 */
package com.bralefen.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bralefen.base.BaseActivity;

import java.io.Serializable;

/**
 * Plays a recorded clip that flew across a room: the clip, who recorded it and in whose room; a tap
 * on the close word ends it.
 */
public class VideoPreviewActivity extends BaseActivity {

    /** A recorded clip as its fly item tells it. */
    public static class FlyVideoData implements Serializable {
        public String roomId;
        public String url;
        public String coverUrl;
        public String videoId;
        public String author;
        public String nickname;
        public String originAuthor;
        public String origin_nickname;
    }

    public static void startFlyVideo(Activity activity, FlyVideoData data) {
        // Without a url there is nothing to play, so the page is not opened.
        if (activity == null || data == null || data.url == null) {
            return;
        }
        activity.startActivity(new Intent(activity, VideoPreviewActivity.class).putExtra("video", data));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the page starts without the extra; the view is still built, only the
        // title is empty and playback is skipped.
        FlyVideoData data = (FlyVideoData) getIntent().getSerializableExtra("video");
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView video = new VideoView(this);
        // A WRAP_CONTENT height with CENTER gravity keeps the clip vertically centered on the
        // black background.
        root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView title = new TextView(this);
        title.setTextColor(Color.WHITE);
        // The padding is in raw pixels, not dp, so it looks smaller on denser screens.
        title.setPadding(24, 24, 24, 24);
        title.setText(data == null ? "" : data.nickname);
        root.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        TextView close = new TextView(this);
        close.setTextColor(Color.WHITE);
        close.setPadding(24, 24, 24, 24);
        close.setText(com.bralefen.lite.R.string.video_preview_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        // Playback starts only after the content view is set and only when a url is present.
        if (data != null && data.url != null) {
            video.setVideoURI(Uri.parse(data.url));
            video.start();
        }
    }
}
