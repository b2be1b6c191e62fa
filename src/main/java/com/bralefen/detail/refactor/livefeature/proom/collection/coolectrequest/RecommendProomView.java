package com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest;

import android.content.Context;
import android.view.View;

import com.bralefen.bean.RecommendUser;
import com.bralefen.main.feed.linear.RecommendFollowView;
import com.bralefen.utils.ActivityJumpUtils;

/**
 * The party rooms the follow feed recommends: a tap opens the room (prid).
 */
public class RecommendProomView extends RecommendFollowView {
    public RecommendProomView(Context context) {
        super(context);
    }

    @Override
    protected void onUserTap(RecommendUser user, View view) {
        ActivityJumpUtils.jumpLiveActivity(view.getContext(), user.getPrid(), "focus_recommend_proom", "focus", -1, null);
    }
}
