package com.bralefen.bean.comment;

import com.bralefen.detail.gift.model.GiftEffectModel;

/**
 * One effect file of a gift (png zip, webm or h264): its version, extension, address and md5.
 */
public class GiftPropertyEffect {
    public String ver;
    public String ext;
    public String url;
    public String md5;

    public GiftEffectModel toEffectModel() {
        GiftEffectModel model = new GiftEffectModel();
        model.ver = ver;
        model.ext = ext;
        model.url = url;
        model.md5 = md5;
        return model;
    }
}
