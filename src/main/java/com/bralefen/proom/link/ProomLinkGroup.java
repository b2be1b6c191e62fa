package com.bralefen.proom.link;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;

import com.bralefen.base.BaseApplication;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkControlBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PartyRoomCameraPreviewDialog;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.ProomDataCenter;
import com.bralefen.proom.ProomLayoutManager;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.msgbean.ChatProomConfirmBean;
import com.bralefen.proom.msgbean.ChatProomFlagBean;
import com.bralefen.proom.msgbean.ChatProomMsgBean;
import com.bralefen.proom.msgbean.ProomAcceptBean;
import com.bralefen.proom.msgbean.ProomEndBean;
import com.bralefen.proom.msgbean.ProomLinkMsgBean;
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.lidroid.xutils.BaseBean;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * A viewer's mic link in a party room: applying for a seat, the pushes and chats that accept,
 * refuse or end it, publishing the viewer's own stream (LinkPublishManager) and playing the other
 * seats' streams (LinkPlayManager) where the layout puts them.
 */
public class ProomLinkGroup {
    private static final int IDLE = 0;
    private static final int APPLYING = 1;
    private static final int LINKED = 2;

    /** Hears what the room shows around the link. */
    public interface ProomLinkGroupListener {
        void onLayoutChanged();

        void onLinkButtonReset();

        void onToggleLinkTip();

        void onShowProfile(String showId, String citizenLevel, String displayNum, String centerNum, AuchorBean bean);

        void onShowMore();

        boolean checkRealName();

        boolean onBackPressed();
    }

    /** The watch screen's stream and paging. */
    public interface ProomLinkRoomInfoListener {
        String getHostId();

        String getRoomId();

        String getChannel();

        void setScrollEnabled(boolean enabled);

        /** The viewer's link ended: the room's own stream plays again where it was. */
        void onLinkEnded();
    }

    /** Set while the room is let go: pushes that still arrive are dropped. */
    public boolean released;

    private final ProomLinkManager linkManager = new ProomLinkManager();
    private final LinkStateManager linkState = new LinkStateManager(this);
    private Activity activity;
    private int state = IDLE;
    private String uid;
    private String proomId;
    private String relateId;
    private boolean muted;
    private boolean panelShowing;
    private String selectedUid;
    private int audioProfile = -1;
    private int audioScenario = -1;
    private ProomLayoutManager layoutManager;
    private ProomDataCenter dataCenter;
    private PRoomPermission permission;
    private ProomLinkGroupListener listener;
    private ProomLinkRoomInfoListener roomInfoListener;
    private PlayGameCallBack playGameCallBack;
    private IVideoRenderViewInterface renderView;
    /** The stream each seat's user pushes (uid to sn), as the layout's dy streams tell. */
    private final java.util.Map<String, String> streams = new java.util.HashMap<>();
    private boolean renderAttached;
    /** An accepted seat waits for the camera and microphone. */
    private boolean acceptPending;
    /** The link mode picker, while it shows. */
    private PartyRoomCameraPreviewDialog previewDialog;

    public void init(String proomId, String relateId, boolean partyRoom) {
        this.proomId = proomId;
        this.relateId = relateId;
        state = IDLE;
        selectedUid = null;
    }

    public void setListener(ProomLinkGroupListener listener) {
        this.listener = listener;
    }

    public void setRoomInfoListener(ProomLinkRoomInfoListener roomInfoListener) {
        this.roomInfoListener = roomInfoListener;
    }

