package com.bralefen.live.hard;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The anchor's live in portrait, on the hardware encoder: it hands the start extras (SN, RTMP,
 * CONTENTS, ...) to the live page as its arguments.
 */
public class HardLiveActivity extends AppCompatActivity {
    protected Bundle liveArguments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveArguments = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
    }
}
