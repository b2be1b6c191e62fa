package com.prinono.zego.linkutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.refactor.livefeature.link.LinkPKListenerFactory;
import com.bralefen.link.LinkNetUtils;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.pk.competition.model.PKCompetitionInviteInfo;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import java.util.List;

/**
 * Runs one PK between linked rooms: it starts, takes score and result updates, shows the
 * punishment and ends. The listener for the PK's method (happy PK or one-by-one) comes from the
 * factory when the PK starts; every view change goes through it.
 */
public class LinkPkManager {

    /** What a PK's views are told. */
    public interface OnLinPkListener {
        void onPkStart(LinkPkGetPkInfoBean bean, boolean needAlert);

        void onPkUpdate(LinkPkGetPkInfoBean bean);

        void onPkMatch(LinkPkGetPkInfoBean bean);

        void onPkInterrupt(AuchorBean bean);

        String getPkId();

        LinkPkGetPkInfoBean fillPkInfo(LinkPkGetPkInfoBean bean);

        void onPkMembers(List<String> uids);

        void onPkFinish();

        void onPkReset();
    }

    private Context context;
    private final LinkPKListenerFactory factory;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnLinPkListener listener;
    private LinkPkGetPkInfoBean pkInfo;
    private int pkStatus;
    private int pkType = 1;

    public LinkPkManager(Context context, LinkPKListenerFactory factory) {
        this.context = context;
        this.factory = factory;
    }

    public LinkPkGetPkInfoBean getPkInfo() {
        return pkInfo;
    }

    public String getPkId() {
        return pkInfo == null ? null : pkInfo.getPkid();
    }

    public int getPkType() {
        return pkType;
    }

    public void setPkStatus(int pkStatus) {
        this.pkStatus = pkStatus;
    }

    public boolean isPkRunning() {
        return pkInfo != null && pkInfo.getStatus() == 1;
    }

