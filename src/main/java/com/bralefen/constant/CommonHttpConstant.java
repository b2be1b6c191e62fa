/*
 * Holds the request endpoints the app calls, each built as scheme plus host plus path. One stored
 * flag, read once, picks test or production names for most hosts. The grouped holders Other,
 * Proom, KnightGroup and VirtualPK then concatenate those hosts into full URL strings. Each URL is
 * fixed when its holder is first initialized, so it reflects the host values at that moment.
 * Nothing here sends requests; callers only read the strings.
 */
package com.bralefen.constant;

import com.bralefen.manager.PreferenceCacheManagerLite;

public class CommonHttpConstant {
	//true是测试地址
	public static final boolean isTest = PreferenceCacheManagerLite.isTestEnvironment();

	/**
	 * For example, with isTest false this is the production live host, and most of Proom, several
	 * Other entries and KnightGroup's banner build on it.
	 */
	public static final String liveHost = isTest ? "live.test.liveapp.example" : "live.liveapp.example";
	public static final String h5Host = isTest ? "h.test.liveapp.example" : "h.liveapp.example";
	/**
	 * Unlike the final hosts, this and the other non-final hosts can be reassigned. A nested
	 * holder copies the value it sees at its own first initialization, so a change made after that
	 * never reaches its URLs.
	 */
	public static String passportHost = isTest ? "passport.test.liveapp.example" : "passport.liveapp.example";
	/**
	 * The upload, multi-file upload and ip hosts ignore isTest, so they stay the same whether
	 * isTest is true or false.
	 */
	public static String uploadHost = "upload.image.liveapp.example";			// 上传服务地址
	public static String uploadImageHost = "uploadimage.liveapp.example"; // 多文件
	public static String systemHost = isTest ? "system.test.liveapp.example" : "system.liveapp.example";		// 升级服务地址
	public static String ipHost = "ip.liveapp.example"; 						// 地域服务地址
	public static String paymentHost = isTest ? "payment.test.liveapp.example" : "payment.liveapp.example";	// 钱包业务地址
	public static String settingHost = isTest ? "setting.test.liveapp.example" : "setting.liveapp.example";
	public static String messageHost = isTest ? "message.test.liveapp.example" : "message.liveapp.example";
	public static String adHost = isTest ? "ad.test.liveapp.example" : "ad.liveapp.example";
	//装备服务器地址
	public static final String equipHost = isTest ? "equip.test.liveapp.example" : "equip.liveapp.example";
	//监控服务器地址
	private static final String monitorHost = isTest ? "client-monitor.test.liveapp.example" :"client-monitor.liveapp.example";

	public static class Other {
		public static final String locationUrl = "http://" + ipHost + "/location.js";
		public static final String checkVersionUrl = "https://" + systemHost + "/system/upgrade"; // 检测app升级
		public static final String upFileUrl = "http://" + uploadHost + "/image/upload";
		public static final String uploadImages = "http://" + uploadImageHost + "/mutiUpload";
		public static final String screenShotUrl = "http://" + liveHost + "/live/addScreenShot";
		public static final String requestConfig = "http://" + settingHost + "/config/multi"; // 在线配置接口
		public static final String needBind = "http://" + liveHost + "/common/needBind";
		public static final String checkCoverUrl = "http://" + liveHost +"/live/prepare/checkCover";
		public static final String sharePage = "http://" + settingHost +"/share";
		public static final String adActiveUrl = "http://" + adHost + "/ad/active";		// 激活代理
		public static final String req_deeplink = "http://" + adHost + "/ad/deeplink";	// 广告代理连接
		public static final String req_network_app_status = "http://" + liveHost + "/ad/appList"; //网络应用状态接口
		public static final String req_individuation_interest = "http://" + liveHost + "/Individuation/interest"; //个性化 用户兴趣上传
		public static final String admin_getAudienceList = "http://" + messageHost + "/roomAdmin/getAudienceList";
		public static final String getNobleAudiences = "http://" + messageHost + "/room/getNobleAudiences";
		public static final String getNormalAudiences = "http://" + messageHost + "/room/getNormalAudiences";
		public static final String updateRegistrationID = "http://" + messageHost + "/pushId/update"; // 上传 registration
		public static final String fetch_history_message = "http://" + messageHost + "/room/getHistoryMessages";
		public static final String passportTestUrl = "http://" + passportHost + "/common/test";
		public static final String markRoomScheme = "http://" + passportHost + "/user/markScheme";
		public static final String guideRoomScheme = "http://" + messageHost + "/guide/markGuide";
		public static final String uploadClientId = "http://" + h5Host + "/api/log";
		/**
		 * The scheme is written into each string rather than derived from the host. Other mixes
		 * the two: checkVersionUrl and the entries from here onward use https, and the rest use
		 * http.
		 */
		public static final String uploadRealData = "https://"+settingHost+"/appLog/puts";
		public static final String uploadProblem = "https://"+monitorHost+"/monitor/report/problem";
		public static final String uploadData = "https://"+monitorHost+"/monitor/report/data";
		public static final String callMessage = "https://"+liveHost+"/common/config";
	}
	
