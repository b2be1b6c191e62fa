/*
 * Gathers the client's HTTP endpoint addresses as strings, each built by joining a scheme, a host
 * and a fixed path. The outer class picks every host once, in its static initializer, from a
 * single test-or-production flag, and the nested interfaces and the nested class `Other`
 * concatenate those hosts into their fields. A nested type runs its initializers only when one of
 * its own fields is first read, and at that moment copies whatever each host field then holds. So
 * reassigning a non-final host later reaches only nested types not yet initialized. Many fields
 * take their value from a private helper method's return.
 */
package com.bralefen.network;

import com.bralefen.manager.PreferenceCacheManagerLite;

/**
 * All members are static, so callers use the class only through its name. Its own initialization
 * runs the `isTestEnv` initializer and then the static block, in textual order. That happens the
 * first time any host is read, including reads made from a nested type's initializer.
 */
public class HttpConstant {

	/**
	 * Read once, while the class initializes, and never recomputed, so every host below reflects
	 * the environment chosen at that moment. A later change to what the preference call returns
	 * does not alter any host or address already built. It sits above the static block because
	 * Java runs static initializers in textual order and the block's ternaries depend on it being
	 * set.
	 */
	public final static boolean isTestEnv = PreferenceCacheManagerLite.isTestEnvironment();

	/**
	 * Not final, so code elsewhere may reassign it after the static block sets it; a reassignment
	 * affects only addresses built afterwards.
	 */
	public static String chatHost;

	/**
	 * A blank final that the static block assigns exactly once. Because its value comes from a
	 * runtime call, it is not a compile-time constant and is never inlined into other classes:
	 * each read goes through this class and forces its initialization first. Most addresses in the
	 * nested types are built on this host.
	 */
	public final static String liveHost;

	/**
	 * Final and set once in the static block. The log address in `Other`, the share index page and
	 * the room-management pages in `Proom` and `CharmLevel` are built on it.
	 */
	public final static String hHost;

	/**
	 * Not final, so a reassignment after class initialization replaces the value the static block
	 * chose.
	 */
	public static String forecastHost;

	/**
	 * Not final. Most of `Login`, `USER`, `TASK`, `Signin`, `Account` and `Tags` are built on it.
	 * Each nested type copies the value it sees when it initializes, so a reassignment made after,
	 * for example, `Login` has loaded leaves `Login`'s addresses on the old host.
	 */
	public static String passportHost;

	/**
	 * Has no test branch in the static block, so it names the same host in both environments;
	 * `Other.imageUploadUrl` is built on it.
	 */
	public static String uploadImageHost;
	/**
	 * Likewise the same in both environments, because the static block assigns it without
	 * consulting `isTestEnv`.
	 */
	public static String uploadImageAltHost;

	/**
	 * Used by `Other.upgradeUrl` and most of `SHARE`. In the test environment it becomes
	 * "system.test.streamapp.example".
	 */
	public static String systemHost;

	/**
	 * The same in both environments, because the static block assigns it without a ternary.
	 */
	public static String ipHost;

	/**
	 * Not final. The `REPLY` interface builds its addresses on `liveHost`, not on this field, so
	 * changing this value does not move them.
	 */
	public static String replyHost;

	/**
	 * The same in both environments; the three `VIDEO` task addresses are built on it.
	 */
	public static String uploadStaticHost;

	/**
	 * Backs most of `WALLET`, `KnightGroup`, `Club`, `InteractiveGift`, `NewRedPacket` and
	 * `WorldRedPackage`. Because it is not final, a reassignment reaches only those of these types
	 * that have not yet initialized.
	 */
	public static String paymentHost;

	/**
	 * Used by `Other`'s config and share addresses and by `TOPIC.hotUrl`.
	 */
	public static String settingHost;

	/**
	 * Used for room, chat, message and room-admin addresses in several nested types, such as
	 * `FEED`, `LASHOU`, `CommentSet` and `AreaController`.
	 */
	public static String messageHost;

	public static String staticHost;
	
	/**
	 * Set to a host under a different domain from the others, identical in both environments;
	 * `FEEDBACK.uploadUrl` is built on it.
	 */
	public static String careHost;

	/**
	 * Backs `ACTIVITY`, `Lottery`, `Battle`, the `PKCompetition` push address and several in-app
	 * web pages.
	 */
	public static String activityHost;

	public static String imageHost;

	/**
	 * Only the helper in `MAP` concatenates it. `Nearby` and `PartyRoom.lbsListUrl` are built on
	 * `liveHost`, not on this field.
	 */
	public static String lbsHost;

	/**
	 * Used by `Other.adActiveUrl`; the test value is "ad.test.streamapp.example".
	 */
	public static String adHost;
	/**
	 * Backs the single `Sync.multiPullUrl` address.
	 */
	public static String syncHost;
	/**
	 * Backs `LIVE.afterLiveJudgementUrl`, the only address in `LIVE` not built on `liveHost`.
	 */
	public static String baoHost;
	/**
	 * Final, set once in the static block. Used by `FEED`'s equipment addresses and by nearly all
	 * of `VirtualImage`.
	 */
	public static final String equipHost;
	/**
	 * Final. Its host sits one label deeper than the activity host. `Login.starNumUrl` and both
	 * `AchievementWall` addresses are built on it.
	 */
	public static final String giftCollectionHost;
	/**
	 * Private, yet the nested class `Other` can read it, because Java grants nested types access
	 * to the enclosing class's private members. It is the host of the two monitor report
	 * addresses.
	 */
	private static final String clientMonitorHost;

	/**
	 * Holds the same string as `passportHost` right after the static block, but it is a separate
	 * variable. Reassigning `passportHost` later does not change it, so `ACTIVITY.hasSetLabelsUrl`
	 * keeps the host chosen at startup.
	 */
	public static String  passportHostResolved;

	static {
		// Each ternary takes the test host when `isTestEnv` is true. For example, with false,
		// `chatHost` becomes "chat.streamapp.example". The final hosts assigned in this block are
		// blank finals, so each must be assigned exactly once here or the class will not compile.
		chatHost = isTestEnv ? "chat.test.streamapp.example" : "chat.streamapp.example";
		liveHost = isTestEnv ? "live.test.streamapp.example" : "live.streamapp.example";
		hHost = isTestEnv ? "h.test.streamapp.example" : "h.streamapp.example";
		forecastHost = isTestEnv ? "forecast.test.streamapp.example" : "forecast.streamapp.example";
		// A local that exists only inside this block. It carries the test passport host down to
		// the final assignment of `passportHostResolved`.
		String passportTestHost = "passport.test.streamapp.example";
		// With `isTestEnv` true this yields "passport.test.streamapp.example", the same text held
		// in `passportTestHost`.
		passportHost = isTestEnv ? "passport.test.streamapp.example" : "passport.streamapp.example";
		// From here on, an assignment without a ternary gives a host that is the same whichever
		// environment was chosen.
		uploadImageHost = "upload.image.streamapp.example";
		uploadImageAltHost = "uploadimage.streamapp.example";
		systemHost = isTestEnv ? "system.test.streamapp.example" : "system.streamapp.example";
		ipHost = "ip.streamapp.example";
		replyHost = isTestEnv ? "reply.test.streamapp.example" : "reply.streamapp.example";
		uploadStaticHost = "upload.static.streamapp.example";
		paymentHost = isTestEnv ? "payment.test.streamapp.example" : "payment.streamapp.example";
		settingHost = isTestEnv ? "setting.test.streamapp.example" : "setting.streamapp.example";
		messageHost = isTestEnv ? "message.test.streamapp.example" : "message.streamapp.example";
		staticHost = isTestEnv ? "static.test.streamapp.example" : "static.streamapp.example";
		careHost = "care.help.support.example";
		activityHost = isTestEnv ? "activity.test.streamapp.example" : "activity.streamapp.example";
		imageHost = "image.streamapp.example";
		lbsHost = isTestEnv ? "lbs.test.streamapp.example" : "lbs.streamapp.example";
		adHost = isTestEnv ? "ad.test.streamapp.example" : "ad.streamapp.example";
		syncHost = isTestEnv ? "sync.test.streamapp.example" : "sync.streamapp.example";
		baoHost = isTestEnv ? "bao.test.streamapp.example" : "bao.streamapp.example";
		equipHost = isTestEnv ? "equip.test.streamapp.example" : "equip.streamapp.example";
		// The nested subdomain keeps its test marker in the middle: the test value is
		// "giftcollection.activity.test.streamapp.example".
		giftCollectionHost = isTestEnv ? "giftcollection.activity.test.streamapp.example" : "giftcollection.activity.streamapp.example";
		clientMonitorHost = isTestEnv ? "client-monitor.test.streamapp.example" : "client-monitor.streamapp.example";
		// The condition is negated, so the branches are swapped relative to the lines above, yet
		// the outcome matches `passportHost`. If `isTestEnv` is true, `!isTestEnv` is false and
		// the local test host is taken. If it is false, the production passport host is taken.
		passportHostResolved = !isTestEnv ? "passport.streamapp.example" : passportTestHost;
	}

	/**
	 * A static nested class, so it initializes on the first read of one of its own fields, not
	 * when `HttpConstant` does. Its static blocks and field initializers then run top to bottom in
	 * textual order. Reading an outer host from them forces `HttpConstant` to initialize first if
	 * it has not yet done so.
	 */
	public static class Other {

		// addresses built here but not kept
		static {
			String locationJsUrl = "http://" + ipHost + "/location.js";
		}

		public static String upgradeUrl = "https://" + systemHost + "/system/upgrade";
		public static final String imageUploadUrl = "http://" + uploadImageHost + "/image/upload";

		static {
			String multiUploadUrl = "http://" + uploadImageAltHost + "/mutiUpload";
			String addScreenShotUrl = "http://" + liveHost + "/live/addScreenShot";
		}

		public static final String multiConfigUrl = "http://" + settingHost + "/config/multi";

		/**
		 * Copies `liveHost` as it stands when `Other` initializes. Since `liveHost` is final, that
		 * value is always the one the static block chose.
		 */
		public static final String needBindUrl = "http://" + liveHost + "/common/needBind";

		public static final String shareUrl = "http://" + settingHost + "/share";

		public static final String adActiveUrl = "http://" + adHost + "/ad/active";

		static {
			String adDeeplinkUrl = "http://" + adHost + "/ad/deeplink";
			String adAppListUrl = "http://" + liveHost + "/ad/appList";
		}

		public static final String interestUrl = "http://" + liveHost + "/Individuation/interest";

		static {
			String audienceListUrl = "http://" + messageHost + "/roomAdmin/getAudienceList";
		}

