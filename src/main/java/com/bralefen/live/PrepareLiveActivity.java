package com.bralefen.live;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bralefen.manager.PreferenceManagerLite;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The page before going live: holds PrepareLiveFragment and keeps what the anchor sets on it
 * (beauty, face shape, filter, sticker, camera) for the live that starts from it.
 */
public class PrepareLiveActivity extends AppCompatActivity implements OnPrepareLiveCallback {
    /** The argument holding the PrepareLivingBean the opener handed on. */
    public static final String EXTRA_PREPARE_LIVING_BEAN = "prepare_living_bean";

    /** Set while a page opened from here (the gallery) is in front: the preview is kept. */
    public final AtomicBoolean keepPreview = new AtomicBoolean(false);

    private PrepareLiveFragment fragment;
    private boolean frontCamera = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = (PrepareLiveFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new PrepareLiveFragment();
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras()));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
        fragment.setPrepareCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        keepPreview.set(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResultHandled(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        fragment.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        fragment.setDestroyedFlag(true);
        super.onDestroy();
    }

    /** The downloadable parts came: the effects can be used now. */
    public void onEffectsReady() {
        PreferenceManagerLite.putBoolean("live_effects_ready", true);
    }

    /** The orientation changed: the preview follows the window. */
    public void onOrientationChanged() {
        getWindow().getDecorView().requestLayout();
    }

    @Override
    public void onShareSucceeded() {
        PreferenceManagerLite.putInt("share_status", 1);
    }

    @Override
    public void onBeautyChanged(int what, float value) {
        PreferenceManagerLite.putFloat("live_beauty_" + what, value);
    }

    @Override
    public void onStickerChosen(String path, int type) {
        PreferenceManagerLite.putString("live_sticker_" + type, path);
    }

    @Override
    public void onOrientationSwitched() {
        onOrientationChanged();
    }

    @Override
    public void onPageResumed() {
    }

    @Override
    public void onPageLeaving() {
        fragment.hideSoftInput();
    }

    @Override
    public void onFilterChosen(String filter, float value) {
        PreferenceManagerLite.putString("live_filter", filter);
        PreferenceManagerLite.putFloat("live_filter_value", value);
    }

    @Override
    public void onVoiceBackgroundSwitched() {
    }

    @Override
    public void onFaceShapeChanged(int what, float value) {
        PreferenceManagerLite.putFloat("live_face_" + what, value);
    }

    @Override
    public void onLiveOpening() {
        keepPreview.set(true);
    }

    @Override
    public void switchCamera() {
        frontCamera = !frontCamera;
        fragment.setFrontCamera(frontCamera);
    }
}
