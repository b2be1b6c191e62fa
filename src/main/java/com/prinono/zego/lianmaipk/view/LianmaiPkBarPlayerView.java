/*
 * Controller for one player's side of the PK bar: a horizontal list of that player's supporters
 * and a click target that opens the PK rank H5 page. The owner pushes state in through the setters
 * (player entry, both entries, owner uid, room id and uid) and supporter data through
 * updateSupporters. initView must run first, because it creates the adapter that the style and
 * data methods use. The rank styles and the mask flag both write to that adapter.
 */
package com.prinono.zego.lianmaipk.view;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.lianmaipk.adapter.LianmaiPkVotersAdapter;
import com.prinono.zego.lianmaipk.util.LianmaiPkUtil;

import java.util.List;

public class LianmaiPkBarPlayerView
        extends LianmaiPkBaseViewController
        implements View.OnClickListener {
    /**
     * Passed to the layout manager's setReverseLayout in initView.
     */
    private final boolean reverseLayout;
    private final int adapterMode;
    private final boolean adapterFlag;
    private LinkPkGetPkInfoBean.ContextBean.PkinfoBean currentPkInfo;
    private RecyclerView votersView;
    private LianmaiPkVotersAdapter votersAdapter;
    private String currentUid;
    private String ownerUid;
    private String pkRoomId;
    private List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkInfoList;

    /**
     * adapterMode and adapterFlag are handed to the voters adapter when initView creates it.
     */
    public LianmaiPkBarPlayerView(boolean reverseLayout, int adapterMode, boolean adapterFlag) {
        this.reverseLayout = reverseLayout;
        this.adapterMode = adapterMode;
        this.adapterFlag = adapterFlag;
    }

    /**
     * Both styles turn the mask off, so applying a rank style after setVotersEnabled undoes the
     * mask.
     */
    private void applyTopRankStyle() {
        votersAdapter.setBackgroundRes(R.drawable.a3n);
        votersAdapter.setShowMask(false);
    }

    private void applyNormalRankStyle() {
        votersAdapter.setBackgroundRes(R.drawable.a3o);
        votersAdapter.setShowMask(false);
    }

    public LinkPkGetPkInfoBean.ContextBean.PkinfoBean getCurrentPkInfo() {
        return currentPkInfo;
    }

    @Override
    void onStateChanged(int state) {
    }

    @Override
    void clearState() {
    }

    @Override
    public void resetState() {
    }

    /**
     * Sum of two dimension resources, in pixels.
     */
    int getBarExtraSpace() {
        return DisplayUtils.getDimensionPixelSize(getContext(), R.dimen.qd) + DisplayUtils.getDimensionPixelSize(getContext(), R.dimen.qi);
    }

    /** The side won: it takes the top rank's style. */
    public void playWinAnimation() {
        applyRankStyle(1);
    }

    public void setVotersEnabled() {
        votersAdapter.setShowMask(true);
    }

    public void setCurrentUid(String currentUid) {
        this.currentUid = currentUid;
    }

    void applyRankStyle(int pkRank) {
        // A rank of 1 picks the top-rank style; any other value, including 0, picks the normal
        // style.
        switch (pkRank) {
            case 1:
                applyTopRankStyle();
                break;

            default:
            case 0:
                applyNormalRankStyle();
                break;
        }
    }

    public void setCurrentPkInfo(LinkPkGetPkInfoBean.ContextBean.PkinfoBean currentPkInfo) {
        this.currentPkInfo = currentPkInfo;
    }

    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    public void setPkRoomId(String pkRoomId) {
        this.pkRoomId = pkRoomId;
    }

    public void setPkInfoList(List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkInfoList) {
        this.pkInfoList = pkInfoList;
    }

    public void updateSupporters(LinkPkGetPkInfoBean.ContextBean.PkinfoBean data) {
        LivingLog.log("LianmaiPkController", "updateData:pkInfoBean:" + data);
        // Null data is ignored and keeps the previous supporters; otherwise the list is handed to
        // the adapter as it is.
        if (data == null) {
            return;
        }
        LivingLog.log("LianmaiPkController", "updateData:pkInfoBean支持者:" + data.getSupporters());

        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean.SupportersBean> supportersBeans = data.getSupporters();
        votersAdapter.setData(supportersBeans);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.a26) {
            // An empty supporter list only shows a toast instead of opening the page.
            if (votersAdapter.isEmpty()) {
                ToastUtils.showToast(AppEnvLite.getContext(), "还没有贡献的人哦~");
            } else {

                String mode = "owner";

                // When exactly two entries exist and the logged-in user is one of the players,
                // mode is owner only on the user's own bar, and other everywhere else. Otherwise,
                // mode compares this bar's player with ownerUid. Example: viewer "3" not in the
                // PK, ownerUid "5" and bar player "5" give owner.
                if (pkInfoList != null && Utils.getListSize(pkInfoList) == 2) {
                    boolean isCurrentPK = false;
                    for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkInfoBean : pkInfoList) {
                        String uid = pkInfoBean.getUid();
                        if (TextUtils.equals(UserUtilsLite.getUserId(), uid)) {
                            isCurrentPK = true;
                        }
                    }
                    if (isCurrentPK) {
                        if (TextUtils.equals(currentPkInfo.getUid(), UserUtilsLite.getUserId())) {
                            mode = "owner";
                        } else {
                            mode = "other";
                        }
                        LianmaiPkUtil.openPkH5Page(currentUid, pkRoomId, getContext(), mode);
                        return;
                    }
                }

                if (TextUtils.equals(currentPkInfo.getUid(), ownerUid)) {
                    mode = "owner";
                } else {
                    mode = "other";
                }
                LianmaiPkUtil.openPkH5Page(currentUid, pkRoomId, getContext(), mode);
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        votersView = (RecyclerView) findViewById(R.id.cvr);
        // Fixed size means item changes don't resize the RecyclerView itself.
        votersView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManager.setReverseLayout(this.reverseLayout);
        votersView.setLayoutManager(linearLayoutManager);
        votersAdapter = new LianmaiPkVotersAdapter(adapterMode, this.adapterFlag);
        votersView.setAdapter(votersAdapter);
        // The list, the a26 view and the root view share this listener, but onClick acts only on
        // the a26 id.
        votersView.setOnClickListener(this);
        findViewById(R.id.a26).setOnClickListener(this);
        getRootView().setOnClickListener(this);
    }
}
