/*
 * Links the anchor's link and PK manager to a PK controller for the anchor's own live. The
 * constructor wires each to the other and hands this object to the manager as the source of PK
 * listeners. After setHostCallback, room sync pulls for this live reach onSyncPull, which passes
 * link lists to the manager and routes each PK state by status. The manager then calls back
 * through the listeners from createListener, which drive the controller. release stops listening
 * to the sync and releases the manager.
 */
package com.prinono.zego.lianmaipk.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.link.LinkInfoBean;
import com.bralefen.bean.link.SlaveLink;
import com.bralefen.detail.refactor.livefeature.link.LinkPKListenerFactory;
import com.bralefen.link.LinkManager;
import com.bralefen.link.LinkPkAuchorManager;
import com.bralefen.pk.competition.model.PKCompetitionInviteInfo;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.SyncValue;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.lianmaipk.LianmaiPkController;
import com.prinono.zego.lianmaipk.callback.LianmaiPkHostCallback;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManager;
import com.prinono.zego.lianmaipk.callback.LianmaiPkVideoCoverManager;
import com.prinono.zego.lianmaipk.view.LianmaiPkBgView;
import com.prinono.zego.linkutils.LinkPkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's PK on the live page: the anchor's link and PK manager, and the controller that shows
 * the PK on the page (the host callback). The live's links and its PK come with the room's sync
 * ("link", "link_pk"): a running PK starts, then takes its scores, and its result ends it.
 */
public class LianmaiPkManagerImpl implements LianmaiPkManager, LinkPKListenerFactory, MultiSyncListener {
    private final Activity activity;
    private final String liveId;
    /**
     * One controller shared both ways: the manager drives it, and the PK state getters below read
     * it.
     */
    private final LianmaiPkController pkController = new LianmaiPkController();
    private final LinkPkAuchorManager auchorManager;
    private final LianmaiPkVideoCoverManager videoCoverManager = new LianmaiPkVideoCoverMgrImpl();
    private LianmaiPkHostCallback hostCallback;

    public LianmaiPkManagerImpl(Activity activity, String liveId) {
        this.activity = activity;
        this.liveId = liveId;
        pkController.setLianmaiPkManager(this);
        // The manager gets its anchor, the controller and this factory before any sync can arrive,
        // since subscribing only starts in setHostCallback.
        auchorManager = new LinkPkAuchorManager(activity, liveId);
        auchorManager.setAuthor(UserUtils.getMyAuchorBean());
        auchorManager.setPkController(pkController);
        auchorManager.initPkManager(this);
        // the PK's result over, the anchor's layout and PK state are restored
        pkController.setCountDownOverListener(new LianmaiPkController.OnCountDownOverListener() {
            @Override
            public void onCountDownOver() {
            }

            @Override
            public void onPkEnd() {
                // The only count-down event handled here; the other three callbacks are empty.
                auchorManager.onPkStop(true);
            }

            @Override
            public void onPkInfoUpdate(LinkPkGetPkInfoBean pkInfo) {
            }

            @Override
            public void onPkReset() {
            }
        });
    }

    /** The live page that shows the PK; from now on the live's links and PK are followed. */
    public void setHostCallback(LianmaiPkHostCallback hostCallback) {
        this.hostCallback = hostCallback;
        // The listener is added before the two subscriptions, both keyed by this live's id, so
        // their first pulls find it in place.
        MultiSyncPull.Companion.getInstance().addListener(this);
        MultiSyncPull.Companion.getInstance().subscribe("link", liveId, 0L);
        MultiSyncPull.Companion.getInstance().subscribe("link_pk", liveId, 0L);
    }

    public void release() {
        // Removes this from the puller returned by getInstance, then releases the manager.
        MultiSyncPull.Companion.getInstance().removeListener(this);
        auchorManager.release();
    }

    @Override
    public void onSyncPull(MultiSyncData data) {
        SyncValue link = data.getValue("link");
        // A value that is absent or carries another live's id becomes null and is ignored; links
        // reach the manager only when the bean has a link object.
        LinkInfoBean links = link == null || !TextUtils.equals(liveId, link.getId()) ? null : link.toBean(LinkInfoBean.class);
        if (links != null && links.link != null) {
            auchorManager.updateLinks(links.link.master, links.link.slave);
        }
        SyncValue pk = data.getValue("link_pk");
        LinkPkGetPkInfoBean pkInfo = pk == null || !TextUtils.equals(liveId, pk.getId()) ? null : pk.toBean(LinkPkGetPkInfoBean.class);
        if (pkInfo == null) {
            return;
        }
        // Both time fields are stamped with the pull's own time before the bean is handed on.
        pkInfo.mTime = data.getTime();
        pkInfo.time = data.getTime();
        // Status 1 with a PK already running on the manager updates it; status 1 otherwise starts
        // one with true; status 4 stops it with its result; any other status is ignored.
        if (pkInfo.getStatus() == 1 && auchorManager.isManagerPkRunning()) {
            auchorManager.startPkOnManager(pkInfo);
        } else if (pkInfo.getStatus() == 1) {
            auchorManager.onPkStarted(pkInfo, true);
        } else if (pkInfo.getStatus() == 4) {
            auchorManager.stopPkWithResult(pkInfo, true);
        }
    }

