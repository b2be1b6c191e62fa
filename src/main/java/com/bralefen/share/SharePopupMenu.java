/*
 * Builds and shows a share panel dialog whose channel items depend on which setters configured it
 * (live, replay, H5 page, single image, group, red packet or year bag), then sends each tap to a
 * social share, the in-app contact picker, cipher creation or a server-built command text. The
 * setters fill one shared ShareInfo that most of them also hand to a ShareOperation, which does
 * the actual sharing and copying. show and showDialog create the dialog, call buildShareItems to
 * pick the items and card height, and then place the window at the bottom in portrait or on the
 * right in landscape. Taps come back through the ShareViewListener callbacks, and most of them log
 * an analytics event, share and dismiss. The constructor registers the instance on the event bus
 * to refresh the treasure views, and release unregisters it and drops the context.
 */
package com.bralefen.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alimon.lib.asocial.share.ShareManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.TreasureBoxBean;
import com.bralefen.cipher.CreateCipherActivity;
import com.bralefen.dialog.CommandShareDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.TreasureBoxManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.newimchat.share.ShareContactActivity;
import com.bralefen.newimchat.share.ShareSendCarBean;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.share.bean.ShareHJBean;
import com.bralefen.share.bean.ShareViewType;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.prinono.zego.NobleInvisibleHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 分享弹出框。
 */
public class SharePopupMenu implements View.OnClickListener, DialogInterface.OnDismissListener, ShareViewListener {
    /**
     * Fallback title used when a live, replay or H5 setter or shareToChannel gets an empty title;
     * resolved from resources once, when the class is initialised.
     */
    public static final String DEFAULT_TITLE = StringUtils.getString(R.string.c5h);
    /**
     * Fallback description, applied in the same places as DEFAULT_TITLE when the given description
     * is empty.
     */
    public static final String DEFAULT_DESC = StringUtils.getString(R.string.c4o);
    /**
     * Used to build the dialog and cast to Activity by several callbacks; release sets it to null,
     * so callbacks that check for null stop doing work after that.
     */
    private Context context;
    private Dialog dialog;
    /**
     * Gets shareInfo through setShareInfo in most setters and performs the social share, the link
     * copy and the capture follow-up.
     */
    private ShareOperation shareOperation = new ShareOperation();
    /**
     * One mutable object reused by every setter; fields from an earlier setter stay unless a later
     * one overwrites them, e.g. setRedPacketShare changes title, desc and image but keeps the url
     * and author set by setLiveShare.
     */
    private ShareInfo shareInfo = new ShareInfo();
    /**
     * Passed to doSocialShare; setRedPacketShare, setYearbagShare and setH5Share (through setFrom)
     * reset it to false.
     */
    private boolean fromCache = false;
    /**
     * Never reassigned in this class, so doShare always passes false for capture.
     */
    private boolean needsCapture = false;
    private ShareView shareView;
    private ShareListView shareListView;
    /**
     * Set only by setGroupShare and never cleared; it selects the group branch in buildShareItems
     * and updateActionText and hides the contacts item in the live branch.
     */
    private boolean isGroupShare = false;
    private View dialogView;
    private TextView actionText;
    /**
     * Set only by setLiving and never cleared; it turns on the invisible-mode check before social
     * shares, the treasure views and the action text link.
     */
    private boolean isLiving = false;
    private boolean isReplay = false;
    /**
     * 1 shows the command text in a dialog, 2 sends it by SMS; set by requestShareCommand before
     * the request goes out so showContent reads the right mode in the response.
     */
    private int shareType = 1;
    /**
     * Base link built by the live and replay setters; doShare derives shareInfo.url from it for
     * each channel, while H5 and image shares leave it unset and use their url as given.
     */
    private String shareUrl;
    /**
     * Blocks a second command request while one is pending; both onFailure and onResponse clear
     * it.
     */
    private boolean isRequesting = false;
    private ShareDismissListener dismissListener;
    private ShareActionCallBack actionCallBack;
    /**
     * Snapshot of the title restored into shareInfo before every social or contact share, so the
     * value from the last live, replay, red packet or year bag setter is what gets shared.
     */
    private String shareTitle;
    private String shareDesc;
    private ImageView leftIcon;
    private ImageView treasureBadge;
    private LottieAnimationView treasureAnimation;
    private boolean isImageOnly = false;
    private boolean isH5Share = false;
    /**
     * Together with isRedPacket, selects the first item list and the live action text;
     * setLiveShare and setProom clear both.
     */
    private boolean isYearbag;
    private boolean isRedPacket;

    /**
     * Chooses the side list layout over the bottom grid; setLandscapeFlag only stores it,
     * setLandscape also rebuilds a showing dialog.
     */
    private boolean isLandscape = false; // 横竖屏操作

    /**
     * Switches item lists to the reduced variants and makes onCipherShare send the room id instead
     * of the author.
     */
    private boolean isProom = false;

    /**
     * Notified only when the user confirms leaving invisible mode in shareWithInvisibleCheck.
     */
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;
    /**
     * Pixel height from a dimension resource; setListHeight applies it to the portrait grid when
     * few items are shown, tallCardHeight when more are.
     */
    private int shortCardHeight;
    private int tallCardHeight;

    /**
     * Click handler on the action text that opens the treasure box H5 page with the current author
     * and relate id; buildShareItems removes it when the panel is not for a live room.
     */
    private class JumpH5ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Dismisses first, so the panel closes even when there is no share info to pass on.
            dismissDialog();
            if (shareInfo == null) {
                return;
            }

            // Tells the treasure box manager about the tap before navigating.
            TreasureBoxManager.getInstance().clickShareDot();

            JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(HttpConstant.ACTIVITY.shareBoxUrl);
            inner.setAuthor(shareInfo.author);
            inner.setRelateId(shareInfo.releateId);
            inner.setType(1);
            inner.start();
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "SharePanel_EnterBoxPage");
        }
    }

    /**
     * Only stores the flag; unlike setLandscape it does not rebuild a dialog already on screen, so
     * it takes effect at the next show.
     */
    public void setLandscapeFlag(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    /**
     * Switches the item list and action text to the group variants; only the flag is kept from
     * this call.
     */
    public void setGroupShare(String groupId) {
        this.isGroupShare = true;
    }

    /**
     * Reads both card heights once and registers on the event bus so treasure box events refresh
     * the panel.
     */
    public SharePopupMenu(Context context) {
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels, height = dm.heightPixels;
        shortCardHeight = context.getResources().getDimensionPixelSize(R.dimen.a3w);
        tallCardHeight = context.getResources().getDimensionPixelSize(R.dimen.a3v);
        // greenrobot EventBus throws when the same subscriber registers twice, so registration is
        // checked first.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
    }

    public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack invisibleCallBack) {
        this.invisibleCallBack = invisibleCallBack;
    }

    /**
     * Configures a share of one image: relate id "-1", source code 4 and onlyImage true;
     * isImageOnly picks the four-item list only when none of the live, H5, group or red packet
     * branches match.
     */
    public void setImageShare(String imgUrl) {
        this.shareInfo.releateId = "-1";
        this.shareInfo.from = 4;
        this.shareInfo.imageUrl = imgUrl;
        this.shareInfo.onlyImage = true;
        this.shareInfo.desc = StringUtils.getString(R.string.c4e);
        shareOperation.setShareInfo(shareInfo);

        isImageOnly = true;
    }

    /**
     * Configures a live share: the link is built from the relate id, author and current user id,
     * the title is always DEFAULT_TITLE and an empty desc falls back to DEFAULT_DESC.
     */
    public void setLiveShare(String author, String releateId, String createTs, String desc, String imgUrl, boolean isMe, String nickName, String content, AuchorBean bean) {
        shareInfo.author = author;
        shareInfo.releateId = releateId;
        // Kept apart from shareInfo.url because doShare appends a per-channel destination to this
        // base each time, so two shares to different channels never stack parameters.
        shareUrl = ShareContentBuilder.buildShareUrl(releateId, author, UserUtilsLite.getUserId());
        shareInfo.url = shareUrl;
        shareInfo.title = DEFAULT_TITLE;
        shareInfo.desc = desc;
        shareInfo.imageUrl = imgUrl;
        if (TextUtils.isEmpty(desc)) {
            shareInfo.desc = DEFAULT_DESC;
        }
        // Snapshots restored by doShare and onHjimShare before each share.
        shareTitle = shareInfo.title;
        shareDesc = shareInfo.desc;
        shareInfo.isMe = isMe;
        shareInfo.nickName = nickName;
        shareInfo.content = content;

        // 清空微信分享信息
        shareInfo.wxUname = null;
        // Together with the line above, keeps a mini program target from an earlier setWxInfo out
        // of this share; wxType is left as it was.
        shareInfo.wxPath = null;

        // Clearing both modes lets a reused menu go back to a plain live share after a red packet
        // or year bag share.
        isRedPacket = false;
        isYearbag = false;

        // Hands the same ShareInfo object to the operation that performs the share.
        shareOperation.setShareInfo(shareInfo);
    }

    /**
     * Sets whether ShareOperation may use cached content and the numeric source code sent with
     * command requests and checked in onHjimShare.
     */
    public void setFrom(boolean isCache, int from) {
        this.fromCache = isCache;
        shareInfo.from = from;
    }

    public void setCaptureListener(ShareOperation.ShareCaptureListener captureListener) {
        shareOperation.setCaptureListener(captureListener);
    }

    public void setDismissListener(ShareDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Entering or leaving the public room mode also drops red packet and year bag mode.
     */
    public void setProom(boolean isProom) {
        this.isProom = isProom;
        isRedPacket = false;
        isYearbag = false;
    }

    /**
     * There is no way to clear this flag on the same instance.
     */
    public void setLiving() {
        isLiving = true;
    }

    /**
     * Overrides title, desc and image of the current share and their snapshots and turns world_ts
     * off; url, author and relate id stay as the previous setter left them.
     */
    public void setRedPacketShare(String title, String desc) {
        isRedPacket = true;
        fromCache = false;
        shareInfo.title = title;
        shareInfo.world_ts = false;
        shareTitle = title;
        shareInfo.desc = desc;
        shareDesc = desc;
        shareInfo.imageUrl = "http://static.bralefen.com/bralefen/gift/qianghongbao400.png";
    }

    /**
     * Like setRedPacketShare but turns world_ts on and tags the page for analytics; the ts id
     * itself is stored by setTsId.
     */
    public void setYearbagShare(String title, String desc, String ts_id, String time_dis) {
        isYearbag = true;
        fromCache = false;
        shareInfo.title = title;
        shareInfo.world_ts = true;
        shareInfo.page = "yearbag_share";
        shareTitle = title;
        shareInfo.desc = desc;
        shareDesc = desc;
        shareInfo.imageUrl = "http://static.bralefen.com/bralefen/gift/qianghongbao400.png";
    }

    /**
     * An empty id also turns world_ts off, e.g. setYearbagShare followed by setTsId("") leaves
     * world_ts false.
     */
    public void setTsId(String id) {
        this.shareInfo.ts_id = id;
        if (TextUtils.isEmpty(id)) {
            this.shareInfo.world_ts = false;
        }
    }

    /**
     * setLiveShare and setReplayShare clear the name and path, so values set before them are lost;
     * wxType is not cleared.
     */
    public void setWxInfo(String wxUname, String wxPath, int wxType) {
        shareInfo.wxUname = wxUname;
        shareInfo.wxPath = wxPath;
        shareInfo.wxType = wxType;
    }

    public void setActionCallBack(ShareActionCallBack actionCallBack) {
        this.actionCallBack = actionCallBack;
    }

    /**
     * Same steps as setLiveShare, except that red packet and year bag flags are left unchanged and
     * isReplay is stored, which selects the replay items, action text and contact deep link.
     */
    public void setReplayShare(String author, String releateId, String createTs, String desc, String imgUrl, boolean isMe, String nickName, String content, AuchorBean bean, boolean isReplay) {
        shareInfo.author = author;
        shareInfo.releateId = releateId;
        shareUrl = ShareContentBuilder.buildShareUrl(releateId, author, UserUtilsLite.getUserId());
        shareInfo.url = shareUrl;
        shareInfo.title = DEFAULT_TITLE;
        shareInfo.desc = desc;
        shareInfo.imageUrl = imgUrl;
        if (TextUtils.isEmpty(desc)) {
            shareInfo.desc = DEFAULT_DESC;
        }
        shareTitle = shareInfo.title;
        shareDesc = shareInfo.desc;
        shareInfo.isMe = isMe;
        shareInfo.nickName = nickName;
        shareInfo.content = content;

        // 清空微信分享信息
        shareInfo.wxUname = null;
        shareInfo.wxPath = null;

        shareOperation.setShareInfo(shareInfo);

        this.isReplay = isReplay;
    }

    /**
     * Invoked from onCancel before the dialog is dismissed.
     */
    public interface ShareActionCallBack {
        void onCancel();
    }

    /**
     * Page and resource type are reported in every share analytics event; setH5Share and
     * setYearbagShare later overwrite the page.
     */
    public void setAuthorInfo(String author, String tag, String code) {
        shareInfo.author = author;
        shareInfo.page = tag;
        shareInfo.resourceType = code;
    }

    /**
     * Builds two links: url gets the current user id, and orgUrl also carries the encoded title,
     * desc, image and original link for the in-app contact card. Example: "a?b=1" for user 7
     * becomes "a?b=1&userid=7", and orgUrl becomes
     * "a?b=1&shareTitle=...&shareContent=...&shareImage=...&shareLinkurl=a%3Fb%3D1&userid=7". An
     * empty url, or one already holding "userid=", is kept as is and orgUrl stays "".
     */
    public void setH5Share(String releateId, String url, String title, String desc, String imgUrl, String channel) {
        String orgUrl = "";
        if (!TextUtils.isEmpty(url) && !url.contains("userid=")) {
            if (url.contains("?")) {
                try {
                    // orgUrl is built before url changes, so shareLinkurl encodes the link without
                    // the user id; empty title and desc fall back to the defaults, a null image to
                    // "".
                    orgUrl = url + "&shareTitle=" + URLEncoder.encode(TextUtils.isEmpty(title) ? DEFAULT_TITLE : title, "utf-8") + "&shareContent=" + URLEncoder.encode(TextUtils.isEmpty(desc) ? DEFAULT_DESC : desc, "utf-8") + "&shareImage=" + URLEncoder.encode(imgUrl == null ? "" : imgUrl, "utf-8") + "&shareLinkurl=" + URLEncoder.encode(url, "utf-8") + "&userid=" + UserUtilsLite.getUserId();
                } catch (Exception e) {
                    // If encoding fails orgUrl stays "", while url below still gets the user id.
                    e.printStackTrace();
                }
                url = url + "&userid=" + UserUtilsLite.getUserId();
            } else {
                try {
                    orgUrl = url + "?shareTitle=" + URLEncoder.encode(TextUtils.isEmpty(title) ? DEFAULT_TITLE : title, "utf-8") + "&shareContent=" + URLEncoder.encode(TextUtils.isEmpty(desc) ? DEFAULT_DESC : desc, "utf-8") + "&shareImage=" + URLEncoder.encode(imgUrl == null ? "" : imgUrl, "utf-8") + "&shareLinkurl=" + URLEncoder.encode(url, "utf-8") + "&userid=" + UserUtilsLite.getUserId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                url = url + "?userid=" + UserUtilsLite.getUserId();
            }
        }
        // Raw title and desc are stored first and only then replaced by defaults when empty.
        shareInfo.orgurl = orgUrl;
        shareInfo.releateId = releateId;
        shareInfo.url = url;
        shareInfo.title = title;
        shareInfo.desc = desc;
        shareInfo.imageUrl = imgUrl;
        shareInfo.page = "h5";

        if (TextUtils.isEmpty(shareInfo.title)) {
            shareInfo.title = DEFAULT_TITLE;
        }
        if (TextUtils.isEmpty(shareInfo.desc)) {
            shareInfo.desc = DEFAULT_DESC;
        }
        // With no link but an image the share becomes image-only, which also drops the QQ zone
        // item.
        if (TextUtils.isEmpty(shareInfo.url) && !TextUtils.isEmpty(shareInfo.imageUrl)) {
            shareInfo.onlyImage = true;
        }
        // Source code 6 marks an H5 share; fromCache is forced off.
        setFrom(false, 6);
        shareOperation.setShareInfo(shareInfo);

        isH5Share = true;
    }

    public void setHidden(boolean isHidden) {
    }

    public void setMuted(boolean isMuted) {
    }

    /**
     * When the dialog is showing, it is closed and shown again, and show inflates the layout for
     * the new orientation; the dismiss listener sees both the dismissal and a new onPrepare.
     */
    public void setLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
        if (isShowing()) {
            dismissDialog();
            show();
        }
    }

    /**
     * Asks the server for command text; on success the text goes through
     * ShareContentBuilder.buildCommandContent and is shown according to type, on failure a toast
     * is shown. Returns at once while a request is pending.
     */
    private void requestShareCommand(int type, String towhere) {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        shareType = type;

        // onAsyncResponse is left empty; the result is handled in onResponse.
        ModelRequestListener listener = new ModelRequestListener<ShareContentBean>() {
            @Override
            public void onAsyncResponse(ShareContentBean bean) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, ShareContentBean rsp) {
                LivingLog.debug("wzt-share", "command-failed, errno:" + errno + ", msg:" + msg);
                // Cleared before the Activity check so a finishing Activity does not leave the
                // guard set.
                isRequesting = false;
                // With a null context the finishing check is skipped; showShareFailedToast checks
                // for null itself.
                if (context == null) {
                } else {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing()) {
                            return;
                        }
                    }
                }

                showShareFailedToast();
            }

            @Override
            public void onResponse(ShareContentBean bean) {
                isRequesting = false;
                if (context == null) {
                } else {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing()) {
                            return;
                        }
                    }
                }

                // Success needs a non-null bean with non-empty content; anything else shows the
                // failure toast.
                boolean success = false;
                if (bean != null) {
                    LivingLog.debug("wzt-share", "command-success, errno:" + bean.errno + " bean:" + bean);
                    if (bean != null && bean != null) {
                        String content = bean.content;
                        if (!TextUtils.isEmpty(content)) {
                            success = true;
                            showContent(ShareContentBuilder.buildCommandContent(content, shareInfo));
                        }
                    }
                }
                if (!success) {
                    showShareFailedToast();
                }
            }
        };
        // The author is added only when known, while relateid, type, towhere and title are always
        // sent, title as "" when there is no content.
        HttpRequest req = new ModelRequest<ShareContentBean>(1, HttpConstant.Other.shareUrl, listener);
        if (!TextUtils.isEmpty(shareInfo.author)) {
            req.addPostParameter("author", shareInfo.author);
        }
        req.addPostParameter("relateid", shareInfo.releateId);
        req.addPostParameter("type", shareInfo.from2Str());
        req.addPostParameter("towhere", towhere);
        if (!TextUtils.isEmpty(shareInfo.content)) {
            req.addPostParameter("title", shareInfo.content);
        } else {
            req.addPostParameter("title", "");
        }
        HttpClient.send(req);
    }

    /**
     * Type 1 shows the text in a CommandShareDialog, type 2 hands it to Utils.sendSms; any other
     * type shows nothing.
     */
    private void showContent(String content) {
        if (shareType == 1) {//直接显示
            if (context != null) {
                Dialog dialog = CommandShareDialog.create(context, content);
                // Dialog.show throws when the window is no longer valid; the exception is ignored
                // so the network callback does not crash.
                try {
                    dialog.show();
                } catch (Exception e) {
                    // 显示失败时忽略
                }
            }
        } else if (shareType == 2) {
            Utils.sendSms("", content);
        }
    }

    /**
     * Picks one list in priority order: H5, year bag or red packet; then live or replay; then
     * group; then image only. If none matches, no items are set. List order is display order;
     * in-app entries need a login. Example: a logged-in live share, not group, not proom, not
     * image-only gives moment, WeChat, QQ, QQ zone, Weibo, contacts, my dynamic, cipher and
     * screenshot, nine items on the tall card.
     */
    private void buildShareItems() {
        boolean infoIsVisible = UserUtilsLite.isLogin();
        // Outside live rooms the left icon is hidden and the action text stops opening the
        // treasure page.
        if (!isLiving) {
            leftIcon.setVisibility(View.GONE);
            actionText.setOnClickListener(null);
        }

        updateTreasureView();
        if (isH5Share || isYearbag | isRedPacket) {
            List<ShareViewType> items = new ArrayList<>();
            items.add(new ShareViewType("朋友圈", 1, ShareViewType.MOMENT));
            items.add(new ShareViewType("微信", 0, ShareViewType.WECHAT));
            items.add(new ShareViewType("QQ", 3, ShareViewType.QQ));
            // QQ zone is left out for image-only shares here and in every other list that offers
            // it.
            if (!shareInfo.onlyImage) {
                items.add(new ShareViewType("QQ空间", 4, ShareViewType.QZONE));
            }
            items.add(new ShareViewType("微博", 2, ShareViewType.WEIBO));
            // Contacts is offered for H5 shares only, not for year bag or red packet shares.
            if (isH5Share) {
                items.add(new ShareViewType("好友/群组", 14, ShareViewType.CONTACTS));
            }

            // Landscape fills the side list and sets no height; only portrait resizes shareView
            // through setListHeight.
            if (isLandscape) {
                shareListView.setItems(items);
            } else {
                shareView.setItems(items);
                if (isH5Share) {
                    setListHeight(tallCardHeight);
                } else {
                    setListHeight(shortCardHeight);
                }
            }

        } else if (isLiving || isReplay) {
            List<ShareViewType> items2 = new ArrayList<>();
            // Public room variant: no contacts, dynamic or copy link, Weibo comes before QQ zone,
            // and cipher only while live; the card is tall only when cipher is present.
            if (isProom) {
                items2.add(new ShareViewType("朋友圈", 1, ShareViewType.MOMENT));
                items2.add(new ShareViewType("微信", 0, ShareViewType.WECHAT));
                items2.add(new ShareViewType("QQ", 3, ShareViewType.QQ));
                items2.add(new ShareViewType("微博", 2, ShareViewType.WEIBO));
                if (!shareInfo.onlyImage) {
                    items2.add(new ShareViewType("QQ空间", 4, ShareViewType.QZONE));
                }
                if (isLiving) {
                    items2.add(new ShareViewType("生成暗号", 15, ShareViewType.CIPHER));
                }
                if (isLandscape) {
                    shareListView.setItems(items2);
                } else {
                    shareView.setItems(items2);
                    if (isLiving) {
                        setListHeight(tallCardHeight);
                    } else {
                        setListHeight(shortCardHeight);
                    }
                }
            } else {
                items2.add(new ShareViewType("朋友圈", 1, ShareViewType.MOMENT));
                items2.add(new ShareViewType("微信", 0, ShareViewType.WECHAT));
                items2.add(new ShareViewType("QQ", 3, ShareViewType.QQ));
                if (!shareInfo.onlyImage) {
                    items2.add(new ShareViewType("QQ空间", 4, ShareViewType.QZONE));
                }
                items2.add(new ShareViewType("微博", 2, ShareViewType.WEIBO));

                // In-app entries need a login; e.g. a logged-in replay adds contacts, my dynamic
                // and copy link, giving eight items.
                if (infoIsVisible) {
                    if (!isGroupShare) {
                        items2.add(new ShareViewType("好友/群组", 14, ShareViewType.CONTACTS));
                    }
                    items2.add(new ShareViewType("我的动态", 5, ShareViewType.DYNAMIC));
                    // Copy link is offered for replays only, cipher and screenshot for live rooms
                    // only.
                    if (!isLiving) {
                        items2.add(new ShareViewType("复制链接", 7, ShareViewType.COPY_LINK));
                    }
                    if (!isReplay) {
                        items2.add(new ShareViewType("生成暗号", 15, ShareViewType.CIPHER));
                    }
                    if (!isReplay) {
                        items2.add(new ShareViewType("截屏分享", 13, ShareViewType.SCREENSHOT));
                    }
                }

                if (isLandscape) {
                    shareListView.setItems(items2);
                } else {
                    shareView.setItems(items2);
                    if (infoIsVisible) {
                        setListHeight(tallCardHeight);
                    } else {
                        setListHeight(shortCardHeight);
                    }
                }
            }
        } else if (isGroupShare) {
            // Group share list: contacts is never offered, and the in-app entries again need a
            // login.
            List<ShareViewType> items3 = new ArrayList<>();
            if (isProom) {
                items3.add(new ShareViewType("朋友圈", 1, ShareViewType.MOMENT));
                items3.add(new ShareViewType("微信", 0, ShareViewType.WECHAT));
                items3.add(new ShareViewType("QQ", 3, ShareViewType.QQ));
                items3.add(new ShareViewType("微博", 2, ShareViewType.WEIBO));
                if (!shareInfo.onlyImage) {
                    items3.add(new ShareViewType("QQ空间", 4, ShareViewType.QZONE));
                }
                // In the public room variant the card stays short even with cipher added.
                if (infoIsVisible) {
                    items3.add(new ShareViewType("生成暗号", 15, ShareViewType.CIPHER));
                }
                if (isLandscape) {
                    shareListView.setItems(items3);
                } else {
                    shareView.setItems(items3);
                    setListHeight(shortCardHeight);
                }
            } else {
                items3.add(new ShareViewType("朋友圈", 1, ShareViewType.MOMENT));
                items3.add(new ShareViewType("微信", 0, ShareViewType.WECHAT));
                items3.add(new ShareViewType("QQ", 3, ShareViewType.QQ));
                if (!shareInfo.onlyImage) {
                    items3.add(new ShareViewType("QQ空间", 4, ShareViewType.QZONE));
                }
                items3.add(new ShareViewType("微博", 2, ShareViewType.WEIBO));
                if (infoIsVisible) {
                    items3.add(new ShareViewType("生成暗号", 15, ShareViewType.CIPHER));
                    items3.add(new ShareViewType("我的动态", 5, ShareViewType.DYNAMIC));
                    items3.add(new ShareViewType("截屏分享", 13, ShareViewType.SCREENSHOT));
                }
                if (isLandscape) {
                    shareListView.setItems(items3);
                } else {
                    shareView.setItems(items3);
                    if (infoIsVisible) {
                        setListHeight(tallCardHeight);
                    } else {
                        setListHeight(shortCardHeight);
                    }
                }
            }
        } else if (isImageOnly) {
            // Plain image share: four social channels, no QQ zone and no in-app entries.
            List<ShareViewType> items4 = new ArrayList<>();
            items4.add(new ShareViewType("朋友圈", 1, ShareViewType.MOMENT));
            items4.add(new ShareViewType("微信", 0, ShareViewType.WECHAT));
            items4.add(new ShareViewType("QQ", 3, ShareViewType.QQ));
            items4.add(new ShareViewType("微博", 2, ShareViewType.WEIBO));
            if (isLandscape) {
                shareListView.setItems(items4);
            } else {
                shareView.setItems(items4);
                setListHeight(shortCardHeight);
            }
        }
    }

    /**
     * Always creates a new Dialog and inflates a fresh layout, replacing the earlier view
     * references; landscape fills shareListView, portrait fills shareView.
     */
    private void createDialog(Context context) {
        if (context == null) {
            return;
        }

        if (isLandscape) {
            dialog = new Dialog(context, R.style.sn);
            dialogView = LayoutInflater.from(context).inflate(R.layout.a9m, null);
            dialog.setContentView(dialogView);
            shareListView = (ShareListView) dialogView.findViewById(R.id.d3_);
            shareListView.setShareViewListener(this);
            actionText = (TextView) dialogView.findViewById(R.id.cfw);
        } else {
            dialog = new Dialog(context, R.style.sm);
            dialogView = LayoutInflater.from(context).inflate(R.layout.a9l, null);
            dialog.setContentView(dialogView);
            shareView = (ShareView) dialogView.findViewById(R.id.d37);
            shareView.setShareViewListener(this);
            actionText = (TextView) dialogView.findViewById(R.id.cfw);
        }

        // Looked up through the dialog after setContentView; these are used by updateTreasureView
        // and buildShareItems.
        leftIcon = (ImageView) dialog.findViewById(R.id.d33);
        treasureBadge = (ImageView) dialog.findViewById(R.id.bag);
        treasureAnimation = (LottieAnimationView) dialog.findViewById(R.id.bv5);

        // The close view only dismisses; the dismiss listener then runs as for any other
        // dismissal.
        dialog.findViewById(R.id.sa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // The link is attached for every panel and removed again by buildShareItems when not live.
        actionText.setOnClickListener(new JumpH5ClickListener());
        // Action text reflects the flags at creation time; flag changes show up at the next
        // creation.
        updateActionText();
        dialog.setCanceledOnTouchOutside(true);
        // Every dismissal path, including outside touches, ends in onDismiss.
        dialog.setOnDismissListener(this);
    }

    /**
     * The looping key animation (repeat count -1 means repeat forever in Lottie) shows only in a
     * live room outside private mode; the badge also needs keys or a fake dot, and it uses
     * INVISIBLE so it keeps its space while the animation uses GONE.
     */
    private void updateTreasureView() {
        if (isLiving && !ProomStateGetter.getInstance().isPrivateMode()) {
            treasureAnimation.setVisibility(View.VISIBLE);
            String animPath = TreasureBoxManager.getInstance().getKeyAnimationPath();
            treasureAnimation.setAnimation(animPath);
            treasureAnimation.setRepeatCount(-1);
            treasureAnimation.playAnimation();
        } else {
            treasureAnimation.setVisibility(View.GONE);
        }
        if (isLiving && !ProomStateGetter.getInstance().isPrivateMode() &&
                (TreasureBoxManager.getInstance().hasTreasureKeys() ||
                        TreasureBoxManager.getInstance().hasFakeDot())) {
            treasureBadge.setVisibility(View.VISIBLE);
        } else {
            treasureBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the contact card: text, title, icon and page come from the given info, while the ids
     * in the deep links come from this menu's own shareInfo. Replays and live rooms get deep
     * links, other shares their url, and H5 shares use orgurl instead.
     */
    private void sendToContacts(ShareInfo shareInfo) {
        if (shareInfo != null && context != null) {
            ShareSendCarBean info = new ShareSendCarBean();
            info.guide = "立即查看";
            info.icon = shareInfo.imageUrl;
            info.text = shareInfo.desc;
            info.title = shareInfo.title;
            info.page = shareInfo.page;
            if (isReplay) {
                info.url = "bralefen://bralefen.com/goto/replay?replayid=" + this.shareInfo.releateId + "&from=huajiaofriends&share=shareToBralefenFriends&where=others";
            } else if (isLiving) {
                info.url = "bralefen://bralefen.com/goto/live?liveid=" + this.shareInfo.releateId + "&playtid=" + this.shareInfo.releateId + "&userid=" + this.shareInfo.author +
                        "&from=huajiaofriends&share=shareToBralefenFriends&where=living";
            } else {
                info.url = shareInfo.url;
                if (isH5Share) {
                    // orgurl is "" when setH5Share got an empty link or one that already held a
                    // user id.
                    info.url = shareInfo.orgurl;
                }
            }
            // The cast needs an Activity context; onHjimShare checks that before calling.
            ShareContactActivity.start((Activity) context, info);
        }
    }

    /**
     * Shares straight to one channel with its own ShareOperation and ShareInfo, independent of any
     * menu instance. The channel name is matched case-insensitively; "qq", "qzone", "wechat",
     * "moment" and "sina" map to their channels and any other value, null included, falls back to
     * Weibo.
     */
    public static void shareToChannel(Context context, String releateId, String url, String title, String desc, String imgUrl, String channel, String page, String wxUname, String wxPath, int wxType) {
        ShareManager.ShareChannel shareChannel = ShareManager.ShareChannel.WEIBO;
        if ("qq".equalsIgnoreCase(channel)) {
            shareChannel = ShareManager.ShareChannel.QQ;
        } else if ("qzone".equalsIgnoreCase(channel)) {
            shareChannel = ShareManager.ShareChannel.QZONE;
        } else if ("wechat".equalsIgnoreCase(channel)) {
            shareChannel = ShareManager.ShareChannel.WEIXIN;
        } else if ("moment".equalsIgnoreCase(channel)) {
            shareChannel = ShareManager.ShareChannel.WEIXIN_CIRCLE;
        } else if ("sina".equalsIgnoreCase(channel)) {
            shareChannel = ShareManager.ShareChannel.WEIBO;
        }

        ShareOperation operation = new ShareOperation();
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.releateId = releateId;
        shareInfo.url = url;
        shareInfo.title = title;
        shareInfo.desc = desc;
        shareInfo.imageUrl = imgUrl;
        shareInfo.from = 6;
        shareInfo.channel = shareChannel;
        shareInfo.page = page;
        shareInfo.wxUname = wxUname;
        shareInfo.wxPath = wxPath;
        shareInfo.wxType = wxType;

        // Defaults mirror setH5Share: page "h5", default title and desc, and image-only when only
        // an image is given.
        if (TextUtils.isEmpty(shareInfo.page)) {
            shareInfo.page = "h5";
        }
        if (TextUtils.isEmpty(shareInfo.title)) {
            shareInfo.title = DEFAULT_TITLE;
        }
        if (TextUtils.isEmpty(shareInfo.desc)) {
            shareInfo.desc = DEFAULT_DESC;
        }
        if (TextUtils.isEmpty(shareInfo.url) && !TextUtils.isEmpty(shareInfo.imageUrl)) {
            shareInfo.onlyImage = true;
        }
        operation.setShareInfo(shareInfo);

        // Logged before the share starts; the share runs without cache and without capture.
        EventAgentWrapper.onContentShare(BaseApplication.getContext(), shareChannel.getChannelName(), shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
        operation.doSocialShare(context, false, false);
    }

    /**
     * Generic click handler that only closes a showing dialog.
     */
    @Override
    public void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Runs for every dismissal: close button, outside touch, back key and each share action.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    /**
     * All five social channels go through the same invisible-mode check before sharing.
     */
    @Override
    public void onWeixinShare() {
        shareWithInvisibleCheck(ShareManager.ShareChannel.WEIXIN);
    }

    @Override
    public void onWeixinCircleShare() {
        shareWithInvisibleCheck(ShareManager.ShareChannel.WEIXIN_CIRCLE);
    }

    @Override
    public void onQqShare() {
        shareWithInvisibleCheck(ShareManager.ShareChannel.QQ);
    }

    @Override
    public void onQzoneShare() {
        shareWithInvisibleCheck(ShareManager.ShareChannel.QZONE);
    }

    @Override
    public void onWeiboShare() {
        shareWithInvisibleCheck(ShareManager.ShareChannel.WEIBO);
    }

    /**
     * Logs the share, then opens the in-app post screen with the image and relate id; context is
     * cast to Activity when non-null.
     */
    @Override
    public void onHjShare() {
        EventAgentWrapper.onContentShare(BaseApplication.getContext(), "hj", shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
        ShareHJBean shareHJBean = new ShareHJBean();
        shareHJBean.picPath = shareInfo.imageUrl;
        shareHJBean.relateId = shareInfo.releateId;
        if (context != null) {
            ShareToHJActivity.start((Activity) context, shareHJBean);
        }
        dismissDialog();
    }

    /**
     * Restores the title and desc snapshots, logs, then sends a contact card. Sources 13 and 14
     * and H5 shares are sent as they are; the rest first get the full info through
     * shareOperation.getShareInfo. The dialog is dismissed right away without waiting for that
     * callback.
     */
    @Override
    public void onHjimShare() {
        if (context != null && context instanceof Activity) {

            if (!TextUtils.isEmpty(shareTitle)) {
                shareInfo.title = shareTitle;
            }
            if (!TextUtils.isEmpty(shareDesc)) {
                shareInfo.desc = shareDesc;
            }
            EventAgentWrapper.onContentShare(BaseApplication.getContext(), ShareManager.ShareChannel.HJIM.getChannelName(), shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
            if (shareInfo.from == 13 || shareInfo.from == 14 || isH5Share) {
                sendToContacts(shareInfo);
            } else {
                shareOperation.setShareInfo(shareInfo);
                // sendToContacts checks context again, so nothing is opened if release ran before
                // the callback.
                shareOperation.getShareInfo(new ShareInfoCallBack() {
                    @Override
                    public void onShareInfo(ShareInfo shareInfo) {
                        sendToContacts(shareInfo);
                    }
                });
            }
        }
        dismissDialog();
    }

    /**
     * Builds the cipher payload: public room mode sends room_id and live_id under logid
     * "public_room", otherwise author and live_id under "live". JSON errors are printed and the
     * dialog is still dismissed.
     */
    @Override
    public void onCipherShare() {
        if (context != null && context instanceof Activity && shareInfo != null) {
            try {
                JSONObject content = new JSONObject();
                String logid = "public_room";
                if (isProom) {
                    logid = "public_room";
                    content.put("room_id", ProomStateGetter.getInstance().getRoomId());
                    content.put("live_id", shareInfo.releateId);
                } else {
                    logid = "live";
                    content.put("author", shareInfo.author);
                    content.put("live_id", shareInfo.releateId);
                }
                shareInfo.channel = ShareManager.ShareChannel.CIPHER;
                // The manager keeps a reference to this same ShareInfo object with its channel set
                // to CIPHER.
                TreasureBoxManager.getInstance().shareInfo = shareInfo;
                CreateCipherActivity.start((Activity) context, logid, content.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dismissDialog();
    }

    /**
     * Command share: the returned text is shown in a dialog (shareType 1) with destination
     * "cipher".
     */
    @Override
    public void onCommandShare() {
        EventAgentWrapper.onContentShare(BaseApplication.getContext(), "jkl", shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
        requestShareCommand(1, "cipher");
        dismissDialog();
    }

    /**
     * SMS share: the returned text goes to the SMS composer (shareType 2).
     */
    @Override
    public void onSmsShare() {
        EventAgentWrapper.onContentShare(BaseApplication.getContext(), "sms", shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
        requestShareCommand(2, "sms");
        dismissDialog();
    }

    /**
     * Copies the link through shareOperation while a context is still held; the event is logged
     * either way.
     */
    @Override
    public void onCopyLink() {
        EventAgentWrapper.onContentShare(BaseApplication.getContext(), "fuzhilianjie", shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
        if (context != null) {
            shareOperation.doCopy(context);
        }
        dismissDialog();
    }

    /**
     * Lets the caller react to cancel before the panel closes.
     */
    @Override
    public void onCancel() {
        if (actionCallBack != null) {
            actionCallBack.onCancel();
        }
        dismissDialog();
    }

    @Override
    public void onScreenshotShare() {

    }

    @Override
    public void onReserved2() {

    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog == null ? false : dialog.isShowing();
    }

    /**
     * Drops the context and callbacks, destroys the operation and unregisters from the event bus;
     * it leaves the dialog itself as it is.
     */
    public void release() {
        context = null;
        this.invisibleCallBack = null;
        dismissListener = null;
        shareOperation.onDestroy();

        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
    }

    public void show() {
        showDialog(false);
    }

    /**
     * Returns when already showing; otherwise creates a new dialog, calls onPrepare, builds the
     * items and shows the window.
     */
    public void showDialog(boolean forceCreate) {
        if (dialog != null) {
            if (dialog.isShowing()) return;
        }

        createDialog(context);

        if (dismissListener != null) {
            dismissListener.onPrepare();
        }

        // Must follow createDialog, because it uses the views that createDialog looks up.
        buildShareItems();

        // Landscape uses a fixed width from resources at full height on the right edge; portrait
        // uses full width and content height at the bottom.
        if (isLandscape) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = context.getResources().getDimensionPixelOffset(R.dimen.a3x);
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setGravity(Gravity.RIGHT);
            dialog.show();
        } else {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    }

    /**
     * onPrepare runs before the items are built on each show; onDismissed runs on every dismissal.
     */
    public interface ShareDismissListener {
        void onPrepare();

        void onDismissed();
    }

    /**
     * Unlike showDialog, reuses an existing dialog, skips the isShowing check and always places
     * the window at the bottom with full width, whatever isLandscape says.
     */
    public void showDialogDirect() {
        if (dialog == null) {
            createDialog(context);
        }
        if (dismissListener != null) {
            dismissListener.onPrepare();
        }
        buildShareItems();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Priority is replay, then live (with year bag and red packet variants), then group, then H5,
     * then image; if none matches, the layout's text stays.
     */
    public void updateActionText() {
        if (actionText != null) {
            if (isReplay) {
                actionText.setText(StringUtils.getString(R.string.c5g));
            } else if (isLiving) {
                if (isYearbag) {
                    actionText.setText(StringUtils.getString(R.string.c6q));
                } else if (isRedPacket) {
                    actionText.setText(StringUtils.getString(R.string.c5f));
                } else {
                    actionText.setText(StringUtils.getString(R.string.c57));
                }

            } else if (isGroupShare) {
                if (isProom) {
                    actionText.setText(StringUtils.getString(R.string.c5x));
                } else {
                    actionText.setText(StringUtils.getString(R.string.c4q));
                }

            } else if (isH5Share) {
                actionText.setText(StringUtils.getString(R.string.c5x));
            } else if (isImageOnly) {
                actionText.setText(StringUtils.getString(R.string.c5x));
            }
        }
    }

    private void showShareFailedToast() {
        if (context != null) {
            ToastUtils.showToast(context, StringUtils.getString(R.string.c4h));
        }
    }

    /**
     * Replaces the grid's layout params with wrap width and the given height; used only in
     * portrait, where shareView exists.
     */
    private void setListHeight(int height) {
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        shareView.setLayoutParams(para);
    }

    /**
     * Outside a live room, or without a context, shares at once. In a live room it first shows the
     * invisible-mode dialog: confirm shares and then asks the callback to leave invisible mode,
     * continue just shares, cancel shares nothing and leaves the panel open.
     */
    private void shareWithInvisibleCheck(ShareManager.ShareChannel channel) {
        if (!isLiving || context == null) {
            doShare(channel);
            return;
        }
        NobleInvisibleHelper.getInstance().showInvisibleDialog(context, new NobleInvisibleHelper.InvisibleDialogCallBack() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                doShare(channel);
                if (invisibleCallBack != null) {
                    invisibleCallBack.onExitInvisible();
                }
            }

            @Override
            public void onContinue() {
                doShare(channel);
            }
        });
    }

    /**
     * Restores the snapshots, logs, sets the channel and rebuilds the url from the base link
     * before handing off to shareOperation; the event is logged even when context is null.
     */
    private void doShare(ShareManager.ShareChannel channel) {
        if (!TextUtils.isEmpty(shareTitle)) {
            shareInfo.title = shareTitle;
        }
        if (!TextUtils.isEmpty(shareDesc)) {
            shareInfo.desc = shareDesc;
        }
        EventAgentWrapper.onContentShare(BaseApplication.getContext(), channel.getChannelName(), shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
        shareInfo.channel = channel;
        if (!TextUtils.isEmpty(shareUrl)) {
            // The destination for the chosen channel is appended to the unchanged base link, so
            // each share gets exactly one such parameter.
            shareInfo.url = ShareContentBuilder.appendToWhere(shareUrl, shareInfo.channel2Towhere());
        }
        if (context != null) {
            shareOperation.doSocialShare(context, fromCache, needsCapture);
        }
        dismissDialog();
    }

    /**
     * Forwards a captured image path with the current context, which is null after release.
     */
    public void onCaptured(String path) {
        shareOperation.afterCapture(context, path);
    }

    /**
     * Delivered on the main thread; before the first dialog exists the treasure views are null and
     * the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TreasureBoxBean bean) {
        if (treasureAnimation == null || treasureBadge == null) {
            return;
        }
        updateTreasureView();
    }

}
