package com.bralefen.kmusic.callback;

import com.bralefen.kmusic.bean.control.KSetting;

/**
 * Hears the karaoke settings of a live.
 */
public interface KCompereSettingCallBack {
    void onSuccess(KSetting setting);

    void onError(int errno);
}
