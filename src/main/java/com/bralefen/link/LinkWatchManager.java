package com.bralefen.link;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.bralefen.bean.chat.ChatLink;
import com.bralefen.bean.link.SlaveLink;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.push.bean.PushLianmaiBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.widgets.LinkVideoView;

/**
 * A viewer's side of the mic link. The viewer asks the anchor to link (startLink); when the anchor
 * invites back, the listener prepares the publish; the viewer's own link then plays their camera
 * and every other link plays its stream, each in its view.
 */
public class LinkWatchManager extends LinkManager {

    public interface OnWatchLinkListener {
        boolean isAnchorOnline();

        void onPublishRemoved(SlaveLink slaveLink, int position);

        void onPreparePublish(PushLianmaiBean bean);

        void onStopPublish(SlaveLink slaveLink);

        void onLinkReady(SlaveLink slaveLink);

        void onPlayLink(SlaveLink slaveLink, int position, Rect maskRect);

        void onStartPublish(SlaveLink slaveLink, int position, Rect maskRect);
    }

    private OnWatchLinkListener listener;
    private String publishSn;
    private boolean applying;

    public LinkWatchManager(Context context, String liveId) {
        super(context, liveId);
    }

    public void setOnWatchLinkListener(OnWatchLinkListener listener) {
        this.listener = listener;
    }

    /** 2 links with the microphone alone (no preview), 1 with the camera. */
    public int getLinkMode() {
        return audioMode ? 2 : 1;
    }

    /** Whether this viewer is on the mic or about to be. */
    @Override
    public boolean isLinking() {
        return getLinkByUid(UserUtilsLite.getUserId()) != null || !TextUtils.isEmpty(publishSn);
    }

    /** Asks the anchor to link this viewer. */
    public void startLink(boolean landscape, boolean inPk) {
        if (applying) {
            return;
        }
        applying = true;
        ModelRequest<BaseBean> request = new ModelRequest<>(1, HttpConstant.MultiPk.connectUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {
                applying = false;
                if (context != null && !TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showToast(context, errmsg);
                }
            }

            @Override
            public void onResponse(BaseBean response) {
            }

            @Override
            public void onAsyncResponse(BaseBean response) {
            }
        });
        request.addPostParameter("liveid", liveId);
        request.addPostParameter("mode", String.valueOf(getLinkMode()));
        request.addPostParameter("landscape", landscape ? "1" : "0");
        request.addPostParameter("pk", inPk ? "1" : "0");
        HttpClient.addRequest(request);
    }

    /** Takes back a request the anchor has not answered. */
    public void stop() {
        if (applying) {
            applying = false;
            sendEnd();
        }
    }

    private void sendEnd() {
        ModelRequest<BaseBean> request = new ModelRequest<>(1, HttpConstant.MultiPk.endUrl, null);
        request.addPostParameter("liveid", liveId);
        HttpClient.addRequest(request);
    }

    /** The anchor invited this viewer: the publish is prepared. */
    public void onLianmaiInvite(PushLianmaiBean bean) {
        applying = false;
        if (listener != null) {
            listener.onPreparePublish(bean);
        }
    }

    /** The stream of this viewer's publish, once the channel is joined. */
    public void setPublishSn(String sn) {
        publishSn = sn;
        SlaveLink self = getLinkByUid(UserUtilsLite.getUserId());
        if (self != null && self.relay != null && listener != null) {
            listener.onLinkReady(self);
        }
    }

    public void onGetSnFailed() {
        applying = false;
        quitLink();
    }

    /** This viewer leaves the mic here; the server is not told (see exitLink). */
    public void quitLink() {
        SlaveLink self = getLinkByUid(UserUtilsLite.getUserId());
        publishSn = null;
        if (self != null) {
            removeLink(self);
        }
    }

    /** This viewer ends the link: the server is told and the publish stops. */
    public void exitLink() {
        sendEnd();
        quitLink();
    }

    /** After a pause, this viewer's own link plays again. */
    public void resumeLink() {
        SlaveLink self = getLinkByUid(UserUtilsLite.getUserId());
        if (self != null) {
            announce(findLinkVideoViewByLink(self), self);
        }
    }

    /** Every link plays again in its view, as after joining the channel. */
    public void refreshLinks() {
        for (SlaveLink link : links) {
            announce(findLinkVideoViewByLink(link), link);
        }
    }

    /** A link's stream changed: the links are taken as the message lists them and play again. */
    public void switchStream(ChatLink chatLink) {
        if (chatLink == null) {
            return;
        }
        updateLinks(chatLink.masterList, chatLink.slaveList);
        refreshLinks();
    }

    /** This viewer is on the mic (or about to be). */
    public boolean isInLink() {
        return isLinking();
    }

    /** The stop was sent already: this viewer only leaves the mic here. */
    public void stopLink() {
        quitLink();
    }

    /** Watching starts over: an unanswered request is taken back. */
    public void resetWatch() {
        stop();
    }

    /** The link views take the page's orientation and lay out again. */
    public void updateLinkLayout(boolean onMic, boolean landscape) {
        setLandscape(landscape);
        refreshLinkViewLayout();
    }

    public void prepareForPk() {
        clearPkState();
    }

    public void onFirstRemoteVideoFrame(String uid) {
        LinkVideoView view = getLinkVideoView(uid);
        if (view != null) {
            view.setVideoEnabled(true);
        }
    }

    @Override
    public void addLink(SlaveLink link, boolean notify) {
        super.addLink(link, notify);
        if (link != null && isSelf(link) && !TextUtils.isEmpty(publishSn) && link.relay != null && listener != null) {
            listener.onLinkReady(link);
        }
    }

    @Override
    protected void onLinkViewAdded(LinkVideoView videoView) {
        super.onLinkViewAdded(videoView);
        announce(videoView, videoView.getSlaveLink());
    }

    @Override
    public void removeLink(SlaveLink link) {
        SlaveLink old = link == null ? null : getLinkByUid(link.getGuestUid());
        LinkVideoView view = findLinkVideoViewByLink(old);
        int position = view == null ? -1 : linkVideoViews.indexOf(view);
        super.removeLink(link);
        if (old == null || listener == null) {
            return;
        }
        listener.onPublishRemoved(old, position);
        if (isSelf(old)) {
            publishSn = null;
            listener.onStopPublish(old);
        }
    }

    private void announce(LinkVideoView view, SlaveLink link) {
        if (view == null || link == null || listener == null) {
            return;
        }
        int position = linkVideoViews.indexOf(view);
        Rect maskRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        if (isSelf(link)) {
            listener.onStartPublish(link, position, maskRect);
        } else {
            listener.onPlayLink(link, position, maskRect);
        }
    }

    private static boolean isSelf(SlaveLink link) {
        return TextUtils.equals(UserUtilsLite.getUserId(), link.getGuestUid());
    }

    @Override
    public void release() {
        super.release();
        listener = null;
    }
}
