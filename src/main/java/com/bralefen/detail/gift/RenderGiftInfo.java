/*
 * Wraps a received chat gift for the video renderer. Every query reads the gift's Android
 * property, taken from the gift bean's property or, when that is null, from its relativeInfo's
 * property. The mp4, frame and png tests each need their flag at 1 and their effect file present,
 * and getEffectModel uses the same tests to choose which file to copy out. loadPng hands that file
 * to GiftVideoManager and answers the listener with this object.
 */
package com.bralefen.detail.gift;

import android.text.TextUtils;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftPropertyAndroid;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.bean.comment.GiftPropertyEffect;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.video_render.IGiftInfo;
import com.bralefen.video_render.IGiftLoadListener;

/**
 * A received gift as its effect plays: which kind of effect it has (mp4, frame or png), the effect file, and when to
 * take its snapshot.
 */
public class RenderGiftInfo implements IGiftInfo {
    private final ChatGift chatGift;

    public RenderGiftInfo(ChatGift chatGift) {
        this.chatGift = chatGift;
    }

    public ChatGift getChatGift() {
        return chatGift;
    }

    public String getGiftId() {
        // An empty id, not null, when the chat gift or its bean is missing.
        return chatGift == null || chatGift.mGiftBean == null ? "" : chatGift.mGiftBean.giftid;
    }

    /**
     * Null when the chat gift or its bean is missing, or when neither property source is set, so
     * every caller checks for null first.
     */
    private GiftPropertyAndroid android() {
        if (chatGift == null || chatGift.mGiftBean == null) {
            return null;
        }
        GiftPropertyBean property = chatGift.mGiftBean.property;
        if (property == null && chatGift.mGiftBean.relativeInfo != null) {
            property = chatGift.mGiftBean.relativeInfo.property;
        }
        return property == null ? null : property.property_android;
    }

    public boolean isMp4Gift() {
        GiftPropertyAndroid a = android();
        return a != null && a.effectH264Gift == 1 && a.effectH264 != null;
    }

    public boolean isFrameGift() {
        GiftPropertyAndroid a = android();
        return a != null && a.effectWebmGift == 1 && a.effectWebm != null;
    }

    @Override
    public boolean isPngGift() {
        GiftPropertyAndroid a = android();
        return a != null && a.effectPngGift == 1 && a.effect != null;
    }

    @Override
    public boolean isDoodleGift() {
        GiftPropertyAndroid a = android();
        return a != null && a.graffitiGift == 1;
    }

    @Override
    public boolean isInteractiveGift() {
        GiftPropertyAndroid a = android();
        return a != null && a.interactiveGift == 1;
    }

    /** The effect file of the gift's kind: mp4, then frame, then png (the plain effect). */
    public GiftEffectModel getEffectModel() {
        GiftPropertyAndroid a = android();
        if (a == null) {
            return null;
        }
        // A gift that passes neither the mp4 nor the frame test takes the plain effect even when
        // its png flag is off; a null file at the chosen step gives null.
        GiftPropertyEffect effect = isMp4Gift() ? a.effectH264 : isFrameGift() ? a.effectWebm : a.effect;
        if (effect == null) {
            return null;
        }
        // The downloader takes a GiftEffectModel, so the chosen file's ver, ext, url and md5 are
        // set on a new one.
        GiftEffectModel model = new GiftEffectModel();
        model.ver = effect.ver;
        model.ext = effect.ext;
        model.url = effect.url;
        model.md5 = effect.md5;
        return model;
    }

    /** Milliseconds after the start to take the snapshot; 3 seconds unless the gift says. */
    @Override
    public long getScreenShottime() {
        GiftPropertyAndroid a = android();
        if (a != null && !TextUtils.isEmpty(a.screenshottime)) {
            try {
                // Surrounding spaces are trimmed first, so " 2500 " gives 2500, while text that
                // isn't a whole number, such as "2.5", falls through to the 3000 default.
                return Long.parseLong(a.screenshottime.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return 3000;
    }

    /** Downloads and unpacks the gift's frames; the listener gets their folder. */
    @Override
    public void loadPng(final IGiftLoadListener listener) {
        GiftVideoManager.getInstance().downloadGiftEffect(getEffectModel(), new GiftVideoManager.OnDownloadPngListener() {
            @Override
            public void onDownloadFailed(GiftEffectModel model) {
                // Both outcomes pass this object rather than the model, so the listener can match
                // the result to the gift it asked about.
                listener.fail(RenderGiftInfo.this);
            }

            @Override
            public void onDownloadSuccess(GiftEffectModel model, String path) {
                listener.success(RenderGiftInfo.this, path);
            }
        });
    }
}