		/**
		 * This field and the three after it share `messageHost` and differ only in path.
		 */
		public static final String nobleAudiencesUrl = "http://" + messageHost + "/room/getNobleAudiences";
		public static final String normalAudiencesUrl = "http://" + messageHost + "/room/getNormalAudiences";
		public static final String pushIdUpdateUrl = "http://" + messageHost + "/pushId/update";
		public static final String historyMessagesUrl = "http://" + messageHost + "/room/getHistoryMessages";
		/**
		 * Built on `passportHost`, which is non-final. The value copies whatever that field holds
		 * when `Other` first initializes.
		 */
		public static final String commonTestUrl = "http://" + passportHost + "/common/test";

		/**
		 * Paired with `markGuideUrl` below, but the two use different hosts: passport for the
		 * scheme mark, message for the guide mark.
		 */
		public static final String markSchemeUrl = "http://" + passportHost + "/user/markScheme";
		public static final String markGuideUrl = "http://" + messageHost + "/guide/markGuide";

		public static final String apiLogUrl = "http://" + hHost + "/api/log";

		/**
		 * Uses https, unlike most of `Other`'s fields, which use http.
		 */
		public static final String appLogPutsUrl = "https://" + settingHost + "/appLog/puts";

		public static final String problemsReportUrl = "https://" + clientMonitorHost + "/monitor/report/problems";
		/**
		 * Same host and scheme as the problems report address, differing only in the last path
		 * segment.
		 */
		public static final String dataReportUrl = "https://" + clientMonitorHost + "/monitor/report/data";


		public static final String commonConfigUrl = "https://" + liveHost + "/common/config";

		static {
			String commonConfigAltUrl = "https://" + liveHost + "/common/config";
		}

	}

	/**
	 * Interface fields are implicitly public, static and final, and private static helper methods
	 * inside an interface need Java 9 or later. The interface initializes when one of its fields
	 * is first read. Its fields are then set in textual order, so `fastLoginUrl`'s helper runs
	 * before any other field here is assigned.
	 */
	public interface Login {

		public static final String fastLoginUrl = createFastLoginUrl();

		/**
		 * Called only while `Login` initializes, since only a field initializer calls it. Its
		 * result depends on `passportHost` at that moment.
		 */
		private static String createFastLoginUrl() {
			String randomNickNameUrl = "https://" + passportHost + "/user/getRandomNickName";
			return "https://" + passportHost + "/user/fastLogin";
		}

		/**
		 * This field through `encryptTokenUrl`, apart from the star-number one, share the passport
		 * host over https and differ only by path.
		 */
		public static final String getCodeUrl = "https://" + passportHost + "/user/getCode";
		public static final String disuseCancelUrl = "https://" + passportHost + "/user/disuseCancel";
		public static final String activeUrl = "https://" + passportHost + "/user/active";
		public static final String userInfoUrl = "https://" + passportHost + "/user/getUserInfo";
		public static final String starNumUrl = "https://" + giftCollectionHost + "/GiftCollection/getStarNum";
		public static final String meUrl = "https://" + passportHost + "/user/me";
		public static final String encryptTokenUrl = "https://" + passportHost + "/user/encryptToken";

		/**
		 * Despite its name it is built on `passportHost`, not on `paymentHost`, so moving the
		 * payment host leaves it unchanged.
		 */
		public static final String paymentUrl = "https://" + passportHost + "/api/payment";
		/**
		 * Holds the same text as `profileSyncAltUrl` below. The two are separate fields, so
		 * editing one path does not change the other.
		 */
		public static final String profileSyncUrl = "https://" + passportHost + "/profile/sync";

		public static final String followAddUrl = "https://" + passportHost + "/follow/add";
		/**
		 * Assigned from its helper in textual order, after `followAddUrl`; the value ends in
		 * "/follow/cancel".
		 */
		public static final String followCancelUrl = createFollowCancelUrl();

		/**
		 * Runs once, during `Login` initialization, and its return value becomes
		 * `followCancelUrl`.
		 */
		private static String createFollowCancelUrl() {
			String followMultiAddUrl = "https://" + passportHost + "/follow/multiAdd";
			return "https://" + passportHost + "/follow/cancel";
		}

		public static final String followMultiCancelUrl = "https://" + passportHost + "/follow/multiCancel";
		/**
		 * Equal in content to `profileSyncUrl`, because both concatenate the same scheme, host and
		 * path.
		 */
		public static final String profileSyncAltUrl = "https://" + passportHost + "/profile/sync";

		/**
		 * From here through `reportAddUrl` the addresses use plain http on the passport host,
		 * while the account and password addresses around them use https.
		 */
		public static final String followingsUrl = "http://" + passportHost + "/follow/getFollowings";
		public static final String searchFollowingsUrl = "http://" + passportHost + "/follow/searchFollowings";
		public static final String setHideUrl = "http://" + passportHost + "/follow/setHide";
		public static final String setAllHideUrl = "http://" + passportHost + "/follow/setAllHide";
		public static final String userFollowingsUrl = "http://" + passportHost + "/follow/getUserFollowings";

		public static final String followersUrl = "http://" + passportHost + "/follow/getFollowers";
		public static final String userFollowersUrl = "http://" + passportHost + "/follow/getUserFollowers";

		public static final String reportAddUrl = "http://" + passportHost + "/report/add";

		/**
		 * Sits in `Login` but is built on `liveHost`, as are the repost and favorite addresses
		 * after it.
		 */
		public static final String feedReportUrl = "http://" + liveHost + "/feed/report";

		public static final String repostAddUrl = "http://" + liveHost + "/repost/add";

		public static final String favoriteAddUrl = "http://" + liveHost + "/favorite/add";
		public static final String favoriteDeleteUrl = "http://" + liveHost + "/favorite/delete";

		public static final String registerUrl = "https://" + passportHost + "/user/register";
		public static final String loginUrl = "https://" + passportHost + "/user/login";

		public static final String captchaUrl = "https://" + passportHost + "/user/getCaptcha";
		public static final String resetPasswordUrl = "https://" + passportHost + "/user/resetPassword";
		public static final String setPasswordUrl = "https://" + passportHost + "/user/setPassword";
		public static final String modPasswordUrl = "https://" + passportHost + "/user/modPassword";

		public static final String bindUrl = "https://" + passportHost + "/user/bind";
		public static final String bindsUrl = "https://" + passportHost + "/user/getBinds";
		public static final String unbindUrl = "https://" + passportHost + "/user/unbind";

		public static final String changeMobileUrl = "https://" + passportHost + "/user/changeMobile";

		/**
		 * The two verified-info addresses share the "/verified/" path prefix rather than "/user/".
		 */
		public static final String verifiedInfoUrl = "https://" + passportHost + "/verified/getVerifiedInfo";
		public static final String modifyVerifiedInfoUrl = "https://" + passportHost + "/verified/modifyVerifiedInfo";

		public static final String checkNicknameUrl = "https://" + passportHost + "/user/checkNickname";

		/**
		 * The four blocked-list addresses share the "/blocked/" prefix on the passport host over
		 * https.
		 */
		public static final String blockedAddUrl = "https://" + passportHost + "/blocked/add";
		public static final String blockedCancelUrl = "https://" + passportHost + "/blocked/cancel";
		public static final String blockedUrl = "https://" + passportHost + "/blocked/getBlocked";
		public static final String blockedBidsUrl = "https://" + passportHost + "/blocked/getBids";

		/**
		 * These three room moderation addresses are built on `messageHost` over http, not on the
		 * passport host.
		 */
		public static final String silenceUrl = "http://" + messageHost + "/manage/silence";
		public static final String cancelSilenceUrl = "http://" + messageHost + "/manage/cancelSilence";
		public static final String kickUrl = "http://" + messageHost + "/manage/kick";

		public static final String setOptionNoticeUrl = "http://" + passportHost + "/follow/setOptionNotice";

		/**
		 * Uses the "/safe/" prefix, which `USER`'s device addresses share.
		 */
		public static final String verifyMobileUrl = "https://" + passportHost + "/safe/verifyMobile";

		public static final String activeBindUrl = "https://" + passportHost + "/user/activeBind";

		public static final String countriesAndRegionsUrl = "https://" + passportHost + "/user/getCountriesAndRegions";
	}

	/**
	 * Both fields take their value from private helpers, which run in textual order while `MAP`
	 * initializes.
	 */
	public interface MAP {

		public static final String feedsInfoUrl = createFeedsInfoUrl();

		private static String createFeedsInfoUrl() {
			String geoQUrl = "http://" + lbsHost + "/geo/q";
			return "http://" + liveHost + "/feed/getFeedsInfo";
		}

		/**
		 * Initialized after `feedsInfoUrl` because of textual order. Its value comes only from the
		 * helper's return statement.
		 */
		public static final String nearbyFeedsUrl = createNearbyFeedsUrl();

		private static String createNearbyFeedsUrl() {
			String nearbyUrl = "http://" + liveHost + "/feed/getNearby";
			String geoTipsUrl = "http://" + liveHost + "/feed/geoTips";
			String nearbyUsersUrl = "http://" + liveHost + "/feed/getNearbyUsers";
			return "http://" + liveHost + "/feed/getNearbyFeeds";
		}
	}

	/**
	 * Every field in this interface is built on `liveHost` over http, so all of them move together
	 * when the environment changes.
	 */
	public interface MUSIC {

		/**
		 * The value is the helper's return, ending in "/song/search".
		 */
		public static final String searchUrl = createSearchUrl();

		private static String createSearchUrl() {
			String topsUrl = "http://" + liveHost + "/music/getTops";
			return "http://" + liveHost + "/song/search";
		}

		public static final String sungSongsUrl = "http://" + liveHost + "/song/getSungSongs";
		public static final String settingUrl = "http://" + liveHost + "/song/setting";
		public static final String deleteSungsUrl = "http://" + liveHost + "/song/deleteSungs";
		public static final String selectUrl = "http://" + liveHost + "/song/select";
		public static final String selectedSongsUrl = "http://" + liveHost + "/song/getSelectedSongs";
		public static final String songsUrl = "http://" + liveHost + "/song/getSongs";
		public static final String reportUrl = "http://" + liveHost + "/song/report";
		public static final String topSongsUrl = "http://" + liveHost + "/song/getTopSongs";
		public static final String startUrl = "http://" + liveHost + "/song/start";
		public static final String finishUrl = "http://" + liveHost + "/song/finish";
		public static final String singersUrl = "http://" + liveHost + "/song/getSingers";
		public static final String singerSongsUrl = "http://" + liveHost + "/song/getSingerSongs";
		public static final String songInfoUrl = "http://" + liveHost + "/song/getSongInfo";
	}

	/**
	 * `cardsUrl` is assigned before `actionListUrl` because of textual order. The two use
	 * different hosts: live and activity.
	 */
	public interface HOME {
		public static final String cardsUrl = "http://" + liveHost + "/card/getCards";
		public static final String actionListUrl = createActionListUrl();

