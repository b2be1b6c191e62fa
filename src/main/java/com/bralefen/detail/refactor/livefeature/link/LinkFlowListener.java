/*
 * Receives a watch room's link and PK flow: ChatLink start, update, close and removal, lianmai
 * pushes and stops, PK invites and updates. It also checks whether a ChatPk is valid, clears all
 * links and exposes the host-in engine.
 */
package com.bralefen.detail.refactor.livefeature.link;

import com.bralefen.bean.chat.ChatLink;
import com.bralefen.bean.chat.ChatPk;
import com.bralefen.push.bean.PushLianmaiBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

public interface LinkFlowListener {
    void onLinkStart(ChatLink link);

    void onLinkUpdate(ChatLink link);

    void onLinkClose(ChatLink link);

    void onLianmaiPush(PushLianmaiBean bean);

    void clearLinks();

    void onLianmaiStop(PushLianmaiBean reason);

    boolean isPkValid(ChatPk chatPk);

    void onPkInvite(LinkPkGetPkInfoBean bean);

    QHLiveCloudHostInEngine getEngine();

    void onPkUpdate(ChatPk chatPk, boolean value);

    void onLinkRemoved(ChatLink link);
}
