/*
 * Success branch of the live-status check: a living user's live room is opened by live id, and
 * anyone else gets their profile.
 */
package com.bralefen.main.focus;

import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.welcome.video.CheckUserIsLivingResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class LivingCheckResultCallback implements Function1<CheckUserIsLivingResult, Unit> {
    final LivingCheckCallback parent;

    LivingCheckResultCallback(LivingCheckCallback parent) {
        this.parent = parent;
    }

    @Override
    public Unit invoke(CheckUserIsLivingResult it) {
        if (it.isLiving()) {
            // A pending deep link supplies the source for the live room; otherwise the source is
            // "video_guide".
            if (BaseDeepLinkManager.hasPendingDeepLink()) {
                ActivityJumpUtils.jumpLiveActivity(parent.context, it.getLiveId(), BaseDeepLinkManager.pendingFrom, "", -1, null);
            } else {
                ActivityJumpUtils.jumpLiveActivity(parent.context, it.getLiveId(), "video_guide", "", -1, null);
            }
        } else {
            parent.outer.jumpToProfile(parent.context, parent.userId);
        }
        return Unit.INSTANCE;
    }
}