		private static String createActionListUrl() {
			String forecastListUrl = "http://" + liveHost + "/forecast/list";
			return "http://" + activityHost + "/j/startjump/actionList";
		}
	}

	public interface PKCompetition {

		/**
		 * 获取推流地址
		 */
		public static final String pushUrl = createPushUrl();

		/**
		 * The return statement alone decides `pushUrl`, built on `activityHost` under
		 * "/ladderPk/".
		 */
		private static String createPushUrl() {
			String userBadgeUrl = "http://" + activityHost + "/ladderPk/userBadge";
			String indexUrl = "http://" + activityHost + "/ladderPk/index";
			return "http://" + activityHost + "/ladderPk/pushUrl";
		}

		/**
		 * Built on `paymentHost` under "/linkPk/", unlike the push address on the activity host.
		 */
		public static final String optionsUrl = "http://" + paymentHost + "/linkPk/getOptions";
	}

	/**
	 * Mixes `liveHost`, `messageHost` and `equipHost`, and chooses the scheme field by field.
	 * Initializing this interface therefore reads three outer hosts.
	 */
	public interface FEED {
		public static final String liveStartUrl = "http://" + liveHost + "/live/start";
		public static final String veriNoticeUrl = "http://" + liveHost + "/live/getVeriNotice";
		/**
		 * One of the few https addresses in this interface built on `liveHost`.
		 */
		public static final String newsFeedsUrl = "https://" + liveHost + "/feed/getNewsFeeds";
		/**
		 * Set from its helper after the three fields above; the value ends in "/feed/getFeeds".
		 */
		public static final String feedsUrl = createFeedsUrl();

		private static String createFeedsUrl() {
			String hotFeedsUrl = "http://" + liveHost + "/HotFeeds";
			return "http://" + liveHost + "/feed/getFeeds";
		}

		/**
		 * The deprecation marker makes the compiler warn where the field is used, but the field
		 * still initializes like the others.
		 */
		@Deprecated
		public static final String livesUrl = "http://" + liveHost + "/feed/getLives";

		public static final String feedInfoUrl = "http://" + liveHost + "/feed/getFeedInfo";
		public static final String deleteUrl = "http://" + liveHost + "/feed/delete";
		public static final String userFeedsUrl = "http://" + liveHost + "/feed/getUserFeeds";

		/**
		 * `chatSendUrl` uses https, while `chatSendH5Url` below uses http, though both are on
		 * `messageHost`.
		 */
		public static final String chatSendUrl = "https://" + messageHost + "/chat/send";
		public static final String titleInRoomUrl = "https://" + equipHost + "/equipment/titleInRoom";
		/**
		 * The path begins with "/Equipment/" in capitals while `titleInRoomUrl` uses
		 * "/equipment/". Paths are sent exactly as written here.
		 */
		public static final String setMyEquipmentUrl = "https://" + equipHost + "/Equipment/setMyEquipment";

		public final static String chatSendH5Url = "http://" + messageHost + "/chat/sendH5";
		public static final String liveSuggestUrl = "http://" + messageHost + "/live/suggest";

		/**
		 * The path keeps a capital "/Feed/", as does `myFavoriteUrl` further down.
		 */
		public final static String recLivesUrl = "http://" + liveHost + "/Feed/getRecLives";

		/**
		 * `messageSendUrl` and `messageBatchSendUrl` share host and scheme and differ only in the
		 * last path segment.
		 */
		public final static String messageSendUrl = "https://" + messageHost + "/message/send";
		public final static String messageBatchSendUrl = "https://" + messageHost + "/message/batchSend";

		public final static String kefuSendUrl = "https://" + messageHost + "/kefu/send";
		public final static String ossUploadSignUrl = "https://" + messageHost + "/oss/uploadSign";
		/**
		 * Its helper returns an http address, although the message and upload-sign fields just
		 * above it use https.
		 */
		public final static String messageRecallUrl = createMessageRecallUrl();

		/**
		 * Called once, while `FEED` initializes, and returns the recall address on `messageHost`.
		 */
		private static String createMessageRecallUrl() {
			String ossThumbSignUrl = "http://" + messageHost + "/oss/thumbSign";
			String ossDownloadSignUrl = "http://" + messageHost + "/oss/downloadSign";
			return "http://" + messageHost + "/message/recall";
		}

		public final static String messageSendCardToMultiUrl = "http://" + messageHost + "/message/sendCardToMulti";

		public final static String imageViewUrl = "http://"  + liveHost + "/image/view";

		public final static String addWatchesUrl = "http://" + liveHost + "/feed/addWatches";
		
		/**
		 * The video-play and live-play addresses differ only in their first path segment.
		 */
		public static final String videoPlayUrl = "http://" + liveHost + "/video/play";
		public static final String livePlayUrl = "http://" + liveHost + "/live/play";

		public static final String smallVideoListUrl = "http://" + liveHost + "/feed/getSmallVideoList";

		public static final String privacyPreviewUrl ="http://" + liveHost + "/privacy/preview";

		public static final String myFavoriteUrl = "http://" + liveHost + "/Feed/getMyFavorite";

		public static final String hotNewFeedsUrl = "http://" + liveHost + "/feed/getHotNewFeeds";

		/**
		 * The two "/func/" addresses form a set/get pair on `liveHost`.
		 */
		public static final String setRecordVideoStatusUrl = "http://" + liveHost + "/func/setRecordVideoStatus";
		public static final String getFuncUrl = "http://" + liveHost + "/func/getFunc";
		
		/**
		 * Uses the "/j/" prefix that several other interfaces also use on the live and activity
		 * hosts.
		 */
		public static final String pkFeedUrl = "http://" + liveHost + "/j/pk/feed";
		
	}

	// 关于用户所有借口
	public interface USER {

		/** A viewer's request to the room's anchor (from the gift panel), for that live. */
		public static final String userRequestUrl = "http://" + liveHost + "/live/userRequest";

		/**
		 * From here on, `USER`'s follow and safe addresses are built on `passportHost`, and the
		 * rest on `liveHost` or `messageHost`.
		 */
		public static final String friendsUrl = "http://" + passportHost + "/follow/getFriends";

		public static final String isFollowedUrl = "http://" + passportHost + "/follow/isFollowed";
		public static final String isFriendUrl = "http://" + passportHost + "/follow/isFriend";

		/**
		 * Both device addresses use https under "/safe/", the same prefix as
		 * `Login.verifyMobileUrl`.
		 */
		public static final String userDevicesUrl = "https://" + passportHost + "/safe/getUserDevices";
		public static final String delUserDeviceUrl = "https://" + passportHost + "/safe/delUserDevice";

		/**
		 * The freeze and unfreeze addresses are a pair that differs only in the last path segment.
		 */
		public static final String freezeUrl = "https://" + passportHost + "/user/freeze";
		public static final String unfreezeUrl = "https://" + passportHost + "/user/unfreeze";

		public static final String audiencesUrl = "http://" + messageHost + "/room/getAudiences";

		/**
		 * Refers to the same String object as `audiencesUrl`. The sibling must be declared above
		 * it, because Java rejects a forward reference by simple name in a field initializer.
		 */
		public static final String audiencesAltUrl = audiencesUrl;

		public static final String applyCertificationUrl = "https://" + passportHost + "/user/applyCertification";
		public static final String userLivingUrl = "http://" + liveHost + "/live/getUserLiving";
		public static final String archiveUrl = "http://" + liveHost + "/statis/archive";

		/**
		 * Holds the same text as `Login.searchFollowingsUrl`, but as a separate field, so each
		 * must be edited on its own.
		 */
		public static final String searchFollowingsUrl = "http://" + passportHost + "/follow/searchFollowings";
	}

	/**
	 * `hotUrl` is built on `settingHost`; every other field here is built on `liveHost`.
	 */
	public interface TOPIC {

		public static final String hotUrl = "http://" + settingHost + "/Tag/hot";
		public static final String imageAddUrl = "http://" + liveHost + "/image/add";
		public static final String videoAddUrl = "http://" + liveHost + "/video/add";
		public static final String setContentUrl = createSetContentUrl();

		private static String createSetContentUrl() {
			String cantUseUrl = "http://" + settingHost + "/Tag/cantUse";
			String defaultUrl = "http://" + settingHost + "/Tag/default";
			return "http://" + liveHost + "/video/setContent";
		}

		public static final String setCoverUrl = "http://" + liveHost + "/video/setCover";
		public static final String videosUrl = "http://" + liveHost + "/feed/getVideos";
		public static final String categoryInfosUrl = "http://" + liveHost + "/tag/categoryInfos";
	}

	public interface TextDynamic {
		public static final String addUrl = "http://" + liveHost + "/post/add";
	}
	/**
	 * Uses https with a "/j/" path on `liveHost`.
	 */
	public interface DynamicSticky{
		public static final String setTopUrl = "https://" + liveHost + "/j/feed/setTop";
	}

	/**
	 * Most fields are built on `activityHost`; `hasSetLabelsUrl` alone uses
	 * `passportHostResolved`.
	 */
	public interface ACTIVITY {
		public static final String hasSetLabelsUrl = "http://" + passportHostResolved + "/tags/hasSetLabels";
		public static final String liveRoomConfigUrl = "http://" + activityHost + "/activity/liveRoomConfig";
		/**
		 * Its helper returns "/bonus/currentBonus" on `activityHost`.
		 */
		public static final String currentBonusUrl = createCurrentBonusUrl();

		private static String createCurrentBonusUrl() {
			String starVoteUrl = "http://" + activityHost + "/Star/vote";
			return "http://" + activityHost + "/bonus/currentBonus";
		}

		public static final String chargeCardsUrl = "http://" + activityHost + "/activity/getChargeCards";

		public static final String popWindowUrl = "http://" + activityHost + "/popWindow/popWindow";

		/**
		 * `ratioUrl` and `ratioConfigUrl` share the "/Dabaodou/" prefix and differ only in the
		 * final segment.
		 */
		public static final String ratioUrl = "http://" + activityHost + "/Dabaodou/getRatio";

		public static final String ratioConfigUrl = "http://" + activityHost + "/Dabaodou/getRatioConfig";

		/**
		 * From this field down, the `ACTIVITY` addresses use https, while those above use http.
		 */
		public static final String liveIconListUrl = "https://" + activityHost + "/activity/liveIconList";

		public static final String setAuthorIconUrl = "https://" + activityHost + "/activity/setAuthorIcon";

		public static final String activityGetUrl = "https://" + activityHost + "/j/activity/get";
		
