package com.bralefen.main.focus;

import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.welcome.video.CheckUserIsLivingResult;

import kotlin.jvm.functions.Function1;

class LivingCheckResultCallback implements Function1<CheckUserIsLivingResult, Object> {
    final LivingCheckCallback parent;

    LivingCheckResultCallback(LivingCheckCallback parent) {
        this.parent = parent;
    }

    @Override
    public Object invoke(CheckUserIsLivingResult it) {
        // Living users open their live room, tagged with the deep-link source when deep-linked and
        // "video_guide" otherwise. Anyone else gets the profile.
        if (it.isLiving()) {
            if (BaseDeepLinkManager.isDeepLink()) {
                ActivityJumpUtils.jumpLiveActivity(parent.context, it.getLiveId(), BaseDeepLinkManager.deepLinkFrom, "", -1, null);
            } else {
                ActivityJumpUtils.jumpLiveActivity(parent.context, it.getLiveId(), "video_guide", "", -1, null);
            }
        } else {
            parent.outer.jumpToProfile(parent.context, parent.userId);
        }
        return null;
    }
}
