/*
 * Drives the PK score bar: a left and a right LianmaiPkBarPlayerView plus a PKProgressBar whose
 * filled share follows the left score, and tapping the bar opens the PK H5 page for the side that
 * was hit. onViewCreated must run first, because it builds the progress bar and both player views
 * that the other methods use. bindPkInfo or bindPkInfoWithDrawables then stores pkInfo and gives
 * entries 0 and 1 of its list to the left and right views, and updateScore sizes the bar from the
 * two scores. A touch listener saves where the bar was touched in touchRatio, and onClick reads
 * that together with pkInfo and ownerUid, which setOwnerUid sets.
 */
package com.prinono.zego.lianmaipk.view;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.bralefen.base.anim.BaseAnimListener;
import com.bralefen.link.LinkManager;
import com.bralefen.lite.R;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.lianmaipk.callback.LianmaiPkVideoCoverController;
import com.prinono.zego.lianmaipk.callback.LianmaiPkViewCtrl;
import com.prinono.zego.lianmaipk.dialog.PKPunishRuleDialog;
import com.prinono.zego.lianmaipk.util.LianmaiPkUtil;

import java.util.List;

public class LianmaiPkBarView extends LianmaiPkBaseViewController implements View.OnClickListener, LianmaiPkViewCtrl {

    private LianmaiPkBarPlayerView leftPlayerView, rightPlayerView;

    private PKProgressBar progressBar;
    private LinkPkGetPkInfoBean pkInfo;
    private String ownerUid;

    /**
     * Fraction of the bar's width at the last touch, measured from the left edge. A touch at x=150
     * on a 300 px wide view gives 0.5. The touch listener writes it and onClick reads it for the
     * same tap.
     */
    private float touchRatio = 0f;