		/**
		 * The "#/rule" part is a URL fragment. HTTP clients do not send it to the server, so the
		 * page reads it itself after it loads. Without the fragment the address equals
		 * `shareBoxUrl`.
		 */
		public static final String shareRuleUrl = "https://" + activityHost + "/web/share/banner/2018/shareBox/index.html#/rule";
		public static final String shareBoxUrl = "https://" + activityHost + "/web/share/banner/2018/shareBox/index.html";
	}

	/**
	 * All fields here are built on `passportHost` over http.
	 */
	public interface TASK {
		public static final String performUrl = "http://" + passportHost + "/task/perform";
		public static final String watchUrl = "http://" + passportHost + "/task/watch";
		/**
		 * Set from the helper, which returns the "/task/listSunTasks" address.
		 */
		public static final String listSunTasksUrl = createListSunTasksUrl();

		private static String createListSunTasksUrl() {
			String listAuthorsUrl = "http://" + passportHost + "/rank/listAuthors";
			return "http://" + passportHost + "/task/listSunTasks";
		}

		public static final String receiveSunUrl = "http://" + passportHost + "/task/receiveSun";

		public static final String openAuthorTasksUrl = "http://" + passportHost + "/task/openAuthorTasks";
	}

	/**
	 * Nearly every field uses https on `paymentHost`. The exceptions are `hostBuffListUrl` and
	 * `searchSendRankUrl`, which use http, and the two "/payment/" notice addresses, which are
	 * built on `messageHost`. Helper-built fields are assigned in textual order along with the
	 * rest.
	 */
	public interface WALLET {

		public static final String listUrl = createListUrl();

		private static String createListUrl() {
			String welfareListUrl = "https://" + paymentHost + "/Gift/getWelfareList";
			return "https://" + paymentHost + "/Gift/getList";
		}

		public static final String versionUrl = "https://" + paymentHost + "/Gift/getVersion";
		public static final String myPocketUrl = "https://" + paymentHost + "/pocket/getMyPocket";
		public static final String chargepackListUrl = "https://" + paymentHost + "/chargepack/list";
		public static final String chargeUrl = "https://" + paymentHost + "/charge/charge";
		public static final String chargePackUrl = "https://" + paymentHost + "/charge/chargePack";
		/**
		 * Initialized after the charge addresses above; the helper returns the "/Item/getList"
		 * address.
		 */
		public static final String itemListUrl = createItemListUrl();

		private static String createItemListUrl() {
			String rewardGiftListUrl = "https://" + paymentHost + "/Reward/getGiftList";
			return "https://" + paymentHost + "/Item/getList";
		}

		public static final String itemUseUrl = "https://" + paymentHost + "/Item/use";

		/**
		 * The path prefix "/ItemJava/" is separate from "/Item/", so the send-all addresses and
		 * `itemUseUrl` differ by more than their last segment.
		 */
		public static final String publicRoomSendAllUrl = "https://" + paymentHost + "/ItemJava/publicRoomSendAll";
		public static final String linkRoomSendAllUrl = "https://" + paymentHost + "/ItemJava/linkRoomSendAll";
		public static final String rewardDoUrl = "https://" + paymentHost + "/Reward/rewardDo";
		/**
		 * Comes from its helper and ends in "/Reward/pkRewardDo".
		 */
		public static final String pkRewardDoUrl = createPkRewardDoUrl();

		private static String createPkRewardDoUrl() {
			String publicRoomRewardDoUrl = "https://" + paymentHost + "/Reward/publicRoomRewardDo";
			return "https://" + paymentHost + "/Reward/pkRewardDo";
		}

		public static final String sendGiftUrl = "https://" + paymentHost + "/Reward/sendGift";
		public static final String privateRewardDoUrl = "https://" + paymentHost + "/Reward/privateRewardDo";
		/**
		 * The field name speaks of sending a voucher gift, but the path it holds is
		 * "/Reward/voucherRewardDo".
		 */
		public static final String sendVoucherGiftUrl = "https://" + paymentHost + "/Reward/voucherRewardDo";
		/**
		 * The helper returns a lowercase "/redpacket/" path; other red-packet fields in this
		 * interface use "/Redpacket/".
		 */
		public static final String privateSendUrl = createPrivateSendUrl();

		private static String createPrivateSendUrl() {
			String sendUrl = "https://" + paymentHost + "/redpacket/send";
			return "https://" + paymentHost + "/redpacket/privatesend";
		}

		public static final String privateReceiveUrl = "https://" + paymentHost + "/redpacket/privatereceive";

		/**
		 * Not the same as `NewRedPacket.detailUrl` or `WorldRedPackage.detailUrl`. Callers must
		 * qualify the name with the interface.
		 */
		public static final String detailUrl = createDetailUrl();

		private static String createDetailUrl() {
			String sendSharePacketUrl = "https://" + paymentHost + "/Redpacket/sendSharePacket";
			String checkReceiveUrl = "https://" + paymentHost + "/Redpacket/checkReceive";
			String sendToHostUrl = "https://" + paymentHost + "/redpacket/sendtohost";
			String receiveUrl = "https://" + paymentHost + "/redpacket/receive";
			return "https://" + paymentHost + "/redpacket/detail";
		}

		/**
		 * The helper returns "/Flyscreen/getFlyscreenList" on `paymentHost`.
		 */
		public static final String flyscreenListUrl = createFlyscreenListUrl();

		private static String createFlyscreenListUrl() {
			String receiveSharePacketUrl = "https://" + paymentHost + "/Redpacket/receiveSharePacket";
			return "https://" + paymentHost + "/Flyscreen/getFlyscreenList";
		}

		public static final String getPocketUrl = "https://" + paymentHost + "/pocket/getPocket";
		/**
		 * Assigned after `getPocketUrl`; its helper returns the "/pocket/receiveSubsidy" address.
		 */
		public static final String receiveSubsidyUrl = createReceiveSubsidyUrl();

		private static String createReceiveSubsidyUrl() {
			String getPocketListUrl = "https://" + paymentHost + "/pocket/getPocketList";
			String subsidyDetailUrl = "https://" + paymentHost + "/pocket/getSubsidyDetail";
			return "https://" + paymentHost + "/pocket/receiveSubsidy";
		}

		/**
		 * The two "/payment/" notice addresses are built on `messageHost`, not on `paymentHost`.
		 */
		public static final String giftDelayNoticeUrl = "https://" + messageHost + "/payment/giftDelayNotice";
		public static final String thanksMessageUrl = "https://" + messageHost + "/payment/thanksMessage";
		public static final String createOrderUrl = createCreateOrderUrl();

		private static String createCreateOrderUrl() {
			String giftListVersionUrl = "https://" + paymentHost + "/Reward/getGiftListVersion";
			return "https://" + paymentHost + "/ChargeCenter/createOrder";
		}

		public static final String confirmUrl = "https://" + paymentHost + "/ChargeCenter/confirm";
		/**
		 * Uses plain http, unlike the https addresses around it.
		 */
		public static final String hostBuffListUrl = "http://" + paymentHost + "/Reward/getHostBuffList";
		public static final String chipOpenUrl = "https://" + paymentHost + "/Chip/open";
		public static final String virtualMoneyGetUrl = "https://" + paymentHost + "/VirtualMoney/get";
		public static final String chargeAppUrl = "https://" + paymentHost + "/VirtualMoneyCenter/chargeApp";
		public static final String giftTitleInfoUrl = "https://" + paymentHost + "/gift/getGiftTitleInfo";

		public static final String privateRuleUrl = "https://" + paymentHost + "/Redpacket/privateRule";
		public static final String extraConfigUrl = "https://" + paymentHost + "/Gift/getExtraConfig";
		public static final String payForListUrl = "https://" + paymentHost + "/Item/getPayForList";
		public static final String searchSendRankUrl = "http://" + paymentHost + "/Rank/searchSendRank";

		/**
		 * The five group red-packet addresses share the "/Redpacket/" prefix and differ only in
		 * the last segment.
		 */
		public static final String sendGroupRedPacketUrl = "https://" + paymentHost + "/Redpacket/sendGroupRedPacket";
		public static final String receiveGroupRedPacketUrl = "https://" + paymentHost + "/Redpacket/receiveGroupRedPacket";
		public static final String groupRedPacketDetailUrl = "https://" + paymentHost + "/Redpacket/getGroupRedPacketDetail";
		public static final String groupRedPacketReceiveStatusUrl = "https://" + paymentHost + "/Redpacket/getGroupRedPacketReceiveStatus";
		public static final String groupRedPacketRuleUrl = "https://" + paymentHost + "/Redpacket/getGroupRedPacketRule";

		public static final String extraTitleUrl = "https://" + paymentHost + "/gift/getExtraTitle";

		public static final String extraTipsPopUrl = "https://" + paymentHost + "/gift/extraTipsPop";

	}

	/**
	 * All three fields are initialized in textual order when `RANK` is first touched:
	 * `miniGuardUrl`, then `menuUrl`, then `ready`.
	 */
	public interface RANK {
		public static final String miniGuardUrl = "https://" + paymentHost + "/Rank/miniGuard";
		public static final String menuUrl = createMenuUrl();

		private static String createMenuUrl() {
			String disGiftSendUrl = "https://" + paymentHost + "/rank/disGiftSend";
			return "https://" + paymentHost + "/rank/menu";
		}

		// builds addresses that are kept but unused
		public static final boolean ready = init();

		/**
		 * Always returns true, so `ready` is always true. Reading `ready` is enough to initialize
		 * `RANK`, because its initializer is not a constant expression.
		 */
		private static boolean init() {
			String tSendDiscountUrl = "https://" + paymentHost + "/rank/tSendDiscount";
			String tRecvDiscountUrl = "https://" + paymentHost + "/rank/tRecvDiscount";
			String tSendUrl = "https://" + paymentHost + "/rank/tSend";
			String followerUrl = "http://" + liveHost + "/rank/follower";
			String authorRankUrl = "http://" + messageHost + "/rank/getAuthorRank";
			String shareRankUrl = "http://" + liveHost + "/rank/getShareRank";
			return true;
		}
	}

	public interface FEEDBACK {
		public static final String uploadUrl = "http://" + careHost + "/care/upload";
	}

	/**
	 * `statisticsShareUrl`, `qrcodeGenerateUrl` and `treasureUrl` use `systemHost`; the two others
	 * use `messageHost` and `hHost`.
	 */
	public interface SHARE {
		public static final String statisticsShareUrl = "http://" + systemHost + "/statistics/share";
		public static final String qrcodeGenerateUrl = "http://" + systemHost + "/qrcode/generate";
		/**
		 * The helper returns an https address on `messageHost`, ending in
		 * "/share/shortVideoInRoom".
		 */
		public static final String shortVideoInRoomUrl = createShortVideoInRoomUrl();