    /** The watch screen the link's dialogs open on. */
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity activity() {
        return activity;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setLayoutManager(ProomLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setDataCenter(ProomDataCenter dataCenter) {
        this.dataCenter = dataCenter;
    }

    public void setPermission(PRoomPermission permission) {
        this.permission = permission;
    }

    public void setPlayGameCallBack(PlayGameCallBack playGameCallBack) {
        this.playGameCallBack = playGameCallBack;
    }

    /** The engine's audio profile for the next link; negative values keep the engine's own. */
    public void setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
    }

    public boolean isLinked() {
        return state == LINKED;
    }

    public boolean isApplying() {
        return state == APPLYING;
    }

    /** Applying or linked: the viewer holds or waits for a seat. */
    public boolean isLinking() {
        return state != IDLE;
    }

    public boolean isActive() {
        return isLinked();
    }

    /** A linked viewer publishes in portrait: the room does not turn. */
    public boolean isPortraitLocked() {
        return isLinked();
    }

    private boolean isMe(String who) {
        return !TextUtils.isEmpty(who) && TextUtils.equals(who, UserUtilsLite.getUserId());
    }

    /** Asks the room for a seat (a viewer who must verify the real name first does so). */
    public void applyLink(String proomId) {
        if (isLinking() || released) {
            return;
        }
        if (listener != null && !listener.checkRealName()) {
            return;
        }
        if (activity == null) {
            startLink(true, false, false, false, uid, "video");
            return;
        }
        // Once the camera and microphone may be used, the link starts or its mode is picked.
        String author = dataCenter != null ? dataCenter.getAuthorUid() : null;
        new PermissionManager().requestLinkPermissions(activity,
                new ShowLinkPrepareDialogCallback(this, author, true, false, true, false, "video", proomId));
    }

    /** Applies for a seat in mode (video or audio). */
    public void startLink(boolean isHost, boolean isGuest, boolean dismissOnFail, boolean isReconnect, String peerId, String mode) {
        if (isLinking() || released) {
            return;
        }
        requestSeat(relateId, isHost, "audio".equals(mode) ? 1 : 3, mode, dismissOnFail);
    }

    void requestSeat(String linkId, boolean isHost, int avFlags, String mode, boolean dismissOnFail) {
        state = APPLYING;
        ProomNetUtils.applyForLink(proomId, linkId, "0", isHost, PRoomPermission.canOperate(permission), avFlags, mode, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean bean) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean bean) {
                ToastUtils.showToast(BaseApplication.getContext(), msg);
                if (dismissOnFail && previewDialog != null) {
                    previewDialog.dismiss();
                }
                resetState();
            }

            @Override
            public void onAsyncResponse(BaseBean bean) {
            }
        });
    }

    /** Takes back the application; done runs once the server answered. */
    public void cancelLink(boolean byUser, Runnable done) {
        if (!isApplying()) {
            return;
        }
        resetState();
        ProomNetUtils.cancelLink(proomId, relateId, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean bean) {
                if (done != null) {
                    done.run();
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean bean) {
                if (done != null) {
                    done.run();
                }
            }

            @Override
            public void onAsyncResponse(BaseBean bean) {
            }
        });
    }

    void resetState() {
        state = IDLE;
        acceptPending = false;
        if (listener != null) {
            listener.onLinkButtonReset();
        }
    }

    /** The viewer leaves the seat: the server is told and the own stream stops. */
    public void closeLink() {
        if (!isLinking()) {
            return;
        }
        if (isApplying()) {
            cancelLink(true, null);
            return;
        }
        ProomNetUtils.endLink(relateId, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean bean) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean bean) {
            }

            @Override
            public void onAsyncResponse(BaseBean bean) {
            }
        });
        stopLink();
    }

    /**
     * The link ended (by push, chat or the viewer): publishing stops, the seat is freed, the other seats' videos played
     * for the link go and the room's own stream plays again.
     */
    public void stopLink() {
        if (state == LINKED) {
            linkManager.stopLink();
            for (String seated : streams.keySet()) {
                linkManager.removeLinkPlayer(seated);
            }
            if (roomInfoListener != null) {
                roomInfoListener.onLinkEnded();
            }
        }
        resetState();
        if (roomInfoListener != null) {
            roomInfoListener.setScrollEnabled(true);
        }
    }

    public void stop() {
        stopLink();
    }

    /** Someone applied: the seat list is asked for again. */
    public void handleApplyPush() {
        refreshLinkList();
    }

    /** The room invites this viewer to a seat: the viewer applies. */
    public void handleInvitePush(ProomLinkMsgBean bean) {
        if (bean != null && isMe(bean.uid) && !released) {
            applyLink(proomId);
        }
    }

    public void handleRefusePush(ProomLinkMsgBean bean) {
        if (bean != null && isMe(bean.uid) && isApplying()) {
            resetState();
        }
    }

    /**
     * This viewer got seat bean.position: once the camera and microphone may be used (asked on the
     * watch screen), its stream is published there.
     */
    public void handleAcceptPush(ProomAcceptBean bean) {
        if (bean == null || !isMe(bean.uid) || released) {
            return;
        }
        if (activity != null) {
            acceptPending = true;
            new PermissionManager().requestLinkPermissions(activity, new LinkAcceptPermissionCallback(activity, this, bean));
        } else {
            handleAccept(bean, null);
        }
    }

    public void handleAccept(ProomAcceptBean bean, Activity activity) {
        acceptPending = false;
        linkState.setLinkId(bean.link_id);
        startPublish(bean.position);
    }

    /** The link the viewer is given, and the room it is in. */
    public LinkStateManager stateManager() {
        return linkState;
    }

    String proomId() {
        return proomId;
    }

    String relateId() {
        return relateId;
    }

    public ProomDataCenter dataCenter() {
        return dataCenter;
    }

    /** What the user may do in the room, as far as it is known. */
    public PRoomPermission roomInfo() {
        return permission;
    }

    /** The own stream is published on a seat. */
    public boolean isLinkActive() {
        return linkManager.isLinkActive();
    }

    public boolean isAcceptPending() {
        return acceptPending;
    }

    /** A seat may be asked for: the room is still on and no application waits. */
    public boolean canStartLink() {
        return !released && !isApplying();
    }

    /** The link's publishing, whose effects go back to the stored ones after a preview. */
    public ProomLinkManager controller() {
        return linkManager;
    }

    public Dialog prepareDialog() {
        return previewDialog;
    }

    public PartyRoomCameraPreviewDialog createPreviewDialog(Activity activity) {
        previewDialog = new PartyRoomCameraPreviewDialog(activity);
        return previewDialog;
    }

    public void setPreviewDialog(PartyRoomCameraPreviewDialog previewDialog) {
        this.previewDialog = previewDialog;
    }

    private void startPublish(int position) {
        state = LINKED;
        String channel = roomInfoListener != null ? roomInfoListener.getChannel() : null;
        linkManager.startLink(new LinkPlayManager.LinkRoomInfo(channel, 0),
                new LinkPublishManager.LinkPublishConfig(channel, "proom", UserUtilsLite.getUserId(), roomInfoListener != null ? roomInfoListener.getRoomId() : null));
        linkManager.startJoinRoom(relateId, new LinkPublishManager.PublishRenderInfo(position, seatRect(UserUtilsLite.getUserId()), false, "video"));
        if (muted) {
            linkManager.setPublishMute(true);
        }
        if (roomInfoListener != null) {
            roomInfoListener.setScrollEnabled(false);
        }
        updateLinkViews();
    }

    public void handleEndPush(ProomEndBean bean) {
        if (bean == null) {
            return;
        }
        if (isMe(bean.uid)) {
            stopLink();
        } else {
            removeUser(bean.uid);
        }
    }

    public void handleEndChat(ChatProomMsgBean bean) {
        if (isMe(bean.uid)) {
            stopLink();
        } else {
            removeUser(bean.uid);
        }
    }

    public void handleRefuseChat(ChatProomMsgBean bean) {
        if (isMe(bean.uid) && isApplying()) {
            resetState();
        }
    }

    public void handleAcceptChat(ChatProomMsgBean bean) {
        refreshLinkList();
    }

    public void handleStopChat(ChatProomMsgBean bean) {
        if (isMe(bean.uid)) {
            stopLink();
        }
    }

    public void handleConfirmChat(ChatProomConfirmBean bean) {
        refreshLinkState();
    }

    /** flag 1 mutes the user's seat, 0 opens it again; for this viewer it mutes the own stream. */
    public void handleFlagChat(ChatProomFlagBean bean) {
        if (isMe(bean.uid)) {
            setLocalMute(bean.flag == 1);
        }
    }

    /** A command of the layout: open the panel, close the link or mute the own seat. */
    public void handleLinkControl(LinkControlBean bean) {
        if (bean == null) {
            return;
        }
        if ("close".equals(bean.action)) {
            closeLink();
        } else if ("mute".equals(bean.action)) {
            setLocalMute(!muted);
        } else {
            showSelfPanel();
        }
    }

    public void setLocalMute(boolean mute) {
        muted = mute;
        if (isLinked()) {
            linkManager.setPublishMute(mute);
        }
    }

    /** The viewer's own panel: the room's more panel while linked, else an application. */
    public void showSelfPanel() {
        if (isLinked()) {
            panelShowing = true;
            if (listener != null) {
                listener.onShowMore();
            }
        } else {
            applyLink(proomId);
        }
    }

    public void hideLinkPanel() {
        panelShowing = false;
    }

    public boolean isPanelShowing() {
        return panelShowing;
    }

    public void onAvatarFrameClick() {
        showSelfPanel();
    }

    public void showUserCard(ProomUser user, Rect coordinate) {
        AuchorBean bean = user.getUser();
        if (bean != null && listener != null) {
            listener.onShowProfile(bean.uid, "", bean.getDisplayUidOrUid(), "", bean);
        }
    }

    public void setUserSelected(String uid, boolean selected) {
        if (selected) {
            selectedUid = uid;
        } else if (TextUtils.equals(selectedUid, uid)) {
            selectedUid = null;
        }
    }

    public void clearSelected() {
        selectedUid = null;
    }

    public String getSelectedUid() {
        return selectedUid;
    }

    public List<ProomUser> getLinkUsers() {
        return dataCenter != null ? dataCenter.getUsers() : new ArrayList<>();
    }

    public List<AuchorBean> getLinkAuthors() {
        List<AuchorBean> authors = new ArrayList<>();
        for (ProomUser user : getLinkUsers()) {
            if (user.getUser() != null) {
                authors.add(user.getUser());
            }
        }
        return authors;
    }

    /** A seat's stream: another user's is played from it, the own one takes its size. */
    public void updateDyStream(String showId, ProomDyStreamBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.uid)) {
            return;
        }
        if (isMe(bean.uid)) {
            linkManager.onDyStreamUpdate(bean.uid, bean);
        } else if (!TextUtils.equals(streams.put(bean.uid, bean.sn), bean.sn)) {
            updateLinkViews();
        }
    }

    /** The mic of the viewer's seat was turned off or on by the room. */
    public void updateMicState(int index, boolean before, boolean after) {
        if (before != after && isLinked() && seatIndex(UserUtilsLite.getUserId()) == index) {
            setLocalMute(!after);
        }
    }

    public void onRenderUpdate(String userId, int width, String groupId, boolean link) {
        if (link && listener != null) {
            listener.onLayoutChanged();
        }
    }

    /** The user's link ended or the user left the seats: only a video played for its link (while linked) goes; the room's own player has the anchor's uid too. */
    public void removeUser(String userId) {
        if (streams.remove(userId) != null && isLinked()) {
            linkManager.removeLinkPlayer(userId);
        }
        if (TextUtils.equals(selectedUid, userId)) {
            selectedUid = null;
        }
    }

    /** The layout moved: each other linked seat's stream is played where its seat now is. */
    public void onLayoutUpdated() {
        updateLinkViews();
    }

    public void updateLinkLayout() {
        updateLinkViews();
    }

    public void updateLinkViews() {
        if (!isLinked()) {
            return;
        }
        List<ProomUser> users = getLinkUsers();
        for (int i = 0; i < users.size(); i++) {
            AuchorBean user = users.get(i).getUser();
            // a seat whose stream the layout has not told yet (no dy stream) is not played
            if (user != null && !isMe(user.uid) && streams.get(user.uid) != null) {
                linkManager.startLinkStream(i, streams.get(user.uid), "", user.uid, seatRect(user.uid), false, false, "video");
            }
        }
        if (listener != null) {
            listener.onLayoutChanged();
        }
    }

    private Rect seatRect(String userId) {
        if (layoutManager != null && layoutManager.getVideoCover(userId) != null) {
            return layoutManager.getVideoCover(userId).getCoverRect();
        }
        return new Rect();
    }

    private int seatIndex(String userId) {
        List<ProomUser> users = getLinkUsers();
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getUser() != null && TextUtils.equals(users.get(i).getUser().uid, userId)) {
                return i;
            }
        }
        return -1;
    }

    /** Whether this viewer sits on a mic now decides the link state (a seat taken elsewhere). */
    public void refreshLinkState() {
        boolean seated = seatIndex(UserUtilsLite.getUserId()) >= 0;
        if (seated && state != LINKED) {
            startPublish(seatIndex(UserUtilsLite.getUserId()));
        } else if (!seated && state == LINKED) {
            stopLink();
        }
    }

    public void refreshLinkList() {
        refreshLinkState();
        updateLinkViews();
    }

    public void onUserLeave() {
        if (isLinked()) {
            linkManager.pausePublish();
        }
    }

    public void onUserBack() {
        if (isLinked()) {
            linkManager.resumePublish();
        }
    }

    public void setRenderView(IVideoRenderViewInterface renderView) {
        this.renderView = renderView;
        linkManager.setRenderView(renderView);
    }

    public void attachRender(IVideoRenderViewInterface renderView) {
        setRenderView(renderView);
        renderAttached = renderView != null;
    }

    public boolean isRenderAttached() {
        return renderAttached;
    }

    public void detachRender(IVideoRenderViewInterface renderView) {
        if (this.renderView == renderView) {
            setRenderView(null);
        }
        renderAttached = false;
    }

    /** The room's background image (a file or a url already fetched to a file). */
    public void setBackground(IVideoRenderViewInterface renderView, String path, boolean preview) {
        if (renderView == null || TextUtils.isEmpty(path)) {
            return;
        }
        android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(path.startsWith("file://") ? path.substring(7) : path);
        if (bitmap != null) {
            renderView.setBackgroundImage(bitmap);
        }
    }

    public void clearBackground(IVideoRenderViewInterface renderView, boolean release) {
        if (renderView != null) {
            renderView.removeBackgroundImage();
        }
    }

    public QHLiveCloudHostInEngine getEngine() {
        return linkManager.getLiveCloudEngine();
    }

    public void pushFrame(byte[] data, int rotation, int faceNum) {
        if (isLinked()) {
            linkManager.feedVideoData(data, rotation, faceNum);
        }
    }

    public void restart() {
        if (isLinked()) {
            linkManager.resumePublish();
        }
    }

    /** Enters the link room liveId (publishing when isPush); false while no seat is held. */
    public boolean enter(boolean isPush, String liveId) {
        if (!isLinked()) {
            return false;
        }
        if (isPush) {
            linkManager.startJoinRoom(liveId, new LinkPublishManager.PublishRenderInfo(seatIndex(UserUtilsLite.getUserId()), seatRect(UserUtilsLite.getUserId()), false, "video"));
        }
        return true;
    }

    /** A game in the room stops with the link's panel. */
    public void stopGame() {
        panelShowing = false;
    }

    /** The viewer leaves the room: a held seat is given up. */
    public void leaveRoom() {
        closeLink();
    }

    public void release() {
        leaveRoom();
        linkManager.release();
        renderAttached = false;
        listener = null;
    }

    public void destroy() {
        release();
        roomInfoListener = null;
        playGameCallBack = null;
    }
}