    /** Whether the anchor is one of the PK's sides. */
    public boolean isPkAuthor(AuchorBean auchor) {
        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> sides = pkInfo == null ? null : pkInfo.getPkInfoList();
        if (auchor == null || sides == null) {
            return false;
        }
        for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean side : sides) {
            if (side != null && TextUtils.equals(side.getUid(), auchor.getUid())) {
                return true;
            }
        }
        return false;
    }

    /** Starts the PK the bean describes; a PK already shown with the same id keeps its listener, whose views take the new scores. */
    public void startPk(LinkPkGetPkInfoBean bean, boolean needAlert) {
        if (bean == null) {
            return;
        }
        if (pkInfo == null || listener == null || !TextUtils.equals(pkInfo.getPkid(), bean.getPkid())) {
            listener = factory.createListener(bean.getPkMethod());
        }
        pkInfo = listener.fillPkInfo(bean);
        listener.onPkStart(pkInfo, needAlert);
    }

    public void startPk(LinkPkGetPkInfoBean bean) {
        startPk(bean, true);
    }

    /** A PK info the anchor's side receives: a running PK starts, a result updates it. */
    public void onPkInfo(LinkPkGetPkInfoBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.getStatus() == 1) {
            startPk(bean, true);
        } else {
            updatePk(bean);
        }
    }

    /** Scores and the result of the running PK; an update of another PK is dropped. */
    public void updatePk(LinkPkGetPkInfoBean bean) {
        if (bean == null || listener == null) {
            return;
        }
        if (pkInfo != null && !TextUtils.equals(pkInfo.getPkid(), bean.getPkid())) {
            return;
        }
        pkInfo = listener.fillPkInfo(bean);
        listener.onPkUpdate(pkInfo);
    }

    /** The result with its punishment: shown like any update. */
    public void startPunish(LinkPkGetPkInfoBean bean) {
        updatePk(bean);
    }

    public void stopPk() {
        if (listener != null) {
            listener.onPkFinish();
        }
        pkInfo = null;
    }

    /** The PK's end: its result (scores, winner, punishment) shown as an update, then the PK stops. */
    public void onPkStop(LinkPkGetPkInfoBean bean) {
        if (bean != null && pkInfo != null && !TextUtils.equals(bean.getPkid(), pkInfo.getPkid())) {
            return;
        }
        updatePk(bean);
        stopPk();
    }

    /** The views have closed the PK: the next start begins afresh. */
    public void onPkViewFinished() {
        pkInfo = null;
        if (listener != null) {
            listener.onPkReset();
        }
    }

    /** A side's link stopped during the PK: the PK is interrupted. */
    public void setLinkState(String uid, boolean stop) {
        if (!stop || listener == null || pkInfo == null) {
            return;
        }
        AuchorBean side = new AuchorBean();
        side.uid = uid;
        if (isPkAuthor(side)) {
            listener.onPkInterrupt(side);
            pkInfo = null;
        }
    }

    /** The anchor left; true when the anchor was a side of the PK, which is then interrupted. */
    public boolean onAuchorLeave(AuchorBean auchor) {
        if (!isPkAuthor(auchor)) {
            return false;
        }
        if (listener != null) {
            listener.onPkInterrupt(auchor);
        }
        pkInfo = null;
        return true;
    }

    /** Asks for the PK the live is in; a running one starts, a result shows. */
    public void requestPkInfo(String liveId, final boolean needAlert) {
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        LinkNetUtils.getPkInfo(liveId, new ModelRequestListener<LinkPkGetPkInfoBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, LinkPkGetPkInfoBean response) {
            }

            @Override
            public void onResponse(LinkPkGetPkInfoBean response) {
                if (response == null || TextUtils.isEmpty(response.getPkid()) || listener == null && response.getStatus() != 1) {
                    return;
                }
                if (response.getStatus() == 1) {
                    startPk(response, needAlert);
                } else if (response.getStatus() == 4) {
                    updatePk(response);
                }
            }

            @Override
            public void onAsyncResponse(LinkPkGetPkInfoBean response) {
            }
        });
    }

    public void acceptPk(LinkPkGetPkInfoBean bean) {
        answer(bean, true);
    }

    public void refusePk(LinkPkGetPkInfoBean bean) {
        answer(bean, false);
    }

    private void answer(final LinkPkGetPkInfoBean bean, final boolean accept) {
        if (bean == null) {
            return;
        }
        LinkNetUtils.answerPk(bean.getPkid(), accept, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {
                if (context != null && !TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showToast(context, errmsg);
                }
            }

            @Override
            public void onResponse(BaseBean response) {
                if (accept && listener != null) {
                    listener.onPkMatch(listener.fillPkInfo(bean));
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {
            }
        });
    }

    /**
     * Invites the anchors to a PK; uids and liveIds go index for index. The topic, punishment and
     * time come from the invite info when the anchor set them.
     */
    public void sendPkInvite(PKCompetitionInviteInfo info, String myLiveId, List<String> liveIds, final List<String> uids, int type, int pkMethod, int pkType) {
        this.pkType = pkType;
        LinkNetUtils.invitePk(myLiveId, TextUtils.join(",", liveIds), TextUtils.join(",", uids), type, pkMethod, pkType,
                info == null ? null : info.topic, info == null ? null : info.punish, info == null ? 0 : info.timeLimit,
                new ModelRequestListener<BaseBean>() {
                    @Override
                    public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {
                        if (context != null && !TextUtils.isEmpty(errmsg)) {
                            ToastUtils.showToast(context, errmsg);
                        }
                    }

                    @Override
                    public void onResponse(BaseBean response) {
                        if (listener != null) {
                            listener.onPkMembers(uids);
                        }
                    }

                    @Override
                    public void onAsyncResponse(BaseBean response) {
                    }
                });
    }

    public void cancelTask() {
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        cancelTask();
        if (listener != null) {
            listener.onPkReset();
        }
        listener = null;
        pkInfo = null;
    }
}