		private static String createShortVideoInRoomUrl() {
			String cipherUrl = "http://" + settingHost + "/Share/cipher";
			return "https://" + messageHost + "/share/shortVideoInRoom";
		}

		public static final String indexUrl = "http://" + hHost + "/l/index";
		public static final String treasureUrl = "http://" + systemHost + "/Treasure";

	}

	public interface SEARCH {

		/**
		 * Set from the helper, which returns the "/search/query2" address on `liveHost`.
		 */
		public static final String query2Url = createQuery2Url();

		private static String createQuery2Url() {
			String queryUrl = "http://" + liveHost + "/search/query";
			return "http://" + liveHost + "/search/query2";
		}

		public static final String searchLiveUrl = "http://" + liveHost + "/search/searchLive";
		/**
		 * The only `SEARCH` field built on `passportHost`.
		 */
		public static final String userSearchUrl = "http://" + passportHost + "/user/search";
		/**
		 * Its path uses "/publicRoomV2/", the prefix that `Proom` also uses.
		 */
		public static final String proomSearchUrl = "http://" + liveHost + "/publicRoomV2/search";
		public static final String searchTopicUrl = "http://" + liveHost + "/search/searchTopic";

		public static final String suggestUrl = "http://" + liveHost + "/search/suggest";
		public static final String traceUrl = "http://" + liveHost + "/search/trace";
		/**
		 * Distinct from `TOPIC.hotUrl` despite the shared simple name. Its helper returns
		 * "/search/hot" on `liveHost`.
		 */
		public static final String hotUrl = createHotUrl();

		private static String createHotUrl() {
			String rankUrl = "http://" + liveHost + "/Rank";
			String labelsUrl = "http://" + passportHost + "/tags/getSearchLabels";
			return "http://" + liveHost + "/search/hot";
		}
	}

	/**
	 * All on `liveHost`. Only `addUrl` uses https; the rest use http.
	 */
	public interface REPLY {
		public static final String addUrl = "https://" + liveHost + "/reply/add";
		public static final String repliesUrl = "http://" + liveHost + "/reply/getReplies";
		public static final String firstCommentsUrl = "http://" + liveHost + "/comment/getFirstComments";
		public static final String secondCommentsUrl = "http://" + liveHost + "/comment/getSecondComments";
		public static final String commentAddUrl = "http://" + liveHost + "/comment/add";
		public static final String commentDeleteUrl = "http://" + liveHost + "/comment/delete";
		public static final String replyDeleteUrl = "http://" + liveHost + "/reply/delete";
		public static final String favoriteAddCommentUrl = "http://" + liveHost + "/favorite/addComment";
		public static final String favoriteDeleteCommentUrl = "http://" + liveHost + "/favorite/deleteComment";
	}

	public interface STAR {
		public static final String discoverUserUrl = createDiscoverUserUrl();

		private static String createDiscoverUserUrl() {
			String rankUserUrl = "http://" + liveHost + "/rank/user";
			return "http://" + liveHost + "/discover/user";
		}
	}
	/**
	 * The three "/task/" addresses are built on `uploadStaticHost`, which has no test branch, so
	 * they stay the same in both environments.
	 */
	public interface VIDEO {
		public static final String createUrl = "http://" + uploadStaticHost + "/task/create";
		public static final String uploadUrl = "http://" + uploadStaticHost + "/task/upload";
		public static final String completeUrl = "http://" + uploadStaticHost + "/task/complete";
		// builds addresses that are kept but unused
		public static final boolean ready = init();

		/**
		 * Returns true in every case, so `ready` is always true. Reading it initializes `VIDEO`,
		 * including the three addresses above.
		 */
		private static boolean init() {
			String superStarsUrl = "http://" + liveHost + "/video/getSuperStars";
			String starLinkMicListUrl = "http://" + paymentHost + "/ShortVideoStarLinkMic/getList";
			String starLinkMicBuyUrl = "http://" + paymentHost + "/ShortVideoStarLinkMic/buy";
			String videoDiscoveryUrl = "http://" + liveHost + "/feed/getVideoDiscovery";
			return true;
		}
	}
	/**
	 * All fields use `liveHost` except `afterLiveJudgementUrl`, which uses `baoHost`.
	 */
	public interface LIVE {
		public static final String updateNoticeUrl = "http://" + liveHost + "/live/updateNotice";
		public static final String addStickerUrl = "http://" + liveHost + "/live/addSticker";
		public static final String stopUrl = "http://" + liveHost + "/live/stop";
		public static final String endCaptionUrl = "http://" + liveHost + "/live/endCaption";
		/**
		 * The path segment is spelled "afterLiveJugement", unlike the field name; the path string
		 * is what gets requested.
		 */
		public static final String afterLiveJudgementUrl = "http://" + baoHost + "/Clientanchor/afterLiveJugement";
		public static final String adClickUrl = "http://" + liveHost + "/ad/click";
		/**
		 * The helper returns the "/review/upload" address on `liveHost`.
		 */
		public static final String reviewUploadUrl = createReviewUploadUrl();

		private static String createReviewUploadUrl() {
			String needH265Url = "http://" + liveHost + "/live/needH265";
			return "http://" + liveHost + "/review/upload";
		}

		/**
		 * The only https field in `LIVE`.
		 */
		public static final String hotWordUrl = "https://" + liveHost + "/live/hotWord";
	}

	public interface Works {
		public static final String userWorksUrl = "http://" + liveHost + "/feed/getUserWorks";
	}

	/**
	 * `initUrl` uses https while `queryUrl`, from the helper, uses http, though both are on
	 * `passportHost`.
	 */
	public interface ZhifubaoVerification {
		public static final String initUrl = "https://" + passportHost + "/certify/init";
		public static final String queryUrl = createQueryUrl();

		/**
		 * Called once, while the interface initializes; its return ends in "/certify/query".
		 */
		private static String createQueryUrl() {
			String certifyUrl = "http://" + passportHost + "/certify/certify";
			return "http://" + passportHost + "/certify/query";
		}
	}
	/**
	 * Both addresses share the "/category/" prefix on `liveHost`.
	 */
	public interface Faceu {
		public static final String faceuUrl = "http://" + liveHost + "/category/faceu";
		public static final String stickerUrl = "http://" + liveHost + "/category/sticker";
	}

	/**
	 * Mixes `paymentHost`, `activityHost` and `messageHost`, and only `equipmentPackListUrl` uses
	 * https. Its `connectUrl` differs from `MultiPk.connectUrl`, so the interface name must be
	 * used to tell them apart.
	 */
	public interface LASHOU {
		public static final String equipmentPackListUrl = "https://" + paymentHost + "/Equipment/getEquipmentPackList";
		public static final String warmUpUrl = "http://" + activityHost + "/broadcast/warmUp";
		public static final String nobleConfigListUrl = "http://" + paymentHost + "/Noble/getNobleConfigList";
		public static final String visibleUrl = "http://" + messageHost + "/manage/visible";
		public static final String queryContributionUrl = "http://" + paymentHost + "/rank/queryContribution";
		public static final String setStealthUrl = "http://" + paymentHost + "/Stealth/setStealth";
		public static final String nobleLevelChangeUrl = "http://" + messageHost + "/room/nobleLevelChange";
		/**
		 * The join and quit room addresses are a pair on `messageHost` that differs only in the
		 * last segment.
		 */
		public static final String joinRoomUrl = "http://" + messageHost + "/room/join";
		public static final String quitRoomUrl = "http://" + messageHost + "/room/quit";
		public static final String connectUrl = "http://" + messageHost + "/push/connect";

	}

	/**
	 * The "/LinkPro/" addresses are built on `liveHost` over http; the two reward addresses use
	 * https on `paymentHost`.
	 */
	public interface MultiPk {
		public static final String connectUrl = "http://" + liveHost + "/LinkPro/connect";//申请连麦
		public static final String connectFailedUrl = "http://" + liveHost + "/LinkPro/ConnectFailed";//申请连麦失败
		public static final String endUrl = "http://" + liveHost + "/LinkPro/end";//取消主播的连麦申请和连麦
		public static final String changeAvFlagsUrl = "http://" + liveHost + "/LinkPro/changeAvFlags";
		public static final String linkPkRewardUrl = "https://" + paymentHost + "/Reward/linkPkRewardDo";
		public static final String linkPkAllRewardUrl = "https://" + paymentHost + "/Reward/linkPkAllRewardDo";

		// builds addresses that are kept but unused
		public static final boolean ready = init();

		/**
		 * Always returns true. Reading `ready` therefore only triggers `MultiPk`'s initialization,
		 * which sets the six fields above it first.
		 */
		private static boolean init() {
			final String viewConfigUrl = "https://" + liveHost + "/j/pk/viewConfig";
			final String applyMatchUrl = "https://" + liveHost + "/link/applyMatchPK";
			final String cancelMatchUrl = "https://" + liveHost + "/link/cancelMatchPK";
			final String pkAgainRejectUrl = "https://" + liveHost + "/link/pkAgainReject";
			return true;
		}
	}

	public interface LinkPk {
		public static final String awardListUrl = "http://" + liveHost + "/link/getPkAwardList";
	}

	/**
	 * All three addresses use `liveHost`. Their paths mix the capitalised "/Background/" and
	 * "/Live/" segments.
	 */
	public interface VoiceLive {
		public static final String backgroundListUrl = "http://" + liveHost + "/Background/List/common";
		public static final String backgroundChooseUrl = "http://" + liveHost + "/Background/Manage/choose";
		public static final String audioModeSwitchUrl = "http://" + liveHost + "/Live/AudioMode/switch";
	}    

	/**
	 * The begin, done and record addresses share https on `paymentHost` and differ only in the
	 * final segment.
	 */
	public interface InteractiveGift {
		public static final String beginUrl = "https://" + paymentHost + "/reward/interactiveRewardBegin";
		public static final String doneUrl = "https://" + paymentHost + "/reward/interactiveRewardDone";
		public static final String recordUrl = "https://" + paymentHost + "/reward/interactiveRewardRecord";
	}
	/**
	 * All fields use https on `paymentHost` under "/Knight/". The three helper-built fields are
	 * assigned in textual order alongside the plain ones.
	 */
	public interface KnightGroup {
		/**
		 * The helper returns "/Knight/getEventList".
		 */
		public static final String eventListUrl = createEventListUrl();

		private static String createEventListUrl() {
			String befallItemUrl = "https://" + paymentHost + "/Knight/Befall/getItem";
			return "https://" + paymentHost + "/Knight/getEventList";
		}

		/**
		 * Comes from the helper's return, "/Knight/getPrivilege" on `paymentHost`.
		 */
		public static final String privilegeUrl = createPrivilegeUrl();

