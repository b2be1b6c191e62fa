package com.bralefen.pk.bean;

import android.os.Parcel;

import com.bralefen.live.layout.bean.FpsInfo;
import com.lidroid.xutils.BaseBean;

/**
 * Keeps a member's audio and video state as four bits in av_flags: an open bit and a permission
 * bit for each medium. It also holds a stream setting and a feature level. The getters test bits
 * through support, and the setters set or clear bits through update. The combined getters need
 * both bits of a medium. Parceling writes BaseBean's state first, then stream_setting,
 * feature_level and av_flags, and reads them back in the same order.
 */
public class SettingBean extends BaseBean {

    /**
     * The four values are distinct powers of two, so each flag owns one bit and together they add
     * up to 15.
     */
    private static final int AUDIO_OPEN = 1;
    private static final int AUDIO_AUTH = 2;
    private static final int VIDEO_OPEN = 4;
    private static final int VIDEO_AUTH = 8;

    public FpsInfo stream_setting;
    public int feature_level;
    /**
     * 15 sets all four bits, so a new setting starts with audio and video both allowed and open.
     */
    public int av_flags = 15;

    private boolean support(int flag) {
        // Every bit of flag must be present. For example, av_flags 13 (1+4+8) tested with flag 2
        // gives 0, so audio is not allowed.
        return (av_flags & flag) == flag;
    }

    private void update(boolean isOpen, int flag) {
        if (isOpen) {
            av_flags |= flag;
        } else {
            // Clears only the given bit through the inverted mask; for example, 15 & ~4 = 11 turns
            // video off and keeps the other three bits.
            av_flags &= ~flag;
        }
    }

    /**
     * 是否允许音频
     */
    public boolean isAllowAudio() {
        return support(AUDIO_AUTH);
    }

    /**
     * 是否允许视频
     */
    public boolean isAllowVideo() {
        return support(VIDEO_AUTH);
    }


    /**
     * 是否开启音频
     */
    public boolean isOpenAudio() {
        return support(AUDIO_OPEN);
    }

    /**
     * 是否开启视频
     */
    public boolean isOpenVideo() {
        return support(VIDEO_OPEN);
    }

    /**
     * 是否允许并且开启音频
     */
    public boolean isAllowAndOpenAudio() {
        return support(AUDIO_OPEN) && support(AUDIO_AUTH);
    }

    /**
     * 是否允许并且开启视频
     */
    public boolean isAllowAndOpenVideo() {
        return support(VIDEO_OPEN) && support(VIDEO_AUTH);
    }

    /**
     * 允许使用音频
     */
    public void allowAudio(boolean isAllow) {
        update(isAllow, AUDIO_AUTH);
    }

    /**
     * 允许使用视频
     */
    public void allowVideo(boolean isAllow) {
        update(isAllow, VIDEO_AUTH);
    }

    /**
     * 开启音频
     */
    public void openAudio(boolean isOpen) {
        update(isOpen, AUDIO_OPEN);
    }

    /**
     * 开启视频
     */
    public void openVideo(boolean isOpen) {
        update(isOpen, VIDEO_OPEN);
    }


    public static final Creator<SettingBean> CREATOR = new Creator<SettingBean>() {

        @Override
        public SettingBean createFromParcel(Parcel source) {
            return new SettingBean(source);
        }

        @Override
        public SettingBean[] newArray(int size) {
            return new SettingBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.stream_setting, flags);
        dest.writeInt(this.feature_level);
        dest.writeInt(this.av_flags);
    }

    public SettingBean() {
    }

    protected SettingBean(Parcel in) {
        super(in);
        this.stream_setting = in.readParcelable(FpsInfo.class.getClassLoader());
        this.feature_level = in.readInt();
        this.av_flags = in.readInt();
    }
}
