package com.bralefen.detail;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;
import androidx.lifecycle.LifecycleOwner;
import com.bralefen.autoinvite.AutoInvite;
import com.bralefen.autoinvite.AutoInviteLiveData;
import com.bralefen.autoinvite.InviteLive;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.KnightBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.ChatPushSupport;
import com.bralefen.detail.refactor.DataSupport;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.gift.MountsManager;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.spankind.capsulation.SpanArrayWrapperBuilder;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.bean.CommentBean;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManagerProvider;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler,
        ActivityRotateHelper.RotateListener, MountsManager.MountCallBack, NobleIdGlobalState.NobleIdStateListener,
        LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware,
        CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener,
        LianmaiPkManagerProvider, IWarningListener, FansGroupTargetFragment.TaskGiftDialog,
        LiveChannelDataLoader.ChannelLoadHelper {
    private static final String TAG2 = "AutoInvite";
    private String pageTag;
    public String fromPage;
    private long enterTime;
    private VerticalViewPager viewPager;
    private WatchesPagerManager pagerManager;
    private int feedCount;
    private String backupUsign;
    private String backupSn;
    private String pendingLiveId;
    private RelativeLayout rootLayout;
    private EditInputView inputView;
    private LiveFeed liveFeed;
    public volatile boolean finishFlag = false;
    private AuchorBean anchorBean = new AuchorBean();
    private ModeDispatch modeDispatch = new ModeDispatch();

    private DataSupport dataSupport = new DataSupport();

    private ChatPushSupport chatPushSupport = new ChatPushSupport(this);

    /**
     * Ids of lives already watched. Invites for these are never inserted, and an inserted invite
     * is replaced only while its id is absent here.
     */
    private Set<String> watchedIds = new HashSet<>();

    boolean autoInviteEnabled = false;

    /**
     * Counts resend attempts after errno 1606 across all comment requests, not per request.
     */
    private int feedIndexOffset = 0;

    private List<LiveFeed> feedList = new ArrayList<>();

    private class InviteHelper {
        private String inviteLiveId;
        AutoInviteLiveData inviteData;
        InviteLive inviteLive;
        private LifecycleOwner lifecycleOwner;

        public InviteHelper(LifecycleOwner lifecycleOwner){
            this.inviteData = AutoInviteLiveData.INSTANCE;
            inviteLive = inviteData.getInviteLive();
            this.lifecycleOwner = lifecycleOwner;
        }

        /**
         * Invites are delivered against the given LifecycleOwner and handled by handleAutoInvite.
         */
        public void startObserve2() {
            LivingLog.d(TAG2, "live startObserve() called");
            inviteLive.observeInvite(lifecycleOwner, autoInvite -> {
                handleAutoInvite(autoInvite);
            });
        }

        public void removeInvite(String inviteLivedId) {
            inviteData.remove(inviteLivedId);
        }

        public void updateInvite(String inviteLiveId, int type) {
            inviteData.update(inviteLiveId, type);
        }

        /**
         * Inserts an invited feed at most once. Nothing is added for a null feed, a null relateid,
         * or a live already in watchedIds.
         */
        private void addFeedIfAbsent(LiveFeed feed) {
            LivingLog.d(TAG2, "addToNextIfNotExists");
            if (feed == null || feed.relateid == null) {
                return;
            }
            if (watchedIds.contains(feed.relateid)) {
                return;
            }
            // An unwatched invite already in the list is replaced instead of adding another one
            if (inviteLiveId != null && !watchedIds.contains(inviteLiveId)) {
                LivingLog.d(TAG2, "inviteLiveid is not null and not watched,try to replace with:" + feed.relateid);
                replaceInvite(inviteLiveId, feed);
                return;
            }
            // Inserting at the current index pushes the current feed one step right. For example,
            // [A,B,C] with position 1 becomes [A,X,B,C]. With one or no feeds, or a position out
            // of range, the feed is dropped.
            int pos = viewPager.getCurrentPosition();
            if (feedList.size() > 1 && pos >= 0 && pos < feedList.size()) {
                feedList.add(pos, feed);
                // feedCount must track feedList.size() after every insertion.
                feedCount = feedList.size();
                pagerAdapter.notifyDataSetChanged();
                // Recorded so that a later invite replaces this entry instead of adding another.
                inviteLiveId = feed.relateid;
                LivingLog.d(TAG2, "add " + feed.relateid + " at " + pos);
            }
        }

        /**
         * The parameter shadows the field and must be non-null, since equals is called on it. Only
         * the first matching entry is swapped. If nothing matches, the feed is dropped and the
         * field keeps its old id.
         */
        private void replaceInvite(String inviteLiveId, LiveFeed feed) {
            if (feed == null || feed.relateid == null) {
                return;
            }
            LivingLog.d(TAG2, "try to replace:" + feed.relateid);

            int size = feedList.size();
            for (int i = 0; i < size; i++) {
                if (inviteLiveId.equals(feedList.get(i).relateid)) {
                    feedList.set(i, feed);
                    this.inviteLiveId = feed.relateid;
                    Log.d(TAG2, "replace " + feed.relateid + " at " + i);
                    break;
                }
            }
        }

        /**
         * A null invite clears the invite mark on every feed, but only once an invite id has been
         * recorded. An empty live id is ignored.
         */
        private void handleAutoInvite(AutoInvite autoInviteInfo) {
            LivingLog.d(TAG2, "auatoInviteInfo reveived in watchlistActivity:" + autoInviteInfo);
            if (autoInviteInfo != null) {
                String id = autoInviteInfo.getLiveId();
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                // The viewer is already in the invited live, so the invite is consumed rather than
                // shown.
                if (liveFeed != null && id.equals(liveFeed.relateid)) {
                    LivingLog.d(TAG2, "current in " + id + ",consume:" + autoInviteInfo);
                    AutoInviteLiveData.INSTANCE.consume(autoInviteInfo);
                    return;
                }
                // Invites are only acted on in full-screen mode. Otherwise they are left
                // unconsumed.
                if (!isFullScreenMode()) {
                    LivingLog.d(TAG2, "not receive invite return");
                    return;
                }
                // The invited live is already listed, so it is only re-marked and nothing is
                // fetched. The previous invite loses its mark, but inviteLiveId is not changed on
                // this path.
                if (containsRelateId(id)) {
                    LivingLog.d(TAG2, "liveId: " + id + ",inviteId:" + inviteLiveId);
                    for (LiveFeed feed : feedList) {
                        if (feed.relateid == null) {
                            continue;
                        }
                        if (feed.relateid.equals(id)) {
                            feed.setFromInvite(true);
                            feed.setInviteType(2);
                        } else if (feed.relateid.equals(inviteLiveId)) {
                            feed.setFromInvite(false);
                        }
                    }
                    return;
                }
                // Fetch the invited live's feed and insert it into the list
                ModelRequestListener<BaseFocusFeed> listener = new ModelRequestListener<BaseFocusFeed>() {
                    @Override
                    public void onResponse(BaseFocusFeed feed) {
                        // The response may arrive after the activity starts finishing. Only
                        // LiveFeed results are inserted, and failures are ignored.
                        if (feed != null) {
                            if (!isFinishingSafely()) {
                                if (feed instanceof LiveFeed) {
                                    LiveFeed lf = (LiveFeed) feed;
                                    lf.setFromInvite(true);
                                    lf.setInviteType(2);
                                    addFeedIfAbsent((LiveFeed) feed);
                                }
                            }
                        }
                    }

                    @Override
                    public void onAsyncResponse(BaseFocusFeed baseFocusFeed) {

                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String errmsg, BaseFocusFeed mResponse) {

                    }
                };
                HashMap<String, String> request = new HashMap<>();
                request.put("relateid", id);
                // The feed is requested by relateid with privacy set to "Y".
                request.put("privacy", "Y");
                String url = HttpUtils.buildUrl(HttpConstant.FEED.FEED_INFO, request);
                HttpClient.addRequest(new ModelAdapterRequest<>(url, listener, new BaseFocusFeed.FocusFeedParser()));
            } else {
                if (inviteLiveId != null) {
                    LivingLog.d(TAG2, "inviteLiveId:" + inviteLiveId + ",make all invite false");
                    for (LiveFeed feed : feedList) {
                        feed.setFromInvite(false);
                    }
                }
            }
        }
    }

    /**
     * Builder for the intent that opens the watch list. Unset fields are sent as null, 0 or false
     * extras, except from and dispatchChannelInfo, which are omitted when null.
     */
    public static class WatchIntent {


        private String background;
        private String from;
        private LiveFeed feed;
        private String tag;
        private int position;
        private int tagPosition;
        private String transType;
        private DispatchChannelInfo dispatchChannelInfo;
        private String chatBean;
        private int jumpMain;

        public WatchIntent setDispatchChannelInfo(DispatchChannelInfo dispatchChannelInfo) {
            this.dispatchChannelInfo = dispatchChannelInfo;
            return this;
        }

        public WatchIntent setBackground(String background) {
            this.background = background;
            return this;
        }

        public WatchIntent setFeed(LiveFeed feed) {
            this.feed = feed;
            return this;
        }

        public WatchIntent setFrom(String from) {
            this.from = from;
            return this;
        }

        public WatchIntent setJumpMain(int jumpMain) {
            this.jumpMain = jumpMain;
            return this;
        }

        public WatchIntent setPosition(int position) {
            this.position = position;
            return this;
        }

        public WatchIntent setChatBean(String chatBean) {
            this.chatBean = chatBean;
            return this;
        }

        public WatchIntent setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public WatchIntent setTagPosition(int tagPosition) {
            this.tagPosition = tagPosition;
            return this;
        }

        public WatchIntent setTransType(String transType) {
            this.transType = transType;
            return this;
        }

        public Intent buildIntent(Context context) {

            Intent intent = new Intent(context, WatchesListActivity.class);

            // With child mode locked, the child-mode activity is opened instead, with the same
            // extras.
            if (PreferenceManagerLite.isChildModeLocked()) {
                intent = new Intent(context, WatchChildModeActivity.class);
            }
            // NEW_TASK allows starting from a non-Activity context. CLEAR_TOP with SINGLE_TOP
            // reuses an existing instance, which then receives the intent through onNewIntent
            // instead of being recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("focusinfo", this.feed);
            intent.putExtra("background", this.background);
            intent.putExtra("position", this.position);
            intent.putExtra("tag", this.tag);
            intent.putExtra("strChatBean", this.chatBean);
            intent.putExtra("tagposition", this.tagPosition);
            intent.putExtra("jumpmain", this.jumpMain);
            intent.putExtra("trans_type", this.transType);
            // Derived from the calling context's type, not from any setter.
            intent.putExtra("isFromMainActivity", context instanceof MainActivity);
            if (this.from != null) {
                intent.putExtra("from", this.from);
            }
            // Stamps each intent with its creation time, so repeated launches for the same feed
            // differ.
            intent.putExtra("time", System.currentTimeMillis());
            if (dispatchChannelInfo != null) {
                intent.putExtra("key_is_dispatch_channel", dispatchChannelInfo);
            }
            return intent;
        }
        /**
         * Loads the feed image as background, with an empty chat bean and jumpMain 0.
         */
        public static Intent createIntent(Context context, LiveFeed feed, String from, int position, String tag, int tagPosition) {
            return createIntentWithPosition(context, feed, from, position, tag, tagPosition, true);
        }
        public static Intent createIntentWithChatBean(Context context, LiveFeed feed, String from, int position, String tag, int tagPosition, String chatBean,int jumpMain) {
            return createIntentWithFlag(context, feed, from, position, tag, tagPosition, chatBean,true,jumpMain);
        }

        /**
         * Same as createIntentFull with an empty transType.
         */
        public static Intent createIntentWithFlag(Context context, LiveFeed feed, String from, int position, String tag, int tagPosition, String chatBean,boolean loadImage,int jumpMain) {
            return createIntentFull(context, feed, from, position, tag, tagPosition, chatBean,loadImage,jumpMain,"");
        }

        /**
         * With loadImage true, feed must be non-null because feed.image is read. With false, the
         * background is the empty string.
         */
        public static Intent createIntentFull(Context context, LiveFeed feed, String from, int position, String tag, int tagPosition, String chatBean,boolean loadImage,int jumpMain,String transType) {

            String background = "";
            if(loadImage){
                background =  feed.image;
            }
            return new WatchIntent().setBackground(StringUtils.safeString(background)).setPosition(position).setTag(tag).setTagPosition(tagPosition).setFrom(from).setJumpMain(jumpMain).setChatBean(chatBean).setTransType(transType).setFeed(feed).buildIntent(context);
        }

        /**
         * Uses an empty chat bean and jumpMain 0.
         */
        public static Intent createIntentWithPosition(Context context, LiveFeed feed, String from, int position, String tag, int tagPosition,boolean loadImage) {
            return createIntentWithFlag(context, feed, from, position, tag, tagPosition,"",loadImage,0);

        }

        public static Intent createIntentWithTag(Context context, LiveFeed feed, String from, int position, String tag, int tagPosition, boolean loadImage,String transType) {
            return createIntentFull(context, feed, from, position, tag, tagPosition,"",loadImage,0,transType);

        }

    }

    /**
     * Handles the result of sending a comment and keeps the message, request type and text for
     * resending. Every use casts chatMsg to BaseChat, so it must be one.
     */
    private class CommentTaskModelRequestListener implements ModelRequestListener<CommentBean> {
        private int requestType;
        private String requestText;

        private ChatMsg chatMsg;
        private boolean isFromComment;


        public CommentTaskModelRequestListener(boolean isFromComment, ChatMsg chatMsg, int requestType, String requestText) {
            this.isFromComment = isFromComment;
            this.chatMsg = chatMsg;
            this.requestType = requestType;
            this.requestText = requestText;
        }


        @Override
        public void onAsyncResponse(CommentBean response) {

        }

        @Override
        public void onResponse(CommentBean response) {
            // Results arriving after the activity starts finishing are dropped.
            if (isFinishing()) return;
            SpanBean bean = new SpanBean();
            if (((BaseChat) chatMsg).mAuthorBean != null) {
                // The knight data from the response is stored on the author bean and added to the
                // span only when the message has an author.
                bean.setData(66, ((BaseChat) chatMsg).mAuthorBean);
                ((BaseChat) chatMsg).mAuthorBean.spanKnight = KnightBean.parseFromResponse(response.data);
            }

            if (((BaseChat) chatMsg).mAuthorBean != null && ((BaseChat) chatMsg).mAuthorBean.spanKnight != null) {
                bean.setData(67, ((BaseChat) chatMsg).mAuthorBean.spanKnight);
            }
            // The span list is rebuilt from scratch, so any spans set earlier on the message are
            // replaced.
            chatMsg.mBaseSpannableImp = SpanArrayWrapperBuilder.build();
            chatMsg.mBaseSpannableImp.add(bean);
            if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
                modeDispatch.getCurrentMode().onCommentResult(chatMsg, requestType, requestText);
            }
        }

        @Override
        public void onFailure(HttpError error, int errno, String errmsg, CommentBean data) {
            if (isFinishing()) return;
            // Errors are only surfaced for comments the user typed. Other request kinds fail
            // silently.
            if (!isFromComment) return;

            switch (errno) {
                case 1200:
                    CustomDialogNew customDialogNew = new CustomDialogNew(WatchesListActivity.this);
                    customDialogNew.setTitleText(StringUtils.getString(com.bralefen.lite.R.string.asp));
                    customDialogNew.setContentText(StringUtils.getString(com.bralefen.lite.R.string.asq));
                    customDialogNew.setConfirmText(StringUtils.getString(com.bralefen.lite.R.string.ass));
                    customDialogNew.setDismissListener(new CustomDialogNew.DismissListener() {
                        @Override
                        public void Trigger(Object obj) {

                        }

                        @Override
                        public void onClickCancel() {

                        }

                        @Override
                        public void onCLickOk() {
                            ActivityJumpUtils.gotoBindMobile(WatchesListActivity.this);
                        }
                    });
                    customDialogNew.show();
                    // Restores the rejected text into the input box so the user does not lose it
                    // after the dialog.
                    if (inputView != null) {
                        inputView.setInputText(((BaseChat) chatMsg).text);
                        inputView.showInput();
                    }
                    break;
                case 1638:
                    // Resets the invite count to 0.
                    UserUtils.setInviteCount(0);
                    break;
                case 1636:
                    // The wait time is applied only for request type 250.
                    if (requestType == 250) {
                        if (anchorBean != null) {
                            inputView.setInviteWaitTime(data.waittime, anchorBean.uid);
                        }
                    }
                    break;
                case 1606:
                    // Resync the chat connection and resend, at most three times
                    if (feedIndexOffset < 3) {
                        if (UserUtilsLite.isLogin()) {
                            PushInitManager.getInstance().reconnect();
                            if (chatPushSupport != null) {
                                chatPushSupport.joinRoom(buildJoinParams());
                            }

                        } else {
                            ActivityJumpUtils.jumpLoginActivity(getFragmentActivity());
                        }
                        feedIndexOffset++;
                        if (modeDispatch != null) {
                            if (modeDispatch.getCurrentMode() != null) {
                                modeDispatch.getCurrentMode().onCommentResult(chatMsg, requestType, requestText);
                            }
                        }
                        return;
                    }
                    break;
                default:
                    // Other errors pass -1 as the invite wait time.
                    if ((anchorBean != null) && inputView != null) {
                        inputView.setInviteWaitTime(-1, anchorBean.uid);
                    }
                    break;
            }
            // Shown for every failure except a 1606 resend. An empty server message falls back to
            // a local string.
            ToastUtils.showToast(getFragmentActivity(), TextUtils.isEmpty(errmsg) ? StringUtils.getString(com.bralefen.lite.R.string.asu) : errmsg);
        }
    }

}
