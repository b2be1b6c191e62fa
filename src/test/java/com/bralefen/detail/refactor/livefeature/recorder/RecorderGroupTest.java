/*
 * Builds an activity holding a LiveRecordView and a VideoRenderSurfaceViewPlugin in one
 * FrameLayout, binds a RecorderGroup to them and logs every listener callback as a word in a
 * shared StringBuilder. Each test opens the panel with requestRecord, taps the record button and
 * checks isRecording; one then taps again, checks the render's encode hook and calls
 * dismissRecordView, the other calls stopRecordOnPause. The callback string is the main check, so
 * an extra or reordered callback fails the test.
 */
package com.bralefen.detail.refactor.livefeature.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bralefen.FeedsTestEnv;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.bralefen.views.live.LiveRecordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Recording a clip of the live: a signed-in viewer opens the record panel, its record button starts a recording
 * through the render view's recorder and a second tap stops it; dismissing the panel tells the host it is hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecorderGroupTest {
    /**
     * Each callback appends a word and a space, so the expected strings end with a space.
     */
    private final StringBuilder heard = new StringBuilder();

    private LiveRecordView recordView;
    private VideoRenderSurfaceViewPlugin videoView;

    /**
     * The app environment and preferences are initialised and uid 10002 with its token stored
     * before any view is built; commit writes synchronously, so the values are in place before the
     * group is bound. The views are attached to the activity before videoView.init runs.
     */
    private RecorderGroup openPanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.init(activity, "1.0", "test", 1, "lite", "");
        PreferenceManagerLite.initPreferences(activity);
        activity.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("uid", "10002").putString("token", "t10002").commit();

        FrameLayout container = new FrameLayout(activity);
        recordView = new LiveRecordView(activity);
        recordView.setId(R.id.live_record_view);
        container.addView(recordView);
        videoView = new VideoRenderSurfaceViewPlugin(activity);
        container.addView(videoView);
        activity.setContentView(container);
        videoView.init(activity);

        RecorderGroup group = new RecorderGroup();
        group.setListener(new RecorderGroupListener() {
            @Override
            public void onRecordCancel(boolean dismiss) {
                heard.append("cancel ");
            }

            @Override
            public void onRecordBegin() {
                heard.append("begin ");
            }

            @Override
            public void onRecordEnded() {
                heard.append("end ");
            }

            @Override
            public void onShareRequested() {
                heard.append("share ");
            }

            // No link PK, no started live and no capture view are reported, so the group runs
            // without any of them.
            @Override
            public boolean isLinkPking() {
                return false;
            }

            @Override
            public boolean isLiveStarted() {
                return false;
            }

            @Override
            public void onRecordStateChanged(boolean isRecordVisable) {
                heard.append(isRecordVisable ? "shown " : "hidden ");
            }

            @Override
            public View getCaptureView() {
                return null;
            }
        });
        // bindView receives the container holding both views and the render view on its own; the
        // stream id is set after binding.
        group.bindView(activity, container, videoView);
        group.setStreamId("sn-70001");
        return group;
    }

    @Test
    public void recordsAClipFromThePanel() throws Exception {
        RecorderGroup group = openPanel();
        // The panel shows and the group is ready to record right after requestRecord, with no
        // looper idle.
        group.requestRecord();
        assertTrue(recordView.isShowing());
        assertTrue(group.isRecordReady());

        // The record button is the first child of the record view's first child, so a change to
        // LiveRecordView's layout breaks this lookup.
        View recordButton = ((android.view.ViewGroup) recordView.getChildAt(0)).getChildAt(0);
        recordButton.performClick();
        // Idling the main looper lets work posted by the tap run before isRecording is read.
        ShadowLooper.idleMainLooper();
        assertTrue(group.isRecording());
        // the clip's picture starts with the render's audio
        Object gl = FeedsTestEnv.field(videoView, "glRenderer");
        FeedsTestEnv.await(() -> FeedsTestEnv.field(gl, "localEncodeListener") != null);

        recordButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(group.isRecording());

        group.dismissRecordView();
        assertFalse(recordView.isShowing());
        // begin and end bracket the recording and hidden comes last, from dismissRecordView; any
        // extra callback changes the string.
        assertEquals("cancel shown begin end hidden ", heard.toString());
    }

    @Test
    public void aPauseWhileRecordingEndsTheRecordingOnce() throws Exception {
        RecorderGroup group = openPanel();
        group.requestRecord();
        ((android.view.ViewGroup) recordView.getChildAt(0)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(group.isRecording());

        // stopRecordOnPause ends the recording at once with a single end callback and, unlike
        // dismissRecordView, no hidden callback.
        group.stopRecordOnPause();
        assertFalse(group.isRecording());
        assertEquals("cancel shown begin end ", heard.toString());
    }
}
