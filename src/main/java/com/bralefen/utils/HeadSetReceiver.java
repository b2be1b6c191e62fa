/*
 * Asks the audio service for its current output devices and returns true at the first one that is
 * a wired headset, wired headphones, Bluetooth A2DP or a USB headset; otherwise it returns false.
 */
package com.bralefen.utils;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.bralefen.env.AppEnvLite;

/**
 * Whether a headset is plugged in.
 */
public class HeadSetReceiver {

    public static boolean isHeadsetConnected() {
        AudioManager am = (AudioManager) AppEnvLite.getContext().getSystemService(Context.AUDIO_SERVICE);
        // With no audio service the answer is false rather than a crash.
        if (am == null) {
            return false;
        }
        for (AudioDeviceInfo d : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            int t = d.getType();
            if (t == AudioDeviceInfo.TYPE_WIRED_HEADSET || t == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                    || t == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || t == AudioDeviceInfo.TYPE_USB_HEADSET) {
                return true;
            }
        }
        return false;
    }
}
