package com.bralefen.views.live;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.lite.R;
import com.bralefen.utils.FileUtilsLite;
import com.prinono.zego.NobleInvisibleHelper;

import java.io.File;

/**
 * The panel for recording a clip of the live: its record button starts a clip (saved under the cache directory)
 * and stops it, the share button hands the clip on, the close button hides the panel. A viewer in noble invisible
 * mode is asked to leave it before recording. The listener does the recording.
 */
public class LiveRecordView extends FrameLayout {

    public interface RecordViewListener {
        void onShareClick();

        void onShow();

        void onStartRecord(String savePath);

        void onStopRecord(boolean isAbandon, int errorType);

        long getCurrentStreamTime();

        boolean isStopping();

        void onDismiss();
    }

    private RecordViewListener listener;
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;
    private final TextView recordButton;
    private final TextView shareButton;
    private boolean recordEnabled;
    private boolean shareEnabled = true;
    private boolean recording;
    private boolean landscape;
    private boolean audioMode;
    private String streamId;
    private String savedPath;
    private String coverPath;
    private int videoWidth;
    private int videoHeight;

    public LiveRecordView(Context context) {
        this(context, null);
    }

    public LiveRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        recordButton = button(context, bar, R.string.record_start);
        shareButton = button(context, bar, R.string.record_share);
        TextView close = button(context, bar, R.string.record_close);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        recordButton.setOnClickListener(v -> onRecordClick());
        shareButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onShareClick();
            }
        });
        close.setOnClickListener(v -> dismiss());
        shareButton.setEnabled(false);
        setVisibility(GONE);
    }

    private static TextView button(Context context, LinearLayout bar, int text) {
        TextView button = new TextView(context);
        button.setText(text);
        // white on the bottom bar's dark ovals, to read on the picture; a disabled button's word is dimmed
        button.setTextColor(new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}}, new int[]{0x66FFFFFF, Color.WHITE}));
        button.setBackgroundResource(R.drawable.live_bottom_button);
        button.setPadding(30, 30, 30, 30);
        bar.addView(button);
        return button;
    }

    private void onRecordClick() {
        if (recording) {
            stopRecord();
            return;
        }
        if (!isRecordReady() || listener == null) {
            return;
        }
        if (NobleInvisibleHelper.isInvisible() && invisibleCallBack != null) {
            invisibleCallBack.onExitInvisible();
            return;
        }
        savedPath = null;
        listener.onStartRecord(FileUtilsLite.getCacheDirPath() + File.separator + "record_" + System.currentTimeMillis() + ".mp4");
    }

    public void setRecordViewListener(RecordViewListener listener) {
        this.listener = listener;
    }

    public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack invisibleCallBack) {
        this.invisibleCallBack = invisibleCallBack;
    }

    public void show(View container, String streamId, String displayUid, String uid, String verifiedName) {
        this.streamId = streamId;
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onShow();
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** Hides the panel; a clip being recorded is abandoned (false: the recorder does not save it). */
    public void dismiss() {
        if (recording && listener != null) {
            listener.onStopRecord(false, 0);
        }
        setVisibility(GONE);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /** Ready to record: shown, allowed and not recording already. */
    public boolean isRecordReady() {
        return recordEnabled && isShowing() && !recording;
    }

    /** A clip may be recorded from the stream streamId: the one the panel was shown for. */
    public boolean isRecordAllowed(String streamId) {
        return this.streamId == null || TextUtils.equals(this.streamId, streamId);
    }

    public void setRecordEnabled(boolean enabled) {
        recordEnabled = enabled;
        recordButton.setEnabled(enabled);
    }

    public void setRecordVisible(boolean visible) {
        recordButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setShareEnabled(boolean enabled) {
        shareEnabled = enabled;
        shareButton.setEnabled(enabled && savedPath != null);
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /** An audio live has no picture to record. */
    public void onAudioLiveMode() {
        audioMode = true;
        setRecordEnabled(false);
    }

    public void onRecordStart() {
        recording = true;
        recordButton.setText(R.string.record_stop);
    }

    public void onRecordStop(boolean isAbandon, int errorType) {
        recording = false;
        recordButton.setText(R.string.record_start);
    }

    public void onRecordSuccess(String savePath, String coverPath, int bitrate) {
        savedPath = savePath;
        this.coverPath = coverPath;
        shareButton.setEnabled(shareEnabled);
    }

    public String getSavedPath() {
        return savedPath;
    }

    /** The user asks to stop: the clip so far is kept (true: the recorder saves it). */
    public void stopRecord() {
        if (recording && listener != null && !listener.isStopping()) {
            listener.onStopRecord(true, 0);
        }
    }

    /** The room is paused: a clip being recorded stops. */
    public void pause() {
        stopRecord();
    }

    public void reset() {
        recording = false;
        savedPath = null;
        coverPath = null;
        recordButton.setText(R.string.record_start);
        shareButton.setEnabled(false);
    }

    public void clear() {
        reset();
        streamId = null;
        setVisibility(GONE);
    }
}