	/**
	 * Interface fields are implicitly public static final, so each URL is set once when Proom
	 * initializes and cannot be reassigned. Most entries use liveHost over http. The role and
	 * punish pages use h5Host over https, shopUrl uses h5Host over http, and the gift, pocket and
	 * family calls use paymentHost over https. Path casing differs between entries and is sent
	 * exactly as written.
	 */
	public interface Proom {
		String roomUrl = "http://" + liveHost + "/publicRoomV2/linkPrepare";
		String applyUrl = "http://" + liveHost + "/publicRoomV2/linkApply";
		String cancelUrl = "http://" + liveHost + "/publicRoomV2/linkCancel";
		String acceptLinkUrl = "http://" + liveHost + "/publicRoomV2/linkAccept";
		String connectLinkUrl = "http://" + liveHost + "/publicRoomV2/linkConnect"; 
		String linkEndUrl = "http://" + liveHost + "/publicRoomV2/linkEnd"; 
		String collectListUrl = "http://" + liveHost + "/collect/list";
		String addCollectUrl = "http://" + liveHost + "/collect/add";
		String delCollectUrl = "http://" + liveHost + "/collect/del";
		String myCollectUrl = "http://" + liveHost + "/collect/my";
		String liveApplyUrl = "http://" + liveHost + "/publicRoomV2/apply";
		String liveCancelUrl = "http://" + liveHost + "/publicRoomV2/cancel";
		String keepSpeakUrl = "http://" + liveHost + "/publicRoomV2/adminLinkIn";
		String linkInviteUrl = "http://" + liveHost + "/PublicRoomV2/invite";
		String subdomainPermissionUrl = "http://" + liveHost + "/PublicRoomV2/getMyPermission";
		String micListUrl = "http://" + liveHost + "/publicRoomV2/getMicList";
		String linkListUrl = "http://" + liveHost + "/publicRoomV2/getLinkList";
		String moreAppliesUrl = "http://" + liveHost + "/publicRoomV2/getMoreApplies";
		String moreLivingUrl = "http://" + liveHost + "/publicRoomV2/getMoreLivings";
		String proomListUrl = "http://" + liveHost + "/publicRoomV2/getProomList";
		String linkingListUrl = "http://" + liveHost + "/publicRoomV2/getLinking";
		String removeRoomUsers = "http://" + liveHost + "/publicRoomV2/adminRemove";
		String addRemoveTime = "http://" + liveHost + "/publicRoomV2/adminAddTime";
		String deleteRoomUserList= "http://" + liveHost + "/publicRoomV2/adminLock";
		String addRoomUserList= "http://" + liveHost + "/publicRoomV2/adminUnlock";
		String addRoomSpeak= "http://" + liveHost + "/publicRoomV2/adminPrior";
		String changePreview = "http://" + liveHost + "/publicRoomV2/changePreview";
		String changeSettings = "http://" + liveHost + "/publicRoomV2/changeSettings";
		String changeStreamType = "http://" + liveHost + "/publicRoomV2/changeStreamTypeV2";
		String removeSpeak = "http://" + liveHost + "/publicRoomV2/adminLinkRemove";
		String manageRole = "https://" + h5Host + "/static/publicRoomManage/role.html";
		String shopUrl = "http://" + h5Host + "/static/publicRoomDress/index.html";
		String managePunish = "https://" + h5Host + "/static/publicRoomManage/punish.html";
		String sendGift = "https://" + paymentHost + "/publicRoom/sendGift";
		String myPocketUrl = "https://" + paymentHost + "/publicRoom/getMyPocket"; 
		String hasJoinFamilyUrl = "https://" + paymentHost + "/publicRoom/hasJoinFamily"; 
		/**
		 * Builds the same string as addCollectUrl, so both name the same endpoint.
		 */
		String sendNotify = "http://" + liveHost + "/collect/add";
		String changeTitle = "http://" + liveHost + "/PublicRoomV2/Modify/title";
		String changeCover = "http://" + liveHost + "/PublicRoomV2/Modify/cover";
		String changeAvatar = "http://" + liveHost + "/PublicRoomV2/Modify/avatar";
		String changeBackground = "http://" + liveHost + "/PublicRoomV2/Background/chooseCustom";
		String shopBackground = "http://" + liveHost + "/PublicRoomV2/Background/common";
		String ownedBackground = "http://" + liveHost + "/PublicRoomV2/Background/particular";
		String chooseBackground = "http://" + liveHost + "/PublicRoomV2/Background/choose";
		String cancelBackground = "http://" + liveHost + "/PublicRoomV2/Background/cancel";
		String currentBackground = "http://" + liveHost + "/PublicRoomV2/Background/current";
		String linkSize = "http://" + liveHost + "/PublicRoomV2/Link/Zoom";
		/**
		 * A boolean among the URL strings; like them, it is implicitly public static final and
		 * fixed at true.
		 */
		boolean ready = true;
		String ncovRankUrl = "http://" + liveHost + "/PublicRoomNCov/Topic";
	}