    /** The anchor's PK shows through the controller on the live page. */
    @Override
    public LinkPkManager.OnLinPkListener createListener(int pkMethod) {
        return new LinkPkManager.OnLinPkListener() {
            @Override
            public void onPkStart(LinkPkGetPkInfoBean bean, boolean needAlert) {
                // the PK already shown takes the new scores, as the room's PK views do;
                // a one-by-one PK (pk_method 2) runs over its gift round, as the room's one-by-one listener does
                if (pkController.isPking()) {
                    pkController.setPkInfo(bean);
                } else if (pkMethod == 2) {
                    pkController.startPkV2(activity, bean, hostCallback);
                } else {
                    pkController.startPk(activity, bean, hostCallback);
                }
            }

            @Override
            public void onPkUpdate(LinkPkGetPkInfoBean bean) {
                pkController.setPkInfo(bean);
            }

            @Override
            public void onPkMatch(LinkPkGetPkInfoBean bean) {
                // A match takes the same path as a start, with needAlert false.
                onPkStart(bean, false);
            }

            @Override
            public void onPkInterrupt(AuchorBean bean) {
                // An interruption calls stopPk(true); a normal finish below calls stopPk() with no
                // argument.
                pkController.stopPk(true);
            }

            @Override
            public String getPkId() {
                // An empty string when the controller holds no PK info, never null.
                return pkController.getPkInfo() == null ? "" : pkController.getPkInfo().getPkid();
            }

            /** Each side's anchor: the anchor itself, or the linked anchor of that side. */
            @Override
            public LinkPkGetPkInfoBean fillPkInfo(LinkPkGetPkInfoBean bean) {
                if (bean.getPkInfoList() != null) {
                    for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean side : bean.getPkInfoList()) {
                        SlaveLink link = auchorManager.getLinkByUid(side.getUid());
                        // The user's own uid is checked first, so that side always gets the user's
                        // own anchor bean; other sides take their link's author, or its guest when
                        // there is no author; a side with no link is left unchanged. The sides are
                        // changed in place and the same bean is returned.
                        if (TextUtils.equals(side.getUid(), UserUtilsLite.getUserId())) {
                            side.setAuchorBean(UserUtils.getMyAuchorBean());
                        } else if (link != null) {
                            side.setAuchorBean(link.getAuthor() != null ? link.getAuthor() : link.getGuest());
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
                pkController.stopPk();
            }

            @Override
            public void onPkReset() {
            }
        };
    }

    @Override
    public LianmaiPkVideoCoverManager getVideoCoverManager() {
        return videoCoverManager;
    }

    @Override
    public void setPkStatus(int status) {
    }

    @Override
    public int getPkStatus() {
        // The value is the controller's PK method; setPkStatus above does not change it.
        return pkController.getPkMethod();
    }

    @Override
    public boolean isPkAvailable() {
        // Available when the manager reports its PK as idle.
        return auchorManager.isPkIdle();
    }

    @Override
    public boolean isPkStarted() {
        return pkController.isPking();
    }

    @Override
    public boolean isPkReady() {
        return pkController.isLianmaiPking();
    }

    /** The anchors picked in the prepare list are invited, the anchor first. */
    @Override
    public void startPkInvite(PKCompetitionInviteInfo inviteInfo, List<AuchorBean> auchorBeanList) {
        // Both lists stay index-aligned: for the picks a and b, where only a is linked with live
        // id L2, uids become [me, a, b] and liveIds [this live, L2, "0"]. An unlinked anchor, or a
        // link without a live id, gets "0".
        List<String> uids = new ArrayList<>();
        List<String> liveIds = new ArrayList<>();
        uids.add(UserUtilsLite.getUserId());
        liveIds.add(liveId);
        for (AuchorBean auchor : auchorBeanList) {
            SlaveLink link = auchorManager.getLinkByUid(auchor.getUid());
            uids.add(auchor.getUid());
            liveIds.add(link == null || link.getLiveid() == null ? "0" : link.getLiveid());
        }
        auchorManager.sendPkInvite(inviteInfo, liveId, liveIds, uids, 1);
    }

    /** The bar of a PK that starts is bound: the count-down, then the PK. */
    @Override
    public void onPkInviteSent() {
        pkController.scheduleRestartPkCallbacks();
    }

    @Override
    public void onPkMatchFound() {
    }

    @Override
    public void stopPkMatch() {
    }

    @Override
    public void joinPkRoom(LinkPkGetPkInfoBean pkInfo, LianmaiPkBgView pkBgView) {
        // Only the PK info is used; it goes to the manager, and pkBgView is not touched.
        auchorManager.onPkInfoReceived(pkInfo);
    }

    @Override
    public boolean isLinkEnabled() {
        // Linking is allowed only while the controller has no PK running.
        return !pkController.isPking();
    }

    @Override
    public LinkManager getLinkManager() {
        // Both getters return the same manager, typed once as LinkManager and once as itself.
        return auchorManager;
    }

    @Override
    public LinkPkAuchorManager getAuchorManager() {
        return auchorManager;
    }

    @Override
    public String getPkRoomId() {
        // The PK room id is this live's own id.
        return liveId;
    }

    @Override
    public void showPlayerMiniCard(String uid) {
    }

    /** A PK shown again without its count-down starts at once. */
    @Override
    public void clearPkState() {
        pkController.schedulePkCallbacks();
    }

    @Override
    public void setPkAudioEnabled(boolean isOpen) {
    }

    @Override
    public LianmaiPkController getPkController() {
        return pkController;
    }

    @Override
    public void setPkViewVisible(boolean visible) {
        // Visibility is handed straight to the controller's PK bar.
        pkController.showPkBar(visible);
    }

    @Override
    public void setTotalNum(int total) {
    }
}