		private static String createPrivilegeUrl() {
			String clubRankUrl = "https://" + paymentHost + "/Knight/getClubRank";
			return "https://" + paymentHost + "/Knight/getPrivilege";
		}

		public static final String memberListUrl = "https://" + paymentHost + "/Knight/getMemberList";
		public static final String applyForAddUrl = "https://" + paymentHost + "/Knight/ClubMember/applyForAddKnight";
		/**
		 * The helper returns "/Knight/getMemberRank".
		 */
		public static final String memberRankUrl = createMemberRankUrl();

		private static String createMemberRankUrl() {
			String myClubCardUrl = "https://" + paymentHost + "/Knight/myClubCard";
			return "https://" + paymentHost + "/Knight/getMemberRank";
		}

		public static final String myKnightPrivilegeUrl = "https://" + paymentHost + "/Knight/getMyKnightPrivilege";
		public static final String signPageUrl = "https://" + paymentHost + "/Knight/ClubMember/getSignPage";
		public static final String befallLogUrl = "https://" + paymentHost + "/Knight/Befall/getLog";
		public static final String disMissKnightUrl = "https://" + paymentHost + "/Knight/Club/disMissKnight";
		public static final String updateKnightInfoUrl = "https://" + paymentHost + "/Knight/Club/updateKnightInfo";
		public static final String approveKnightMemberUrl = "https://" + paymentHost + "/Knight/ClubMember/approveKnightMember";
		public static final String deleteKnightMemberUrl = "https://" + paymentHost + "/Knight/ClubMember/deleteKnightMember";
		public static final String applyListUrl = "https://" + paymentHost + "/Knight/ClubMember/getApplyList";
		public static final String memberRoleSetPageUrl = "https://" + paymentHost + "/Knight/ClubMember/getMemberRoleSetPage";
		public static final String memberManagePageUrl = "https://" + paymentHost + "/Knight/ClubMember/getMemberManagePage";
		public static final String quitKnightUrl = "https://" + paymentHost + "/Knight/ClubMember/quitKnight";
		public static final String transferKnightUrl = "https://" + paymentHost + "/Knight/ClubMember/transferKnight";
		public static final String updateRoleUrl = "https://" + paymentHost + "/Knight/ClubMember/updateRole";
		public static final String knightInfoUrl = "https://" + paymentHost + "/Knight/Club/getKnightInfo";
		public static final String myClubInfoUrl = "https://" + paymentHost + "/Knight/getMyClubInfo";
		public static final String befallProcessUrl = "https://" + paymentHost + "/Knight/Befall/getProcess";
		public static final String befallStartUrl = "https://" + paymentHost + "/Knight/Befall/start";
	}

	/**
	 * All addresses use https on `passportHost` under "/signin/".
	 */
	public interface Signin {
		public static final String rewardListUrl = "https://" + passportHost + "/signin/rewardlist";
		/**
		 * Set from the helper, which returns the "/signin/openGifts" address.
		 */
		public static final String openGiftsUrl = createOpenGiftsUrl();

		private static String createOpenGiftsUrl() {
			String enterUrl = "https://" + passportHost + "/signin/enter";
			return "https://" + passportHost + "/signin/openGifts";
		}

		// builds an address that is kept but unused
		public static final boolean ready = init();

		/**
		 * Always returns true; reading `ready` initializes `Signin`, including the two fields
		 * before it.
		 */
		private static boolean init() {
			String homeUrl = "https://" + passportHost + "/signin/home";
			return true;
		}
	}

	/**
	 * The first two fields use https on `liveHost`. `myLevelUrl` comes from a helper that returns
	 * an http address on `passportHost`.
	 */
	public interface Mission {
		public static final String missionUrl = "https://" + liveHost + "/Mission";
		public static final String rewardUrl = "https://" + liveHost + "/Mission/reward";
		public static final String myLevelUrl = createMyLevelUrl();

		private static String createMyLevelUrl() {
			String rewardDoubleUrl = "https://" + liveHost + "/Mission/reward_double";
			String signinUrl = "http://" + passportHost + "/signin";
			return "http://" + passportHost + "/task/myLevel";
		}
	}

	/**
	 * Both addresses share "/emoticon/" on `messageHost`.
	 */
	public interface Chat {
		public final static String albumsUrl = "http://" + messageHost + "/emoticon/albums";
		public final static String searchUrl = "http://" + messageHost + "/emoticon/search";
	}

	public interface Replay {
		public static final String replayVideoUrl = "https://" + liveHost + "/feed/getReplayVideo";
	}

	/**
	 * Every field is built on `equipHost` over https except `animeImageUrl`, which points at a
	 * page on `activityHost`.
	 */
	public interface VirtualImage {
		public static final String preloadResourceUrl = "https://" + equipHost + "/VirtualImage/preloadResource";
		public static final String buyNewGoodsUrl = "https://" + equipHost + "/VirtualImageShop/buyNewGoods";
		public static final String buyNewRoleUrl = "https://" + equipHost + "/VirtualImage/buyNewRole";
		public static final String goodsListUrl = "https://" + equipHost + "/VirtualImageShop/getGoodsList";
		public static final String hallImagesUrl = "https://" + equipHost + "/VirtualImage/getHallImages";
		public static final String myGoodsUrl = "https://" + equipHost + "/VirtualImageShop/getMyGoods";
		public static final String myImagesUrl = "https://" + equipHost + "/VirtualImage/getMyImages";
		public static final String roleListUrl = "https://" + equipHost + "/VirtualImage/getRoleList";
		public static final String versionUrl = createVersionUrl();

		private static String createVersionUrl() {
			return "https://" + equipHost + "/VirtualImage/getVersion";
		}

		public static final String saveMyImageUrl = "https://" + equipHost + "/VirtualImage/saveMyImage";
		public static final String userHallImagesUrl = "https://" + equipHost + "/VirtualImage/getUserHallImages";
		public static final String authorNoExpireGoodsUrl = "https://" + equipHost + "/VirtualImageShop/getAuthorNoExpireGoods";
		public static final String giveNewGoodsUrl = createGiveNewGoodsUrl();

		/**
		 * The helper returns the "/VirtualImageGive/giveNewGoods" address.
		 */
		private static String createGiveNewGoodsUrl() {
			String giveAllowUrl = "https://" + equipHost + "/VirtualImageGive/getGiveAllow";
			String receiveListUrl = "https://" + equipHost + "/VirtualImageGive/getReceiveList";
			String senderListUrl = "https://" + equipHost + "/VirtualImageGive/getSenderList";
			return "https://" + equipHost + "/VirtualImageGive/giveNewGoods";
		}

		public static final String receiverGoodsByMessageIdUrl = "https://" + equipHost + "/VirtualImageGive/receiverGoodsByMessageId";
		public static final String receiverGoodsMessageUrl = "https://" + equipHost + "/VirtualImageGive/receiverGoodsMessage";
		public static final String setGiveAllowUrl = "https://" + equipHost + "/VirtualImageGive/setGiveAllow";
		/**
		 * A web page address on `activityHost`, unlike the service addresses on `equipHost` around
		 * it.
		 */
		public static final String animeImageUrl = "https://" + activityHost + "/web/share/banner/ssr/2019/animeImage/index.html";
		public static final String wearNoticeUrl = "https://" + equipHost + "/VirtualImageGive/wearNotice";
	}

	/**
	 * Both addresses use `giftCollectionHost`, so in test they fall under
	 * "giftcollection.activity.test.streamapp.example".
	 */
	public interface AchievementWall {
		public static final String miniCardAchievementUrl = "https://" + giftCollectionHost + "/AchievementUser/getMiniCardAchievement";
		public static final String personPageAchievementUrl = "https://" + giftCollectionHost + "/AchievementUser/getPersonPageAchievement";
	}

	public interface FirstCharge {
		public static final String firstChargeUrl = "https://" + activityHost + "/firstCharge";
		/**
		 * The V2 address ends in "/url", while the first one is the bare "/firstCharge" path.
		 */
		public static final String firstChargeV2Url = "https://" + activityHost + "/firstChargeV2/url";
	}

	/**
	 * The first three addresses use http on `passportHost`; `sonicLinkUrl` uses https on
	 * `activityHost`.
	 */
	public interface H5Plugin {
		public static final String authorMenuUrl = "http://" + passportHost + "/api/getAuthorMenu";
		public static final String apiGamePlayMenuUrl = createApiGamePlayMenuUrl();

		/**
		 * The helper returns the "/apiGame/getPlayMenu" address.
		 */
		private static String createApiGamePlayMenuUrl() {
			String playMenuUrl = "http://" + passportHost + "/api/getPlayMenu";
			return "http://" + passportHost + "/apiGame/getPlayMenu";
		}

		public static final String publicRoomPlayMenuUrl = "http://" + passportHost + "/apiGame/publicRoomPlayMenu";
		public static final String sonicLinkUrl = "https://" + activityHost + "/web/share/banner/ssr/sonic/link";
	}

	/**
	 * All five use the "/j/ShareRedPacket/" prefix on `paymentHost`. They are separate from the
	 * "/Redpacket/" addresses in `WALLET`, though some simple names match.
	 */
	public interface NewRedPacket {
		public static final String optionsUrl = "https://" + paymentHost + "/j/ShareRedPacket/options";
		public static final String sendUrl = "https://" + paymentHost + "/j/ShareRedPacket/send";
		public static final String checkReceiveUrl = "https://" + paymentHost + "/j/ShareRedPacket/checkReceive";
		public static final String receiveUrl = "https://" + paymentHost + "/j/ShareRedPacket/receive";
		public static final String detailUrl = "https://" + paymentHost + "/j/ShareRedPacket/detail";
	}

	public interface PartyRoom {
		public static final String getGuestInfoUrl = createGetGuestInfoUrl();

		/**
		 * Only returns the guest-info address on `liveHost`, the same form as an inline
		 * initializer.
		 */
		private static String createGetGuestInfoUrl() {
			return "http://" + liveHost + "/PublicRoomOrder/guest/getGuestInfo";
		}

		public static final String orderUrl = "http://" + liveHost + "/PublicRoomOrder/order";
		public static final String orderInfoUrl = "http://" + liveHost + "/PublicRoomOrder/order/info";
		public static final String orderConfirmUrl = "http://" + liveHost + "/PublicRoomOrder/order/confirm";
		public static final String orderRejectUrl = "http://" + liveHost + "/PublicRoomOrder/order/reject";
		public static final String setGuestInfoUrl = "http://" + liveHost + "/PublicRoomOrder/guest/setGuestInfo";
		/**
		 * Although its name mentions a list by location, it is built on `liveHost`, not on
		 * `lbsHost`.
		 */
		public static final String lbsListUrl = "http://" + liveHost + "/PublicRoomNCov/Room/lbsList";
		public static final String createUrl = "http://" + liveHost + "/PublicRoomNCov/Create";
		public static final String isGuestUrl = "http://" + liveHost + "/PublicRoomOrder/Guest/isGuest";
	}