	/**
	 * Every entry uses https. All but bannerUrl sit on paymentHost under the Knight path, so they
	 * follow the payment host when isTest changes. The plain and New variants of the item and
	 * club-card endpoints are kept as separate constants.
	 */
	public interface KnightGroup {

		/**
		 * Only this entry in the group uses liveHost instead of paymentHost.
		 */
		String bannerUrl = "https://" + liveHost + "/banner/page";
		String itemUrl = "https://" + paymentHost + "/Knight/Befall/getItem" ;
		//新的接口
		String itemUrlNew = "https://" + paymentHost + "/Knight/Befall/getItemNew" ;
		String eventListUrl = "https://" + paymentHost + "/Knight/getEventList";
		String clubRankUrl = "https://" + paymentHost + "/Knight/getKnightHall";
		String clubRankingUrl = "https://" + paymentHost + "/Knight/getClubRank";
		String clubCardUrl = "https://" + paymentHost + "/Knight/getPrivilege";
		String memberListUrl = "https://" + paymentHost + "/Knight/getMemberList";
		String knightApplyUrl = "https://" + paymentHost + "/Knight/ClubMember/applyForAddKnight";
		String myClubCardUrl  = "https://" + paymentHost + "/Knight/myClubCard";
		String myClubCardUrlNew = "https://" + paymentHost + "/Knight/myClubCardNew";
		String myAvailableCardUrl = "https://" + paymentHost + "/Knight/getMemberRank";
		String myKnightPrivilege = "https://" + paymentHost + "/Knight/getMyKnightPrivilege";
		String knightGetSign = "https://" + paymentHost + "/Knight/ClubMember/getSignPage";
		String itemHistory = "https://" + paymentHost + "/Knight/Befall/getLog" ;
		String dismissClubUrl = "https://" + paymentHost + "/Knight/Club/disMissKnight";
		String modifyClubUrl = "https://" + paymentHost + "/Knight/Club/updateKnightInfo";
		//审核加入骑士团
		String checkApplyUrl = "https://" + paymentHost + "/Knight/ClubMember/approveKnightMember";
		//踢掉骑士团的东西
		String kickOutClubUrl = "https://" + paymentHost + "/Knight/ClubMember/deleteKnightMember";
		String applyListUrl = "https://" + paymentHost + "/Knight/ClubMember/getApplyList";
		String memberSetUrl = "https://" + paymentHost + "/Knight/ClubMember/getMemberRoleSetPage";
		String knightMemberListUrl = "https://" + paymentHost + "/Knight/ClubMember/getMemberManagePage";
		String quitClubUrl = "https://" + paymentHost + "/Knight/ClubMember/quitKnight";
		String changeLeaderUrl = "https://" + paymentHost + "/Knight/ClubMember/transferKnight";
		String memberSetRoleUrl =  "https://" + paymentHost + "/Knight/ClubMember/updateRole";
		String getClubInfoUrl = "https://" + paymentHost + "/Knight/Club/getKnightInfo";
		String getClubHonorListUrl = "https://" + paymentHost + "/Knight/getClubHonorList";
		String myClubInfoUrl  = "https://" + paymentHost + "/Knight/getMyClubInfo";
		String fightHistory = "https://" + paymentHost + "/Knight/Befall/getProcess" ;
		//发起游戏
		String fightStart = "https://" + paymentHost + "/Knight/Befall/start" ;
		String availableCardUrl = "https://" + paymentHost + "/Knight/getAvailableCard";
	}


	/**
	 * Every one of the seven entries uses https on equipHost under one common path prefix, so the
	 * isTest choice moves them all together.
	 */
	public interface VirtualPK{
		String fightInfoUrl = "https://"+equipHost+"/VirtualImageFight/getFightInfo";
		String miniInfoUrl = "https://"+equipHost+"/VirtualImageFight/getMiniInfo";	//队伍信息
		String sendGiftUrl = "https://"+equipHost+"/VirtualImageFight/sendGift";	//打赏
		String guardInfoUrl = "https://"+equipHost+"/VirtualImageFight/getGuardInfo";
		String guardInfoByUidUrl = "https://"+equipHost+"/VirtualImageFight/getGuardInfoByUid";
		String guardInvadeUrl = "https://"+equipHost+"/VirtualImageFight/invade";
		String pkMessageUrl = "https://"+equipHost+"/VirtualImageFight/getPkMessage";
	}
}
