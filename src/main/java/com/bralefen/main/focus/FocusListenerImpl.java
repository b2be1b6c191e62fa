/*
 * Handles clicks for the focus feed and routes video, feed, more, comment and share actions into
 * the owning SubFocusFragment's adapter, data loader, popup menu and comment helper. Sharing goes
 * through a share menu kept for reuse, which gets a download listener that calls back into
 * downloadVideo. That method reads the feed the menu currently holds, so it acts only after a
 * share menu exists.
 */
package com.bralefen.main.focus;

import android.text.TextUtils;
import android.view.View;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.H5Info;
import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.bean.feed.WebDynamicFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.feed.FeedMorePopupMenu;
import com.bralefen.share.ContentShareMenu;
import com.bralefen.share.ShareToHJActivity;
import com.bralefen.share.bean.ShareHJBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.video.download.DownloadVideoDialog;
import com.bralefen.video.utils.VideoUtil;

class FocusListenerImpl extends SubFocusFragment.ListenerImpl {
    private ContentShareMenu shareMenu;
    private DownloadVideoDialog downloadDialog;
    final SubFocusFragment fragment;
    /**
     * Created together with this instance, so download taps in the share menu come back to
     * downloadVideo here.
     */
    private ContentShareMenu.DownloadVideoListener downloadListener = new FocusDownloadListener(this);

    FocusListenerImpl(SubFocusFragment fragment, String page, String fromTag, String shareFrom) {
        fragment.super(page, fromTag, shareFrom);
        this.fragment = fragment;
    }

    private void shareFeed(BaseFocusFeed feed, View parent) {
        if (feed == null || parent == null) {
            return;
        }
        // Sharing uses the feed returned by getRealFeed and stops when it or its author is
        // missing.
        BaseFocusFeed realFeed = feed.getRealFeed();
        if (realFeed == null || realFeed.author == null) {
            return;
        }

        // Web dynamic feeds skip the share menu and open the in-app share screen with the H5
        // image, if any, and the relate id.
        if (realFeed instanceof WebDynamicFeed) {
            ShareHJBean sb = new ShareHJBean();
            WebDynamicFeed web = (WebDynamicFeed) realFeed;
            H5Info h5Info = web.h5Info;
            if (h5Info != null) {
                sb.picPath = h5Info.image;
            }
            sb.relateId = realFeed.relateid;
            ShareToHJActivity.start(parent.getContext(), sb);
            return;
        }


        if (shareMenu == null) {
            // Built once, with the first parent's context and a source tag: shareFrom when it is
            // set, otherwise fromTag. Later shares reuse it with new data.
            shareMenu = new ContentShareMenu(parent.getContext(), TextUtils.isEmpty(this.shareFrom) ? this.fromTag : this.shareFrom);
        }
        shareMenu.setData(realFeed.type, realFeed, realFeed.author.getUid(),
                realFeed.author.getVerifiedName(), realFeed.author, feed.isForwardMultiImage());
        // The click is logged only when a shareFrom tag is set. For this fragment that tag is
        // "attention_page".
        if (!TextUtils.isEmpty(this.shareFrom)) {
            EventAgentWrapper.onShareButtonClick(AppEnvLite.getChannel(), this.shareFrom);
        }
        shareMenu.setDownloadListener(downloadListener);
        shareMenu.show();

    }

    @Override
    public void onVideoClick(BaseFocusFeed feed, View coverView, int position) {
        // Passes the adapter's full feed list, the tapped position and the loader's current page
        // along with the tapped feed.
        VideoUtil.openVideo(fragment.getActivity(), feed, fragment.adapter.getBaseFeeds(), position, fragment.dataLoader.getCurrentPage());
    }

    @Override
    public void onFeedClick(BaseFocusFeed feed, View view) {
        ActivityJumpUtils.jumpFocuse(feed.getRealFeed(), view.getContext(), Events.VideoFrom.FOCUSES.name(), "focus", -1, "follow");
    }

    final void downloadVideo() {
        // Without a share menu there is no current feed to download.
        if (shareMenu == null) {
            return;
        }

        // The dialog is created once, with the share menu's context, and reused afterwards.
        if (downloadDialog == null) {
            downloadDialog = new DownloadVideoDialog(shareMenu.context);
        }
        BaseFocusFeed bf = shareMenu.currentFeed;
        // Only video feeds open the dialog; other feed types do nothing.
        if (bf instanceof VideoFeed) {
            VideoFeed vf = (VideoFeed) bf;
            downloadDialog.show(vf);
        }
    }

    @Override
    public void onMoreClick(BaseFocusFeed feed, View view) {
        // The popup is created once and stored on the fragment, which also receives its menu
        // callbacks.
        if (fragment.morePopupMenu == null) {
            fragment.morePopupMenu = new FeedMorePopupMenu();
            fragment.morePopupMenu.setListener(fragment);
        }
        // 设置分享按钮事件
        fragment.morePopupMenu.setShareAction(() -> shareFeed(feed, view));
        // his tells the menu whether the feed belongs to the logged-in user. The feed data reaches
        // the menu before the activity call.
        boolean his = feed.isHis(UserUtilsLite.getUid());
        fragment.morePopupMenu.show(feed.relateid, feed, his);
        fragment.morePopupMenu.show(fragment.getActivity());
    }

    @Override
    public void onCommentClick(BaseFocusFeed feed, View view, int position) {
        // commentHelper is set only when the host activity implements FeedCommentHelper; otherwise
        // the tap is ignored.
        if (fragment.commentHelper != null) {
            fragment.commentHelper.openComment(feed, position, fragment.recyclerView, fragment.layoutManager, page);
        }
    }
}