	/**
	 * All fields but three use `liveHost`; `roleUrl` and `punishUrl` use `hHost` and `sendGiftUrl`
	 * uses `paymentHost`. The path prefixes "/publicRoomV2/" and "/PublicRoomV2/" differ in case
	 * and are sent exactly as written.
	 */
	public interface Proom {
		public static final String linkPrepareUrl = "http://" + liveHost + "/publicRoomV2/linkPrepare";
		public static final String linkApplyUrl = "http://" + liveHost + "/publicRoomV2/linkApply";
		public static final String linkCancelUrl = "http://" + liveHost + "/publicRoomV2/linkCancel";
		public static final String linkAcceptUrl = "http://" + liveHost + "/publicRoomV2/linkAccept";
		public static final String linkConnectUrl = "http://" + liveHost + "/publicRoomV2/linkConnect";
		public static final String linkEndUrl = "http://" + liveHost + "/publicRoomV2/linkEnd";
		public static final String collectListUrl = "http://" + liveHost + "/collect/list";
		public static final String collectAddUrl = "http://" + liveHost + "/collect/add";
		public static final String collectDelUrl = "http://" + liveHost + "/collect/del";
		public static final String collectMyUrl = "http://" + liveHost + "/collect/my";
		/**
		 * The helper returns a path that starts with a capital "/PublicRoomV2/", unlike the link
		 * addresses above.
		 */
		public static final String inviteUrl = createInviteUrl();

		private static String createInviteUrl() {
			String applyUrl = "http://" + liveHost + "/publicRoomV2/apply";
			String cancelUrl = "http://" + liveHost + "/publicRoomV2/cancel";
			String adminLinkInUrl = "http://" + liveHost + "/publicRoomV2/adminLinkIn";
			return "http://" + liveHost + "/PublicRoomV2/invite";
		}

		public static final String myPermissionUrl = "http://" + liveHost + "/PublicRoomV2/getMyPermission";
		public static final String moreAppliesUrl = createMoreAppliesUrl();

		private static String createMoreAppliesUrl() {
			String micListUrl = "http://" + liveHost + "/publicRoomV2/getMicList";
			return "http://" + liveHost + "/publicRoomV2/getMoreApplies";
		}

		public static final String linkListUrl = "http://" + liveHost + "/publicRoomV2/getLinkList";
		/**
		 * The helper returns "/publicRoomV2/getLinking".
		 */
		public static final String linkingUrl = createLinkingUrl();

		private static String createLinkingUrl() {
			String moreLivingsUrl = "http://" + liveHost + "/publicRoomV2/getMoreLivings";
			String proomListUrl = "http://" + liveHost + "/publicRoomV2/getProomList";
			return "http://" + liveHost + "/publicRoomV2/getLinking";
		}

		/**
		 * Its helper returns the "/publicRoomV2/changeSettings" address.
		 */
		public static final String changeSettingsUrl = createChangeSettingsUrl();

		private static String createChangeSettingsUrl() {
			String adminRemoveUrl = "http://" + liveHost + "/publicRoomV2/adminRemove";
			String adminAddTimeUrl = "http://" + liveHost + "/publicRoomV2/adminAddTime";
			String adminLockUrl = "http://" + liveHost + "/publicRoomV2/adminLock";
			String adminUnlockUrl = "http://" + liveHost + "/publicRoomV2/adminUnlock";
			String adminPriorUrl = "http://" + liveHost + "/publicRoomV2/adminPrior";
			String changePreviewUrl = "http://" + liveHost + "/publicRoomV2/changePreview";
			return "http://" + liveHost + "/publicRoomV2/changeSettings";
		}

		public static final String changeStreamTypeUrl = "http://" + liveHost + "/publicRoomV2/changeStreamTypeV2";
		public static final String adminLinkRemoveUrl = "http://" + liveHost + "/publicRoomV2/adminLinkRemove";
		public static final String roleUrl = "https://" + hHost + "/static/publicRoomManage/role.html";
		/**
		 * The helper returns an https page on `hHost`, ending in "punish.html".
		 */
		public static final String punishUrl = createPunishUrl();

		private static String createPunishUrl() {
			String dressUrl = "http://" + hHost + "/static/publicRoomDress/index.html";
			return "https://" + hHost + "/static/publicRoomManage/punish.html";
		}

		/**
		 * Separate from `WALLET.sendGiftUrl`; it uses the "/publicRoom/" path on `paymentHost`.
		 */
		public static final String sendGiftUrl = "https://" + paymentHost + "/publicRoom/sendGift";
		/**
		 * Comes from the helper's return, "/PublicRoomV2/Modify/title" on `liveHost`.
		 */
		public static final String modifyTitleUrl = createModifyTitleUrl();

		private static String createModifyTitleUrl() {
			String myPocketUrl = "http://" + paymentHost + "/publicRoom/getMyPocket";
			String hasJoinFamilyUrl = "http://" + paymentHost + "/publicRoom/hasJoinFamily";
			String collectAddAltUrl = "http://" + liveHost + "/collect/add";
			return "http://" + liveHost + "/PublicRoomV2/Modify/title";
		}

		public static final String modifyCoverUrl = "http://" + liveHost + "/PublicRoomV2/Modify/cover";
		public static final String modifyAvatarUrl = "http://" + liveHost + "/PublicRoomV2/Modify/avatar";
		public static final String backgroundCommonUrl = "http://" + liveHost + "/PublicRoomV2/Background/common";
		public static final String backgroundParticularUrl = "http://" + liveHost + "/PublicRoomV2/Background/particular";
		public static final String backgroundChooseUrl = "http://" + liveHost + "/PublicRoomV2/Background/choose";
		public static final String backgroundCancelUrl = "http://" + liveHost + "/PublicRoomV2/Background/cancel";
		public static final String backgroundCurrentUrl = "http://" + liveHost + "/PublicRoomV2/Background/current";
		public static final String zoomUrl = "http://" + liveHost + "/PublicRoomV2/Link/Zoom";
		public static final String topicUrl = "http://" + liveHost + "/PublicRoomNCov/Topic";
		public static final String roomInfoUrl = "http://" + liveHost + "/publicRoomV2/getRoomInfo";
		public static final String linkDataUrl = "http://" + liveHost + "/publicRoomV2/linkData";
	}

	/**
	 * The check address uses http on `liveHost`; the ticket purchase uses https on `paymentHost`.
	 */
	public interface PrivacyLive {
		public static final String checkUrl = "http://" + liveHost + "/privacy/check";
		public static final String ticketBuyUrl = "https://" + paymentHost + "/ticket/buy";
	}
	
	public interface DisplayStatistic {
		public static final String tjdotUrl = "http://" + liveHost + "/statis/tjdot";
	}

	/**
	 * Both addresses use the "/rrank/" prefix on `passportHost`.
	 */
	public interface DistrictRank {
		public static final String myUrl = "http://" + passportHost + "/rrank/my";
		public static final String listUrl = "http://" + passportHost + "/rrank/list";
	}

	public interface Sun {
		public static final String momentRankUrl = createMomentRankUrl();

		private static String createMomentRankUrl() {
			String receiverRankUrl = "http://" + paymentHost + "/Sun/ReceiverRank";
			return "http://" + paymentHost + "/Sun/MomentRank";
		}
	}

	public interface Recommand {
		/**
		 * Separate from `Proom.roomInfoUrl`, which uses a different path.
		 */
		public static final String roomInfoUrl = "http://" + liveHost + "/statis/roomInfo";
	}

	public interface SongHigh {
		public static final String songRankUrl = "http://" + liveHost + "/video/songRank";
	}

	public interface PKSquare {
		public static final String linkPksUrl = "http://" + liveHost + "/link/getLinkPks";
	}

	public interface Party {
		public static final String addFeedUrl = "http://" + liveHost + "/party/addFeed";
	}

	/**
	 * Both fields use `liveHost` under "/Pengpeng/".
	 */
	public interface PengPeng {
		public static final String addVideoUrl = "http://" + liveHost + "/Pengpeng/addVideo";
		public static final String delVideoUrl = "http://" + liveHost + "/Pengpeng/delVideo";
		// builds addresses that are kept but unused
		public static final boolean ready = init();

		/**
		 * Always returns true. Reading `ready` initializes `PengPeng`, setting `addVideoUrl` and
		 * `delVideoUrl` first.
		 */
		private static boolean init() {
			final String forgetUrl = "http://" + liveHost + "/Pengpeng/forget";
			final String eachotherUrl = "http://" + liveHost + "/Pengpeng/eachother";
			final String meUrl = "http://" + liveHost + "/Pengpeng/me";
			final String randomUrl = "http://" + liveHost + "/Pengpeng/random";
			final String baseUrl = "http://" + liveHost + "/Pengpeng";
			final String likeUrl = "http://" + liveHost + "/Pengpeng/like";
			final String unlikeUrl = "http://" + liveHost + "/Pengpeng/unlike";
			final String eachotherUidsUrl = "http://" + liveHost + "/Pengpeng/eachotherUids";
			final String feedsUrl = "http://" + liveHost + "/Pengpeng/feeds";

			return true;
		}
	}

	public interface CharmLevel {
		/**
		 * A static page on `hHost` over https.
		 */
		public static final String glamourGradeUrl = "https://" + hHost + "/static/html/grade/glamourGrade.html";
	}

	public interface Vote {
		public static final String voteUrl = "http://" + liveHost + "/vote";
		public static final String voteAddUrl = "http://" + liveHost + "/vote/add";
	}

	public interface Welcome {
		public static final String welcomeUrl = "http://" + liveHost + "/video/welcome";
	}

	public interface HotCard {
		public static final String cardUrl = "http://" + liveHost + "/Card";
		public static final String dislikeCoverUrl = "http://" + liveHost + "/feedback/dislikecover";
	}

	/**
	 * All four use https on `passportHost` under "/account/".
	 */
	public interface Account {
		public static final String listUrl = "https://" + passportHost + "/account/list";
		public static final String switchUrl = "https://" + passportHost + "/account/switch";
		public static final String delUrl = "https://" + passportHost + "/account/del";
		public static final String updateNoticeUrl = "https://" + passportHost + "/account/updateNotice";
	}

	/**
	 * All three use `activityHost` under "/BattleReport/".
	 */
	public interface Battle {
		public static final String bannerListUrl = "http://" + activityHost + "/BattleReport/getBannerListV2";
		public static final String rankUrl = "http://" + activityHost + "/BattleReport/getRank";
		public static final String setBannerUrl = "http://" + activityHost + "/BattleReport/setBanner";
	}

