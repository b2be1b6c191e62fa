package com.bralefen.main.feed;

import android.app.Activity;
import android.app.AlertDialog;

import com.bralefen.bean.DeleteFocusInfo;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.main.home.view.VideoDeletePopupMenu;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.ToastUtils;

import org.json.JSONObject;

/**
 * The more menu of a feed: share it, and delete it when it is the user's own. A deleted feed is
 * posted as DeleteFocusInfo and the listener's list loads again.
 */
public class FeedMorePopupMenu {
    private VideoDeletePopupMenu.DeleteVideoListener listener;
    private Runnable shareAction;
    private String relateId;
    private BaseFocusFeed feed;
    private boolean his;

    public void setListener(VideoDeletePopupMenu.DeleteVideoListener listener) {
        this.listener = listener;
    }

    public void setDeleteVideoListener(VideoDeletePopupMenu.DeleteVideoListener listener) {
        setListener(listener);
    }

    public void setShareAction(Runnable shareAction) {
        this.shareAction = shareAction;
    }

    /** The share item of the menu was chosen. */
    public interface OnForwardListener {
        void onForward();
    }

    public void setOnForwardListener(OnForwardListener listener) {
        setShareAction(listener::onForward);
    }

    /** The feed the menu is for, whether the user published it, and its type. */
    public void setFeedInfo(String relateId, BaseFocusFeed feed, boolean his, int type) {
        show(relateId, feed, his);
    }

    /** The feed the menu is for, and whether the user published it. */
    public void show(String relateId, BaseFocusFeed feed, boolean his) {
        this.relateId = relateId;
        this.feed = feed;
        this.his = his;
    }

    public void show(Activity activity) {
        if (activity == null || feed == null) {
            return;
        }
        String[] items = his ? new String[]{"分享", "删除"} : new String[]{"分享"};
        new AlertDialog.Builder(activity).setItems(items, (dialog, which) -> {
            if (which == 0) {
                if (shareAction != null) {
                    shareAction.run();
                }
            } else {
                delete(activity, feed);
            }
        }).show();
    }

    private void delete(final Activity activity, final BaseFocusFeed target) {
        JsonRequest request = new JsonRequest(1, HttpConstant.FEED.deleteUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                EventBusManager.getInstance().getEventBus().post(new DeleteFocusInfo(target));
                if (listener != null) {
                    listener.onDeleteSuccess(target);
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                if (listener != null) {
                    listener.onDeleteFailure(errno, msg);
                } else {
                    ToastUtils.showToast(activity, msg);
                }
            }
        });
        if (listener != null) {
            listener.onStartDelete();
        }
        request.addPostParameter("relateid", relateId);
        HttpClient.addRequest(request);
    }
}