    private PKPunishRuleDialog punishRuleDialog;
    @Override
    public void onViewCreated() {
        super.onViewCreated();

        progressBar = findViewById(R.id.ceu);

        View iv = progressBar.findViewById(R.id.chh);
        iv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchRatio = event.getX() / v.getMeasuredWidth();
                // Returning false leaves the event unconsumed, so the click listener set just
                // below still receives the tap.
                return false;
            }
        });
        progressBar.findViewById(R.id.chh).setOnClickListener(this);

        // 左侧用户信息
        leftPlayerView = new LianmaiPkBarPlayerView(true, R.drawable.a3o, true);
        leftPlayerView.setManager(getManager());
        leftPlayerView.attach(getContext(), findViewById(R.id.cg3));


        // 右侧用户信息
        rightPlayerView = new LianmaiPkBarPlayerView(false, R.drawable.a3n, false);
        rightPlayerView.setManager(getManager());
        rightPlayerView.attach(getContext(), findViewById(R.id.cg5));

        findViewById(R.id.cf2);

        // Starts with the single-layout styles (left 0, right 1) until a bind picks the styles
        // from pkInfo.
        setPlayersSwapped(true);
    }

    /** Gives the two player views opposite rank styles. */
    private void setPlayersSwapped(boolean isSingle) {
        leftPlayerView.applyRankStyle(isSingle ? 0 : 1);
        rightPlayerView.applyRankStyle(isSingle ? 1 : 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void animateHide() {
        // Each call replaces the listener on the view's animator. The zero-length alpha animation
        // only serves to run resetState on both sides once it ends.
        getView().animate().setListener(new BaseAnimListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                leftPlayerView.resetState();
                rightPlayerView.resetState();
            }
        }).alpha(1.0f)
        .setDuration(0)
                .start();
    }

    @Override
    public void resetView() {
        // Fades the bar back to full alpha over 200 ms, then clears both sides' state in the end
        // callback.
        getView().animate().setListener(new BaseAnimListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                leftPlayerView.clearState();
                rightPlayerView.clearState();
            }
        }).alpha(1.0f)
                .setDuration(200)
                .start();
    }

    public void setTopicTitle(String topic){
    }

    public void onCountDownTick(long remainingMsec) {
    }

    public void setAwardVisible(boolean visible){
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.chh) {
            return;
        }
        // Before a bind has stored pkInfo and given both sides their entries, a tap does nothing.
        if (pkInfo == null || leftPlayerView.getCurrentPkInfo() == null || rightPlayerView.getCurrentPkInfo() == null) {
            return;
        }

        String targetUid = null;
        // Left share of the bar. With scores 30 and 70 the max is 100 and the progress is 30, so
        // the ratio is 0.3. A touch at 0.25 picks the left player, a touch at 0.5 picks the right
        // one, and a touch exactly on the boundary goes left.
        float ratio = 1.0f * progressBar.getProgress() / progressBar.getMax();
        if (touchRatio <= ratio) {
            targetUid = leftPlayerView.getCurrentPkInfo().getUid();
        } else {
            targetUid = rightPlayerView.getCurrentPkInfo().getUid();
        }

        String uid = targetUid;
        String pkId = pkInfo.getPkid();

        // The room owner is never checked against the participant list, so the owner always takes
        // the second branch below.
        boolean isOwner = TextUtils.equals(ownerUid, UserUtilsLite.getUserId());
        boolean isPlayer = false;
        if (!isOwner) {
            // A non-owner counts as a player when any PK entry carries the logged-in user's uid.
            List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pks = pkInfo.getContext().getPkinfo();
            for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean pk : pks) {
                String userId = pk.getUid();
                if (TextUtils.equals(UserUtilsLite.getUserId(), userId)) {
                    isPlayer = true;
                }
            }
        }

        // A player gets "owner" when the tapped side is their own uid, and "other" otherwise.
        // Everyone else, the room owner included, gets "owner" for the left side and "other" for
        // the right.
        if (isPlayer) {
            LianmaiPkUtil.openPkH5Page(ownerUid, pkId, getContext(), TextUtils.equals(uid, UserUtilsLite.getUserId()) ? "owner" : "other" );
        } else {
            String leftUid = leftPlayerView.getCurrentPkInfo().getUid();
            LianmaiPkUtil.openPkH5Page(ownerUid, pkId, getContext(), !TextUtils.equals(uid, leftUid) ? "other" : "owner" );
        }
    }

    public LianmaiPkBarPlayerView getLeftPlayerView() {
        return leftPlayerView;
    }

    /**
     * Returns the left score stored in the bar, not the bar's progress value.
     */
    public int getLeftProgress() {
        return progressBar.getLeftScore();
    }

    public void resetProgress() {
        // The null check lets this run before onViewCreated has found the bar.
        if (progressBar != null) {
            progressBar.setLeftScore(0);
            progressBar.setRightScore(0);
        }
    }


    public void setViewVisible(boolean visible) {
        getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public View getRootView(){
        return getView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (punishRuleDialog != null && punishRuleDialog.isShowing()) {
            punishRuleDialog.dismiss();
        }
    }

    public LianmaiPkBarPlayerView getRightPlayerView() {
        return rightPlayerView;
    }

    public int getRightProgress(){
        return progressBar.getRightScore();
    }


    /**
     * 更新PK信息，绑定，显示回PK状态
     */
    public void bindPkInfo(LinkPkGetPkInfoBean pkInfo) {
        // pkInfo is stored before the early returns. If the context is missing or has fewer than
        // two entries, the player views keep whatever entries they had before.
        this.pkInfo = pkInfo;

        setTopicTitle(pkInfo.getTopic());

        if (pkInfo.getContext() == null) {
            return;
        }
        updateAwardPercent(pkInfo.getContext().award_percent);

        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkinfo = pkInfo.getContext().getPkinfo();

        // Needs at least two entries: index 0 goes to the left and index 1 to the right. Any
        // further entries are ignored here.
        if (Utils.isEmpty(pkinfo) || Utils.getListSize(pkinfo) < 2) {
            return;
        }

        //是否是赠送礼物PK
        boolean isGiftGaming = (pkInfo.getPkMethod() == 2);

        // PK method 2 shows the unit "豆"; any other method shows "票".
        progressBar.setUnit(isGiftGaming ? "豆" :  "票");

        leftPlayerView.setCurrentPkInfo(pkinfo.get(0));
        leftPlayerView.setOwnerUid(pkinfo.get(0).getUid());
        leftPlayerView.setPkRoomId(pkInfo.getPkid());

        rightPlayerView.setCurrentPkInfo(pkinfo.get(1));
        rightPlayerView.setOwnerUid(pkinfo.get(0).getUid());
        rightPlayerView.setPkRoomId(pkInfo.getPkid());

        // This bind clears the side lists, while bindPkInfoWithDrawables passes the full list to
        // both sides.
        leftPlayerView.setPkInfoList(null);
        rightPlayerView.setPkInfoList(null);

        // A single layout uses drawable cg and rank styles 0/1; any other layout uses ch and
        // styles 1/0.
        boolean isSingleLayout = LianmaiPkUtil.isSingleLayout(pkInfo);
        int barRes = isSingleLayout ? R.drawable.cg : R.drawable.ch;
        setPlayersSwapped(isSingleLayout);
        setProgressDrawable(getContext().getResources().getDrawable(barRes));
        boolean isSeat = false;
        if(getManager() != null && getManager().getLinkManager() != null) {
            LinkManager linkManager = getManager().getLinkManager();
            if(linkManager.getCurrentUser() != null) {
                leftPlayerView.setCurrentUid(linkManager.getCurrentUser().getUid());
                rightPlayerView.setCurrentUid(linkManager.getCurrentUser().getUid());
            }
            // Covers become clickable only when the link manager reports more than one link.
            if(linkManager.getLinkCount() > 1) {
                isSeat = true;
            }
        }
        // When the manager reports the PK as started, both players' covers are muted.
        boolean isExHalf = getManager().isPkStarted();

        LianmaiPkVideoCoverController coverController = getManager().getVideoCoverManager().findCover(pkinfo.get(0).getUid());
        if(coverController != null) {
            coverController.setCoverMuted(isExHalf);
            coverController.setCoverClickable(isSeat);
            coverController.hide();
            // The left player's cover is transparent in a single layout and opaque otherwise; the
            // right cover below gets the opposite alpha.
            coverController.setCoverAlpha(isSingleLayout ? 0 : 1);
        }
        coverController = getManager().getVideoCoverManager().findCover(pkinfo.get(1).getUid());
        if(coverController != null) {
            coverController.setCoverMuted(isExHalf);
            coverController.setCoverClickable(isSeat);
            coverController.hide();
            coverController.setCoverAlpha(isSingleLayout ? 1 : 0);
        }
    }

    public void updateAwardPercent(int percent){
        // Any positive percent shows the award; zero or a negative value hides it.
        if(percent > 0) {
            setAwardVisible(true);
        } else {
            setAwardVisible(false);
        }
    }

    /**
     * Same binding as bindPkInfo, but it gives both sides the full entry list, leaves the video
     * covers alone, and removes the progress drawable for gift PK (method 2).
     */
    public void bindPkInfoWithDrawables(LinkPkGetPkInfoBean pkInfo) {
        this.pkInfo = pkInfo;
        setTopicTitle(pkInfo.getTopic());
        if(pkInfo.getContext()==null) {
            return;
        }
        updateAwardPercent(pkInfo.getContext().award_percent);
        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkinfo = pkInfo.getContext().getPkinfo();

        if (Utils.isEmpty(pkinfo) || Utils.getListSize(pkinfo) < 2) {
            return;
        }
        //是否是赠送礼物PK
        boolean isGiftGaming = (pkInfo.getPkMethod() == 2);
        progressBar.setUnit(isGiftGaming ? "豆" :  "票");
        leftPlayerView.setCurrentPkInfo(pkinfo.get(0));
        leftPlayerView.setOwnerUid(pkinfo.get(0).getUid());
        leftPlayerView.setPkRoomId(pkInfo.getPkid());
        rightPlayerView.setCurrentPkInfo(pkinfo.get(1));
        rightPlayerView.setOwnerUid(pkinfo.get(0).getUid());
        rightPlayerView.setPkRoomId(pkInfo.getPkid());
        leftPlayerView.setPkInfoList(pkinfo);
        rightPlayerView.setPkInfoList(pkinfo);
        if(getManager() != null && getManager().getLinkManager() != null) {
            LinkManager linkManager = getManager().getLinkManager();
            if(linkManager.getCurrentUser() != null) {
                leftPlayerView.setCurrentUid(linkManager.getCurrentUser().getUid());
                rightPlayerView.setCurrentUid(linkManager.getCurrentUser().getUid());
            }
        }
        boolean isSingleLayout = LianmaiPkUtil.isSingleLayout(pkInfo);
        int barRes = isSingleLayout ? R.drawable.cg : R.drawable.ch;
        setPlayersSwapped(isSingleLayout);
        Drawable drawable = getContext().getResources().getDrawable(barRes);
        if (pkInfo.getPkMethod() == 2) {
            setProgressDrawable(null);
        } else {
            setProgressDrawable(drawable);
        }
    }

    public void updateScore(int left, int right) {
        LivingLog.d("LianmaiPkController", "得分:" + "左边得分:" + left + "右边得分:" + right);

        progressBar.setLeftScore(left);
        progressBar.setRightScore(right);
        // A gift PK (method 2) always shows an even split (max 2, progress 1). The scores are
        // still stored in the bar above.
        if(pkInfo != null && pkInfo.getPkMethod() == 2) {
            progressBar.setMax(2);
            progressBar.setProgress(1);
            return;
        }
        if (left == 0 && right == 0) {
            progressBar.setMax(2);
            progressBar.setProgress(1);//左边没有礼物默认需要显示上一点，不然容易看错
            return;
        }
        // Left 0 and right above 0 gives progress 0 of 2, so the bar shows only the right side.
        if (left == 0 && right > 0) {
            progressBar.setMax(2);
            progressBar.setProgress(0);
            return;
        }
        // Left above 0 and right 0 fills the bar completely (progress 2 of 2).
        if (left > 0 && right == 0) {
            progressBar.setMax(2);
            progressBar.setProgress(progressBar.getMax());
            return;
        }
        // Otherwise the split is proportional. With left 3 and right 1 the max is 4 and the
        // progress is 3, a 75% left share.
        progressBar.setMax(left + right);
        progressBar.setProgress(left);
    }

    /**
     * The caller's isSingleLayout decides the notification; it is not recomputed from pkInfo. True
     * calls onPkInviteSent and false calls clearPkState.
     */
    public void bindPkAndNotify(LinkPkGetPkInfoBean pkInfo, boolean isSingleLayout) {
        bindPkInfo(pkInfo);
        if(isSingleLayout) {
            getManager().onPkInviteSent();
        } else {
            getManager().clearPkState();
        }
    }

    /** A new bar starts with no score shown. */
    public void initViews() {
        resetProgress();
    }

    /** The bar's own sounds (taps) follow the PK's audio. */
    public void setAudioEnabled(boolean enabled) {
        getView().setSoundEffectsEnabled(enabled);
    }

    public void setProgressDrawable(Drawable drawable){
        progressBar.setProgressDrawable(drawable);
    }

    public void setProgressBackground(Drawable drawable){
        progressBar.setBackground(drawable);
    }

    public void onPkStateChanged(boolean isSingle) {

    }

    public void onPeopleCountChange(int num) {
        LivingLog.d("LianmaiPkController", "onPeopleCountChange:num:" + num);
    }

    public void prepareEntranceAnimation() {
        // The bar starts invisible, and the two sides are moved by opposite amounts equal to the
        // left view's extra space. With 40 the left gets -40 and the right gets +40. resetView
        // later fades the bar back in.
        getView().setAlpha(0);
        int leftMove = leftPlayerView.getBarExtraSpace();
        leftPlayerView.onStateChanged(-leftMove);
        rightPlayerView.onStateChanged(leftMove);
    }

    public void setTopic(String topic) {
        setTopicTitle(topic);
    }

    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

}