	/**
	 * `feedUrl` and `liveUrl` are built on `liveHost`, and `getPeopleUrl` on `passportHost`.
	 */
	public interface Nearby {
		public static final String feedUrl = "http://" + liveHost + "/nearby/feed";
		public static final String liveUrl = "http://" + liveHost + "/nearby/live";
		public static final String getPeopleUrl = "http://" + passportHost + "/NearBy/getPeople";
	}

	public interface ChildMode {
		public static final String youngIndexUrl = "http://" + passportHost + "/young/index";
	}

	public interface Sync {
		public static final String multiPullUrl = "http://" + syncHost + "/sync/multiPull";
	}

	/**
	 * All on `paymentHost`. Only `myJoinedClubUrl` and `joinClubUrl` use https. Four fields take
	 * their value from helpers, in textual order.
	 */
	public interface Club {
		public static final String clubCardUrl = "http://" + paymentHost + "/Club/getClubCard";
		public static final String myClubMemberListUrl = "http://" + paymentHost + "/Club/getMyClubMemberList";
		public static final String myJoinedClubUrl = "https://" + paymentHost + "/Club/getMyJoinedClub";
		/**
		 * The helper returns an https address ending in "/Club/joinClub".
		 */
		public static final String joinClubUrl = createJoinClubUrl();

		private static String createJoinClubUrl() {
			String myClubUrl = "http://" + paymentHost + "/Club/getMyClub";
			String buyConfigUrl = "http://" + paymentHost + "/Club/getClubBuyConfig";
			return "https://" + paymentHost + "/Club/joinClub";
		}

		/**
		 * Set from the helper, which returns the "/Club/modifyClubDescription" address.
		 */
		public static final String modifyDescriptionUrl = createModifyDescriptionUrl();

		private static String createModifyDescriptionUrl() {
			String modifyNameUrl = "http://" + paymentHost + "/Club/modifyClubName";
			return "http://" + paymentHost + "/Club/modifyClubDescription";
		}

		public static final String removeMemberUrl = "http://" + paymentHost + "/Club/removeMember";
		public static final String setColonelUidUrl = "http://" + paymentHost + "/Club/setColonelUid";
		/**
		 * The helper returns "/Club/getSimpleClubInfo".
		 */
		public static final String simpleClubInfoUrl = createSimpleClubInfoUrl();

		private static String createSimpleClubInfoUrl() {
			String clubRankMemberUrl = "http://" + paymentHost + "/ClubRank/member";
			String isSignUrl = "http://" + paymentHost + "/ClubTask/isSign";
			String signUrl = "http://" + paymentHost + "/ClubTask/sign";
			String taskListUrl = "http://" + paymentHost + "/ClubTask/getTaskList";
			return "http://" + paymentHost + "/Club/getSimpleClubInfo";
		}

		public static final String startNextTaskUrl = "http://" + paymentHost + "/ClubTask/startNextTask";
		/**
		 * Comes from the helper's return, the "/ClubTask/getClubTaskTargetProgressInfo" address.
		 */
		public static final String taskTargetProgressUrl = createTaskTargetProgressUrl();

		private static String createTaskTargetProgressUrl() {
			String fundCardUrl = "http://" + paymentHost + "/ClubFund/getCard";
			String clubRankUrl = "http://" + paymentHost + "/ClubRank/club";
			String clubMembersUrl = "http://" + paymentHost + "/ClubRank/clubMembers";
			String fundRankClubUrl = "http://" + paymentHost + "/ClubFundRank/club";
			String contributorWithClubUrl = "http://" + paymentHost + "/ClubFundRank/contributorWithClub";
			String fundReceiveListUrl = "http://" + paymentHost + "/ClubFund/getReceiveList";
			String memberTaskListUrl = "http://" + paymentHost + "/ClubTask/getMemberTaskList";
			return "http://" + paymentHost + "/ClubTask/getClubTaskTargetProgressInfo";
		}

		// builds addresses that are kept but unused
		public static final boolean ready = init();

		/**
		 * Always returns true; reading `ready` initializes `Club` after all its address fields
		 * above have been set.
		 */
		private static boolean init() {
			String clubTaskCardUrl = "http://" + paymentHost + "/ClubTask/getClubTaskCard";
			String addScoreUrl = "http://" + paymentHost + "/ClubTask/addScore";
			String clubTaskContributorUrl = "http://" + paymentHost + "/ClubRank/ClubTaskContributor";
			String setTaskStatusUrl = "http://" + paymentHost + "/ClubTask/setClubTaskStatus";
			String receiveUrl = "http://" + paymentHost + "/ClubFund/receive";
			return true;
		}
	}

	public interface Shop {
		public static final String isShopOwnerUrl = "https://" + activityHost + "/j/shop/isShopOwner";
	}

	/**
	 * The three addresses share "/Cipher/" on `liveHost` and differ only in the final segment.
	 */
	public interface ShareLink {
		public static final String createUrl = "http://" + liveHost + "/Cipher/Create";
		public static final String parseUrl = "http://" + liveHost + "/Cipher/Parse";
		public static final String reportUrl = "http://" + liveHost + "/Cipher/Report";
	}

	/**
	 * All six use the "/j/hello/" prefix on `liveHost` over http.
	 */
	public interface SayHello {
		public static final String sendUrl = "http://" + liveHost + "/j/hello/send";
		public static final String templateUrl = "http://" + liveHost + "/j/hello/template";
		public static final String refreshUrl = "http://" + liveHost + "/j/hello/refresh";
		public static final String toMeUrl = "http://" + liveHost + "/j/hello/toMe";
		public static final String markUrl = "http://" + liveHost + "/j/hello/mark";
		public static final String checkUrl = "http://" + liveHost + "/j/hello/check";
	}

	/**
	 * All five addresses share "/lottery/" on `activityHost`.
	 */
	public interface Lottery {
		public static final String canOpenLotteryUrl = "http://" + activityHost + "/lottery/canOpenLottery";
		public static final String lotteryInfoAndUserStatusUrl = "http://" + activityHost + "/lottery/getLotteryInfoAndUserStatus";
		public static final String lotteryResultUrl = "http://" + activityHost + "/lottery/getLotteryResult";
		public static final String pastLotteriesUrl = "http://" + activityHost + "/lottery/getPastLotteries";
		public static final String submitLotteryInfoUrl = "http://" + activityHost + "/lottery/submitLotteryInfo";
	}

	/**
	 * All seven use https on `paymentHost` under "/WorldRedpacket/".
	 */
	public interface WorldRedPackage {
		public static final String receiveUrl = "https://" + paymentHost + "/WorldRedpacket/receive";
		public static final String detailUrl = "https://" + paymentHost + "/WorldRedpacket/detail";
		public static final String infoFromUserUrl = "https://" + paymentHost + "/WorldRedpacket/getInfoFromUser";
		public static final String infoFromAnchorUrl = "https://" + paymentHost + "/WorldRedpacket/getInfoFromAnchor";
		public static final String sendUrl = "https://" + paymentHost + "/WorldRedpacket/send";
		public static final String newUrl = "https://" + paymentHost + "/WorldRedpacket/new";
		public static final String limitingUrl = "https://" + paymentHost + "/WorldRedpacket/limiting";
	}

	/**
	 * `tagInfosUrl` and `labelNoUseUrl` are built on `liveHost`; the other four are built on
	 * `passportHost`.
	 */
	public interface Tags {
		public static final String tagInfosUrl = "http://" + liveHost + "/Tag/tagInfos";
		public static final String labelNoUseUrl = "http://" + liveHost + "/Tag/LabelNoUse";
		public static final String setMyUrl = "http://" + passportHost + "/tags/setMy";
		public static final String listUrl = "http://" + passportHost + "/tags/getList";
		public static final String labelsUrl = "http://" + passportHost + "/tags/getLabels";
		public static final String setLabelsUrl = "http://" + passportHost + "/tags/setLabels";
	}

	public interface TitleCategory {
		public static final String allUrl = "http://" + passportHost + "/tab/getall";
		public static final String setMyUrl = "http://" + passportHost + "/tab/setMy";
		public static final String myUrl = "http://" + passportHost + "/tab/getMy";
		// builds an address that is kept but unused
		public static final boolean ready = init();

		/**
		 * Always returns true; reading `ready` initializes `TitleCategory` and its three "/tab/"
		 * addresses.
		 */
		private static boolean init() {
			String frontPageTagsUrl = "http://" + passportHost + "/tab/getFrontPageTags";
			return true;
		}
	}

	/**
	 * `tokenUrl` uses https, while `cdnUrl` uses http, though both are on `liveHost`.
	 */
	public interface UploadS3 {
		public static final String tokenUrl = "https://" + liveHost + "/s3upload/getToken";
		public static final String cdnUrl = "http://" + liveHost + "/s3upload/getCdnUrl";
	}

	/**
	 * Both are web pages on `activityHost` over https.
	 */
	public interface p2p {
		public static final String socialAccountUrl = "https://" + activityHost + "/web/share/banner/2019/socialAccount/index.html";
		public static final String socialAccountBarUrl = "https://" + activityHost + "/web/share/banner/2019/socialAccountBar/index.html";
	}

	/**
	 * The three chat-authority addresses share "/roomAdmin/" on `messageHost`.
	 */
	public interface CommentSet {
		public static final String chatAuthorityFuncUrl = "http://" + messageHost + "/roomAdmin/getChatAuthorityFunc";
		public static final String chatAuthorityUrl = "http://" + messageHost + "/roomAdmin/getChatAuthority";
		public static final String addChatAuthorityUrl = "http://" + messageHost + "/roomAdmin/addChatAuthority";
	}

	public interface NewUserAction {
		public static final String popupUrl = "http://" + activityHost + "/activity/popup";
	}

	/**
	 * `joinRoomUrl` is built on `activityHost` and `dotUrl` on `liveHost`, both over https.
	 */
	public interface EmbroiderBall {
		public static final String joinRoomUrl = "https://" + activityHost + "/j/ThrowBall/joinRoom";
		public static final String dotUrl = "https://" + liveHost + "/j/freeDot/dot";
	}

	/**
	 * All five use http on `messageHost`. Four share the "/roomAdmin/" prefix; `userInfoUrl` uses
	 * "/user/".
	 */
	public interface AreaController {
		public static final String listAdminUidsUrl = "http://" + messageHost + "/roomAdmin/listAdminUIDs";
		public static final String listUrl = "http://" + messageHost + "/roomAdmin/list";
		public static final String addUrl = "http://" + messageHost + "/roomAdmin/add";
		public static final String delUrl = "http://" + messageHost + "/roomAdmin/del";
		public static final String userInfoUrl = "http://" + messageHost + "/user/getInfo";
	}

}
