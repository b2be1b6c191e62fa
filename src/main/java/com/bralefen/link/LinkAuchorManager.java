package com.bralefen.link;

import android.content.Context;
import android.text.TextUtils;

import com.bralefen.bean.link.SlaveLink;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.ToastUtils;
import com.prinono.zego.LianMaiListDialog;
import com.prinono.zego.bean.InviteLinkBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's side of the mic link: the guests (and anchors) linked to the anchor's room. The
 * anchor invites a link, ends one (closeLink) or all (onStopLink), and manages them in the list
 * dialog. Subclasses hear the invite's result and the end of the links.
 */
public class LinkAuchorManager extends LinkManager {
    protected LianMaiListDialog linkListDialog;
    protected LianMaiListDialog.OnLinkPkPrepareListener onLinkPkPrepareListener;

    public LinkAuchorManager(Context context, String liveId) {
        super(context, liveId);
    }

    public void setOnLinkPkPrepareListener(LianMaiListDialog.OnLinkPkPrepareListener listener) {
        this.onLinkPkPrepareListener = listener;
    }

    public List<SlaveLink> getLinks() {
        return new ArrayList<>(links);
    }

    /** Whether no link is up. */
    public boolean isIdle() {
        return !hasLink();
    }

    /** Invites the link's guest (or anchor) to link; source tells where the invite came from. */
    public void inviteLink(SlaveLink link, String source) {
        onInviteLinkRequest(source, link);
    }

    protected void onInviteLinkRequest(String source, final SlaveLink link) {
        if (link == null || link.getGuestUid() == null && link.getAuthor() == null) {
            return;
        }
        String uid = link.getAuthor() != null ? link.getAuthor().getUid() : link.getGuestUid();
        LinkNetUtils.inviteLinkPk(getCurrentLiveId(), uid, link.getLiveid(), source, link.pk_method, link.pk_type, new ModelRequestListener<InviteLinkBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, InviteLinkBean response) {
                if (context != null && !TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showToast(context, errmsg);
                }
                onInviteResult(false, link);
            }

            @Override
            public void onResponse(InviteLinkBean response) {
                if (response != null) {
                    link.inviteid = response.getInviteid();
                }
                onInviteResult(true, link);
            }

            @Override
            public void onAsyncResponse(InviteLinkBean response) {
            }
        });
    }

    protected void onInviteResult(boolean success, SlaveLink link) {
    }

    /** Ends the link of the guest with this uid; when none is left, the links are over. */
    public void closeLink(String uid, boolean isManual) {
        SlaveLink link = getLinkByUid(uid);
        if (link == null) {
            return;
        }
        ModelRequest<Object> request = new ModelRequest<>(1, HttpConstant.MultiPk.endUrl, null);
        request.addPostParameter("liveid", getCurrentLiveId());
        request.addPostParameter("uid", uid);
        HttpClient.addRequest(request);
        removeLink(link);
        if (!hasLink()) {
            onStopLink(isManual);
        }
    }

    /** Every link is over. */
    protected void onStopLink(boolean isManual) {
        clearLinks();
        dismissPkDialogs();
        onLinkEndCheckPk();
    }

    /** A PK that ran over the links ends with them. */
    protected void onLinkEndCheckPk() {
    }

    public void dismissPkDialogs() {
    }

    /** The list of links to invite to a PK or to end. */
    public void showLinkInviteDialog() {
        showLinkManageDialog(isLandscape(), isLandscape());
    }

    public void showLinkManageDialog(boolean landscape, boolean fullScreen) {
        if (linkListDialog == null) {
            linkListDialog = new LianMaiListDialog(context, this);
        }
        linkListDialog.refreshList();
        linkListDialog.show();
    }

    /** The anchor may start a PK with a linked anchor, not with a guest. */
    protected void checkPkPermission(SlaveLink link, boolean isQuick, LivePkPermissionListener listener, boolean inviteSource) {
        boolean allowed = link != null && !isGuestLink(link);
        if (listener != null) {
            listener.onPermission(allowed);
        }
        if (allowed) {
            inviteLink(link, inviteSource ? "invite" : "list");
        }
    }
}
