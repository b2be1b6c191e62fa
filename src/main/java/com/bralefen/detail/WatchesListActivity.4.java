package com.bralefen.detail;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.viewpager.widget.PagerAdapter;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.Relay;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapper;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.gift.MountsManager;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.main.MainActivity;
import com.bralefen.main.exploretag.manager.ExploreTagManager;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.QhvcSdkHelper;
import com.bralefen.utils.SecurityUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.live.LiveLoadingView;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.PlayView;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManagerProvider;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public class WatchesListActivity extends BaseFragmentActivity
		implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener,
		MountsManager.MountCallBack, NobleIdGlobalState.NobleIdStateListener,
		LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener,
		PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, LianmaiPkManagerProvider, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper {

	static {
		// The SDK is set up once, when the class loads, before any instance is made.
		QhvcSdkHelper.getInstance().init();
	}

	/**
	 * volatile so a write on one thread is seen by reads on another.
	 */
	public volatile boolean finishFlag = false;

	private long totalLiveTime; //累计的时长直播时长(单位：毫秒)
	/**
	 * Set from elapsedRealtime. 0 means playback has not started and no watch time is logged.
	 */
	private long videoStartTime; //直播开始时间
	/**
	 * Set from elapsedRealtime and compared with it when watch time is recorded.
	 */
	private long proomStartTime; //proom开始计算观看时长
	private long proomTotalTime; //proom总时长

	private PlayView playView;
	private VerticalViewPager viewPager;
	private IVideoRenderViewInterface videoRenderView;

	private RelativeLayout rootLayout;
	private int currentPage;
	private WatchTaskManager watchTaskManager;
	private ActivityRotateHelper rotateHelper;
	private ModeDispatch modeDispatch = new ModeDispatch();
	private boolean gameMode = false;

	//=======================
	public int tagPosition;
	public String playFromTag;
	public String exitEventTag;
	public String exitEventRoomId;
	public String currentUid;
	public String currentPageNum;
	public String liveFromSourceId;

	public boolean receiveInvite;
	private boolean fromMainActivity;
	private String relayChannel;
	private String relayUsign;
	private boolean isPrivacy = false;

	private String liveSn;
	private String relateId;
	private LinkWatchWrapper linkWatchWrapper = new LinkWatchWrapper(this);

	private AuchorBean anchorBean = new AuchorBean();

	private List<LiveFeed> feedList = new ArrayList<>();
	private int feedCount;
	private int currentPosition;
	private LiveFeed liveFeed;
	private boolean watchTimeRecorded = false;
	private boolean proomWatchTimeRecorded = false;
	private boolean isRefreshing;
	private String sessionId;
	private String liveId;
	private boolean isDeepLinkFrom = false;
	private LiveLoadingView loadingView;

	private WeakHandler handler = new WeakHandler(this);
	private WatchesListLoadMore loadMore;
	private WatchesPagerManager pagerManager;
	private DispatchChannelInfo dispatchChannelInfo;

	int exitType = 0;
	private int finishAction = 0;
	private String transType = "";
	private String background;
	private String fromSource;
	public String chatBean;

	private String subTag = "";
	boolean stateFlag = false;


	//=======================
	private PagerAdapter pagerAdapter = new PagerAdapter() {
		private boolean hintPending = true;

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			LivingLog.debug("wzt-hj", "destroyitem, position:" + position + ", object:" + object);
			LiveLoadingView view = (LiveLoadingView) object;
			container.removeView(view);
			int p = view.position;
			// Only entries with a key above -1 are removed here.
			if (p > -1) {
				loadingViewArray.remove(p);
			}
			// Recycled views go to the front and instantiateItem polls from the front, so the most
			// recently removed view is reused first.
			loadingViews.addFirst(view);
		}

		@Override
		public int getCount() {
			if (feedCount == 1) {
				return feedCount;
			}
			// With more than one feed, one extra page sits at each end for the wrap-around copies,
			// e.g. 3 feeds give 5 pages. A single feed gets exactly one page and no copies.
			return (feedCount + 2);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.d("WatchesPage", "instantiateItem() called with: container = [" + container + "], position = [" + position + "]");
			LivingLog.debug("WatchesPage", "currentPosition:" + currentPosition);

			LiveLoadingView view = loadingViews.poll();
			if (view == null) {
				view = new LiveLoadingView(container.getContext());
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}

			// with more than one feed, the first and last pages are wrap-around copies
			if (feedCount > 1) {
				// Shifts the pager index to a feed index, so page 0 becomes -1 and page
				// feedCount+1 becomes feedCount.
				position--;
			}

			// Pager positions are feed indexes here, so -1 and feedCount are the wrap-around
			// copies; with 3 feeds, pages 0..4 map to -1, 0, 1, 2, 3.
			if (position >= 0 && position < feedCount) {
				view.setCoverImage(feedList.get(position).image);
				// Only the page of the feed being played gets wired to the hide listener and the
				// play view as the active loading view.
				if (currentPosition == position) {
					loadingView = view;
					if (loadingView != null) {
						loadingView.setOnHideListener(hideListener);
					}
					if (playView != null) {
						playView.setLoadingView(view);
					}
					// The tip appears once for the life of this adapter, on the first current page
					// built.
					if (hintPending) {
						view.showTip(StringUtils.getString(com.bralefen.lite.R.string.az4));
						hintPending = false;
					}
					if (isRefreshing) {
						loadingView.showLoading();
					}
				}
			} else if (position < 0) {
				// The leading copy shows the last feed's cover, so scrolling up from the first
				// feed looks continuous.
				view.setCoverImage(feedList.get(feedCount - 1).image);
			} else if (position >= feedCount) {
				// The trailing copy shows the first feed's cover.
				view.setCoverImage(feedList.get(0).image);
			}
			container.addView(view);
			// Stored as the feed index, so loadingViewArray is keyed by feed index, including -1
			// and feedCount for the copies.
			view.position = position;
			loadingViewArray.put(position, view);
			if (viewPager != null) {
				viewPager.setPageChanged(true);
			}
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every page rebuild on notifyDataSetChanged, so covers follow
			// changes to feedList.
			return POSITION_NONE;
		}
	};

	private LinkedList<LiveLoadingView> loadingViews = new LinkedList<>();
	private SparseArray<LiveLoadingView> loadingViewArray = new SparseArray<>();

	// 首页加过渡效果
	private LiveLoadingView.OnHideListener hideListener = new LiveLoadingView.OnHideListener() {
		private Runnable hideRunnable = new Runnable() {
			@Override
			public void run() {
				runHide();
			}
		};

		private void runHide() {
			stopGiftSequence2();
		}

		@Override
		public void onHide() {
			// The hide work is posted to the handler instead of running inside the onHide
			// callback.
			handler.post(hideRunnable);
		}
	};

	private boolean backgroundImageEnabled = false;
	private String lastRoomId = null;

	private boolean isBackPressed = false;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LivingLog.debug("xchen_service", "onServiceConnected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			LivingLog.debug("xchen_service", "onServiceDisconnected");
		}
	};

	private String getFirstPicFromIntent(Intent intent) {
		// Gives an empty string when the intent, bundle or list is missing or empty.
		if (intent == null) {
			return "";
		}
		Bundle bundleExtra = intent.getBundleExtra("pics");
		if (bundleExtra == null) {
			return "";
		}
		Serializable serializable = bundleExtra.getSerializable("pics_array");
		if (serializable == null) {
			return "";
		}
		ArrayList<String> pics = (ArrayList<String>) serializable;
		if (pics.size() > 0) {
			return pics.get(0);
		}
		return "";
	}

	private void stopGiftSequence() {
		if (playView != null && playView.giftSequenceManager != null) {
			playView.giftSequenceManager.stop();
		}
	}

	private void updateRotateState() {
		if (rotateHelper != null) {
			// In game mode rotation stays locked while the gift view is shown. Outside game mode
			// it is always locked.
			if (gameMode) {
				if (playView != null && playView.giftView != null && playView.giftView.isShown()) {
					rotateHelper.lockOrientation();
					return;
				}
				rotateHelper.unlockOrientation();
			} else {
				rotateHelper.lockOrientation();
			}
		}
	}

	private void exitPage() {
		// Exit type 6 opens the main screen instead of finishing this one.
		if (exitType == 6) {
			getFragmentActivity();
			MainActivity.startMain(this);
		} else {
			getFragmentActivity();
			finish();
		}
	}

	private void bindDispatchInfo(DispatchChannelInfo info, PlayView pv) {
		if (pv == null) {
			return;
		}
		pv.setChannelInfo(info);
	}

	private boolean parseIntentData(Intent intent) {
		try {
			Bundle bundle = null;
			LiveFeed liveFeed = intent.getParcelableExtra("focusinfo");
			// A missing feed or empty relateid ends the activity, and false tells the caller not
			// to go on.
			if (liveFeed == null || TextUtils.isEmpty(liveFeed.relateid)) {
				finish();
				return false;
			}
			relateId = liveFeed.relateid;
			background = intent.getStringExtra("background");
			anchorBean = liveFeed.author;
			liveSn = liveFeed.getSn();

			playFromTag = intent.getStringExtra("tag");
			tagPosition = intent.getIntExtra("tagposition", 0);
			currentPosition = intent.getIntExtra("position", 0);
			Relay relay = liveFeed.relay;
			if (relay != null) {
				relayChannel = relay.channel;
				relayUsign = relay.getUsign();
			}
			isPrivacy = liveFeed.isPrivacy();
			fromSource = intent.getStringExtra("from");
			if (BaseDeepLinkManager.isDeepLink(fromSource)) {
				isDeepLinkFrom = true;
			} else {
				isDeepLinkFrom = false;
			}
			finishAction = intent.getIntExtra("jumpmain", 0);
			transType = intent.getStringExtra("trans_type");
			chatBean = intent.getStringExtra("strChatBean");
			subTag = intent.getStringExtra("subtag");

			fromMainActivity = intent.getBooleanExtra("isFromMainActivity", false);
			// Private rooms need a logged-in user. The tag is cleared so such a room always plays
			// as a single-feed list.
			if (isPrivacy) {
				if (!UserUtilsLite.isLogin()) {
					jumpToLogin();
					finish();
					return false;
				}
				playFromTag = "";
			}

			dispatchChannelInfo = (DispatchChannelInfo) intent.getParcelableExtra("key_is_dispatch_channel");
			this.liveFeed = liveFeed;

			// With no tag, or the nearby_xiehou subtag, only the passed feed is shown, so the
			// intent position is reset to 0.
			if (TextUtils.isEmpty(playFromTag) || TextUtils.equals("nearby_xiehou", subTag)) {
				feedList.add(liveFeed);
				currentPosition = 0;
			} else {
				loadMore = createLoadMoreData(playFromTag);
				pagerManager = WatchesPagerManager.getInstance();
				List<LiveFeed> feeds = pagerManager.getFeeds(playFromTag);
				// Falls back to the passed feed when the pager manager has no list for this tag.
				if (feeds != null && feeds.size() != 0) {
					feedList.addAll(feeds);
					if (dispatchChannelInfo != null) {
						dispatchChannelInfo.updateLiveList(feeds);
					}
				} else {
					feedList.add(liveFeed);
					currentPosition = 0;
				}
			}

			feedCount = feedList.size();
			rootLayout = (RelativeLayout) findViewById(com.bralefen.lite.R.id.bfs);

			viewPager = new VerticalViewPager(this);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setLandscape(rotateHelper != null ? rotateHelper.isLandscape() : false);
			// Index 1 puts the pager just above the first child of the root layout.
			rootLayout.addView(viewPager, 1);

			// Clamps a stale position from the intent when the shared list is shorter, e.g.
			// position 7 with 5 feeds becomes 4.
			if (currentPosition >= feedCount) {
				currentPosition = feedCount - 1;
			}

			if (feedList != null && feedCount > 1) {
				// Skips the leading copy page, e.g. currentPosition 2 opens page 3. With a single
				// feed there is no copy and page 0 is used.
				currentPage = currentPosition + 1;
				viewPager.setCurrentItem(currentPage);
			}

			viewPager.setOnPageChangeListener(pageChangeListener);
			if (tagPosition > 0 && !TextUtils.isEmpty(playFromTag)) {
				exitEventTag = String.valueOf(System.currentTimeMillis());
				currentUid = UserUtilsLite.getUserId();
				// Logged-out users count as uid "0" in the exit event id.
				if (TextUtils.isEmpty(currentUid)) {
					currentUid = "0";
				}
				currentPageNum = String.valueOf(currentPosition + 1);
				liveFromSourceId = relateId;
				// The room id hashes the entry timestamp, room and user, so each entry into a
				// tagged list gets its own id.
				exitEventRoomId = SecurityUtils.md5(exitEventTag + relateId + currentUid);
			}
			bundle = intent.getBundleExtra("key_extra");
			if (bundle != null) {
				receiveInvite = bundle.getBoolean("key_reveive_invite", false);
			}
			if ("invite".equals(fromSource)) {
				this.liveFeed.setFromInvite(true);
				this.liveFeed.setInviteType(1);
				LivingLog.debug("AutoInvite", "WatchListActivity.getIntentData,feed from invite");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LivingLog.debug("WatchesActivity", "getIntentData,intentInfo:" + buildTagInfo());
		return true;
	}

	private WatchesListLoadMore createLoadMoreData(String tag) {
		WatchesListLoadMoreManager manager = WatchesListLoadMoreManager.INSTANCE;
		WatchesListLoadMoreParams params = manager.getParams(tag);
		// Params are removed once read, so each tag's load-more params build a single loader.
		manager.removeParams(tag);
		return manager.createLoadMore(params);
	}

	private void recordProomWatchTime() {
		// Runs at most once per page and only after the proom timer has started. The flag is set
		// even when no event is sent.
		if (!proomWatchTimeRecorded && proomStartTime > 0) {
			long currTime = SystemClock.elapsedRealtime();
			// Both times come from elapsedRealtime, so the result is not affected by wall-clock
			// changes, e.g. 10000 to 75500 ms gives 65 s.
			long times = (currTime - proomStartTime) / 1000;
			LiveFeed feed = this.liveFeed;
			String liveAuchorId = "";
			if (feed != null && feed.author != null && feed.author.getUid() != null) {
				liveAuchorId = this.liveFeed.author.getUid();
			}
			String logTag = "";
			String uuid = "";
			// The event is sent only in proom mode, where logTag is set and the uuid comes from
			// the feed's publicroom.
			if (ProomStateGetter.getInstance().isProomMode()) {
				logTag = "dylayout";
				uuid = this.liveFeed.publicroom;
			}
			boolean isPublicRoom = feed != null && TextUtils.equals(feed.fromWhere, "publicroom");
			if (!TextUtils.isEmpty(logTag)) {
				String tjdotStr = feed != null ? feed.tjdot : "";
				EventAgentWrapper.onProomWatchTimeEvent(BaseApplication.getContext(), fromSource, proomTotalTime / 1000, times, relateId, playFromTag, tagPosition,
						liveAuchorId, currentPosition, logTag, isPublicRoom, uuid, "", tjdotStr);
			}
			proomWatchTimeRecorded = true;
		}
	}

	private void recordLivingWatchTime() {
		LivingLog.debug("living_watch_time_event", "watchTimeRecorded: " + watchTimeRecorded + " mVideoStartTime:" + videoStartTime + ", currPosition:" + currentPosition);
		// PRoom feeds use their own timer and flag instead of videoStartTime.
		if (liveFeed != null && liveFeed.isPRoom) {
			recordProomWatchTime();
		} else if (!watchTimeRecorded) {
			// Nothing is recorded until playback has set a start time.
			if (videoStartTime > 0) {
				long enterTime = videoStartTime;
				long currTime = SystemClock.elapsedRealtime();
				long times = (currTime - enterTime) / 1000;
				String liveAuchorId = "";
				LiveFeed feed = this.liveFeed;
				if (feed != null && feed.author != null && feed.author.getUid() != null) {
					liveAuchorId = this.liveFeed.author.getUid();
				}
				String tjdotStr = "";
				if (feed != null) {
					tjdotStr = this.liveFeed.tjdot;
				}
				String exploreTag = "";
				ExploreTagManager tagManager = ExploreTagManager.getInstance();
				exploreTag = tagManager.getTagName(this.playFromTag);
				// totalLiveTime is kept in milliseconds and reported in seconds.
				EventAgentWrapper.onLivingWatchTimeEvent(BaseApplication.getContext(), fromSource, totalLiveTime / 1000, times, relateId, playFromTag, tagPosition, liveAuchorId, currentPosition, exploreTag, tjdotStr, isGiftSequenceRunning());
				watchTimeRecorded = true;
			}
		}
	}

	private void initMultiSync() {
		MultiSyncPull.Companion companion = MultiSyncPull.Companion;
		// Each channel is registered for this room with a starting value of 0 before the puller
		// starts.
		companion.getInstance().register("link_pk", relateId, 0L);
		companion.getInstance().register("link_pk_topic", relateId, 0L);
		companion.getInstance().register("link", relateId, 0L);
		companion.getInstance().register("link_mic", relateId, 0L);
		companion.getInstance().register("h5_wan", relateId, 0L);
		companion.getInstance().register("room_notice", relateId, 0L);
		companion.getInstance().register("activity_icon", relateId, 0L);
		companion.getInstance().register("activity_icon_new", relateId, 0L);
		companion.getInstance().register("stream", relateId, 0L);
		companion.getInstance().register("lottery_v2", relateId, 0L);
		companion.getInstance().register("room_h5", relateId, 0L);
		companion.getInstance().register("imageOccupy", relateId, 0L);
		// start runs only after every channel is registered.
		companion.getInstance().start();
	}

	private LiveStateBean getProomState() {
		// Gives null unless the current mode's state is a LiveStateBean flagged as a PRoom.
		if (modeDispatch != null && modeDispatch.getCurrentMode() != null) {
			BaseStateBean stateBean = modeDispatch.getCurrentMode().getStateBean();
			if (!(stateBean instanceof LiveStateBean)) {
				return null;
			}
			LiveStateBean liveStateBean = (LiveStateBean) stateBean;
			if (!liveStateBean.isPRoom) {
				return null;
			}
			return liveStateBean;
		}
		return null;
	}

	private TreeMap<String, String> buildJoinParams() {
		// TreeMap keeps the join parameters in sorted key order.
		TreeMap<String, String> map = new TreeMap<>();
		if (liveFeed != null && liveFeed.isFromInvite() && liveFeed.getInviteType() == 1) {
			map.put("settings", "autoinvite");
		}
		// Checked in order: flow-card feeds first, then the feed's fromWhere, then fromSource. The
		// first match returns.
		if (liveFeed != null && "Y".equalsIgnoreCase(liveFeed.is_flow_card)) {
			map.put("new_join_from", "is_flow_card");
			map.put("new_join_from", "is_flow_card");
			map.put("appname", "bralefen_voice");
			if (!TextUtils.isEmpty(fromSource)) {
				map.put("from", fromSource);
			}
			addExtraParams(map);
			return map;
		}
		if (liveFeed != null && !TextUtils.isEmpty(liveFeed.fromWhere)) {
			map.put("join_from", liveFeed.fromWhere);
			map.put("new_join_from", liveFeed.fromWhere);
			map.put("appname", "bralefen_voice");
			if (!TextUtils.isEmpty(fromSource)) {
				map.put("from", fromSource);
			}
			addExtraParams(map);
			return map;
		}
		if (!TextUtils.isEmpty(fromSource)) {
			if (isTrendsFrom(fromSource)) {
				map.put("join_from", "trends");
				map.put("new_join_from", "trends");
			} else if (isDiscoveryFrom(fromSource)) {
				map.put("join_from", "discovery");
				map.put("new_join_from", "discovery");
			} else if (TextUtils.equals(fromSource, Events.VideoFrom.NEWER_WELFARE.name())) {
				map.put("join_from", "newwelfare");
				map.put("new_join_from", "newwelfare");
			} else if (TextUtils.equals(fromSource, Events.VideoFrom.SMALL_VIDEO.name())) {
				map.put("join_from", "smallvideo");
				map.put("new_join_from", "smallvideo");
			} else if (fromSource.startsWith("squarechannel_") && fromSource.length() > 14) {
				map.put("join_from", fromSource);
				map.put("new_join_from", fromSource);
			} else if (TextUtils.equals("video_guide", fromSource)) {
				map.put("join_from", fromSource);
				map.put("new_join_from", fromSource);
			} else if (TextUtils.equals("join_from_welcome_video_start", fromSource)) {
				map.put("join_from", fromSource);
				map.put("new_join_from", fromSource);
			}
			// Distance is added only when it is non-zero.
			if (liveFeed != null && liveFeed.distance != 0.0) {
				map.put("distance", "" + liveFeed.distance);
			}
			map.put("from", fromSource);
			map.put("appname", "bralefen_voice");
			addExtraParams(map);
			return map;
		}
		// Null when there is no flow card, fromWhere or fromSource.
		return null;
	}

	private void releasePlayer() {
		if (videoRenderView != null) {
			videoRenderView.stopLive(0);
		}
		// The H264 flag follows finishFlag and is set before the remote video is rendered again.
		linkWatchWrapper.setForcePlayH264(finishFlag);
		linkWatchWrapper.renderRemoteVideo(getPageInfo(), liveSn);
	}

	private void updatePlayViewOrientation(boolean lived, int lastRotation) {
		if (playView != null) {
			boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			playView.updateBottomView(lived, lastRotation, isPortrait);
			playView.hideBottomActions();
		}
	}

	private void releaseLinkWatch() {
		linkWatchWrapper.release();
	}
}
