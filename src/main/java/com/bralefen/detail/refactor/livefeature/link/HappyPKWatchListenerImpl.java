/*
 * Handles PK events from LinkPkManager for a LinkWatchWrapper and reads that wrapper's handler,
 * listener, view groups and link manager on every call. Start and match events prepare the link
 * manager. They then post work to the wrapper's handler, which shows the PK in pkViewsGroup only
 * if the PK id is unchanged when the work runs. Update, interrupt and finish events act on
 * pkViewsGroup directly and refresh the layout. fillPkInfo attaches anchor or guest beans to each
 * PK entry.
 */
package com.bralefen.detail.refactor.livefeature.link;

import android.os.Handler;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.link.SlaveLink;
import com.bralefen.detail.refactor.livefeature.link.pk.PKViewsGroup;
import com.bralefen.link.LinkManager;
import com.bralefen.link.LinkWatchManager;
import com.bralefen.lite.R;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.linkutils.LinkPkManager;

import java.util.List;

class HappyPKWatchListenerImpl implements LinkPkManager.OnLinPkListener {
    /**
     * Shared state: listener and pkViewsGroup may be null and are checked at each use, while
     * linkViewsGroup is read without a check.
     */
    private LinkWatchWrapper wrapper;

    public HappyPKWatchListenerImpl(LinkWatchWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onPkStart(final LinkPkGetPkInfoBean bean, final boolean needAlert) {
        final LinkWatchManager linkWatchManager = wrapper.getLinkManager();
        // While the wrapper forces H264 playback, a PK start is ignored entirely: no preparation,
        // no posted work and no player check.
        if (wrapper.isForcePlayH264()) {
            return;
        }
        if (linkWatchManager != null) {
            linkWatchManager.prepareForPk();
        }
        // The anonymous Runnable keeps the PK id current at post time. setPkId returns the
        // Runnable itself, so the id can be captured and the work posted in one expression.
        wrapper.handler.post(new Runnable() {
            private String pkId;

            public Runnable setPkId(String pkId) {
                this.pkId = pkId;
                return this;
            }

            @Override
            public void run() {
                if (wrapper.isForcePlayH264()) {
                    return;
                }
                if (wrapper.listener != null) {
                    // Drops stale work when the PK id has changed since posting. Without a
                    // listener this check is skipped.
                    if (!TextUtils.equals(pkId, getPkId())) {
                        return;
                    }
                }
                if (wrapper.pkViewsGroup == null) {
                    return;
                }
                wrapper.pkViewsGroup.setCoverControllers(wrapper.linkViewsGroup.getPkCoverControllers());
                wrapper.pkViewsGroup.startPk(bean, needAlert);
                wrapper.updateLayoutMode(false,true);
            }
        }.setPkId(getPkId()));
        // Runs right after posting, without waiting for the posted work.
        if (wrapper.listener != null) {
            wrapper.listener.onPkFinished();
        }
        if (bean == null) {
            return;
        }
        PKViewsGroup pkViewsGroup = wrapper.pkViewsGroup;
        if (pkViewsGroup == null) {
            return;
        }
        // If the current user is one of the PK players, they see a toast and the link is reported
        // as failed.
        boolean isPkPlayer = pkViewsGroup.isPkPlayer(UserUtilsLite.getUserId());
        LivingLog.d("LinkWatchWrapper", "自己是否正在PK:" + isPkPlayer);
        if (isPkPlayer) {
            if (wrapper.listener != null) {
                ToastUtils.showToastRes(wrapper.listener.getContext(), R.string.apu);
                wrapper.listener.onLinkFailed();
            }
        }
    }

    @Override
    public void onPkUpdate(LinkPkGetPkInfoBean bean) {
        // updatePkInfo comes before stopPkInterrupted. The layout is refreshed even when no PK
        // views exist.
        if (wrapper.pkViewsGroup != null) {
            wrapper.pkViewsGroup.updatePkInfo(bean);
            wrapper.pkViewsGroup.stopPkInterrupted();
        }
        wrapper.updateLayout();
    }

    @Override
    public void onPkMatch(final LinkPkGetPkInfoBean bean) {
        // A match that pkViewsGroup reports as the same punishment is ignored before any
        // preparation. Unlike in onPkStart, the H264 flag is checked only inside the posted work.
        if (wrapper.pkViewsGroup != null) {
            if (wrapper.pkViewsGroup.isSamePunishment(bean)) {
                return;
            }
        }
        final LinkWatchManager linkWatchManager = wrapper.getLinkManager();
        if (linkWatchManager != null) {
            linkWatchManager.prepareForPk();
        }
        wrapper.handler.post(new Runnable() {

            private String pkId;

            public Runnable setPkId(String pkId) {
                this.pkId = pkId;
                return this;
            }

            @Override
            public void run() {
                if (wrapper.isForcePlayH264()) {
                    return;
                }

                if (wrapper.listener != null) {
                    // onLinkFailed is called before the PK id comparison, so it happens even when
                    // the posted work turns out to be stale.
                    wrapper.listener.onLinkFailed();
                    if (!TextUtils.equals(pkId, getPkId())) {
                        return;
                    }
                }
                if (wrapper.pkViewsGroup == null) {
                    return;
                }
                wrapper.pkViewsGroup.setCoverControllers(wrapper.linkViewsGroup.getPkCoverControllers());
                // Uses resumePk rather than startPk, with no alert flag.
                wrapper.pkViewsGroup.resumePk(bean);
                wrapper.updateLayoutMode(false, true);
            }

        }.setPkId(getPkId()));
        if (wrapper.listener != null) {
            wrapper.listener.onPkFinished();
        }

        if (bean == null) {
            return;
        }

        PKViewsGroup pkViewsGroup = wrapper.pkViewsGroup;
        if (pkViewsGroup == null) {
            return;
        }
        boolean isPkPlayer = pkViewsGroup.isPkPlayer(UserUtilsLite.getUserId());
        LivingLog.d("LinkWatchWrapper", "自己是否正在PK:" + isPkPlayer);
        if (isPkPlayer) {
            if (wrapper.listener != null) {
                ToastUtils.showToastRes(wrapper.listener.getContext(), R.string.apu);
                wrapper.listener.onLinkFailed();
            }
        }
    }

    @Override
    public void onPkInterrupt(AuchorBean bean) {
        if (wrapper.listener != null) {
            // A null bean gives a generic toast. Otherwise the interrupt toast appears only while
            // a PK has started and the page is neither finishing nor scrolling.
            if (bean == null) {
                ToastUtils.showToast(wrapper.listener.getContext(), StringUtils.getString(R.string.anv));
            } else {
                LivingLog.d("LinkWatchWrapper", "onInterruptPk:mIsPageScrolling:" + wrapper.listener.isPageScrolling());
                PKViewsGroup pkViewsGroup = wrapper.pkViewsGroup;
                if (pkViewsGroup != null && pkViewsGroup.isPkStarted()) {
                    if(!wrapper.listener.isFinishing() && !wrapper.listener.isPageScrolling()) {
                        ToastUtils.showToast(wrapper.listener.getContext(), StringUtils.getString(R.string.ap2));
                    }
                }
            }
        }
        // Runs with or without a listener. isPkStarted is read above, before stopHappyPk(true), so
        // the toast reflects the state before stopping.
        PKViewsGroup pkViewsGroup = wrapper.pkViewsGroup;
        if (pkViewsGroup != null) {
            pkViewsGroup.stopHappyPk(true);
        }
        wrapper.updateLayout();
    }

    @Override
    public String getPkId() {
        if (wrapper.listener != null) {
            return wrapper.listener.getPkId();
        }
        return "";
    }

    @Override
    public LinkPkGetPkInfoBean fillPkInfo(LinkPkGetPkInfoBean bean) {
        // Fills the bean in place and returns the same instance. A null bean, context or pkinfo
        // list comes back untouched.
        if (wrapper.listener == null) {
            return bean;
        }
        AuchorBean relation = wrapper.listener.getAuchorBean();
        if (bean != null && bean.getContext() != null && bean.getContext().getPkinfo() != null) {
            for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkinfo : bean.getContext().getPkinfo()) {
                // Example: for entries of the anchor and a linked guest, the anchor's entry gets
                // the room's auchor bean, and the guest's entry gets link.getGuest() and its link
                // id.
                if (pkinfo != null && relation != null && TextUtils.equals(relation.getUid(), pkinfo.getUid())) {
                    pkinfo.setAuchorBean(relation);
                }
                LinkManager manager = wrapper.getLinkManager();
                if (manager != null && pkinfo != null) {
                    // A slave link for the uid overrides any bean set above, so the guest bean
                    // wins when both match.
                    SlaveLink link = manager.getLinkByUid(pkinfo.getUid());
                    if (link != null) {
                        pkinfo.setAuchorBean(link.getGuest());
                        pkinfo.setLinkid(link.getLinkid());
                    }
                }
            }
        }
        return bean;
    }


    @Override
    public void onPkMembers(List<String> uids) {

    }

    @Override
    public void onPkFinish() {
        if (wrapper.pkViewsGroup != null) {
            wrapper.pkViewsGroup.closePk();
        }
    }

    @Override
    public void onPkReset() {

    }
}
