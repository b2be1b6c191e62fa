/*
 * Declares the PK operations a live room exposes: reading and setting the status, inviting and
 * matching, joining the PK room, audio and view visibility. It also gives access to the link
 * manager, the anchor manager, the video cover manager and the current PK's controller. Callers
 * reach an implementation through LianmaiPkManagerProvider.
 */
package com.prinono.zego.lianmaipk.callback;

import com.prinono.zego.lianmaipk.LianmaiPkController;

import com.bralefen.bean.AuchorBean;
import com.bralefen.link.LinkManager;
import com.bralefen.link.LinkPkAuchorManager;
import com.bralefen.pk.competition.model.PKCompetitionInviteInfo;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.lianmaipk.view.LianmaiPkBgView;

import java.util.List;

public interface LianmaiPkManager {

    LianmaiPkVideoCoverManager getVideoCoverManager();

    void setPkStatus(int status);

    int getPkStatus();

    boolean isPkAvailable();

    boolean isPkStarted();

    boolean isPkReady();

    void startPkInvite(PKCompetitionInviteInfo inviteInfo, List<AuchorBean> auchorBeanList);

    void onPkInviteSent();

    void onPkMatchFound();

    void stopPkMatch();

    void joinPkRoom(LinkPkGetPkInfoBean pkInfo, LianmaiPkBgView pkBgView);

    boolean isLinkEnabled();

    LinkManager getLinkManager();

    LinkPkAuchorManager getAuchorManager();

    String getPkRoomId();

    void showPlayerMiniCard(String uid);

    void clearPkState();

    void setPkAudioEnabled(boolean isOpen);

    /** The controller of the PK under way (its bar, count-down and score). */
    LianmaiPkController getPkController();

    void setPkViewVisible(boolean visible);

    /** The room's gift total the PK starts from. */
    void setTotalNum(int total);
}
