// Stand-in for the app's own HTTP servers (the hosts of CommonHttpConstant, HttpConstant and
// H5UrlConstants). Plain Java (com.sun.net.httpserver), one file, so that
//     java -Dlite.server.port=8765 stubs/server/stubserver/LiteServer.java stubs/server/data.json
// runs it. It keeps its data in memory, seeded from the data file, and answers each endpoint with
// {"errno", "errmsg", "data", "time"} computed from that data and the request. Security posts
// (an encoded body) are decoded, and their replies encoded, as the app's HttpEncryptUtils does.
// Routing is by path; the host the app meant is in the Host header. To add an endpoint, write a
// method Object name(Call c) that returns the reply's "data" (or throws ApiError) and register it
// in routes() under its path.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LiteServer {
    public static final String PORT_PROPERTY = "lite.server.port";

    /** The seeded data, changed by the requests: users, feeds, follows, comments, gifts, wallets, ... */
    final Map<String, Object> data;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty(PORT_PROPERTY, "8765"));
        Path file = Paths.get(args.length > 0 ? args[0] : "stubs/server/data.json");
        LiteServer s = start(port, file);
        System.out.println("LiteServer on http://127.0.0.1:" + s.port() + " with " + file);
    }

    /** Starts on the port (0: any free one) with the data of the file. */
    public static LiteServer start(int port, Path dataFile) throws IOException {
        return new LiteServer(port, asMap(Json.parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8))));
    }

    LiteServer(int port, Map<String, Object> data) throws IOException {
        this.data = data;
        routes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.createContext("/push/connect", this::connect);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- endpoints ----

    private void routes() {
        // start path
        routes.put("/j/startjump/actionList", this::actionList);
        routes.put("/cover/list", this::coverList);
        routes.put("/ad/active", this::adActive);
        routes.put("/config/multi", this::multiConfig);
        // passport
        routes.put("/user/login", this::login);
        routes.put("/user/me", this::me);
        routes.put("/user/getUserInfo", this::userInfo);
        routes.put("/user/getBinds", this::binds);
        routes.put("/account/del", this::logout);
        routes.put("/profile/sync", this::profileSync);
        routes.put("/linkPk/getOptions", this::linkPkOptions);
        routes.put("/link/refuseInvite", this::refuseInvite);
        // home tabs
        routes.put("/feed/getFeeds", this::feeds);
        routes.put("/Feed/getRecLives", this::recLives);
        routes.put("/live/getUserLiving", this::userLiving);
        // going live
        routes.put("/category/faceu", this::faceuList);
        routes.put("/live/start", this::liveStart);
        routes.put("/live/updateNotice", this::updateNotice);
        routes.put("/live/stop", this::liveStop);
        routes.put("/func/setRecordVideoStatus", this::screenshotSwitch);
        routes.put("/j/shop/isShopOwner", this::shopOwner);
        routes.put("/live/endCaption", this::endCaption);
        routes.put("/Tag/tagInfos", this::prepareInfo);
        // watching a room
        routes.put("/feed/getFeedInfo", this::feedInfo);
        routes.put("/feed/getNewsFeeds", this::newsFeeds);
        routes.put("/NearBy/getPeople", this::nearbyPeople);
        routes.put("/nearby/live", c -> nearby(c, true, "watches"));
        routes.put("/nearby/feed", c -> nearby(c, false, "publishtime"));
        routes.put("/search/query2", this::search);
        routes.put("/search/trace", c -> {
            list("searchTraces").add(obj("keyword", c.param("keyword"), "type", c.param("type"), "resid", c.param("resid")));
            return obj();
        });
        routes.put("/feed/delete", this::feedDelete);
        routes.put("/chat/send", this::chatSend);
        routes.put("/room/join", this::roomJoin);
        routes.put("/room/quit", this::roomQuit);
        routes.put("/manage/kick", this::kick);
        routes.put("/room/getHistoryMessages", this::historyMessages);
        routes.put("/room/getNobleAudiences", c -> audiences(c, true));
        routes.put("/room/getNormalAudiences", c -> audiences(c, false));
        routes.put("/follow/add", this::followAdd);
        routes.put("/follow/cancel", this::followCancel);
        // party rooms: seat link and paid seat orders
        routes.put("/publicRoomV2/linkPrepare", this::linkPrepare);
        routes.put("/publicRoomV2/linkApply", this::seatApply);
        routes.put("/publicRoomV2/linkCancel", this::seatCancel);
        routes.put("/publicRoomV2/linkAccept", this::seatAccept);
        routes.put("/publicRoomV2/linkEnd", this::seatEnd);
        routes.put("/PublicRoomV2/Modify/title", c -> roomEdit(c, "title"));
        routes.put("/PublicRoomV2/Modify/cover", c -> roomEdit(c, "cover"));
        routes.put("/PublicRoomV2/Background/choose", c -> roomEdit(c, "background"));
        routes.put("/collect/add", this::collectAdd);
        routes.put("/PublicRoomV2/getMyPermission", this::myPermission);
        routes.put("/PublicRoomV2/Background/common", this::roomBackgrounds);
        routes.put("/lottery/getLotteryResult", this::lotteryResult);
        routes.put("/lottery/canOpenLottery", this::canOpenLottery);
        routes.put("/lottery/submitLotteryInfo", this::submitLottery);
        routes.put("/api/getAuthorMenu", this::authorMenu);
        routes.put("/song/getSungSongs", this::sungSongs);
        routes.put("/song/setting", this::songSetting);
        routes.put("/activity/liveRoomConfig", this::liveRoomConfig);
        routes.put("/task/watch", this::taskWatch);
        routes.put("/song/select", this::songSelect);
        routes.put("/privacy/check", this::privacyCheck);
        routes.put("/ticket/buy", this::ticketBuy);
        routes.put("/PublicRoomOrder/guest/getGuestInfo", this::guestInfo);
        routes.put("/PublicRoomOrder/order", this::orderCreate);
        routes.put("/PublicRoomOrder/order/confirm", this::orderConfirm);
        routes.put("/PublicRoomOrder/order/info", this::orderList);
        routes.put("/PublicRoomOrder/order/reject", this::orderReject);
        // link PK
        routes.put("/link/getPkAwardList", this::pkAwardList);
        // the anchor's battle report board
        routes.put("/BattleReport/getRank", this::battleRank);
        routes.put("/BattleReport/getBannerListV2", this::battleList);
        routes.put("/BattleReport/setBanner", this::battleSelect);
        // a viewer's mic link and the anchors' link PK
        routes.put("/LinkPro/connect", this::linkApply);
        routes.put("/LinkPro/end", this::linkEnd);
        routes.put("/LinkPro/changeAvFlags", this::linkMode);
        routes.put("/link/getPkInfo", this::pkInfo);
        routes.put("/link/invitePk", this::pkInvite);
        routes.put("/link/acceptPk", c -> pkAnswer(c, true));
        routes.put("/link/refusePk", c -> pkAnswer(c, false));
        routes.put("/link/stopPk", this::pkStop);
        routes.put("/link/finishPk", this::pkStop);
        routes.put("/link/invite", this::linkInvite);
        routes.put("/link/applyMatchPK", this::pkMatchApply);
        routes.put("/link/pkAgain", this::pkAgain);
        routes.put("/link/pkAgainReject", this::pkAgain);
        // room sync (layouts, link rooms)
        routes.put("/sync/multiPull", this::multiPull);
        // guards and the virtual PK
        routes.put("/VirtualImageFight/sendGift", this::guardPayment);
        routes.put("/VirtualImageFight/getMiniInfo", this::guardExpeditions);
        routes.put("/VirtualImageFight/getGuardInfo", this::guardInfo);
        routes.put("/VirtualImageFight/getGuardInfoByUid", this::guardInfoByUid);
        routes.put("/VirtualImageFight/getFightInfo", this::guardRedDots);
        routes.put("/card/getCards", this::cards);
        routes.put("/feedback/dislikecover", this::dislike);
        routes.put("/tab/getall", this::tabs);
        routes.put("/j/pk/feed", this::pkFeed);
        // comments of a feed
        routes.put("/reply/getReplies", this::replies);
        routes.put("/reply/add", this::replyAdd);
        routes.put("/reply/delete", this::replyDelete);
        // a feed's comment panel: first comments, a comment's replies, add, delete, like
        routes.put("/comment/getFirstComments", this::firstComments);
        routes.put("/comment/getSecondComments", this::secondComments);
        routes.put("/comment/add", this::commentAdd);
        routes.put("/comment/delete", this::commentDelete);
        routes.put("/favorite/addComment", c -> commentFavorite(c, true));
        routes.put("/favorite/deleteComment", c -> commentFavorite(c, false));
        // monitor
        routes.put("/monitor/report/problems", this::report);
        routes.put("/monitor/report/data", this::report);
        routes.put("/greeting", this::report);
        // gifts and wallet
        for (String path : new String[]{"/Reward/rewardDo", "/Reward/sendGift", "/Reward/voucherRewardDo", "/Reward/pkRewardDo",
                "/Reward/privateRewardDo", "/Reward/linkPkRewardDo", "/Reward/linkPkAllRewardDo", "/Reward/publicRoomRewardDo",
                "/publicRoom/sendGift"}) {
            routes.put(path, this::sendGift);
        }
        routes.put("/pocket/getMyPocket", this::myPocket);
        routes.put("/Gift/getList", this::giftList);
        routes.put("/Gift/getFastGift", this::fastGift);
        routes.put("/Item/getList", this::itemList);
        routes.put("/Item/use", this::itemUse);
        routes.put("/follow/isFriend", this::isFriend);
        routes.put("/tags/setLabels", this::setLabels);
        routes.put("/live/userRequest", this::userRequest);
        routes.put("/gift/getExtraTitle", this::extraTitle);
        routes.put("/Redpacket/privateRule", this::redPacketRule);
        routes.put("/redpacket/privatesend", this::redPacketSend);
        routes.put("/j/ShareRedPacket/receive", this::roomRedPacketReceive);
        routes.put("/tags/getLabels", this::labels);
        routes.put("/song/getSongs", this::anchorSongs);
        routes.put("/PublicRoomV2/invite", this::roomInvite);
        routes.put("/VirtualImage/getHallImages", this::hallImages);
        // the room's one-tap gift sequence
        routes.put("/j/OutlayGift/getSequence", this::outlaySequence);
        routes.put("/j/OutlayGift/send", this::outlaySend);
        routes.put("/j/OutlayGift/addFreeNum", this::outlayAddFreeNum);
        // comment input
        routes.put("/live/hotWord", this::hotWords);
        routes.put("/Flyscreen/getFlyscreenList", this::flyscreenList);
        // title cards
        routes.put("/equipment/titleInRoom", this::titleCards);
        routes.put("/Equipment/setMyEquipment", this::setTitleCard);
        routes.put("/Noble/getNobleConfigList", this::nobleConfigList);
        routes.put("/Reward/getHostBuffList", this::hostBuffList);
        // private messages: the IM server keeps what it is sent
        routes.put("/message/send", this::messageSend);
        routes.put("/message/batchSend", this::messageBatchSend);
        routes.put("/message/recall", this::messageRecall);
        routes.put("/message/sendCardToMulti", this::sendCardToMulti);
        routes.put("/pushId/update", this::pushIdUpdate);
        routes.put("/follow/isFollowed", this::isFollowed);
        routes.put("/follow/setOptionNotice", this::setOptionNotice);
        // logs uploaded from the device (the S3 items of a log file)
        routes.put("/appLog/puts", this::appLogPuts);
        routes.put("/VirtualLive/getBackgroundConfig", this::virtualLiveBackgrounds);
        // the virtual images' data the app preloads at its start
        routes.put("/VirtualImage/getVersion", this::virtualVersion);
        routes.put("/VirtualImage/getRoleList", this::virtualRoleList);
        routes.put("/VirtualImageShop/getGoodsList", this::virtualGoods);
        // test
        routes.put("/common/test", this::commonTest);

        routes.put("/j/hello/template", this::helloTemplates);
        routes.put("/j/hello/send", this::sayHello);
        routes.put("/pay/getPackList", this::packList);
        routes.put("/banner/page", this::banners);
        routes.put("/pay/createOrder", this::createOrder);
        routes.put("/pay/confirm", this::confirmOrder);
        routes.put("/rank/queryContribution", this::contributions);
        routes.put("/Rank/searchSendRank", this::contributions);
        routes.put("/rank/setHideContribution", this::hideContribution);
        routes.put("/share", this::shareCommand);
        routes.put("/Cipher/Create", this::cipherCreate);
        routes.put("/Cipher/Parse", this::cipherParse);
        routes.put("/Cipher/Report", this::cipherReport);

        routes.put("/Club/getMyJoinedClub", this::myJoinedClubs);
        routes.put("/Club/deleteSelf", this::deleteExpiredClub);
        routes.put("/Club/removeSelf", this::quitClub);
        routes.put("/Club/removeAll", this::deleteAllExpiredClubs);
        routes.put("/Club/joinClub", this::joinClub);
        routes.put("/Club/applyGroupChat", this::applyGroupChat);
        routes.put("/Club/getMyClubMemberList", this::clubMembers);
        routes.put("/Club/getTop3", this::clubTop3);
        routes.put("/Knight/getMyClubInfo", this::myKnightClub);
        routes.put("/Club/noticeMemberRenew", this::remindRenew);
        routes.put("/Club/getClubCard", this::clubCard);
        routes.put("/Club/getApplyList", this::clubApplyList);
        routes.put("/Club/searchMember", this::searchClubMembers);
        routes.put("/Club/getVipList", this::clubVips);
        routes.put("/Club/setVip", this::setClubVip);
        routes.put("/Club/unsetVip", this::unsetClubVip);
        routes.put("/Club/modifyVipName", this::renameClubVip);
        routes.put("/AchievementUser/getPersonPageAchievement", this::achievements);
        // group chats (a fans group's chat): the IM server keeps the messages it is sent
        routes.put("/group/info", this::groupInfo);
        routes.put("/group/list", this::groupList);
        routes.put("/group/messages", this::groupMessages);
        routes.put("/group/sendMsg", this::groupSend);
        routes.put("/group/recall", this::groupRecall);
        routes.put("/group/modifyName", this::groupModifyName);
        routes.put("/group/transferOwner", this::groupTransferOwner);
        routes.put("/group/setAdmin", this::groupSetAdmin);
        routes.put("/group/uploadUrl", this::groupUploadUrl);
        routes.put("/group/downloadUrl", this::groupDownloadUrl);
        routes.put("/group/redBag/status", this::redBagStatus);
        routes.put("/group/redBag/open", this::redBagOpen);
        routes.put("/group/redBag/detail", this::redBagDetail);
        // the platform's world red packets (a room's share red packet is /j/ShareRedPacket/receive above)
        routes.put("/WorldRedpacket/detail", this::worldRedPacketDetail);
    }

    /** Start-up actions that have not ended yet. */
    Object actionList(Call c) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : list("actions")) {
            long end = num(a.get("endTime"));
            if (end == 0 || end > now()) {
                list.add(a);
            }
        }
        return obj("actionList", list);
    }

    /** Cover images whose time window holds now. */
    Object coverList(Call c) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> cover : list("covers")) {
            if (num(cover.get("startTime")) <= now() && (num(cover.get("endTime")) == 0 || num(cover.get("endTime")) > now())) {
                list.add(cover);
            }
        }
        return obj("list", list);
    }

    /**
     * What the prepare page offers the signed-in user: the channels (the feeds' tags, the most
     * used first; checked: the first tag of the user's newest feed) and the covers (the user's
     * feed images, newest first; lastCover: the newest).
     */
    Object prepareInfo(Call c) {
        String uid = str(c.user().get("uid"));
        Map<String, Integer> uses = new LinkedHashMap<>();
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> f : list("feeds")) {
            for (Object t : f.get("tags") instanceof List ? (List<?>) f.get("tags") : new ArrayList<>()) {
                uses.merge(str(t), 1, Integer::sum);
            }
            if (uid.equals(str(f.get("uid")))) {
                mine.add(f);
            }
        }
        mine.sort((a, b) -> Long.compare(num(b.get("publishtime")), num(a.get("publishtime"))));
        List<String> names = new ArrayList<>(uses.keySet());
        names.sort((a, b) -> uses.get(b) - uses.get(a));
        List<Object> channels = new ArrayList<>();
        for (String name : names) {
            channels.add(obj("cname", name, "start_type", "0", "is_lanscape", 0));
        }
        List<Object> wall = new ArrayList<>();
        for (Map<String, Object> f : mine) {
            if (!str(f.get("image")).isEmpty()) {
                wall.add(obj("id", f.get("relateid"), "url", f.get("image")));
            }
        }
        Object checked = mine.isEmpty() || !(mine.get(0).get("tags") instanceof List) || ((List<?>) mine.get(0).get("tags")).isEmpty()
                ? "" : str(((List<?>) mine.get(0).get("tags")).get(0));
        return obj("liveTagInfo", obj("checked", checked, "list", channels),
                "liveCoverInfo", obj("lastCover", wall.isEmpty() ? "" : asMap(wall.get(0)).get("url"), "coverTips", "",
                        "multiCover", 0, "wallDetail", wall));
    }

    /**
     * Starts the signed-in user's live: a new session (sn) on their living feed, made or taken over,
     * with the title, cover, tags and location asked for.
     */
    Object liveStart(Call c) {
        Map<String, Object> u = c.user();
        String uid = str(u.get("uid"));
        if (c.params.containsKey("sn")) {
            // a linked guest's own stream: the sn asked for, or a new one; no live starts
            String sn = c.param("sn").isEmpty() ? UUID.randomUUID().toString().replace("-", "") : c.param("sn");
            return obj("sn", sn, "sign", Integer.toHexString((uid + sn).hashCode()), "pushUrl", "rtmp://" + c.host + "/link/" + sn);
        }
        Map<String, Object> feed = null;
        long lastId = 0;
        for (Map<String, Object> f : list("feeds")) {
            lastId = Math.max(lastId, num(f.get("relateid")));
            if (uid.equals(str(f.get("uid"))) && Boolean.TRUE.equals(f.get("living"))) {
                feed = f;
            }
        }
        if (feed == null) {
            feed = obj("relateid", String.valueOf(lastId + 1), "type", 1, "uid", uid, "watches", 0);
            list("feeds").add(feed);
        }
        feed.put("title", c.param("title").isEmpty() ? str(u.get("nickname")) + "的直播" : c.param("title"));
        feed.put("image", c.param("cover"));
        feed.put("tags", c.param("tags").isEmpty() ? new ArrayList<>() : new ArrayList<>(java.util.Arrays.asList(c.param("tags").split(","))));
        feed.put("location", c.param("location"));
        feed.put("living", true);
        feed.put("publishtime", now());
        String sn = UUID.randomUUID().toString().replace("-", "");
        feed.put("sn", sn);
        return obj("liveid", feed.get("relateid"), "sn", sn, "pushUrl", "rtmp://push.streamapp.example/live/" + sn);
    }

    /**
     * Face effects ("faceu"), stickers ("sticker") and gesture magic ("gesture") by category, in category order, without
     * offline items; "charm" lists the items locked behind a charm level, status 1 where the
     * signed-in user's level reaches it.
     */
    Object faceuList(Call c) {
        Map<String, Object> me = c.userOrNull();
        long level = me == null ? 0 : num(me.get("level"));
        List<Map<String, Object>> categories = new ArrayList<>(list("faceuCategories"));
        categories.sort((a, b) -> Long.compare(num(a.get("sort")), num(b.get("sort"))));
        Map<String, Object> reply = obj("faceu", new ArrayList<>(), "sticker", new ArrayList<>(), "gesture", new ArrayList<>(), "charm", new ArrayList<>());
        for (Map<String, Object> cat : categories) {
            List<Object> items = new ArrayList<>();
            for (Object o : (List<?>) cat.get("items")) {
                Map<String, Object> item = asMap(o);
                if (Boolean.TRUE.equals(item.get("offline"))) {
                    continue;
                }
                items.add(item);
                if (num(item.get("charm_level")) > 0) {
                    ((List<Object>) reply.get("charm")).add(obj("fenlei_id", cat.get("fenlei_id"), "texiao_id", item.get("texiao_id"),
                            "charm_level", item.get("charm_level"), "status", level >= num(item.get("charm_level")) ? 1 : 0));
                }
            }
            if (items.isEmpty()) {
                continue;
            }
            String kind = "sticker".equals(cat.get("kind")) || "gesture".equals(cat.get("kind")) ? (String) cat.get("kind") : "faceu";
            ((List<Object>) reply.get(kind)).add(obj("fenlei_id", cat.get("fenlei_id"), "fenlei_name", cat.get("fenlei_name"),
                    "fenlei_img_normal", cat.get("fenlei_img_normal"), "fenlei_img_select", cat.get("fenlei_img_select"), "fenlei_arr", items));
        }
        return reply;
    }

    /** Records a device's activation; "first" tells whether it was new. */
    Object adActive(Call c) {
        String muid = c.param("muid");
        if (muid.isEmpty()) {
            throw new ApiError(1001, "missing muid");
        }
        Map<String, Object> seen = map("activations");
        boolean first = !seen.containsKey(muid);
        if (first) {
            seen.put(muid, now());
        }
        return obj("muid", muid, "first", first, "activeTime", seen.get(muid));
    }

    /** Signs in by mobile or uid and password; a new token each time. */
    Object login(Call c) {
        String account = c.param("mobile").isEmpty() ? c.param("uid") : c.param("mobile");
        for (Map<String, Object> u : list("users")) {
            if ((account.equals(str(u.get("mobile"))) || account.equals(str(u.get("uid"))))) {
                if (!str(u.get("password")).equals(c.param("password"))) {
                    throw new ApiError(1003, "密码错误");
                }
                u.put("token", UUID.randomUUID().toString().replace("-", ""));
                Map<String, Object> info = publicUser(u);
                info.put("token", u.get("token"));
                return info;
            }
        }
        throw new ApiError(1002, "用户不存在");
    }

    /** The signed-in user's own info, with wallet and follow counts. */
    Object me(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> info = publicUser(u);
        info.put("mobile", u.get("mobile"));
        Map<String, Object> wallet = asMap(map("wallets").get(str(u.get("uid"))));
        info.put("balance", wallet == null ? 0 : wallet.get("balance"));
        info.put("options", options(u));
        info.put("authenticated", Boolean.TRUE.equals(u.get("authenticated")));
        info.put("guard_rank_state", num(u.get("guard_rank_state")));
        int clubs = 0;
        for (Map<String, Object> g : list("fansGroups")) {
            if (member(g, str(u.get("uid"))) != null) clubs++;
        }
        Map<String, Object> own = group(str(u.get("uid")));
        info.put("clubinfo", obj("clubsnum", clubs, "membernum", own == null ? 0 : ((List<?>) own.get("members")).size()));
        if (c.param("need").contains("knight") && u.get("knight") != null) {
            info.put("knight", u.get("knight"));
        }
        return info;
    }

    /** Merges the JSON object "profiles" (options "Y"/"N" by name) into the user's options; its nickname and signature go to the user. */
    Object profileSync(Call c) throws Exception {
        Map<String, Object> options = options(c.user());
        Object profiles = Json.parse(c.param("profiles").isEmpty() ? "{}" : c.param("profiles"));
        if (!(profiles instanceof Map)) throw new ApiError(1001, "bad profiles");
        for (String k : new String[]{"nickname", "signature"}) {
            if (asMap(profiles).containsKey(k)) c.user().put(k, asMap(profiles).remove(k));
        }
        options.putAll(asMap(profiles));
        return options;
    }

    /** The signed-in anchor's PK options. */
    Object linkPkOptions(Call c) {
        Object reject = options(c.user()).get("reject_linkpk");
        return obj("reject_linkpk", reject == null ? "N" : reject);
    }

    /** Reads, or with refuse_invite sets, whether link invitations are refused. */
    Object refuseInvite(Call c) {
        Map<String, Object> options = options(c.user());
        if (!c.param("refuse_invite").isEmpty()) {
            options.put("refuse_invite", "Y".equals(c.param("refuse_invite")) ? "Y" : "N");
        }
        Object refuse = options.get("refuse_invite");
        return obj("refuse_invite", refuse == null ? "N" : refuse);
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> options(Map<String, Object> u) {
        return (Map<String, Object>) u.computeIfAbsent("options", k -> new LinkedHashMap<>());
    }

    /** A user's public info, and whether the signed-in user follows them (userInfo, a feed's author). */
    Map<String, Object> publicUser(Call c, Map<String, Object> u) {
        Map<String, Object> info = publicUser(u);
        Map<String, Object> me = c.userOrNull();
        if (info != null) {
            info.put("followed", me != null && follows(str(me.get("uid")), str(u.get("uid"))));
        }
        return info;
    }

    /** A user's public info; without uid, the signed-in user's. */
    Object userInfo(Call c) {
        Map<String, Object> u = c.param("uid").isEmpty() ? c.user() : user(c.param("uid"));
        if (u == null) {
            throw new ApiError(1002, "用户不存在");
        }
        Map<String, Object> info = publicUser(c, u);
        Map<String, Object> me = c.userOrNull();
        if (me == u && u.containsKey("noble")) {
            // one's own noble rank, and whether one goes about invisible
            info.put("noble", u.get("noble"));
        }
        if (me == u) {
            info.put("flyCardCount", num(u.get("flyCardCount")));
        }
        return info;
    }

    Object binds(Call c) {
        Object binds = c.user().get("binds");
        return obj("list", binds == null ? new ArrayList<>() : binds);
    }

    /** Ends the session of the token, and the user's long connections (what comes meanwhile waits for the next). */
    synchronized Object logout(Call c) {
        Map<String, Object> u = c.user();
        u.remove("token");
        streams.remove(str(u.get("uid")));
        return obj("uid", u.get("uid"));
    }

    /**
     * A page of a home tab: "hot" all feeds, "focus" those of the users the caller follows,
     * "local_<city>" those of the city, "latest" the newest first, else those of the tag; live
     * ones first, by watches (latest: by time). Feeds the caller said they do not like are left out.
     */
    Object feeds(Call c) {
        String tag = c.param("name");
        int offset = (int) num(c.param("offset"));
        int num = c.param("num").isEmpty() ? 20 : (int) num(c.param("num"));
        Map<String, Object> me = c.userOrNull();
        String uid = me == null ? "" : str(me.get("uid"));
        Object disliked = map("dislikes").get(uid);
        List<Map<String, Object>> matched = new ArrayList<>();
        for (Map<String, Object> f : list("feeds")) {
            Object tags = f.get("tags");
            boolean match;
            if (tag.isEmpty() || tag.equals("hot") || tag.equals("latest")) {
                match = true;
            } else if (tag.equals("focus")) {
                match = follows(uid, str(f.get("uid")));
            } else if (tag.startsWith("local_")) {
                match = tag.substring(6).equals(str(f.get("location")));
            } else {
                match = tags instanceof List && ((List<?>) tags).contains(tag);
            }
            if (match && !(disliked instanceof List && ((List<?>) disliked).contains(str(f.get("relateid"))))) {
                matched.add(f);
            }
        }
        if (tag.equals("latest")) {
            matched.sort((a, b) -> Long.compare(num(b.get("publishtime")), num(a.get("publishtime"))));
        } else {
            matched.sort((a, b) -> {
                int live = Boolean.compare(Boolean.TRUE.equals(b.get("living")), Boolean.TRUE.equals(a.get("living")));
                return live != 0 ? live : Long.compare(num(b.get("watches")), num(a.get("watches")));
            });
        }
        List<Object> page = new ArrayList<>();
        for (int i = offset; i < Math.min(matched.size(), offset + num); i++) {
            Map<String, Object> feed = new LinkedHashMap<>(matched.get(i));
            feed.put("author", publicUser(c, user(str(feed.get("uid")))));
            feed.put("privacy", map("privacyLives").containsKey(str(feed.get("relateid"))));
            feed.put("sn", "sn_" + feed.get("relateid"));
            putPartyRoom(feed);
            page.add(feed);
        }
        int next = offset + page.size();
        if (tag.equals("hot") && offset == 0 && !page.isEmpty()) {
            Map<String, Object> group = channelGroup();
            if (group != null) {
                page.add(Math.min(2, page.size()), group);
            }
        }
        return obj("feeds", page, "offset", String.valueOf(next), "more", next < matched.size(), "total", matched.size());
    }

    /**
     * The lives to guess a room's viewer likes (liveId): the other lives on, those sharing a tag
     * with the room first, then by watches; a page of num from offset. The title names the room's
     * first tag when a live shares it.
     */
    Object recLives(Call c) {
        Map<String, Object> room = feed(c.param("liveId"));
        Object roomTags = room == null ? null : room.get("tags");
        List<?> tags = roomTags instanceof List ? (List<?>) roomTags : new ArrayList<>();
        int offset = (int) num(c.param("offset"));
        int num = c.param("num").isEmpty() ? 40 : (int) num(c.param("num"));
        List<Map<String, Object>> lives = new ArrayList<>();
        for (Map<String, Object> f : list("feeds")) {
            if (Boolean.TRUE.equals(f.get("living")) && !str(f.get("relateid")).equals(c.param("liveId"))) {
                lives.add(f);
            }
        }
        java.util.function.Predicate<Map<String, Object>> sharesTag = f -> f.get("tags") instanceof List
                && ((List<?>) f.get("tags")).stream().anyMatch(tags::contains);
        lives.sort((a, b) -> {
            int shared = Boolean.compare(sharesTag.test(b), sharesTag.test(a));
            return shared != 0 ? shared : Long.compare(num(b.get("watches")), num(a.get("watches")));
        });
        List<Object> page = new ArrayList<>();
        for (int i = offset; i < Math.min(lives.size(), offset + num); i++) {
            Map<String, Object> feed = new LinkedHashMap<>(lives.get(i));
            feed.put("author", publicUser(c, user(str(feed.get("uid")))));
            page.add(feed);
        }
        int next = offset + page.size();
        String title = !lives.isEmpty() && sharesTag.test(lives.get(0)) ? str(tags.get(0)) : "";
        return obj("title", title, "feeds", page, "offset", next, "more", next < lives.size());
    }

    /**
     * The follow feed: the feeds of the users the viewer follows, lives first, then the newest
     * (filter 1: lives only), a page from offset. A viewer who follows nobody gets one feed of
     * type 15 recommending the users to follow.
     */
    Object newsFeeds(Call c) {
        Map<String, Object> me = c.userOrNull();
        String uid = me == null ? "" : str(me.get("uid"));
        boolean followsAny = false;
        for (Map<String, Object> f : list("follows")) {
            followsAny |= uid.equals(str(f.get("from")));
        }
        if (!followsAny) {
            List<Object> recommends = new ArrayList<>();
            for (Map<String, Object> u : list("users")) {
                if (!uid.equals(str(u.get("uid")))) {
                    recommends.add(obj("author", publicUser(u)));
                }
            }
            return obj("feeds", List.of(obj("type", 15, "relateid", "recommend_" + uid, "recommends", recommends)), "offset", "0", "more", false);
        }
        boolean livesOnly = "1".equals(c.param("filter"));
        List<Map<String, Object>> matched = new ArrayList<>();
        for (Map<String, Object> f : list("feeds")) {
            if (follows(uid, str(f.get("uid"))) && (!livesOnly || Boolean.TRUE.equals(f.get("living")))) {
                matched.add(f);
            }
        }
        matched.sort((a, b) -> {
            int live = Boolean.compare(Boolean.TRUE.equals(b.get("living")), Boolean.TRUE.equals(a.get("living")));
            return live != 0 ? live : Long.compare(num(b.get("publishtime")), num(a.get("publishtime")));
        });
        int offset = (int) num(c.param("offset"));
        List<Object> page = new ArrayList<>();
        for (int i = offset; i < Math.min(matched.size(), offset + 20); i++) {
            Map<String, Object> feed = new LinkedHashMap<>(matched.get(i));
            feed.put("author", publicUser(c, user(str(feed.get("uid")))));
            page.add(feed);
        }
        int next = offset + page.size();
        return obj("feeds", page, "offset", String.valueOf(next), "more", next < matched.size());
    }

    /**
     * Search by keyword: party rooms by title, users by nickname, lives (on now) and replays by
     * title or anchor, topics by tag. Type "all" gives the first three of each kind and whether
     * more follow; one kind gives twenty of it from offset.
     */
    Object search(Call c) {
        String keyword = c.param("keyword").trim();
        if (keyword.isEmpty()) {
            throw new ApiError(1001, "missing keyword");
        }
        String type = c.param("type").isEmpty() ? "all" : c.param("type");
        boolean all = type.equals("all");
        int offset = (int) num(c.param("offset"));
        int size = all ? 3 : 20;
        Map<String, Object> me = c.userOrNull();
        String uid = me == null ? "" : str(me.get("uid"));
        Map<String, Object> out = new LinkedHashMap<>();
        if (all || type.equals("user")) {
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> u : list("users")) {
                if (str(u.get("nickname")).contains(keyword)) {
                    Map<String, Object> info = publicUser(u);
                    info.put("followed", follows(uid, str(u.get("uid"))));
                    int followers = 0;
                    for (Map<String, Object> f : list("follows")) {
                        followers += str(u.get("uid")).equals(str(f.get("to"))) ? 1 : 0;
                    }
                    info.put("followers", followers);
                    users.add(info);
                }
            }
            out.put("user", obj("users", page(users, offset, size), "more", offset + size < users.size()));
        }
        for (String kind : new String[]{"live", "replay"}) {
            if (all || type.equals(kind)) {
                List<Object> found = new ArrayList<>();
                for (Map<String, Object> f : list("feeds")) {
                    Map<String, Object> author = user(str(f.get("uid")));
                    boolean match = str(f.get("title")).contains(keyword) || (author != null && str(author.get("nickname")).contains(keyword));
                    boolean ofKind = kind.equals("live") ? num(f.get("type")) == 1 && Boolean.TRUE.equals(f.get("living")) : num(f.get("type")) == 2;
                    if (match && ofKind) {
                        Map<String, Object> feed = new LinkedHashMap<>(f);
                        feed.put("author", publicUser(author));
                        found.add(feed);
                    }
                }
                out.put(kind.equals("live") ? "lives" : "replays", page(found, offset, size));
                out.put(kind.equals("live") ? "moreLive" : "morereplay", offset + size < found.size());
            }
        }
        if (all || type.equals("topic")) {
            List<Object> topics = new ArrayList<>();
            for (Map<String, Object> f : list("feeds")) {
                for (Object tag : f.get("tags") instanceof List ? (List<?>) f.get("tags") : List.of()) {
                    if (str(tag).contains(keyword) && !topics.contains("#" + tag)) {
                        topics.add("#" + tag);
                    }
                }
            }
            out.put("topics", page(topics, offset, size));
            out.put("moreTopic", offset + size < topics.size());
        }
        if (all || type.equals("publicroom")) {
            List<Object> rooms = new ArrayList<>();
            for (Map<String, Object> r : list("partyRooms")) {
                if (str(r.get("title")).contains(keyword)) {
                    Map<String, Object> owner = user(str(r.get("owner")));
                    rooms.add(obj("prid", r.get("roomId"), "prname", r.get("title"), "avatar", owner == null ? "" : owner.get("avatar"),
                            "watches", r.get("guests") instanceof List ? ((List<?>) r.get("guests")).size() : 0, "liveid", r.get("roomId")));
                }
            }
            out.put("publicroom", obj("publicrooms", page(rooms, offset, size), "more", offset + size < rooms.size()));
        }
        return out;
    }

    private static List<Object> page(List<Object> items, int offset, int size) {
        return new ArrayList<>(items.subList(Math.min(offset, items.size()), Math.min(offset + size, items.size())));
    }

    /**
     * The people near the viewer (everyone else but frozen users): gender 1 men, 2 women; status 1
     * only those living now. Each comes with the live on now (0 for none), where they were last
     * (their latest feed's place) and their feeds; a page of 20 from offset.
     */
    Object nearbyPeople(Call c) {
        Map<String, Object> me = c.userOrNull();
        String uid = me == null ? "" : str(me.get("uid"));
        long gender = num(c.param("gender"));
        boolean onlineOnly = "1".equals(c.param("status"));
        List<Object> people = new ArrayList<>();
        for (Map<String, Object> u : list("users")) {
            String id = str(u.get("uid"));
            String g = str(u.get("gender"));
            if (id.equals(uid) || u.get("frozen") != null || (gender == 1 && !g.equals("M")) || (gender == 2 && !g.equals("F"))) {
                continue;
            }
            long liveid = 0;
            Map<String, Object> latest = null;
            List<Object> feeds = new ArrayList<>();
            for (Map<String, Object> f : list("feeds")) {
                if (id.equals(str(f.get("uid")))) {
                    liveid = Boolean.TRUE.equals(f.get("living")) && liveid == 0 ? num(f.get("relateid")) : liveid;
                    latest = latest == null || num(f.get("publishtime")) > num(latest.get("publishtime")) ? f : latest;
                    feeds.add(f);
                }
            }
            if (onlineOnly && liveid == 0) {
                continue;
            }
            people.add(obj("user", publicUser(u), "liveid", liveid, "distance", latest == null ? "" : latest.get("location"),
                    "online_text", liveid != 0 ? "直播中" : "", "online_status", liveid != 0 ? 1 : 0, "feeds", feeds));
        }
        int offset = (int) num(c.param("offset"));
        List<Object> page = page(people, offset, 20);
        return obj("list", page, "offset", String.valueOf(offset + page.size()), "more", offset + page.size() < people.size());
    }

    /**
     * The lives on near the viewer (by watches) or, with living false, the dynamics near the viewer
     * (what is not on now: replays, posts, ended lives; newest first): the viewer's own left out, of
     * authors of the gender asked (0 all, 1 men, 2 women); a page of 20 from offset.
     */
    Object nearby(Call c, boolean living, String orderBy) {
        Map<String, Object> me = c.userOrNull();
        String uid = me == null ? "" : str(me.get("uid"));
        long gender = num(c.param("gender"));
        List<Map<String, Object>> feeds = new ArrayList<>();
        for (Map<String, Object> f : list("feeds")) {
            Map<String, Object> author = user(str(f.get("uid")));
            String g = author == null ? "" : str(author.get("gender"));
            if (living == Boolean.TRUE.equals(f.get("living")) && !uid.equals(str(f.get("uid")))
                    && !(gender == 1 && !g.equals("M")) && !(gender == 2 && !g.equals("F"))) {
                feeds.add(f);
            }
        }
        feeds.sort((a, b) -> Long.compare(num(b.get(orderBy)), num(a.get(orderBy))));
        int offset = (int) num(c.param("offset"));
        List<Object> page = new ArrayList<>();
        for (int i = offset; i < Math.min(feeds.size(), offset + 20); i++) {
            Map<String, Object> feed = new LinkedHashMap<>(feeds.get(i));
            feed.put("author", publicUser(c, user(str(feed.get("uid")))));
            page.add(feed);
        }
        int next = offset + page.size();
        return obj("feeds", page, "offset", String.valueOf(next), "more", next < feeds.size());
    }

    /** The author deletes a feed of theirs; 1802 when there is no such feed, 1003 when it is another's. */
    Object feedDelete(Call c) {
        Map<String, Object> feed = feed(c.param("relateid"));
        if (feed == null) {
            throw new ApiError(1802, "动态不存在");
        }
        if (!str(c.user().get("uid")).equals(str(feed.get("uid")))) {
            throw new ApiError(1003, "不能删除别人的动态");
        }
        list("feeds").remove(feed);
        return obj("relateid", feed.get("relateid"));
    }

    /** One room by relateid, with its author; 1802 when there is no such room, 1506 when its live has ended. */
    Object feedInfo(Call c) {
        Map<String, Object> feed = feed(c.param("relateid"));
        if (feed == null) {
            throw new ApiError(1802, "直播不存在");
        }
        if (!Boolean.TRUE.equals(feed.get("living"))) {
            throw new ApiError(1506, "直播已结束");
        }
        Map<String, Object> info = new LinkedHashMap<>(feed);
        info.put("author", publicUser(c, user(str(feed.get("uid")))));
        info.put("privacy", map("privacyLives").containsKey(str(feed.get("relateid"))));
        info.put("sn", "sn_" + feed.get("relateid"));
        putPartyRoom(info);
        // the stream's relay: the player takes its channel and the signature of its stream
        info.put("relay", obj("channel", "live", "stream", info.get("sn"), "usign", Integer.toHexString((str(feed.get("uid")) + info.get("sn")).hashCode())));
        return info;
    }

    /** Whether a user is living now, and the live of theirs that is on. */
    Object userLiving(Call c) {
        if (user(c.param("uid")) == null) {
            throw new ApiError(1002, "用户不存在");
        }
        for (Map<String, Object> f : list("feeds")) {
            if (c.param("uid").equals(str(f.get("uid"))) && Boolean.TRUE.equals(f.get("living"))) {
                return obj("living", true, "liveid", f.get("relateid"));
            }
        }
        return obj("living", false, "liveid", "");
    }

    /** The live of an id or a session's sn. */
    Map<String, Object> live(String idOrSn) {
        for (Map<String, Object> f : list("feeds")) {
            if (!idOrSn.isEmpty() && (idOrSn.equals(str(f.get("relateid"))) || idOrSn.equals(str(f.get("sn"))))) {
                return f;
            }
        }
        throw new ApiError(1506, "直播不存在");
    }

    /** The signed-in anchor ends the live of the session sn: it is no longer living. */
    Object liveStop(Call c) {
        Map<String, Object> feed = live(c.param("sn"));
        if (!str(c.user().get("uid")).equals(str(feed.get("uid")))) {
            throw new ApiError(1003, "不是你的直播");
        }
        feed.put("living", false);
        return obj("liveid", feed.get("relateid"));
    }

    /** The anchor lets viewers take screenshots of the live (switch 0: they may not yet) or stops them; the reply's switch 0: they may. */
    Object screenshotSwitch(Call c) {
        Map<String, Object> feed = live(c.param("liveid"));
        if (!str(c.user().get("uid")).equals(str(feed.get("uid")))) {
            throw new ApiError(1003, "不是你的直播");
        }
        boolean allowed = c.param("switch").equals("0");
        feed.put("screenshotAllowed", allowed);
        return obj("switch", allowed ? 0 : 1);
    }

    /** Whether the anchor authorId keeps a shop: its shelf button, state and page. */
    Object shopOwner(Call c) {
        Map<String, Object> u = user(c.param("authorId"));
        Object shop = u == null ? null : u.get("shop");
        if (!(shop instanceof Map)) {
            return obj("shelfButton", 0, "status", 0, "authorShopUrl", "");
        }
        return obj("shelfButton", 1, "status", num(((Map<?, ?>) shop).get("status")), "authorShopUrl", ((Map<?, ?>) shop).get("url"));
    }

    /**
     * The thanks at the end of a live (liveid: its id or sn) since it started: who gave the anchor most in it,
     * which viewers commented in it, and who began to follow the anchor.
     */
    Object endCaption(Call c) {
        Map<String, Object> feed = live(c.param("liveid"));
        String id = str(feed.get("relateid"));
        String anchor = str(feed.get("uid"));
        long since = num(feed.get("publishtime"));
        Map<String, Long> spent = new LinkedHashMap<>();
        for (Map<String, Object> r : list("giftRecords")) {
            for (Map<String, Object> g : list("gifts")) {
                if (id.equals(str(r.get("feedid"))) && anchor.equals(str(r.get("receiver"))) && str(g.get("id")).equals(str(r.get("giftid")))) {
                    spent.merge(str(r.get("sender")), num(g.get("price")) * num(r.get("num")), Long::sum);
                }
            }
        }
        List<String> top = new ArrayList<>(spent.keySet());
        top.sort((a, b) -> Long.compare(spent.get(b), spent.get(a)));
        List<String> companions = new ArrayList<>();
        for (Map<String, Object> m : list("comments")) {
            if (id.equals(str(m.get("relateid"))) && num(m.get("time")) >= since && !anchor.equals(str(m.get("uid"))) && !companions.contains(str(m.get("uid")))) {
                companions.add(str(m.get("uid")));
            }
        }
        List<String> fans = new ArrayList<>();
        for (Map<String, Object> f : list("follows")) {
            if (anchor.equals(str(f.get("to"))) && num(f.get("time")) >= since) {
                fans.add(str(f.get("from")));
            }
        }
        return obj("topSpenders", names(top), "companions", names(companions), "newFans", names(fans));
    }

    private List<Object> names(List<String> uids) {
        List<Object> names = new ArrayList<>();
        for (String uid : uids) {
            names.add(obj("uid", uid, "nickname", user(uid) == null ? uid : user(uid).get("nickname")));
        }
        return names;
    }

    /** A signed-in viewer's comment in a living room; it joins the room's comments. */
    Object chatSend(Call c) {
        Map<String, Object> me = c.user();
        String content = c.param("content").trim();
        if (content.isEmpty()) {
            throw new ApiError(1001, "missing content");
        }
        boolean mobile = false;
        for (Object bind : me.get("binds") == null ? new ArrayList<>() : asList(me.get("binds"))) {
            mobile |= "mobile".equals(((Map<?, ?>) bind).get("bind_type"));
        }
        if (!mobile) {
            throw new ApiError(1200, "请先绑定手机");
        }
        Map<String, Object> feed = live(c.param("liveid"));
        if (!Boolean.TRUE.equals(feed.get("living"))) {
            throw new ApiError(1506, "直播已结束");
        }
        Map<String, Object> comment = obj("id", String.valueOf(list("comments").size() + 1), "relateid", feed.get("relateid"),
                "uid", me.get("uid"), "content", content, "time", now());
        if (!c.param("gift").isEmpty()) {
            comment.put("fly", flyPay(me, c.param("subtype")));
        }
        list("comments").add(comment);
        toRoom(str(feed.get("relateid")), 100, str(me.get("uid")), obj("type", 9, "text", content, "user", chatUser(me)));
        return comment;
    }

    // ---- the long connection (/push/connect): each user's open streams, the rooms' members, each user's packets not
    // yet handed on. A packet is a JSON line: {"action": 1, "type": "chatroom", "content"} or {"action": 4, "state"}.

    private final Map<String, List<OutputStream>> streams = new LinkedHashMap<>();
    private final Map<String, List<String>> members = new LinkedHashMap<>();
    private final Map<String, List<String>> outbox = new LinkedHashMap<>();

    /** Keeps the signed-in user's request open and writes the user's packets to it; a token of no user gets AuthFailed. */
    private void connect(HttpExchange ex) throws IOException {
        Map<String, Object> user = new Call(ex, readAll(ex.getRequestBody())).userOrNull();
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, 0);
        if (user == null) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write((Json.write(obj("action", 4, "state", "AuthFailed")) + "\n").getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        synchronized (this) {
            streams.computeIfAbsent(str(user.get("uid")), k -> new ArrayList<>()).add(ex.getResponseBody());
            handOn(str(user.get("uid")));
        }
    }

    /** The signed-in user joins the room (roomid, or rid; a live's sn names its room too), which all its members are told. */
    synchronized Object roomJoin(Call c) {
        String room = c.param("roomid").isEmpty() ? c.param("rid") : c.param("roomid");
        List<String> in = members.computeIfAbsent(room, k -> new ArrayList<>());
        if (!in.contains(str(c.user().get("uid")))) {
            in.add(str(c.user().get("uid")));
        }
        toRoom(roomLive(room), 201, str(c.user().get("uid")), chatUser(c.user()));
        audience(room);
        return obj("roomid", room, "members", in.size());
    }

    synchronized Object roomQuit(Call c) {
        members.getOrDefault(c.param("roomid"), new ArrayList<>()).remove(str(c.user().get("uid")));
        audience(c.param("roomid"));
        return obj();
    }

    /** The live a room names: its relateid, or its sn. */
    String roomLive(String room) {
        for (Map<String, Object> f : list("feeds")) {
            room = room.equals(str(f.get("sn"))) ? str(f.get("relateid")) : room;
        }
        return room;
    }

    private final Map<String, Long> highestHeats = new LinkedHashMap<>();
    private long versions;

    /**
     * The live's heat (the members of its room; 290, with the highest it had) and its audience (1401) go to its room (the
     * anchor's page, in the room its sn names, is none of its audience).
     */
    synchronized void audience(String live) {
        if (!live.equals(roomLive(live))) {
            return;
        }
        List<Object> audiences = new ArrayList<>();
        for (String uid : members.getOrDefault(live, new ArrayList<>())) {
            audiences.add(chatUser(user(uid)));
        }
        long heat = audiences.size();
        highestHeats.merge(live, heat, Math::max);
        toRoom(live, 100, "", obj("type", 290, "current_heat", heat, "highest_heat", highestHeats.get(live)));
        toRoom(live, 100, "", obj("type", 1401, "audiences", audiences, "memberCount", heat, "watches", heat, "version", ++versions));
    }

    /** The lives of the anchor whose room the user is in. */
    synchronized List<String> roomsWith(String anchor, String uid) {
        List<String> lives = new ArrayList<>();
        for (Map<String, Object> f : list("feeds")) {
            if (anchor.equals(str(f.get("uid"))) && members.getOrDefault(str(f.get("relateid")), new ArrayList<>()).contains(uid)) {
                lives.add(str(f.get("relateid")));
            }
        }
        return lives;
    }

    /**
     * The live's anchor, or a manager of the party room it shows in, kicks uid out of the live's room (roomid): uid is
     * told (37) and leaves the room.
     */
    synchronized Object kick(Call c) {
        String live = roomLive(c.param("roomid"));
        String me = str(c.user().get("uid"));
        boolean manager = feed(live) != null && me.equals(str(feed(live).get("uid")));
        for (Map<String, Object> r : list("partyRooms")) {
            manager |= live.equals(str(r.get("liveid"))) && asList(r.getOrDefault("managers", new ArrayList<>())).contains(me);
        }
        if (!manager || user(c.param("uid")) == null) {
            throw new ApiError(4103, "没有权限");
        }
        toRoom(live, 100, me, obj("type", 37, "text", "你已被主播踢出直播间", "user", chatUser(user(c.param("uid")))), c.param("uid"));
        members.getOrDefault(live, new ArrayList<>()).remove(c.param("uid"));
        audience(live);
        return obj("uid", c.param("uid"));
    }

    static Map<String, Object> chatUser(Map<String, Object> user) {
        return obj("uid", user.get("uid"), "nickname", user.get("nickname"));
    }

    /**
     * A live's message (100) or a member's joining (201), as the chat room's packet, for each member of the live's room
     * (named by the live's relateid, or by its sn as the anchor's live page names it).
     */
    synchronized void toRoom(String live, int type, String sender, Map<String, Object> content) {
        toRoom(live, type, sender, content, null);
    }

    /** The same, for one member of the room (to) only, when given. */
    synchronized void toRoom(String live, int type, String sender, Map<String, Object> content, String to) {
        String sn = feed(live) == null ? "" : str(feed(live).get("sn"));
        for (String room : sn.isEmpty() ? Arrays.asList(live) : Arrays.asList(live, sn)) {
            List<String> in = members.getOrDefault(room, new ArrayList<>());
            String packet = Json.write(obj("action", 1, "type", "chatroom", "content", Json.write(Arrays.asList(obj("type", type, "roomid", room,
                    "sender", sender, "members", in.size(), "content", Json.write(content))))));
            for (String uid : in) {
                if (to == null || to.equals(uid)) {
                    outbox.computeIfAbsent(uid, k -> new ArrayList<>()).add(packet);
                    handOn(uid);
                }
            }
        }
    }

    /** The user's waiting packets go to the user's open streams (a stream that fails is dropped). */
    void handOn(String uid) {
        List<OutputStream> open = streams.getOrDefault(uid, new ArrayList<>());
        List<String> waiting = outbox.getOrDefault(uid, new ArrayList<>());
        for (OutputStream os : new ArrayList<>(open)) {
            try {
                for (String packet : waiting) {
                    os.write((packet + "\n").getBytes(StandardCharsets.UTF_8));
                }
                os.flush();
            } catch (IOException gone) {
                open.remove(os);
            }
        }
        if (!open.isEmpty()) {
            waiting.clear();
        }
    }

    /**
     * The signed-in user's fly-screen setting: the fly gift of "flyscreen", the free fly comments left today (freePerDay
     * less those of today), and what the next one takes: nothing while free ones are left, else cardCost fly cards or
     * cost coins.
     */
    Object flyscreenList(Call c) {
        long free = flyFreeLeft(str(c.user().get("uid")));
        Map<String, Object> reply = new LinkedHashMap<>(map("flyscreen"));
        reply.put("remainCount", free);
        reply.put("cost", free > 0 ? 0 : num(reply.get("cost")));
        reply.put("cardCost", free > 0 ? 0 : num(reply.get("cardCost")));
        return reply;
    }

    long flyFreeLeft(String uid) {
        long used = 0;
        for (Map<String, Object> m : list("comments")) {
            used += uid.equals(str(m.get("uid"))) && "free".equals(m.get("fly")) && num(m.get("time")) / 86400 == now() / 86400 ? 1 : 0;
        }
        return Math.max(0, num(map("flyscreen").get("freePerDay")) - used);
    }

    /** Takes a fly comment's price: a free one while any is left today, else the fly cards (subtype 2) or the coins. */
    synchronized String flyPay(Map<String, Object> me, String subtype) {
        Map<String, Object> fly = map("flyscreen");
        if (flyFreeLeft(str(me.get("uid"))) > 0) {
            return "free";
        }
        if ("2".equals(subtype)) {
            if (num(me.get("flyCardCount")) < num(fly.get("cardCost"))) {
                throw new ApiError(2202, "弹幕卡不足");
            }
            me.put("flyCardCount", num(me.get("flyCardCount")) - num(fly.get("cardCost")));
            return "card";
        }
        Map<String, Object> wallet = wallet(str(me.get("uid")));
        if (num(wallet.get("balance")) < num(fly.get("cost"))) {
            throw new ApiError(2202, "余额不足", obj("balance", num(wallet.get("balance"))));
        }
        wallet.put("balance", num(wallet.get("balance")) - num(fly.get("cost")));
        return "coin";
    }

    /** A private message from the signed-in user, kept in "messages"; the reply has its id and time, and the receiver. */
    Object messageSend(Call c) {
        return storeMessage(str(c.user().get("uid")), c.param("receiver"), c);
    }

    private synchronized Map<String, Object> storeMessage(String from, String to, Call c) {
        if (user(to) == null) {
            throw new ApiError(1002, "用户不存在");
        }
        if (c.param("content").isEmpty() && c.param("url2").isEmpty()) {
            throw new ApiError(1001, "missing content");
        }
        Map<String, Object> m = obj("messageid", String.valueOf(list("messages").size() + 1), "traceid", UUID.randomUUID().toString(),
                "sender", from, "receiver", to, "type", c.param("type"), "content", c.param("content"), "url1", c.param("url1"),
                "url2", c.param("url2"), "seqid", c.param("seqid"), "time", now(), "recalled", false);
        list("messages").add(m);
        toUser(to, m);
        return obj("messageid", m.get("messageid"), "traceid", m.get("traceid"), "time", m.get("time"), "recall_expire", now() + 180,
                "userinfo", chatUser(user(to)));
    }

    /**
     * A private message (m as "messages" keeps it) for its receiver's long connection, as the app's ImMsgReceiver reads
     * it: its body in "text", the sender in "userinfo"; kept for a receiver not connected until it is.
     */
    synchronized void toUser(String to, Map<String, Object> m) {
        String body = Json.write(obj("type", num(m.get("type")), "content", m.get("content"), "url1", m.get("url1"),
                "url2", m.get("url2"), "seqid", m.get("seqid")));
        toUser(to, Json.write(obj("messageid", m.get("messageid"), "traceid", m.get("traceid"), "sender", m.get("sender"),
                "receiver", to, "time", m.get("time"), "text", body, "userinfo", chatUser(user(str(m.get("sender")))))));
    }

    /** An im packet of the content for the user's long connection, kept until the user is connected. */
    synchronized void toUser(String uid, String content) {
        toUser(uid, "im", content);
    }

    /** A packet of the type (im, push) for the user's long connection, kept until the user is connected. */
    synchronized void toUser(String uid, String type, String content) {
        outbox.computeIfAbsent(uid, k -> new ArrayList<>()).add(Json.write(obj("action", 1, "type", type, "content", content)));
        handOn(uid);
    }

    /**
     * A card (title, text, icon, url, guide) to each user of receiverList and each group of gidList (comma separated),
     * with the word after it as a text when one was typed. The users and groups it reached are listed, a user's as
     * the message the sender's copy is (its body in "text", the receiver in fakeReceiver).
     */
    synchronized Object sendCardToMulti(Call c) {
        String from = str(c.user().get("uid"));
        String card = Json.write(obj("title", c.param("title"), "content", c.param("text"), "guide", c.param("guide"),
                "pic", c.param("icon"), "schema", c.param("url")));
        List<Object> users = new ArrayList<>();
        for (String to : c.param("receiverList").split(",")) {
            if (to.trim().isEmpty() || user(to.trim()) == null) {
                continue;
            }
            Map<String, Object> m = obj("messageid", String.valueOf(list("messages").size() + 1), "traceid", UUID.randomUUID().toString(),
                    "sender", from, "receiver", to.trim(), "type", "17", "content", card, "url1", "", "url2", "", "seqid", "", "time", now(), "recalled", false);
            list("messages").add(m);
            toUser(to.trim(), m);
            if (!c.param("word").isEmpty()) {
                list("messages").add(obj("messageid", String.valueOf(list("messages").size() + 1), "traceid", UUID.randomUUID().toString(),
                        "sender", from, "receiver", to.trim(), "type", "1", "content", c.param("word"), "url1", "", "url2", "",
                        "seqid", from + "|" + now() + "|" + to.trim(), "time", now(), "recalled", false));
                toUser(to.trim(), list("messages").get(list("messages").size() - 1));
            }
            String body = Json.write(obj("type", 17, "content", card, "fakeReceiver", to.trim()));
            users.add(obj("messageid", m.get("messageid"), "traceid", m.get("traceid"), "sender", from, "receiver", from,
                    "time", m.get("time"), "text", body, "userinfo", chatUser(user(to.trim()))));
        }
        List<Object> groups = new ArrayList<>();
        for (String gid : c.param("gidList").split(",")) {
            try {
                chatGroup(gid.trim(), from);
            } catch (ApiError e) {
                continue;
            }
            addGroupMessage(gid.trim(), from, 10, card, "");
            if (!c.param("word").isEmpty()) {
                addGroupMessage(gid.trim(), from, 1, Json.write(obj("text", c.param("word"))), "");
            }
            groups.add(gid.trim());
        }
        return obj("sucessList", users, "groupSuccessList", groups);
    }

    /** One text to each of the receivers (comma separated). */
    Object messageBatchSend(Call c) {
        String from = str(c.user().get("uid"));
        List<Object> ids = new ArrayList<>();
        for (String to : c.param("receivers").split(",")) {
            ids.add(storeMessage(from, to.trim(), c).get("messageid"));
        }
        return obj("messageids", ids);
    }

    /**
     * The anchor's announcement of their own live: type 1 sets the text (its version counts up),
     * type 2 takes it down.
     */
    synchronized Object updateNotice(Call c) {
        String me = str(c.user().get("uid"));
        Map<String, Object> feed = null;
        for (Map<String, Object> f : list("feeds")) {
            if (c.param("liveid").equals(str(f.get("relateid")))) {
                feed = f;
            }
        }
        if (feed == null) {
            throw new ApiError(1001, "missing liveid");
        }
        if (!me.equals(str(feed.get("uid")))) {
            throw new ApiError(1003, "not your live");
        }
        String type = c.param("type");
        if (type.equals("1") && c.param("notice").isEmpty()) {
            throw new ApiError(1001, "notice is empty");
        }
        if (!type.equals("1") && !type.equals("2")) {
            throw new ApiError(1001, "type must be 1 or 2");
        }
        long version = num(feed.get("noticeVersion")) + 1;
        feed.put("noticeVersion", version);
        feed.put("notice", type.equals("1") ? c.param("notice") : "");
        return obj("liveid", feed.get("relateid"), "type", Integer.parseInt(type), "notice", feed.get("notice"), "version", version);
    }

    /** The live-start alerts of an anchor the signed-in user follows: notice "Y" on, "N" off. */
    synchronized Object setOptionNotice(Call c) {
        String me = str(c.user().get("uid"));
        String notice = c.param("notice");
        if (!notice.equals("Y") && !notice.equals("N")) {
            throw new ApiError(1001, "notice must be Y or N");
        }
        for (Map<String, Object> f : list("follows")) {
            if (me.equals(str(f.get("from"))) && c.param("uid").equals(str(f.get("to")))) {
                f.put("notice", notice);
                return obj("uid", c.param("uid"), "notice", notice);
            }
        }
        throw new ApiError(1006, "未关注");
    }

    /** A device's log upload: its S3 items, kept with the device and user. */
    synchronized Object appLogPuts(Call c) {
        Object items = c.params.get("itemList");
        if (!(items instanceof List) || ((List<?>) items).isEmpty()) {
            throw new ApiError(1001, "missing itemList");
        }
        Map<String, Object> u = c.userOrNull();
        Map<String, Object> entry = obj("uid", u == null ? "" : u.get("uid"), "deviceToken", c.param("deviceToken"), "device", c.param("device"),
                "version", c.param("version"), "itemList", items, "time", now());
        list("appLogs").add(entry);
        return obj("count", list("appLogs").size());
    }

    /** A push channel's token for this device (pushid, with the channel as type), kept with the user signed in, if any. */
    synchronized Object pushIdUpdate(Call c) {
        if (c.param("pushid").isEmpty()) {
            throw new ApiError(1001, "missing pushid");
        }
        Map<String, Object> me = c.userOrNull();
        map("pushids").put(c.param("type") + ":" + c.param("pushid"), me == null ? "" : me.get("uid"));
        return obj();
    }

    /** The sender recalls a message of theirs within 3 minutes of sending it. */
    synchronized Object messageRecall(Call c) {
        String me = str(c.user().get("uid"));
        for (Map<String, Object> m : list("messages")) {
            if (str(m.get("messageid")).equals(c.param("messageid"))) {
                if (!me.equals(str(m.get("sender")))) {
                    throw new ApiError(1004, "只能撤回自己的消息");
                }
                if (now() - num(m.get("time")) > 180) {
                    throw new ApiError(1005, "超过3分钟的消息不能撤回");
                }
                m.put("recalled", true);
                return obj("messageid", m.get("messageid"), "time", now());
            }
        }
        throw new ApiError(1002, "消息不存在");
    }

    /** Whether the signed-in user follows each of fids (comma separated), and is followed back. */
    Object isFollowed(Call c) {
        String me = str(c.user().get("uid"));
        List<Object> list = new ArrayList<>();
        for (String fid : c.param("fids").split(",")) {
            if (!fid.trim().isEmpty()) {
                list.add(obj("fid", fid.trim(), "followed", follows(me, fid.trim()), "followeach", follows(me, fid.trim()) && follows(fid.trim(), me)));
            }
        }
        return list;
    }

    /** The signed-in user follows uid; following twice keeps one follow. */
    Object followAdd(Call c) {
        String me = str(c.user().get("uid"));
        String uid = c.param("uid");
        if (user(uid) == null) {
            throw new ApiError(1002, "用户不存在");
        }
        if (me.equals(uid)) {
            throw new ApiError(1004, "不能关注自己");
        }
        if (!follows(me, uid)) {
            list("follows").add(obj("from", me, "to", uid, "time", now()));
        }
        for (String live : roomsWith(uid, me)) {
            toRoom(live, 100, me, obj("type", 17, "text", "关注了主播", "user", chatUser(c.user()), "mFollowing", chatUser(user(uid))), uid);
            toRoom(live, 100, me, obj("type", 279, "anchor", uid, "followed", true), me);
        }
        return publicUser(user(uid));
    }

    /**
     * The signed-in viewer invites uid into the live (liveid) being watched; each invite is kept once. A manager's invite
     * to a seat of its party room (room_id) goes to the invited user's long connection (237).
     */
    synchronized Object roomInvite(Call c) {
        String me = str(c.user().get("uid"));
        if (user(c.param("uid")) == null) {
            throw new ApiError(1002, "用户不存在");
        }
        if (!c.param("room_id").isEmpty()) {
            toUser(c.param("uid"), "push", Json.write(obj("type", 237, "live_id", managedRoom(c).get("liveid"), "uid", c.param("uid"))));
        }
        Map<String, Object> invite = obj("from", me, "uid", c.param("uid"), "liveid", c.param("liveid"));
        if (!list("invites").contains(invite)) {
            list("invites").add(invite);
        }
        return invite;
    }

    /** The songs an anchor (uid) takes requests for, in the anchor's order. */
    Object anchorSongs(Call c) {
        List<Object> songs = new ArrayList<>();
        for (Map<String, Object> s : list("songs")) {
            if (str(s.get("uid")).equals(c.param("uid"))) {
                songs.add(obj("song", s.get("song"), "singer", s.get("singer")));
            }
        }
        return obj("songs", songs);
    }

    /** The labels offered: the feeds' tags, the most used first, each its own id. */
    Object labels(Call c) {
        Map<String, Integer> uses = new LinkedHashMap<>();
        for (Map<String, Object> f : list("feeds")) {
            for (Object t : f.get("tags") instanceof List ? (List<?>) f.get("tags") : new ArrayList<>()) {
                uses.merge(str(t), 1, Integer::sum);
            }
        }
        List<String> names = new ArrayList<>(uses.keySet());
        names.sort((a, b) -> uses.get(b) - uses.get(a));
        List<Object> list = new ArrayList<>();
        for (String name : names) {
            list.add(obj("id", name, "name", name));
        }
        return obj("list", list);
    }

    /** The signed-in user gives uid the labels (ids, comma separated); answers the labels uid now has from them. */
    @SuppressWarnings("unchecked")
    synchronized Object setLabels(Call c) {
        String me = str(c.user().get("uid"));
        Map<String, Object> u = user(c.param("uid"));
        if (u == null) {
            throw new ApiError(1002, "用户不存在");
        }
        Map<String, Object> given = (Map<String, Object>) u.computeIfAbsent("labels", k -> new LinkedHashMap<>());
        given.put(me, c.param("labels").isEmpty() ? new ArrayList<>() : Arrays.asList(c.param("labels").split(",")));
        return obj("labels", given.get(me));
    }

    /** The signed-in user stops following uid. */
    Object followCancel(Call c) {
        String me = str(c.user().get("uid"));
        String uid = c.param("uid");
        list("follows").removeIf(f -> me.equals(str(f.get("from"))) && uid.equals(str(f.get("to"))));
        return publicUser(user(uid));
    }

    /** The users that joined the room (liveid, or the live's sn): those with a noble, or the others. */
    synchronized Object audiences(Call c, boolean noble) {
        List<Object> list = new ArrayList<>();
        for (String uid : members.getOrDefault(roomLive(c.param("liveid")), new ArrayList<>())) {
            Map<String, Object> u = user(uid);
            if (u != null && u.containsKey("noble") == noble) {
                list.add(publicUser(u));
            }
        }
        return obj("audiences", list);
    }

    /** The last comments of a room (at most 20), oldest first, each with its author. */
    Object historyMessages(Call c) {
        String relateid = c.param("liveid").isEmpty() ? c.param("relateid") : c.param("liveid");
        List<Object> messages = new ArrayList<>();
        for (Map<String, Object> comment : list("comments")) {
            if (relateid.equals(str(comment.get("relateid")))) {
                Map<String, Object> m = new LinkedHashMap<>(comment);
                m.put("author", publicUser(user(str(comment.get("uid")))));
                messages.add(m);
            }
        }
        return obj("messages", messages.subList(Math.max(0, messages.size() - 20), messages.size()));
    }

    /** The live a party room shows in carries the room as the feed parsers read it (isPRoom, publicroom, publicroominfo). */
    void putPartyRoom(Map<String, Object> feed) {
        for (Map<String, Object> r : list("partyRooms")) {
            if (str(r.get("liveid")).equals(str(feed.get("relateid")))) {
                feed.put("isPRoom", true);
                feed.put("publicroom", r.get("roomId"));
                feed.put("publicroominfo", obj("prid", r.get("roomId"), "prname", r.get("title"), "liveid", r.get("liveid"),
                        "cover", r.get("cover"), "background", r.get("background")));
            }
        }
    }

    Map<String, Object> partyRoom(String roomId) {
        for (Map<String, Object> r : list("partyRooms")) {
            if (str(r.get("roomId")).equals(roomId)) {
                return r;
            }
        }
        throw new ApiError(4004, "派对房不存在");
    }

    /** The signed-in user applies for a seat in the party room; once is enough. */
    synchronized Object seatApply(Call c) {
        Map<String, Object> room = partyRoom(c.param("room_id"));
        List<Object> applies = asList(room.computeIfAbsent("applies", k -> new ArrayList<>()));
        Object uid = c.user().get("uid");
        if (applies.contains(uid)) {
            throw new ApiError(4105, "已经申请过了");
        }
        applies.add(uid);
        return obj("applies", applies.size());
    }

    /** The signed-in user takes back the application for a seat. */
    synchronized Object seatCancel(Call c) {
        Map<String, Object> room = partyRoom(c.param("room_id"));
        List<Object> applies = asList(room.computeIfAbsent("applies", k -> new ArrayList<>()));
        return obj("removed", applies.remove(c.user().get("uid")));
    }

    /**
     * A manager of the room takes the user (uid) onto a seat (action in, off the applies; its long connection gets the
     * seat, 239) or off it (out).
     */
    synchronized Object seatAccept(Call c) {
        Map<String, Object> room = managedRoom(c);
        List<Object> mics = asList(room.computeIfAbsent("mics", k -> new ArrayList<>()));
        asList(room.computeIfAbsent("applies", k -> new ArrayList<>())).remove(c.param("uid"));
        mics.remove(c.param("uid"));
        if (c.param("action").equals("in")) {
            mics.add(c.param("uid"));
            toUser(c.param("uid"), "push", Json.write(obj("type", 239, "live_id", room.get("liveid"), "uid", c.param("uid"),
                    "position", mics.size() - 1, "link_id", room.get("liveid") + "_" + c.param("uid"))));
        }
        return obj("mics", mics);
    }

    /** The signed-in user leaves the seat of the party room its live (liveid) shows in. */
    synchronized Object seatEnd(Call c) {
        Object uid = c.user().get("uid");
        for (Map<String, Object> r : list("partyRooms")) {
            if (str(r.get("liveid")).equals(c.param("liveid"))) {
                return obj("removed", asList(r.computeIfAbsent("mics", k -> new ArrayList<>())).remove(uid));
            }
        }
        throw new ApiError(4004, "派对房不存在");
    }

    /** The room's owner or a manager sets the room's title, cover or background (the parameter of that name); the room keeps it. */
    synchronized Object roomEdit(Call c, String key) {
        Map<String, Object> room = managedRoom(c);
        room.put(key, c.param(key));
        return obj(key, room.get(key));
    }

    /** The party room (room_id) the signed-in user owns or manages; 4103 for anyone else. */
    Map<String, Object> managedRoom(Call c) {
        Map<String, Object> room = partyRoom(c.param("room_id"));
        Object uid = c.user().get("uid");
        if (!uid.equals(room.get("owner")) && !asList(room.getOrDefault("managers", new ArrayList<>())).contains(uid)) {
            throw new ApiError(4103, "没有权限");
        }
        return room;
    }

    /** The signed-in user collects a party room (prid); a room collected already answers 1099. */
    synchronized Object collectAdd(Call c) {
        Map<String, Object> room = partyRoom(c.param("prid"));
        List<Object> collectors = asList(room.computeIfAbsent("collectors", k -> new ArrayList<>()));
        Object uid = c.user().get("uid");
        if (collectors.contains(uid)) {
            throw new ApiError(1099, "已经收藏过了");
        }
        collectors.add(uid);
        return obj("collected", collectors.size());
    }

    /** Whether the signed-in user has applied for a seat in the room already. */
    Object linkPrepare(Call c) {
        Map<String, Object> room = partyRoom(c.param("room_id"));
        Object applies = room.get("applies");
        return obj("applied", applies instanceof List && ((List<?>) applies).contains(c.user().get("uid")));
    }

    /**
     * The result of the anchor's (uid) lottery for the signed-in user: over once its draw time
     * (lottery_time plus countdown minutes) has passed, won when the user is among its winners;
     * before that, the seconds left. An anchor without a lottery has none to wait for.
     */
    /**
     * The activity icons of a room (relateid): those of the room and those of every room ("*"); isHost when the
     * signed-in user is the room's anchor (author).
     */
    Object liveRoomConfig(Call c) {
        String relateid = c.param("relateid");
        Map<String, Object> me = c.userOrNull();
        boolean host = me != null && str(me.get("uid")).equals(c.param("author"));
        List<Object> icons = new ArrayList<>();
        for (Map<String, Object> icon : list("roomIcons")) {
            String room = str(icon.get("relateid"));
            if (room.equals("*") || room.equals(relateid)) {
                Map<String, Object> i = new LinkedHashMap<>(icon);
                i.remove("relateid");
                i.put("isHost", host);
                icons.add(i);
            }
        }
        return obj("icon_list", icons);
    }

    /**
     * Whether the signed-in user may watch a live (liveid): a live that is not private, the user's own, or one the
     * user holds a ticket for; then its stream. A private live's ticket price comes with it; 1506 when it has ended.
     */
    /** The signed-in user asks the anchor of a living live (liveid) for a song (songid): kept in order; answers how many the live has. */
    @SuppressWarnings("unchecked")
    Object songSelect(Call c) {
        String liveId = c.param("liveid");
        Map<String, Object> feed = feed(liveId);
        if (feed == null || !Boolean.TRUE.equals(feed.get("living"))) {
            throw new ApiError(1506, "直播已结束");
        }
        List<Object> songs = (List<Object>) map("songRequests").computeIfAbsent(liveId, k -> new ArrayList<>());
        songs.add(obj("uid", c.user().get("uid"), "songid", c.param("songid")));
        return obj("count", songs.size());
    }

    @SuppressWarnings("unchecked")
    Object privacyCheck(Call c) {
        String liveId = c.param("liveid");
        Map<String, Object> feed = feed(liveId);
        if (feed == null || !Boolean.TRUE.equals(feed.get("living"))) {
            throw new ApiError(1506, "直播已结束");
        }
        String uid = str(c.user().get("uid"));
        Map<String, Object> privacy = asMap(map("privacyLives").get(liveId));
        List<Object> tickets = (List<Object>) map("tickets").computeIfAbsent(uid, k -> new ArrayList<>());
        boolean allowed = privacy == null || uid.equals(str(feed.get("uid"))) || tickets.contains(liveId);
        long price = privacy == null ? 0 : num(privacy.get("price"));
        if (!allowed) {
            return obj("allowed", false, "price", price);
        }
        return obj("allowed", true, "price", price, "sn", "sn_" + liveId, "channel", "live",
                "usign", Integer.toHexString((str(feed.get("uid")) + "sn_" + liveId).hashCode()), "token", c.user().get("token"));
    }

    /** The signed-in user buys the ticket of a private live (liveid) from the wallet; 2202 when short. */
    @SuppressWarnings("unchecked")
    Object ticketBuy(Call c) {
        String liveId = c.param("liveid");
        Map<String, Object> privacy = asMap(map("privacyLives").get(liveId));
        if (privacy == null) {
            throw new ApiError(1802, "直播不存在");
        }
        String uid = str(c.user().get("uid"));
        Map<String, Object> wallet = asMap(map("wallets").computeIfAbsent(uid, k -> obj("balance", 0L)));
        long price = num(privacy.get("price"));
        if (num(wallet.get("balance")) < price) {
            throw new ApiError(2202, "余额不足", obj("balance", num(wallet.get("balance"))));
        }
        List<Object> tickets = (List<Object>) map("tickets").computeIfAbsent(uid, k -> new ArrayList<>());
        if (!tickets.contains(liveId)) {
            wallet.put("balance", num(wallet.get("balance")) - price);
            tickets.add(liveId);
        }
        return obj("balance", num(wallet.get("balance")));
    }

    /** The signed-in user watched a room (relateid) for the task: kept once per room; answers how many rooms. */
    @SuppressWarnings("unchecked")
    Object taskWatch(Call c) {
        String uid = str(c.user().get("uid"));
        List<Object> watched = (List<Object>) map("watchTasks").computeIfAbsent(uid, k -> new ArrayList<>());
        if (!watched.contains(c.param("relateid"))) {
            watched.add(c.param("relateid"));
        }
        return obj("watched", watched.size());
    }

    /** The web plug-ins the signed-in anchor's level opens, the default one marked is_default 1. */
    Object authorMenu(Call c) {
        long level = num(c.user().get("level"));
        List<Object> open = new ArrayList<>();
        for (Map<String, Object> plugin : list("webPlugins")) {
            if (num(plugin.get("min_level")) <= level) {
                open.add(obj("url", plugin.get("url"), "title", plugin.get("title"), "is_default", Boolean.TRUE.equals(plugin.get("default")) ? 1 : 0));
            }
        }
        return obj("list", open, "topicId", c.param("liveid"));
    }

    /** The songs sung in the signed-in anchor's lives, a page of SONG_PAGE from offset; "more" while some follow. */
    Object sungSongs(Call c) {
        List<Object> sung = asList(map("sungSongs").getOrDefault(str(c.user().get("uid")), new ArrayList<>()));
        int from = c.param("offset").isEmpty() ? 0 : Integer.parseInt(c.param("offset"));
        int to = Math.min(sung.size(), from + SONG_PAGE);
        return obj("songs", new ArrayList<>(sung.subList(Math.min(from, to), to)), "more", to < sung.size(), "offset", String.valueOf(to));
    }

    static final int SONG_PAGE = 20;

    /** The karaoke settings of the anchor compere: viewers may ask for songs (switch_allow 1) unless the anchor turned it off. */
    Object songSetting(Call c) {
        Map<String, Object> setting = asMap(map("songSettings").get(c.param("compere")));
        return obj("setting", obj("switch_allow", setting == null ? 1 : num(setting.get("switch_allow"))));
    }

    synchronized Object lotteryResult(Call c) {
        Map<String, Object> lottery = asMap(map("lotteries").get(c.param("uid")));
        long left = lottery == null ? 0 : num(lottery.get("lottery_time")) + num(lottery.get("countdown")) * 60 - now();
        if (left <= 0 && lottery != null && !lottery.containsKey("winners")) {
            // drawn at its time: the first num of those in its live's room
            List<String> in = members.getOrDefault(str(lottery.get("liveid")), new ArrayList<>());
            lottery.put("winners", new ArrayList<>(in.subList(0, (int) Math.min(in.size(), num(lottery.get("num"))))));
        }
        Object winners = lottery == null ? null : lottery.get("winners");
        boolean win = left <= 0 && winners instanceof List && ((List<?>) winners).contains(c.user().get("uid"));
        List<Object> drawn = new ArrayList<>();
        for (Object uid : left <= 0 && winners instanceof List ? (List<?>) winners : new ArrayList<>()) {
            drawn.add(chatUser(user(str(uid))));
        }
        return obj("end", left <= 0, "win", win, "left_time", Math.max(0, left), "winners", drawn);
    }

    /** Whether the signed-in anchor may open a lottery: not while its last one is still to be drawn. */
    Object canOpenLottery(Call c) {
        Map<String, Object> lottery = asMap(map("lotteries").get(str(c.user().get("uid"))));
        if (lottery != null && num(lottery.get("lottery_time")) + num(lottery.get("countdown")) * 60 > now()) {
            throw new ApiError(4301, "上一轮抽奖还未开奖");
        }
        return obj("can_open", true);
    }

    /**
     * The signed-in anchor's lottery in its live (liveid): its prize (name), its number of winners (num) and the minutes
     * to its draw (countdown). Kept as the anchor's lottery, which its result reads, and sent to the live's room as a
     * running lottery (217, status 1).
     */
    synchronized Object submitLottery(Call c) {
        canOpenLottery(c);
        String uid = str(c.user().get("uid"));
        String live = roomLive(c.param("liveid"));
        Map<String, Object> lottery = obj("id", uid + "-" + now(), "liveid", live, "name", c.param("name"), "num", num(c.param("num")),
                "countdown", num(c.param("countdown")), "lottery_time", now(), "status", 1);
        map("lotteries").put(uid, lottery);
        toRoom(live, 100, uid, obj("type", 217, "time", now(), "info", lottery));
        return lottery;
    }

    /** The "link" sync value of a live: its guests on the mic (slave) and linked anchors (master). */
    Map<String, Object> linkValue(String liveId) {
        Map<String, Object> byLive = asMap(map("sync").computeIfAbsent("link", k -> new LinkedHashMap<>()));
        return asMap(byLive.computeIfAbsent(liveId, k -> obj("is_link_sn", "N", "link", obj("master", new ArrayList<>(), "slave", new ArrayList<>()))));
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> slaves(String liveId) {
        return (List<Map<String, Object>>) asMap(linkValue(liveId).get("link")).get("slave");
    }

    /** The viewers asking the anchor of the live to link. */
    List<Object> linkApplies(String liveId) {
        return asList(map("linkApplies").computeIfAbsent(liveId, k -> new ArrayList<>()));
    }

    /** A viewer asks the anchor of the live to link; 4101 while already linked or asking. */
    synchronized Object linkApply(Call c) {
        String uid = str(c.user().get("uid"));
        if (!c.param("link_room_id").isEmpty()) {
            // a multi-person link's member publishes (sn) in the link room
            Map<String, Object> member = linkRoomMember(c.param("link_room_id"), uid);
            member.put("status", "1");
            member.put("sn", c.param("sn"));
            asMap(member.computeIfAbsent("setting", k -> obj("av_flags", 15))).put("av_flags", "0".equals(c.param("audio")) ? 14 : 15);
            linkTold(c.param("link_room_id"), 57, uid);
            return member;
        }
        String liveId = c.param("liveid");
        List<Object> applies = linkApplies(liveId);
        if (applies.contains(uid) || slaves(liveId).stream().anyMatch(l -> uid.equals(str(asMap(l.get("guest")).get("uid"))))) {
            throw new ApiError(4101, "已在连麦中");
        }
        applies.add(uid);
        return obj("liveid", liveId, "mode", num(c.param("mode")), "applies", applies.size());
    }

    /** The user leaves the live's link (or takes the request back); the anchor may end a guest's (uid). */
    synchronized Object linkEnd(Call c) {
        String uid = c.param("uid").isEmpty() ? str(c.user().get("uid")) : c.param("uid");
        if (!c.param("link_room_id").isEmpty()) {
            linkTold(c.param("link_room_id"), 58, uid);
            return obj("removed", linkRoomMembers(c.param("link_room_id")).remove(linkRoomMember(c.param("link_room_id"), uid)));
        }
        String liveId = c.param("liveid");
        linkApplies(liveId).remove(uid);
        boolean removed = slaves(liveId).removeIf(l -> uid.equals(str(asMap(l.get("guest")).get("uid"))));
        return obj("liveid", liveId, "removed", removed);
    }

    /** A mic link of the link room started (57) or ended (58), for the room of the live the link room is of (sync live_link). */
    void linkTold(String linkRoom, int type, String uid) {
        for (Map.Entry<String, Object> e : asMap(map("sync").computeIfAbsent("live_link", k -> new LinkedHashMap<>())).entrySet()) {
            if (linkRoom.equals(str(asMap(e.getValue()).get("link_room_id")))) {
                Map<String, Object> link = obj("guest", chatUser(user(uid)), "sn", linkRoomMember(linkRoom, uid).get("sn"), "liveid", e.getKey());
                toRoom(e.getKey(), 100, uid, obj("type", type, "liveid", e.getKey(), "guest", link.get("guest"), "slaveList", List.of(link)));
            }
        }
    }

    /** The guest's link changes mode (video, audio, ar). */
    synchronized Object linkMode(Call c) {
        if (!c.param("link_room_id").isEmpty()) {
            // a member opens or closes its audio (flag 1) or video (4)
            Map<String, Object> setting = asMap(linkRoomMember(c.param("link_room_id"), str(c.user().get("uid"))).computeIfAbsent("setting", k -> obj("av_flags", 15)));
            int flag = "video".equals(c.param("stream_type")) ? 4 : 1;
            int flags = (int) num(setting.get("av_flags"));
            setting.put("av_flags", "1".equals(c.param("value")) ? flags | flag : flags & ~flag);
            return setting;
        }
        for (Object value : asMap(map("sync").computeIfAbsent("link", k -> new LinkedHashMap<>())).values()) {
            for (Object l : (List<?>) asMap(asMap(value).get("link")).get("slave")) {
                if (c.param("linkid").equals(str(asMap(l).get("linkid")))) {
                    asMap(l).put("mode", c.param("mode"));
                    return l;
                }
            }
        }
        throw new ApiError(4102, "连麦已结束");
    }

    /** The members of a multi-person link room (sync link_room). */
    List<Object> linkRoomMembers(String roomId) {
        Map<String, Object> room = asMap(asMap(map("sync").computeIfAbsent("link_room", k -> new LinkedHashMap<>())).computeIfAbsent(roomId, k -> obj("members", new ArrayList<>())));
        return asList(room.computeIfAbsent("members", k -> new ArrayList<>()));
    }

    /** The user's member of the link room, taken in at the next seat if not yet one. */
    Map<String, Object> linkRoomMember(String roomId, String uid) {
        List<Object> members = linkRoomMembers(roomId);
        for (Object m : members) {
            if (uid.equals(str(asMap(m).get("uid")))) {
                return asMap(m);
            }
        }
        Map<String, Object> member = obj("uid", uid, "pos", members.size(), "link_room_id", roomId, "status", "0");
        members.add(member);
        return member;
    }

    Map<String, Object> pks() {
        return asMap(map("sync").computeIfAbsent("link_pk", k -> new LinkedHashMap<>()));
    }

    /** The PK the live is in, or null. */
    synchronized Object pkInfo(Call c) {
        return pks().get(c.param("liveid"));
    }

    /**
     * An anchor invites the anchors of the lives (uids and liveids, index for index, the inviter
     * first) to a PK; it starts (status 1) once the others accept, over the time limit (300 s).
     */
    synchronized Object pkInvite(Call c) {
        c.user();
        String[] uids = c.param("uids").split(",");
        String[] liveIds = c.param("liveids").split(",");
        if (uids.length < 2 || uids.length != liveIds.length) {
            throw new ApiError(4103, "PK人数不对");
        }
        for (String liveId : liveIds) {
            Object running = pks().get(liveId);
            if (running != null && num(asMap(running).get("status")) == 1) {
                throw new ApiError(4104, "对方正在PK中");
            }
        }
        List<Object> sides = new ArrayList<>();
        for (int i = 0; i < uids.length; i++) {
            sides.add(obj("uid", uids[i], "liveid", liveIds[i], "no", i + 1, "score", 0, "supporters", new ArrayList<>()));
        }
        String pkId = "pk" + (num(data.getOrDefault("lastPkId", 0)) + 1);
        data.put("lastPkId", num(pkId.substring(2)));
        long limit = c.param("time_limit").isEmpty() ? 300 : num(c.param("time_limit"));
        Map<String, Object> pk = obj("pkid", pkId, "sponsor", uids[0], "liveid", liveIds[0], "status", 0,
                "time_limit", String.valueOf(limit), "begin_time", "0", "winner", 0, "punish_end_time", 0,
                "context", obj("pk_method", num(c.param("pk_method")), "pkinfo", sides, "topic", c.param("topic"), "punish", c.param("punish")));
        for (String liveId : liveIds) {
            pks().put(liveId, pk);
        }
        return obj("pkid", pkId);
    }

    Map<String, Object> pkById(String pkId) {
        for (Object pk : pks().values()) {
            if (pkId.equals(str(asMap(pk).get("pkid")))) {
                return asMap(pk);
            }
        }
        throw new ApiError(4105, "PK不存在");
    }

    /** The invited anchor accepts (the PK runs from now) or refuses (the PK is dropped). */
    synchronized Object pkAnswer(Call c, boolean accept) {
        Map<String, Object> pk = pkById(c.param("pkid"));
        if (accept) {
            pk.put("status", 1);
            pk.put("begin_time", String.valueOf(now()));
            pk.put("time", now());
            if (num(asMap(pk.get("context")).get("pk_method")) == 2) {
                // a one-by-one PK's gift round runs over the time limit from now
                asMap(pk.get("context")).put("gift_info", obj("start_time", now(), "end_time", now() + num(pk.get("time_limit")), "game_status", 2));
            }
            // the anchors of a running PK are linked: each live lists the others as its linked anchors (master)
            List<Object> sides = asList(asMap(pk.get("context")).get("pkinfo"));
            for (Object side : sides) {
                List<Object> masters = asList(asMap(linkValue(str(asMap(side).get("liveid"))).get("link")).get("master"));
                for (Object other : sides) {
                    Map<String, Object> author = publicUser(user(str(asMap(other).get("uid"))));
                    if (other != side && masters.stream().noneMatch(l -> asMap(l).get("liveid").equals(asMap(other).get("liveid")))) {
                        masters.add(obj("author", author, "guest", author, "liveid", asMap(other).get("liveid"), "linkid", pk.get("pkid") + "_" + asMap(other).get("no")));
                    }
                }
            }
        } else {
            pks().values().removeIf(v -> v == pk);
        }
        return pk;
    }

    /**
     * The PK ends (stopped, or its time is up): its result (status 4), the side with the higher
     * score wins (its number; 0 a draw), and the loser's punishment runs 60 s.
     */
    @SuppressWarnings("unchecked")
    synchronized Object pkStop(Call c) {
        Map<String, Object> pk = pkById(c.param("pkid"));
        List<Object> sides = (List<Object>) asMap(pk.get("context")).get("pkinfo");
        long best = -1;
        int winner = 0;
        for (Object side : sides) {
            long score = num(asMap(side).get("score"));
            if (score > best) {
                best = score;
                winner = (int) num(asMap(side).get("no"));
            } else if (score == best) {
                winner = 0;
            }
        }
        pk.put("status", 4);
        pk.put("winner", winner);
        pk.put("time", now());
        pk.put("punish_end_time", winner == 0 ? 0 : now() + 60);
        return pk;
    }

    /** An anchor invites the anchor (uid) of another live to link: the invite's id. */
    synchronized Object linkInvite(Call c) {
        Map<String, Object> from = c.user();
        if (str(from.get("uid")).equals(c.param("uid"))) {
            throw new ApiError(4106, "不能邀请自己");
        }
        if (linkApplies(c.param("liveid")).remove(c.param("uid"))) {
            return linkAccept(c.param("liveid"), c.param("uid"));
        }
        String inviteId = "inv" + (list("linkInvites").size() + 1);
        list("linkInvites").add(obj("inviteid", inviteId, "from", from.get("uid"), "liveid", c.param("liveid"),
                "uid", c.param("uid"), "other_liveid", c.param("other_liveid"), "pk_method", num(c.param("pk_method"))));
        return obj("inviteid", inviteId);
    }

    /**
     * The anchor takes on a viewer who asked to link (the invite of an applied guest): the viewer goes on the live's mic
     * (slave) with a stream of its own, and its long connection gets the anchor's invite (74).
     */
    Map<String, Object> linkAccept(String liveId, String uid) {
        Map<String, Object> link = obj("guest", chatUser(user(uid)), "sn", "sn_link_" + uid, "liveid", liveId, "linkid", liveId + "_" + uid);
        slaves(liveId).add(link);
        toUser(uid, "push", Json.write(obj("type", 74, "liveid", liveId, "applyid", link.get("linkid"), "sn", link.get("sn"))));
        return obj("inviteid", link.get("linkid"));
    }

    /** An anchor asks for a random PK: matched with the first other live that asked before. */
    synchronized Object pkMatchApply(Call c) {
        List<Object> waiting = asList(map("pkMatch").computeIfAbsent("waiting", k -> new ArrayList<>()));
        for (Object other : waiting) {
            if (!c.param("liveid").equals(other)) {
                waiting.remove(other);
                return obj("matched", true, "liveid", other);
            }
        }
        if (!waiting.contains(c.param("liveid"))) {
            waiting.add(c.param("liveid"));
        }
        return obj("matched", false);
    }

    /** Another round asked of (or refused to) the other anchor: recorded, answered by its push. */
    synchronized Object pkAgain(Call c) {
        list("pkAgain").add(obj("from", c.user().get("uid"), "liveid", c.param("liveid"), "linkid", c.param("linkid"), "path", c.path));
        return obj("matched", false);
    }

    @SuppressWarnings("unchecked")
    static List<Object> asList(Object o) {
        return (List<Object>) o;
    }

    /** The party rooms' common backgrounds, by page (pages) and all together (list). */
    Object roomBackgrounds(Call c) {
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> page : list("partyRoomBackgrounds")) {
            all.addAll(asList(page.get("backgrounds")));
        }
        return obj("pages", list("partyRoomBackgrounds"), "list", all);
    }

    /** A picture the app fetches (path): a small square of one colour, its colour from the path. */
    static byte[] image(String path) throws IOException {
        java.awt.image.BufferedImage square = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) {
            square.setRGB(i % 8, i / 8, path.hashCode() & 0xffffff);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(square, "png", out);
        return out.toByteArray();
    }

    /**
     * An effect's zip or a downloadable part (/dyload/) the app fetches (path): one frame, the picture of the path; a
     * virtual image's package holds it in its own folder, and a gift's buff effect (buff_effect) the 3D engine's
     * config.json too, its BaseRes that the app points at the unpacked folder.
     */
    byte[] zip(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String folder = path.startsWith("/virtual/") ? path.substring(9, path.length() - 4) + "/" : "";
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry(folder + "0.png"));
            zip.write(image(path));
            zip.closeEntry();
            for (Map<String, Object> g : list("gifts")) {
                Object buff = g.get("property") instanceof Map ? asMap(g.get("property")).get("buff_effect") : null;
                if (buff instanceof Map && str(asMap(buff).get("url")).endsWith(path)) {
                    zip.putNextEntry(new java.util.zip.ZipEntry(folder + "config.json"));
                    zip.write("{\"BaseRes\": {}}".getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                    break;
                }
            }
        }
        return out.toByteArray();
    }

    /** Whether the signed-in user owns the room, manages it or is its guest, and whether the room has the user apply for a seat. */
    Object myPermission(Call c) {
        Map<String, Object> room = partyRoom(c.param("room_id"));
        String uid = str(c.user().get("uid"));
        Object managers = room.get("managers");
        Object guests = room.get("guests");
        boolean owner = uid.equals(str(room.get("owner")));
        boolean manager = managers instanceof List && ((List<?>) managers).contains(uid);
        boolean guest = guests instanceof List && ((List<?>) guests).contains(uid);
        return obj("room_id", room.get("roomId"), "is_owner", owner, "is_manager", manager, "is_guest", guest,
                "link_apply", Boolean.TRUE.equals(room.get("need_apply")) && !owner && !manager && !guest);
    }

    /** A guest's price for one order and its minutes; 4005 for a user who takes no orders. */
    Object guestInfo(Call c) {
        return guestSettings(c.param("uid"));
    }

    Map<String, Object> guestSettings(String uid) {
        Map<String, Object> guest = asMap(map("partyRoomGuests").get(uid));
        if (guest == null) {
            throw new ApiError(4005, "对方暂未开启接单");
        }
        return obj("uid", uid, "price", num(guest.get("price")), "num", num(guest.get("num")));
    }

    /**
     * The signed-in user orders a guest at the guest's price (4006 for another price): the price
     * leaves the balance (2202 when short) and the order waits for the guest.
     */
    Object orderCreate(Call c) {
        String buyer = str(c.user().get("uid"));
        Map<String, Object> info = guestSettings(c.param("guest"));
        if (num(c.param("price")) != num(info.get("price"))) {
            throw new ApiError(4006, "价格已变化");
        }
        Map<String, Object> wallet = wallet(buyer);
        if (num(wallet.get("balance")) < num(info.get("price"))) {
            throw new ApiError(2202, "余额不足", obj("balance", num(wallet.get("balance"))));
        }
        wallet.put("balance", num(wallet.get("balance")) - num(info.get("price")));
        Map<String, Object> order = obj("orderid", "o" + (list("partyRoomOrders").size() + 1), "roomid", c.param("roomid"),
                "guest", c.param("guest"), "buyer", buyer, "price", info.get("price"), "num", info.get("num"),
                "notice", c.param("notice"), "renew", num(c.param("renew")), "renewOf", c.param("orderid"), "status", 0);
        list("partyRoomOrders").add(order);
        return order;
    }

    /** The pending order of the signed-in guest in the room. */
    Map<String, Object> pendingOrder(Call c, String roomId) {
        String uid = str(c.user().get("uid"));
        for (Map<String, Object> o : list("partyRoomOrders")) {
            if (str(o.get("orderid")).equals(c.param("orderid")) && str(o.get("roomid")).equals(roomId)) {
                if (!uid.equals(str(o.get("guest")))) {
                    throw new ApiError(4003, "不是你的订单");
                }
                if (num(o.get("status")) != 0) {
                    throw new ApiError(4002, "订单已处理");
                }
                return o;
            }
        }
        throw new ApiError(4001, "订单不存在");
    }

    /** The guest takes the order: it starts now (start 1: on the link already) and ends after its minutes. */
    Object orderConfirm(Call c) {
        Map<String, Object> o = pendingOrder(c, c.param("roomid"));
        o.put("status", 1);
        o.put("linked", num(c.param("start")) == 1);
        o.put("starttime", now());
        o.put("endtime", now() + num(o.get("num")) * 60);
        return o;
    }

    /** The orders of a guest (uid) in a state (order_status: 0 waiting, 1 taken, 2 turned down). */
    Object orderList(Call c) {
        List<Object> orders = new ArrayList<>();
        for (Map<String, Object> o : list("partyRoomOrders")) {
            if (str(o.get("guest")).equals(c.param("uid")) && num(o.get("status")) == num(c.param("order_status"))) {
                orders.add(o);
            }
        }
        return orders;
    }

    /** The guest turns the order down and the buyer gets the price back. */
    Object orderReject(Call c) {
        Map<String, Object> o = pendingOrder(c, c.param("room_id"));
        o.put("status", 2);
        Map<String, Object> wallet = asMap(map("wallets").computeIfAbsent(str(o.get("buyer")), k -> obj("balance", 0L)));
        wallet.put("balance", num(wallet.get("balance")) + num(o.get("price")));
        return o;
    }

    /** The PK award winners by score, highest first, a page from offset; offset -1 after the last page. */
    Object pkAwardList(Call c) {
        List<Map<String, Object>> awards = new ArrayList<>(list("pkAwards"));
        awards.sort((a, b) -> Long.compare(num(b.get("score")), num(a.get("score"))));
        int offset = (int) num(c.param("offset"));
        int end = Math.min(awards.size(), offset + (int) Math.max(1, num(c.param("num"))));
        List<Object> page = new ArrayList<>();
        for (int i = offset; i < end; i++) {
            Map<String, Object> row = new LinkedHashMap<>(publicUser(user(str(awards.get(i).get("uid")))));
            row.put("score", awards.get(i).get("score"));
            page.add(row);
        }
        return obj("award_list", page, "offset", end < awards.size() ? end : -1);
    }

    /** The battle a live's (roomid) board shows, "" for none. */
    Object battleRank(Call c) {
        return obj("activity_id", str(map("battleBanners").get(c.param("roomid"))));
    }

    /** The battles of a live (liveid) that have not ended, the one its board shows marked, and that one as current. */
    Object battleList(Call c) {
        String liveId = c.param("liveid");
        String selected = str(map("battleBanners").get(liveId));
        List<Object> rows = new ArrayList<>();
        Object current = null;
        for (Map<String, Object> b : list("battles")) {
            if (!str(b.get("liveid")).equals(liveId) || num(b.get("end_time")) <= now()) {
                continue;
            }
            String id = str(b.get("battle_id"));
            rows.add(obj("id", id, "battle_id", id, "title", b.get("title"), "url", str(b.get("url")),
                    "subscribe", Boolean.TRUE.equals(b.get("subscribe")), "fans_group", Boolean.TRUE.equals(b.get("fans_group")),
                    "selected", id.equals(selected)));
            if (id.equals(selected)) {
                current = obj("activity_id", id, "title", b.get("title"));
            }
        }
        return obj("list", rows, "current", current);
    }

    /** The live (uid) shows battle battle_id on its board; an ended battle answers expired. */
    synchronized Object battleSelect(Call c) {
        for (Map<String, Object> b : list("battles")) {
            if (str(b.get("battle_id")).equals(c.param("battle_id")) && str(b.get("liveid")).equals(c.param("uid"))) {
                if (num(b.get("end_time")) <= now()) {
                    return obj("expired", true);
                }
                map("battleBanners").put(c.param("uid"), c.param("battle_id"));
                return obj("expired", false);
            }
        }
        throw new ApiError(4404, "活动不存在");
    }

    /**
     * Keeps a problem, data or log report (the log reports name their type "tag"); "count" is how
     * many of its type there are now.
     */
    Object report(Call c) {
        String type = c.param("type").isEmpty() ? c.param("tag") : c.param("type");
        if (type.isEmpty()) {
            throw new ApiError(1001, "missing type");
        }
        Map<String, Object> entry = new LinkedHashMap<>(c.params);
        entry.put("path", c.path);
        entry.putIfAbsent("time", now());
        list("reports").add(entry);
        int count = 0;
        for (Map<String, Object> r : list("reports")) {
            if (type.equals(r.get("type")) || type.equals(r.get("tag"))) count++;
        }
        return obj("count", count);
    }

    /**
     * Sends a gift: the price of the gift times the count (giftjson's customRepeat number, or its num as the one-tap
     * gift sends it, for each receiver of a send-to-all) is taken from the sender's balance, vouchers (reward_method
     * *Voucher*) or coins (pay_type 64); errno 2202 when that is not enough. A gift sent with buff_type "price" costs, for
     * each receiver, its price times the ratio of that receiver's running price buff, rounded up, as the app shows it. Each
     * receiver's income grows by its price, and so does the score of its side in the running PK named by pkid; the reply
     * has the sender's new balance. The room hears each sending (giftToRoom); a one-tap send (num) as a count send, its count as customRepeat's
     * number (which the room's banner shows, as it shows the panel's counts) under a repeatId of its own.
     */
    synchronized Object sendGift(Call c) {
        Map<String, Object> sender = c.user();
        Map<String, Object> gift = gift(c.param("giftid"));
        if (gift == null) {
            throw new ApiError(2201, "礼物不存在");
        }
        List<String> receivers = new ArrayList<>();
        for (String uid : (c.param("receiver_ids").isEmpty() ? c.param("receiver") : c.param("receiver_ids")).split(",")) {
            if (!uid.trim().isEmpty()) {
                receivers.add(uid.trim());
            }
        }
        if (receivers.isEmpty()) {
            throw new ApiError(1001, "没有收礼人");
        }
        long count = 1;
        if (c.param("giftjson").startsWith("{")) {
            Map<String, Object> json = asMap(Json.parse(c.param("giftjson")));
            Map<String, Object> custom = asMap(json.get("customRepeat"));
            if (custom != null && num(custom.get("number")) > 0) {
                count = num(custom.get("number"));
            } else if (num(json.get("num")) > 0) {
                count = num(json.get("num"));
            }
        }
        Map<String, Long> prices = new LinkedHashMap<>();
        long cost = 0;
        for (String uid : receivers) {
            Map<String, Object> buff = "price".equals(c.param("buff_type")) ? buffPrice(uid) : null;
            long unit = num(gift.get("price"));
            prices.put(uid, (buff == null ? unit : (long) Math.ceil(unit * ((Number) buff.get("buff_ratio")).doubleValue())) * count);
            cost += prices.get(uid);
        }
        String account = c.param("reward_method").contains("Voucher") ? "voucher" : "64".equals(c.param("pay_type")) ? "coin" : "balance";
        Map<String, Object> wallet = wallet(str(sender.get("uid")));
        if (num(wallet.get(account)) < cost) {
            throw new ApiError(2202, "余额不足", obj(account, num(wallet.get(account))));
        }
        wallet.put(account, num(wallet.get(account)) - cost);
        for (String uid : receivers) {
            Map<String, Object> w = wallet(uid);
            w.put("income", num(w.get("income")) + prices.get(uid));
            list("giftRecords").add(obj("sender", sender.get("uid"), "receiver", uid, "giftid", gift.get("id"), "num", count,
                    "feedid", c.param("feedid"), "time", now()));
            Map<String, Object> relativeInfo = c.param("giftjson").startsWith("{") ? asMap(Json.parse(c.param("giftjson"))) : obj("repeatNum", count);
            if (relativeInfo.containsKey("num")) {
                relativeInfo.putAll(obj("repeatId", "r" + list("giftRecords").size(), "customRepeat", obj("number", count)));
            }
            giftToRoom(c.param("feedid"), sender, gift, uid, relativeInfo);
        }
        giftTold(c.param("feedid"), str(sender.get("uid")), prices);
        for (Object pk : pks().values()) {
            if (str(asMap(pk).get("pkid")).equals(c.param("pkid")) && num(asMap(pk).get("status")) == 1) {
                for (Object side : asList(asMap(asMap(pk).get("context")).get("pkinfo"))) {
                    Long price = prices.get(str(asMap(side).get("uid")));
                    if (price != null) {
                        asMap(side).put("score", num(asMap(side).get("score")) + price);
                    }
                }
                break;
            }
        }
        return obj("balance", wallet.get("balance"), "voucher", num(wallet.get("voucher")), "coin", num(wallet.get("coin")),
                "giftid", gift.get("id"), "num", count, "receivers", receivers);
    }

    /**
     * The live's room hears a gift (30) to uid, with uid's income as it stands after it and the gift's property as the
     * app reads it, the same at the top and at relativeInfo.property: with its Android part, which names one file of
     * each effect. A buff gift starts its receiver's buff for its buff_time; the message tells when the receiver's buffs
     * end.
     */
    synchronized void giftToRoom(String live, Map<String, Object> sender, Map<String, Object> gift, String uid, Map<String, Object> relativeInfo) {
        Map<String, Object> property = new LinkedHashMap<>(gift.get("property") == null ? obj() : asMap(gift.get("property")));
        Map<String, Object> android = new LinkedHashMap<>(property);
        for (String effect : new String[]{"effect", "effectWebm", "effectH264"}) {
            if (android.get(effect) instanceof List && !asList(android.get(effect)).isEmpty()) {
                android.put(effect, asList(android.get(effect)).get(0));
            }
        }
        property.put("property_android", android);
        relativeInfo.put("property", property);
        Map<String, Object> message = obj("type", 30, "relateid", live, "user", chatUser(sender),
                "receiver", chatUser(user(uid)), "income", num(wallet(uid).get("income")), "balance", num(wallet(uid).get("income")), "creatime", System.currentTimeMillis(), "time", now(), "gift", obj("giftid", gift.get("id"),
                "giftname", gift.get("name"), "pic", str(gift.get("icon")), "property", property, "relativeInfo", relativeInfo));
        if (property.get("buff_type") != null) {
            list("buffs").add(obj("key", uid, "type", property.get("buff_type"), "sender", sender.get("uid"), "receiver", uid, "giftid", gift.get("id"),
                    "describe", "送出" + gift.get("name"), "ratio", property.get("buff_ratio"), "begintime", now(), "endtime", now() + num(property.get("buff_time"))));
            long end = 0;
            for (Map<String, Object> b : list("buffs")) {
                end = uid.equals(str(b.get("key"))) ? Math.max(end, num(b.get("endtime"))) : end;
            }
            message.put("buff_total_endtime", end);
        }
        toRoom(live, 100, str(sender.get("uid")), message);
    }

    /** A gift's receivers' earnings (29) go to their page in the live's room, and the sender's new ranking (282) to the room. */
    synchronized void giftTold(String live, String sender, Map<String, Long> prices) {
        for (String uid : prices.keySet()) {
            long price = prices.get(uid);
            toRoom(live, 100, sender, obj("type", 29, "text", "收益 +" + price, "balance", num(wallet(uid).get("income")),
                    "user", chatUser(user(sender))), uid);
            Map<String, Object> mine = null;
            List<Map<String, Object>> ranking = new ArrayList<>();
            for (Map<String, Object> r : list("contributions")) {
                if (uid.equals(str(r.get("anchor")))) {
                    ranking.add(r);
                    mine = sender.equals(str(r.get("from"))) ? r : mine;
                }
            }
            if (mine == null) {
                list("contributions").add(mine = obj("from", sender, "anchor", uid, "score", 0L, "is_hide", false));
                ranking.add(mine);
            }
            mine.put("score", num(mine.get("score")) + price);
            ranking.sort((a, b) -> Long.compare(num(b.get("score")), num(a.get("score"))));
            toRoom(live, 100, sender, obj("type", 282, "uid", num(sender), "contribute_score", num(mine.get("score")),
                    "rank", ranking.indexOf(mine) + 1, "version", ++versions));
        }
    }

    /**
     * The gift list: the gifts of the data (each in its "category", "1" when it names none) and the categories holding
     * them, and the counts a repeat gift may be sent by (giftListInfo's repeat). With anchor_uid, that anchor's changes
     * to the list instead (giftFilters), or none.
     */
    Object giftList(Call c) {
        if (!c.param("anchor_uid").isEmpty()) {
            return map("giftFilters").get(c.param("anchor_uid"));
        }
        List<Object> gifts = new ArrayList<>();
        Map<String, List<Object>> ids = new LinkedHashMap<>();
        for (Map<String, Object> g : list("gifts")) {
            gifts.add(obj("giftid", str(g.get("id")), "giftname", g.get("name"), "amount", num(g.get("price")),
                    "icon", str(g.get("icon")), "pic", str(g.get("pic")),
                    "property", g.get("property") == null ? obj() : g.get("property")));
            String category = g.get("category") == null ? "1" : str(g.get("category"));
            ids.computeIfAbsent(category, k -> new ArrayList<>()).add(str(g.get("id")));
        }
        List<Object> categories = new ArrayList<>();
        for (Map<String, Object> cat : list("giftCategories")) {
            String id = str(cat.get("category_id"));
            categories.add(obj("category_id", id, "name", cat.get("name"), "category_type", num(cat.get("category_type")),
                    "gift", ids.getOrDefault(id, new ArrayList<>())));
        }
        return obj("version", str(map("giftListInfo").getOrDefault("version", "1")), "category", categories, "gifts", gifts,
                "repeat", map("giftListInfo").get("repeat"));
    }

    /** The signed-in user's backpack items that are left. */
    Object itemList(Call c) {
        List<Object> left = new ArrayList<>();
        for (Map<String, Object> item : items(str(c.user().get("uid")))) {
            if (num(item.get("num")) > 0) {
                left.add(item);
            }
        }
        return obj("list", left);
    }

    /** Uses one of the user's items in a room: errno 2301 when none is left. */
    Object itemUse(Call c) {
        String uid = str(c.user().get("uid"));
        for (Map<String, Object> item : items(uid)) {
            if (str(item.get("id")).equals(c.param("item_id"))) {
                if (num(item.get("num")) <= 0) {
                    break;
                }
                item.put("num", num(item.get("num")) - 1);
                list("itemRecords").add(obj("uid", uid, "item_id", item.get("id"), "liveid", c.param("liveid"),
                        "receiver", c.param("payfor_uid"), "time", now()));
                return obj("item_id", item.get("id"), "num", num(item.get("num")));
            }
        }
        throw new ApiError(2301, "道具不足");
    }

    List<Map<String, Object>> items(String uid) {
        Map<String, Object> items = map("items");
        Object list = items.get(uid);
        if (!(list instanceof List)) {
            list = new ArrayList<>();
            items.put(uid, list);
        }
        return (List<Map<String, Object>>) list;
    }

    /** Whether the signed-in user and each of uids follow each other. */
    Object isFriend(Call c) {
        String me = str(c.user().get("uid"));
        Map<String, Object> users = new LinkedHashMap<>();
        for (String uid : c.param("uids").split(",")) {
            if (!uid.trim().isEmpty()) {
                users.put(uid.trim(), follows(me, uid.trim()) && follows(uid.trim(), me));
            }
        }
        return obj("users", users);
    }

    /** A viewer's request to a room's anchor, kept once per viewer and live: how many the live has. */
    Object userRequest(Call c) {
        String me = str(c.user().get("uid"));
        String live = c.param("livelogid");
        @SuppressWarnings("unchecked")
        List<Object> from = (List<Object>) map("userRequests").computeIfAbsent(live, k -> new ArrayList<>());
        if (!from.contains(me)) {
            from.add(me);
        }
        return obj("roomid", c.param("roomid"), "count", from.size());
    }

    /** A room's gift subsidy line (extraTitles by relateid), or none. */
    Object extraTitle(Call c) {
        return map("extraTitles").get(c.param("relateid"));
    }

    /** The red-packet rule: the least and most a red packet holds, and its most shares. */
    Object redPacketRule(Call c) {
        return map("redPacketRule");
    }

    /** Sends a red packet to a receiver: its amount leaves the sender's balance (errno 2202 when short). */
    Object redPacketSend(Call c) {
        String me = str(c.user().get("uid"));
        long amount = num(c.param("amount"));
        long shares = num(c.param("num"));
        Map<String, Object> rule = map("redPacketRule");
        if (amount <= 0 || shares <= 0 || shares > amount || amount < num(rule.get("min_amount"))
                || (num(rule.get("max_amount")) > 0 && amount > num(rule.get("max_amount")))
                || (num(rule.get("max_num")) > 0 && shares > num(rule.get("max_num")))) {
            throw new ApiError(2401, "红包不符合规则");
        }
        Map<String, Object> w = wallet(me);
        if (num(w.get("balance")) < amount) {
            throw new ApiError(2202, "余额不足", obj("balance", num(w.get("balance"))));
        }
        w.put("balance", num(w.get("balance")) - amount);
        list("redPackets").add(obj("sender", me, "receiver", c.param("receiver"), "amount", amount, "num", shares,
                "type", c.param("type"), "time", now()));
        return obj("balance", num(w.get("balance")));
    }

    /**
     * The signed-in viewer's share of a room's red packet (redPackets holding that liveid and ts_id): each viewer
     * once, the shares left split what is left, and the share goes to the viewer's wallet.
     */
    @SuppressWarnings("unchecked")
    synchronized Object roomRedPacketReceive(Call c) {
        String uid = str(c.user().get("uid"));
        for (Map<String, Object> p : list("redPackets")) {
            if (!str(p.get("tsid")).equals(c.param("ts_id")) || !str(p.get("liveid")).equals(c.param("liveid"))) {
                continue;
            }
            List<Map<String, Object>> takes = (List<Map<String, Object>>) p.computeIfAbsent("takes", k -> new ArrayList<>());
            long taken = 0;
            for (Map<String, Object> t : takes) {
                if (str(t.get("uid")).equals(uid)) throw new ApiError(2104, "你已经领过这个红包了");
                taken += num(t.get("amount"));
            }
            if (takes.size() >= num(p.get("count"))) throw new ApiError(2101, "手慢了，红包派完了");
            if (num(p.get("expire")) <= now()) throw new ApiError(2102, "红包已过期");
            long amount = (num(p.get("amount")) - taken) / (num(p.get("count")) - takes.size());
            takes.add(obj("uid", uid, "amount", amount, "time", now()));
            Map<String, Object> w = wallet(uid);
            w.put("balance", num(w.get("balance")) + amount);
            return obj("amount", amount, "balance", num(w.get("balance")));
        }
        throw new ApiError(1002, "红包不存在");
    }

    /** The user's virtual-image hall (virtualHalls by uid): the look worn now, or none. */
    Object hallImages(Call c) {
        String uid = c.param("uid").isEmpty() ? str(c.user().get("uid")) : c.param("uid");
        return map("virtualHalls").get(uid);
    }

    /** The user's state of a room's one-tap gift sequence: sends used, version, when the last free send went, asked or not. */
    Map<String, Object> outlayState(Call c) {
        return asMap(map("outlayStates").computeIfAbsent(str(c.user().get("uid")) + ":" + c.param("feedId"),
                k -> obj("used", 0L, "version", 1L, "emptyAt", 0L, "remind", true)));
    }

    /** A room's one-tap gift sequence (outlayGifts of the data, by room) as this user has it, or none. */
    Object outlaySequence(Call c) {
        Map<String, Object> seq = asMap(map("outlayGifts").get(c.param("feedId")));
        if (seq == null) {
            return null;
        }
        Map<String, Object> state = outlayState(c);
        Map<String, Object> gift = gift(str(seq.get("giftId")));
        long usable = Math.max(0, num(seq.get("freeNum")) - num(state.get("used")));
        return obj("feedId", c.param("feedId"), "configId", num(seq.get("configId")), "taskId", num(seq.get("taskId")),
                "version", num(state.get("version")), "type", num(seq.get("type")), "giftId", str(seq.get("giftId")),
                "giftName", gift == null ? "" : gift.get("name"), "confirmContent", seq.get("confirmContent"),
                "showConfirmContent", num(seq.get("type")) != 1 && Boolean.TRUE.equals(state.get("remind")),
                "ext", Json.write(obj("usableNum", num(seq.get("type")) == 1 ? usable : 1L, "coolTime", num(seq.get("coolTime")))));
    }

    /**
     * A one-tap send: a free gift spends one of the user's free sends (none left: 1201), another gift is paid from the
     * wallet (2202 when short) and goes to the anchor; "no longer remind" (showConfirmContent 1) stops the asking.
     * The room hears the gift as a sent gift (giftToRoom).
     */
    Object outlaySend(Call c) {
        Map<String, Object> seq = asMap(map("outlayGifts").get(c.param("feedId")));
        if (seq == null || num(seq.get("taskId")) != num(c.param("taskId"))) {
            throw new ApiError(1001, "活动已结束");
        }
        Map<String, Object> state = outlayState(c);
        Map<String, Object> gift = gift(str(seq.get("giftId")));
        long price = 0;
        if (num(seq.get("type")) == 1) {
            if (num(state.get("used")) >= num(seq.get("freeNum"))) {
                throw new ApiError(1201, "冷却中");
            }
            state.put("used", num(state.get("used")) + 1);
            if (num(state.get("used")) >= num(seq.get("freeNum"))) {
                state.put("emptyAt", now());
            }
        } else {
            price = num(gift.get("price"));
            Map<String, Object> wallet = wallet(str(c.user().get("uid")));
            if (num(wallet.get("balance")) < price) {
                throw new ApiError(2202, "余额不足", obj("balance", num(wallet.get("balance"))));
            }
            wallet.put("balance", num(wallet.get("balance")) - price);
            Map<String, Object> w = wallet(c.param("author"));
            w.put("income", num(w.get("income")) + price);
            if ("1".equals(c.param("showConfirmContent"))) {
                state.put("remind", false);
            }
        }
        list("giftRecords").add(obj("sender", c.user().get("uid"), "receiver", c.param("author"), "giftid", seq.get("giftId"),
                "num", 1L, "feedid", c.param("feedId"), "time", now()));
        giftToRoom(c.param("feedId"), c.user(), gift, c.param("author"), obj("repeatNum", 1L));
        state.put("version", num(state.get("version")) + 1);
        return outlaySequence(c);
    }

    /** One more free send once the sequence's cool time has passed since the last one went (1201 before). */
    Object outlayAddFreeNum(Call c) {
        Map<String, Object> seq = asMap(map("outlayGifts").get(c.param("feedId")));
        Map<String, Object> state = outlayState(c);
        if (seq == null || num(state.get("used")) == 0 || now() - num(state.get("emptyAt")) < num(seq.get("coolTime"))) {
            throw new ApiError(1201, "冷却中");
        }
        state.put("used", num(state.get("used")) - 1);
        state.put("version", num(state.get("version")) + 1);
        return obj("data", c.param("feedId"));
    }

    /** The noble equipment (mounts, borders, medals) of the data, with its version. */
    Object nobleConfigList(Call c) {
        Map<String, Object> equipment = map("equipment");
        Map<String, Object> lists = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : equipment.entrySet()) {
            if (e.getKey().endsWith("_list")) {
                lists.put(e.getKey(), e.getValue());
            }
        }
        return obj("version", str(equipment.get("version")), "equipment_pack_list", lists);
    }

    /** A key's (an anchor's) running price buff as the room's sync has it (buff_price): its last sender, ratio, length, the end of them all, its gift's effect; or none. */
    Map<String, Object> buffPrice(String key) {
        Map<String, Object> value = null;
        for (Map<String, Object> b : list("buffs")) {
            if (str(b.get("key")).equals(key) && "price".equals(b.get("type")) && num(b.get("begintime")) <= now() && num(b.get("endtime")) > now()) {
                long end = Math.max(value == null ? 0 : num(value.get("total_endtime")), num(b.get("endtime")));
                value = obj("active_buff_info", publicUser(user(str(b.get("sender")))), "buff_type", "price", "buff_ratio", b.get("ratio"),
                        "buff_time", num(b.get("endtime")) - num(b.get("begintime")), "total_endtime", end,
                        "buff_effect", asMap(gift(str(b.get("giftid"))).get("property")).get("buff_effect"));
            }
        }
        return value;
    }

    /** An anchor's one-tap gift (fastGifts of the data, by anchor) with the gift's name and icon, or none. */
    Object fastGift(Call c) {
        Map<String, Object> fast = asMap(map("fastGifts").get(c.param("author")));
        for (Map<String, Object> g : list("gifts")) {
            if (fast != null && str(g.get("id")).equals(str(fast.get("giftid")))) {
                return obj("giftid", str(g.get("id")), "name", g.get("name"), "image", str(g.get("icon")), "num", num(fast.get("num")));
            }
        }
        return null;
    }

    /** The senders of the buffs of a key (the anchor's room) that have not ended, with their users. */
    Object hostBuffList(Call c) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> b : list("buffs")) {
            if (str(b.get("key")).equals(c.param("buff_key")) && num(b.get("endtime")) > now()) {
                Map<String, Object> item = new LinkedHashMap<>(b);
                item.put("user", publicUser(user(str(b.get("sender")))));
                list.add(item);
            }
        }
        return obj("list", list);
    }

    /** The backgrounds a linked virtual live may use, with the config's version. */
    Object virtualLiveBackgrounds(Call c) {
        Map<String, Object> live = map("virtualLive");
        return obj("version", str(live.get("backgroundVersion")), "backgroundsHashMap", obj("link", live.get("backgrounds")));
    }

    /** The versions of the virtual images' goods and packages (a digest of each, so it moves when they change), the new goods, the backgrounds' version. */
    Object virtualVersion(Call c) {
        Map<String, Object> v = map("virtualImage");
        return obj("goods", Integer.toHexString(str(v.get("goods")).hashCode()), "preload", Integer.toHexString(str(virtualRoleList(c)).hashCode()),
                "newGoods", str(v.get("newGoods")), "background", str(map("virtualLive").get("backgroundVersion")));
    }

    /** The figures' common settings and the resource packages (virtualImage of the data), each fetched as its own zip. */
    Object virtualRoleList(Call c) {
        Map<String, Object> v = map("virtualImage");
        List<Object> units = new ArrayList<>();
        for (Object o : (List<?>) v.get("units")) {
            Map<String, Object> unit = new LinkedHashMap<>(asMap(o));
            unit.put("downloadUrl", "http://static.streamapp.example/virtual/" + unit.get("fileName") + ".zip?v=" + unit.get("resourceVersion"));
            units.add(unit);
        }
        return obj("common", v.get("common"), "unitList", units);
    }

    /** The shop's goods (wears) with the lowest client version each needs. */
    Object virtualGoods(Call c) {
        return obj("units", map("virtualImage").get("goods"));
    }

    /** The app's remote settings ("configs" of the data) of the keys asked for; keys it has none for are left out. */
    Object multiConfig(Call c) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : c.param("keys").split(",")) {
            if (map("configs").containsKey(key)) {
                out.put(key, map("configs").get(key));
            }
        }
        return out;
    }

    /** The signed-in user's balances. */
    Object myPocket(Call c) {
        Map<String, Object> w = wallet(str(c.user().get("uid")));
        return obj("balance", num(w.get("balance")), "sun", num(w.get("sun")), "voucher", num(w.get("voucher")),
                "coin", num(w.get("coin")), "income", num(w.get("income")));
    }

    Map<String, Object> wallet(String uid) {
        Map<String, Object> wallets = map("wallets");
        Map<String, Object> w = asMap(wallets.get(uid));
        if (w == null) {
            w = obj("balance", 0L);
            wallets.put(uid, w);
        }
        return w;
    }

    /** Hot words of a room: the anchor's own first, then the common ones. */
    Object hotWords(Call c) {
        Map<String, Object> words = map("hotWords");
        List<Object> list = new ArrayList<>();
        for (String key : new String[]{c.param("author"), "default"}) {
            Object own = words.get(key);
            if (own instanceof List) {
                list.addAll((List<?>) own);
            }
        }
        return obj("list", list);
    }

    /** The signed-in user's title cards. */
    Object titleCards(Call c) {
        return obj("list", userCards(str(c.user().get("uid"))));
    }

    /**
     * Wears (status 2) or takes off (status 1) one of the user's title cards; wearing takes off the
     * other cards of the same subtype. Errno 2301 for a card the user does not have.
     */
    Object setTitleCard(Call c) {
        List<Map<String, Object>> cards = userCards(str(c.user().get("uid")));
        Map<String, Object> card = null;
        for (Map<String, Object> t : cards) {
            if (str(t.get("equipmentid")).equals(c.param("equipmentid"))) {
                card = t;
            }
        }
        if (card == null) {
            throw new ApiError(2301, "没有这张称号牌");
        }
        long status = "2".equals(c.param("status")) ? 2 : 1;
        if (status == 2) {
            for (Map<String, Object> t : cards) {
                if (num(t.get("subtype")) == num(card.get("subtype"))) {
                    t.put("status", 1L);
                }
            }
        }
        card.put("status", status);
        return obj("equipmentid", card.get("equipmentid"), "status", status, "subtype", num(card.get("subtype")),
                "type", num(card.get("type")));
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> userCards(String uid) {
        Object cards = map("titleCards").get(uid);
        if (cards == null) {
            cards = new ArrayList<Map<String, Object>>();
            map("titleCards").put(uid, cards);
        }
        return (List<Map<String, Object>>) cards;
    }

    /**
     * Pays a guard or attacks in the virtual PK with a gift: payType 64 pays in noble coins, any
     * other from the balance; 2202 when the account holds too little. The attack wears the room's
     * guard down by the gift's price; worn out, the attacker guards the room, whole again. The
     * answer carries the room's fight tab after the attack.
     */
    Object guardPayment(Call c) {
        String uid = str(c.user().get("uid"));
        Map<String, Object> gift = gift(c.param("giftId"));
        if (gift == null) {
            throw new ApiError(2201, "礼物不存在");
        }
        String account = "64".equals(c.param("payType")) ? "coin" : "balance";
        Map<String, Object> wallet = wallet(uid);
        long price = num(gift.get("price"));
        if (num(wallet.get(account)) < price) {
            throw new ApiError(2202, "余额不足", obj(account, num(wallet.get(account))));
        }
        wallet.put(account, num(wallet.get(account)) - price);
        list("guardPayments").add(obj("sender", uid, "receiver", c.param("receiver"), "giftId", gift.get("id"),
                "feedId", c.param("feedId"), "time", now()));
        Map<String, Object> reply = obj("sender", uid, "receiver", c.param("receiver"), "giftId", gift.get("id"), account, wallet.get(account));
        Map<String, Object> guard = asMap(map("guards").get(c.param("receiver")));
        if (guard != null) {
            long left = num(guard.get("conNow")) - price;
            if (left <= 0) {
                guard.put("uid", uid);
                left = num(guard.get("conTotal"));
            }
            guard.put("conNow", left);
            for (Object tab : asList(guardTabs(c, guard).get("left"))) {
                if ("fight".equals(asMap(tab).get("tabType"))) {
                    reply.putAll(asMap(tab));
                }
            }
        }
        return reply;
    }

    /** Each asked key (keys: {key: id}) with whether the server holds that id's value, and the value. */
    Object multiPull(Call c) {
        Map<String, Object> asked = c.param("keys").startsWith("{") ? asMap(Json.parse(c.param("keys"))) : obj();
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : asked.entrySet()) {
            Map<String, Object> byId = asMap(map("sync").get(e.getKey()));
            Object value = byId == null ? null : byId.get(str(e.getValue()));
            if (e.getKey().equals("imageOccupy")) {
                value = guardOfLive(str(e.getValue()));
            }
            if (e.getKey().equals("p_user")) {
                value = seatedUsers(str(e.getValue()));
            }
            if (e.getKey().equals("buff_price")) {
                value = buffPrice(str(e.getValue()));
            }
            values.put(e.getKey(), obj("id", str(e.getValue()), "exists", value != null, "data", value));
        }
        return values;
    }

    /**
     * The users on a party room's mics, in seat order (p_user), each with the stream it pushes in the room's live, of its
     * seat's size in the room's layout at the room's fps and rate (stream), and whether the room turned the mic off (closedMics).
     */
    Map<String, Object> seatedUsers(String roomId) {
        for (Map<String, Object> r : list("partyRooms")) {
            if (str(r.get("roomId")).equals(roomId)) {
                List<Object> users = new ArrayList<>();
                List<Object> mics = asList(r.getOrDefault("mics", new ArrayList<>()));
                for (int i = 0; i < mics.size(); i++) {
                    String uid = str(mics.get(i));
                    long index = i;
                    Map<String, Object> seat = seatLayout(roomId, index);
                    Map<String, Object> stream = obj("uid", uid, "sn", "sn_" + r.get("liveid") + "_" + uid, "width", num(seat.get("w")), "height", num(seat.get("h")));
                    stream.putAll(asMap(r.getOrDefault("stream", obj())));
                    users.add(obj("user", publicUser(user(uid)), "stream", stream,
                            "mic_off", asList(r.getOrDefault("closedMics", new ArrayList<>())).stream().anyMatch(m -> num(m) == index)));
                }
                return obj("users", users);
            }
        }
        return null;
    }

    /** The place of mic index in the party room's layout (sync p_layout); empty without one. */
    Map<String, Object> seatLayout(String roomId, long index) {
        Map<String, Object> root = asMap(asMap(map("sync").getOrDefault("p_layout", obj())).getOrDefault(roomId, obj()));
        for (Object node : asList(root.getOrDefault("children", new ArrayList<>()))) {
            Map<String, Object> prop = asMap(asMap(node).getOrDefault("prop", obj()));
            if ("mic".equals(asMap(node).get("type")) && num(prop.get("index")) == index) {
                return asMap(prop.get("layout"));
            }
        }
        return obj();
    }

    /** The guard occupying a live's room (its author's guard, while it lasts) as the room's pendant shows it. */
    Map<String, Object> guardOfLive(String liveId) {
        Map<String, Object> live;
        try {
            // a room's id, or the session's sn that the anchor's live page names its room by
            live = live(liveId);
        } catch (ApiError e) {
            live = null;
        }
        Map<String, Object> guard = live == null ? null : asMap(map("guards").get(str(live.get("uid"))));
        if (guard == null || num(guard.get("endTime")) <= now()) {
            return null;
        }
        Map<String, Object> plugin = new LinkedHashMap<>(guard);
        plugin.put("liveId", liveId);
        plugin.put("is_user_image", 1);
        plugin.put("nickname", str(publicUser(user(str(guard.get("uid")))).get("nickname")));
        return plugin;
    }

    /** The guard dialog's tabs for the author's room: its guard fights in the PK tab, shows in the hall. */
    Object guardInfo(Call c) {
        Map<String, Object> guard = asMap(map("guards").get(c.param("author")));
        return guardTabs(c, guard == null ? obj("isEmpty", true) : guard);
    }

    /** The guard dialog's tabs for a user opened from their figure: the user's own guard record. */
    Object guardInfoByUid(Call c) {
        String uid = c.param("queryUid");
        for (Object g : map("guards").values()) {
            if (uid.equals(str(asMap(g).get("uid")))) {
                return guardTabs(c, asMap(g));
            }
        }
        return guardTabs(c, obj("uid", uid, "isEmpty", true));
    }

    /**
     * The tabs of the guardTabs config, each with what it shows: the guard (with its name, figure
     * and look from the hall) on the fight and image tabs; the PK gifts on the fight tab, which the
     * guard itself may not attack.
     */
    Map<String, Object> guardTabs(Call c, Map<String, Object> guard) {
        Map<String, Object> user = c.userOrNull();
        String viewer = user == null ? "" : str(user.get("uid"));
        Map<String, Object> message = new LinkedHashMap<>(guard);
        Map<String, Object> u = user(str(guard.get("uid")));
        if (u != null) {
            message.put("nickname", u.get("nickname"));
            message.put("gender", u.get("gender"));
        }
        Map<String, Object> hall = asMap(map("virtualHalls").get(str(guard.get("uid"))));
        Map<String, Object> look = hall == null ? null : asMap(hall.get("current"));
        if (look != null) {
            message.put("screenshot", look.get("screenShot"));
            message.put("property", look.get("property"));
        }
        List<Object> gifts = new ArrayList<>();
        for (Map<String, Object> g : list("gifts")) {
            if (((List<?>) data.getOrDefault("pkGifts", new ArrayList<>())).contains(str(g.get("id")))) {
                gifts.add(obj("giftId", g.get("id"), "name", g.get("name"), "icon", g.get("icon"), "amount", g.get("price")));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        for (String side : new String[]{"left", "right"}) {
            List<Object> tabs = new ArrayList<>();
            for (Object t : (List<?>) map("guardTabs").getOrDefault(side, new ArrayList<>())) {
                Map<String, Object> tab = new LinkedHashMap<>(asMap(t));
                if ("fight".equals(tab.get("tabType")) || "image".equals(tab.get("tabType"))) {
                    tab.put("occupyMessage", message);
                }
                if ("fight".equals(tab.get("tabType"))) {
                    tab.put("giftList", gifts);
                    tab.put("canSend", !viewer.equals(str(guard.get("uid"))));
                }
                tabs.add(tab);
            }
            reply.put(side, tabs);
        }
        return reply;
    }

    /**
     * The guard tabs' red dots by action type: the fight tab's while the user has never attacked a
     * guard, the expedition's while one of theirs is under way.
     */
    Object guardRedDots(Call c) {
        String uid = str(c.user().get("uid"));
        boolean attacked = false;
        for (Map<String, Object> p : list("guardPayments")) {
            attacked |= uid.equals(str(p.get("sender")));
        }
        boolean marching = false;
        for (Map<String, Object> e : list("expeditions")) {
            marching |= uid.equals(str(e.get("uid"))) && num(e.get("expireTime")) > now();
        }
        return obj("fight", !attacked, "invade", marching);
    }

    /** The user's expeditions that have not ended: those in the author's room, then the others, with each anchor's live. */
    Object guardExpeditions(Call c) {
        List<Object> current = new ArrayList<>();
        List<Object> other = new ArrayList<>();
        for (Map<String, Object> e : list("expeditions")) {
            if (!str(e.get("uid")).equals(c.param("uid")) || num(e.get("expireTime")) <= now()) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>(publicUser(user(str(e.get("author")))));
            row.put("author", e.get("author"));
            row.put("expireTime", e.get("expireTime"));
            // the anchor's live now ("0" when none) and its heat (its watchers)
            row.put("liveId", "0");
            row.put("currentHeat", 0);
            for (Map<String, Object> f : list("feeds")) {
                if (str(f.get("uid")).equals(str(e.get("author"))) && Boolean.TRUE.equals(f.get("living"))) {
                    row.put("liveId", f.get("relateid"));
                    row.put("currentHeat", f.get("watches"));
                    break;
                }
            }
            (str(e.get("author")).equals(c.param("author")) ? current : other).add(row);
        }
        return obj("time", now(), "currentAuthor", current, "otherAuthor", other);
    }

    /**
     * The hot tab's channel group (type 22): the tag (other than 热门) with the most lives on
     * now, and those lives; null when no tag has two.
     */
    Map<String, Object> channelGroup() {
        Map<String, List<Object>> byTag = new LinkedHashMap<>();
        for (Map<String, Object> f : list("feeds")) {
            Object tags = f.get("tags");
            if (!Boolean.TRUE.equals(f.get("living")) || !(tags instanceof List)) {
                continue;
            }
            for (Object t : (List<?>) tags) {
                if (!"热门".equals(t)) {
                    Map<String, Object> feed = new LinkedHashMap<>(f);
                    feed.put("author", publicUser(user(str(f.get("uid")))));
                    byTag.computeIfAbsent(str(t), k -> new ArrayList<>()).add(feed);
                }
            }
        }
        String best = null;
        for (Map.Entry<String, List<Object>> e : byTag.entrySet()) {
            if (e.getValue().size() >= 2 && (best == null || e.getValue().size() > byTag.get(best).size())) {
                best = e.getKey();
            }
        }
        return best == null ? null : obj("relateid", "channel_" + best, "type", 22, "name", best, "title", "#" + best, "topicFeeds", byTag.get(best));
    }

    /** A comment as the comment list shows it: its author, time in ms and the comment it answers. */
    Map<String, Object> reply(Map<String, Object> comment) {
        Map<String, Object> m = new LinkedHashMap<>(comment);
        m.put("user", publicUser(user(str(comment.get("uid")))));
        m.put("addtime", num(comment.get("time")) * 1000);
        m.remove("quote");
        for (Map<String, Object> q : list("comments")) {
            if (!str(comment.get("quote")).isEmpty() && str(q.get("id")).equals(str(comment.get("quote")))) {
                m.put("quote", reply(q));
            }
        }
        return m;
    }

    /** The comments of a feed, newest first. */
    Object replies(Call c) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> comment : list("comments")) {
            if (c.param("relateid").equals(str(comment.get("relateid")))) {
                list.add(0, reply(comment));
            }
        }
        return obj("replies", list);
    }

    /** Adds the caller's comment to a feed; quote names the comment it answers. */
    Object replyAdd(Call c) {
        Map<String, Object> me = c.user();
        if (c.param("content").trim().isEmpty() || c.param("relateid").isEmpty()) {
            throw new ApiError(1001, "评论不能为空");
        }
        long id = 0;
        for (Map<String, Object> comment : list("comments")) {
            id = Math.max(id, num(comment.get("id")));
        }
        Map<String, Object> comment = obj("id", String.valueOf(id + 1), "relateid", c.param("relateid"), "uid", me.get("uid"),
                "content", c.param("content"), "time", now(), "quote", c.param("quote"));
        list("comments").add(comment);
        return reply(comment);
    }

    /** Deletes a comment: its author or the feed's author may. */
    Object replyDelete(Call c) {
        String uid = str(c.user().get("uid"));
        for (Map<String, Object> comment : list("comments")) {
            if (str(comment.get("id")).equals(c.param("id"))) {
                String feedAuthor = "";
                for (Map<String, Object> f : list("feeds")) {
                    if (str(f.get("relateid")).equals(str(comment.get("relateid")))) {
                        feedAuthor = str(f.get("uid"));
                    }
                }
                if (!uid.equals(str(comment.get("uid"))) && !uid.equals(feedAuthor)) {
                    throw new ApiError(1003, "没有权限");
                }
                list("comments").remove(comment);
                return obj("id", c.param("id"));
            }
        }
        throw new ApiError(1002, "评论不存在");
    }

    /** The uids that like a comment. */
    @SuppressWarnings("unchecked")
    List<Object> likes(Map<String, Object> comment) {
        return (List<Object>) comment.computeIfAbsent("likes", k -> new ArrayList<>());
    }

    /** A comment as the comment panel shows it: its author, the author it answers, its likes (and the viewer's). */
    Map<String, Object> panelComment(Map<String, Object> comment, Map<String, Object> viewer) {
        Map<String, Object> m = obj("comment_id", comment.get("id"), "content", comment.get("content"), "addtime", num(comment.get("time")) * 1000,
                "user_first", publicUser(user(str(comment.get("uid")))), "favorite", likes(comment).size(),
                "isfavorite", viewer != null && likes(comment).contains(viewer.get("uid")));
        Map<String, Object> target = commentById(str(comment.get("reply")));
        if (target != null) {
            m.put("user_second", publicUser(user(str(target.get("uid")))));
        }
        return m;
    }

    Map<String, Object> commentById(String id) {
        for (Map<String, Object> comment : list("comments")) {
            if (!id.isEmpty() && id.equals(str(comment.get("id")))) {
                return comment;
            }
        }
        return null;
    }

    /** A page of the comments (newest first) under first (a comment's replies) or, first empty, of the feed; offset counts from 0. */
    Map<String, Object> commentPage(Call c, String first, int num) {
        List<Object> all = new ArrayList<>();
        int total = 0;
        for (Map<String, Object> comment : list("comments")) {
            if (c.param("relate_id").equals(str(comment.get("relateid")))) {
                total++;
                if (first.equals(str(comment.get("first")))) {
                    all.add(0, panelComment(comment, c.userOrNull()));
                }
            }
        }
        int from = Math.min((int) num(c.param("offset")), all.size());
        int to = Math.min(from + num, all.size());
        return obj("list", new ArrayList<>(all.subList(from, to)), "more", to < all.size(), "offset", to,
                "total", first.isEmpty() ? total : all.size());
    }

    /** The first comments of a feed, 15 a page; total counts the replies too. */
    Object firstComments(Call c) {
        Map<String, Object> page = commentPage(c, "", 15);
        return obj("comments_first", page.get("list"), "more", page.get("more"), "offset", String.valueOf(page.get("offset")), "total", page.get("total"));
    }

    /** A comment (errno 1401 once deleted) with a page of its replies, num a page. */
    Object secondComments(Call c) {
        Map<String, Object> top = commentById(c.param("first_id"));
        if (top == null || !c.param("relate_id").equals(str(top.get("relateid")))) {
            throw new ApiError(1401, "评论已删除");
        }
        Map<String, Object> page = commentPage(c, c.param("first_id"), (int) Math.max(1, num(c.param("num"))));
        return obj("comment_top", panelComment(top, c.userOrNull()), "comments_second", page.get("list"), "more", page.get("more"),
                "offset", page.get("offset"), "total", page.get("total"));
    }

    /** Adds the caller's comment to a feed, or a reply under first_id to reply_id. */
    Object commentAdd(Call c) {
        Map<String, Object> me = c.user();
        if (c.param("content").trim().isEmpty() || c.param("relate_id").isEmpty()) {
            throw new ApiError(1001, "评论不能为空");
        }
        if (!c.param("first_id").isEmpty() && commentById(c.param("first_id")) == null) {
            throw new ApiError(1401, "评论已删除");
        }
        long id = 0;
        for (Map<String, Object> comment : list("comments")) {
            id = Math.max(id, num(comment.get("id")));
        }
        Map<String, Object> comment = obj("id", String.valueOf(id + 1), "relateid", c.param("relate_id"), "uid", me.get("uid"),
                "content", c.param("content"), "time", now(), "quote", "", "first", c.param("first_id"), "reply", c.param("reply_id"));
        list("comments").add(comment);
        return panelComment(comment, me);
    }

    /** Deletes a comment, a first one with its replies: its author or the feed's author may. */
    Object commentDelete(Call c) {
        String uid = str(c.user().get("uid"));
        Map<String, Object> comment = commentById(c.param("comment_id"));
        if (comment == null) {
            throw new ApiError(1002, "评论不存在");
        }
        String feedAuthor = "";
        for (Map<String, Object> f : list("feeds")) {
            if (str(f.get("relateid")).equals(str(comment.get("relateid")))) {
                feedAuthor = str(f.get("uid"));
            }
        }
        if (!uid.equals(str(comment.get("uid"))) && !uid.equals(feedAuthor)) {
            throw new ApiError(1003, "没有权限");
        }
        Map<String, Object> deleted = panelComment(comment, c.user());
        list("comments").removeIf(m -> m == comment || str(comment.get("id")).equals(str(m.get("first"))));
        return deleted;
    }

    /** The caller likes a comment (on) or not any more. */
    Object commentFavorite(Call c, boolean on) {
        Map<String, Object> me = c.user();
        Map<String, Object> comment = commentById(c.param("comment_id"));
        if (comment == null) {
            throw new ApiError(1002, "评论不存在");
        }
        likes(comment).remove(me.get("uid"));
        if (on) {
            likes(comment).add(me.get("uid"));
        }
        return panelComment(comment, me);
    }

    /**
     * The PKs on now: the lives on, by watches, paired off two by two; a keyword keeps the PKs
     * whose title or anchors' names hold it. Pages of 10 by offset.
     */
    Object pkFeed(Call c) {
        List<Map<String, Object>> lives = new ArrayList<>();
        for (Map<String, Object> f : list("feeds")) {
            if (Boolean.TRUE.equals(f.get("living"))) {
                lives.add(f);
            }
        }
        lives.sort((a, b) -> Long.compare(num(b.get("watches")), num(a.get("watches"))));
        String keyword = c.param("keyword");
        List<Object> pks = new ArrayList<>();
        for (int i = 0; i + 1 < lives.size(); i += 2) {
            Map<String, Object> a = lives.get(i), b = lives.get(i + 1);
            String names = str(user(str(a.get("uid"))).get("nickname")) + " VS " + str(user(str(b.get("uid"))).get("nickname"));
            String text = names + str(a.get("title")) + str(b.get("title"));
            if (keyword.isEmpty() || text.contains(keyword)) {
                pks.add(obj("pk_id", "pk_" + a.get("relateid") + "_" + b.get("relateid"), "type", 1, "title", names,
                        "uids", List.of(a.get("uid"), b.get("uid")), "relateids", List.of(a.get("relateid"), b.get("relateid"))));
            }
        }
        int offset = (int) num(c.param("offset"));
        List<Object> page = pks.subList(Math.min(offset, pks.size()), Math.min(offset + 10, pks.size()));
        return obj("feeds", new ArrayList<>(page), "offset", offset + page.size(), "more", offset + page.size() < pks.size());
    }

    /** The banner cards of a channel, by its tag. */
    Object cards(Call c) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> card : list("cards")) {
            Object tags = card.get("tags");
            if (tags instanceof List && ((List<?>) tags).contains(c.param("tag"))) {
                list.add(card);
            }
        }
        return obj("cards", list);
    }

    /** Records that the caller does not like a feed; their later pages leave it out. */
    @SuppressWarnings("unchecked")
    Object dislike(Call c) {
        String relateid = c.param("relateid");
        if (relateid.isEmpty()) {
            throw new ApiError(1001, "missing relateid");
        }
        String uid = str(c.user().get("uid"));
        List<Object> list = (List<Object>) map("dislikes").computeIfAbsent(uid, k -> new ArrayList<>());
        if (!list.contains(relateid)) {
            list.add(relateid);
        }
        return obj("relateid", relateid, "count", list.size());
    }

    /** The square's tabs: follow, hot, the city of the first live, nearby, latest, then each tag of the feeds. */
    Object tabs(Call c) {
        List<Object> list = new ArrayList<>();
        list.add(obj("name", "关注", "rank_name", "focus"));
        list.add(obj("name", "热门", "rank_name", "hot"));
        List<String> tags = new ArrayList<>();
        String city = "";
        for (Map<String, Object> f : list("feeds")) {
            if (city.isEmpty() && Boolean.TRUE.equals(f.get("living"))) {
                city = str(f.get("location"));
            }
            Object t = f.get("tags");
            for (Object tag : t instanceof List ? (List<?>) t : new ArrayList<>()) {
                if (!"热门".equals(tag) && !tags.contains(str(tag))) {
                    tags.add(str(tag));
                }
            }
        }
        if (!city.isEmpty()) {
            list.add(obj("name", city, "rank_name", "local_" + city));
        }
        list.add(obj("name", "附近", "rank_name", "nearby"));
        list.add(obj("name", "最新", "rank_name", "latest"));
        for (String tag : tags) {
            list.add(obj("name", tag, "rank_name", tag));
        }
        return obj("list", list);
    }

    /** Echoes the parameters it got, for checking the transport. */
    Object commonTest(Call c) {
        Map<String, Object> me = c.userOrNull();
        return obj("params", c.params, "uid", me == null ? "" : me.get("uid"), "host", c.host);
    }

    // ---- say hello: greetings from the data's templates, kept in "greetings", one a day to a user ----

    Object helloTemplates(Call c) {
        c.user();
        if (c.param("uid").isEmpty()) {
            // Asked without a user (the nearby people list): each greeting as the parts of its text.
            List<Object> parts = new ArrayList<>();
            for (Map<String, Object> t : list("helloTemplates")) {
                parts.add(List.of(t.get("text")));
            }
            return obj("list", parts);
        }
        return obj("list", list("helloTemplates"));
    }

    Object sayHello(Call c) {
        String from = str(c.user().get("uid"));
        // A greeting of the list (to_uid, template_id), or one of its own text (uid, content).
        boolean ownText = c.param("to_uid").isEmpty();
        String to = ownText ? c.param("uid") : c.param("to_uid");
        if (user(to) == null) throw new ApiError(1002, "用户不存在");
        if (from.equals(to)) throw new ApiError(1701, "不能和自己打招呼");
        Map<String, Object> template = ownText && !c.param("content").isEmpty() ? obj("text", c.param("content")) : null;
        for (Map<String, Object> t : list("helloTemplates")) {
            if (str(t.get("id")).equals(c.param("template_id"))) template = t;
        }
        if (template == null) throw new ApiError(1702, "招呼语不存在");
        long day = now() / 86400;
        for (Map<String, Object> g : list("greetings")) {
            if (from.equals(g.get("from")) && to.equals(g.get("to")) && num(g.get("day")) == day) {
                throw new ApiError(1703, "今天已经打过招呼了");
            }
        }
        list("greetings").add(obj("from", from, "to", to, "text", template.get("text"), "day", day, "time", now()));
        return obj("toast", "打招呼成功", "price", 0, "msg", "打招呼成功");
    }

    // ---- recharge: packs, orders (a pack or an amount of yuan, 10 coins a yuan) and their payment ----

    static final int COINS_PER_YUAN = 10;

    /** The banners of a place (type: "live" over the recharge packs) that have not ended. */
    Object banners(Call c) {
        List<Object> cards = new ArrayList<>();
        for (Map<String, Object> b : list("banners")) {
            if (str(b.get("type")).equals(c.param("type")) && (num(b.get("endTime")) == 0 || num(b.get("endTime")) > now())) {
                cards.add(b);
            }
        }
        return obj("cards", cards);
    }

    /** The packs on offer and the signed-in user's coins. */
    Object packList(Call c) {
        Map<String, Object> wallet = asMap(map("wallets").get(str(c.user().get("uid"))));
        return obj("pack_list", list("chargePacks"), "balance", wallet == null ? 0 : num(wallet.get("balance")));
    }

    /** An unpaid order for pack_id or amount (yuan, 1 to 50000) paid with pay_type (60, 61). */
    Object createOrder(Call c) {
        String uid = str(c.user().get("uid"));
        double amount;
        long coins;
        if (!c.param("pack_id").isEmpty()) {
            Map<String, Object> pack = null;
            for (Map<String, Object> p : list("chargePacks")) {
                if (str(p.get("pack_id")).equals(c.param("pack_id"))) pack = p;
            }
            if (pack == null) throw new ApiError(1601, "套餐不存在");
            amount = Double.parseDouble(str(pack.get("amount")));
            coins = num(pack.get("coins"));
        } else {
            try {
                amount = Double.parseDouble(c.param("amount"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount < 1 || amount > 50000) throw new ApiError(1602, "充值金额不正确");
            coins = Math.round(amount * COINS_PER_YUAN);
        }
        if (!"60".equals(c.param("pay_type")) && !"61".equals(c.param("pay_type"))) throw new ApiError(1603, "不支持的支付方式");
        Map<String, Object> order = obj("order_id", "o" + (list("orders").size() + 1), "uid", uid, "amount", amount, "coins", coins,
                "pay_type", c.param("pay_type"), "paid", false);
        list("orders").add(order);
        return order;
    }

    /** The payment platform's word that the order is paid: its coins go to the wallet, once. */
    Object confirmOrder(Call c) {
        String uid = str(c.user().get("uid"));
        for (Map<String, Object> order : list("orders")) {
            if (str(order.get("order_id")).equals(c.param("order_id")) && uid.equals(str(order.get("uid")))) {
                Map<String, Object> wallet = asMap(map("wallets").computeIfAbsent(uid, k -> obj("balance", 0L)));
                if (!Boolean.TRUE.equals(order.get("paid"))) {
                    order.put("paid", true);
                    wallet.put("balance", num(wallet.get("balance")) + num(order.get("coins")));
                }
                return obj("order_id", order.get("order_id"), "balance", num(wallet.get("balance")));
            }
        }
        throw new ApiError(1604, "订单不存在");
    }

    // ---- gift rankings: the anchors the user sent gifts to, and whether the user hides there ----

    /** A page of 20 by contribution, from offset; with keyword, the anchors whose nickname holds it. */
    Object contributions(Call c) {
        String uid = str(c.user().get("uid"));
        String keyword = c.param("keyword");
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> r : list("contributions")) {
            Map<String, Object> anchor = user(str(r.get("anchor")));
            if (uid.equals(str(r.get("from"))) && anchor != null && str(anchor.get("nickname")).contains(keyword)) {
                mine.add(r);
            }
        }
        mine.sort((a, b) -> Long.compare(num(b.get("score")), num(a.get("score"))));
        int offset = (int) num(c.param("offset"));
        List<Object> rank = new ArrayList<>();
        for (int i = offset; i < Math.min(mine.size(), offset + 20); i++) {
            Map<String, Object> anchor = user(str(mine.get(i).get("anchor")));
            rank.add(obj("uid", anchor.get("uid"), "nickname", anchor.get("nickname"), "avatar", anchor.get("avatar"),
                    "score", num(mine.get(i).get("score")), "is_hide", Boolean.TRUE.equals(mine.get(i).get("is_hide"))));
        }
        int next = offset + rank.size();
        return obj("rank", rank, "offset", next, "more", next < mine.size());
    }

    /** Hides (is_hide 1) or shows the signed-in user in anchor_uid's gift ranking. */
    Object hideContribution(Call c) {
        String uid = str(c.user().get("uid"));
        for (Map<String, Object> r : list("contributions")) {
            if (uid.equals(str(r.get("from"))) && str(r.get("anchor")).equals(c.param("anchor_uid"))) {
                r.put("is_hide", num(c.param("is_hide")) == 1);
                return obj("anchor_uid", r.get("anchor"), "is_hide", r.get("is_hide"));
            }
        }
        throw new ApiError(1501, "没有给该主播送过礼物");
    }

    // ---- share codes: text that holds a code opens the link it stands for ----

    /**
     * A share command for relateid: a new share code (kept in "ciphers", so pasting the text
     * later opens the live) in a line to copy.
     */
    Object shareCommand(Call c) {
        String uid = str(c.user().get("uid"));
        if (c.param("relateid").isEmpty()) throw new ApiError(1001, "missing relateid");
        long id = list("ciphers").size() + 1;
        String code = "#口令" + (1000 + id) + "#";
        list("ciphers").add(obj("cipher_id", id, "code", code, "uid", uid, "title", c.param("title"), "require_login", false,
                "tips_before_login", false, "towhere", c.param("towhere"),
                "data", "https://activity.streamapp.example/live?relateid=" + c.param("relateid")));
        return obj("content", "复制这段话" + code + "打开App查看直播", "code", code);
    }

    /** A share code for a scene's data (its live_id: the live), kept in "ciphers" as /share keeps its codes. */
    Object cipherCreate(Call c) {
        String uid = str(c.user().get("uid"));
        Map<String, Object> data = asMap(Json.parse(c.param("data").isEmpty() ? "{}" : c.param("data")));
        if (str(data.get("live_id")).isEmpty()) throw new ApiError(1001, "missing live_id");
        long id = list("ciphers").size() + 1;
        String code = "#暗号" + (1000 + id) + "#";
        list("ciphers").add(obj("cipher_id", id, "code", code, "uid", uid, "title", c.param("scene"), "require_login", false,
                "tips_before_login", false, "data", "https://activity.streamapp.example/live?relateid=" + str(data.get("live_id"))));
        return obj("cipher", "复制这段话" + code + "打开App查看直播", "code", code);
    }

    /** The share code inside cipher_content, with its sharer and how it opens. */
    Object cipherParse(Call c) {
        String content = c.param("cipher_content");
        for (Map<String, Object> code : list("ciphers")) {
            if (!str(code.get("code")).isEmpty() && content.contains(str(code.get("code")))) {
                Map<String, Object> sharer = user(str(code.get("uid")));
                return obj("cipher_id", num(code.get("cipher_id")), "data", code.get("data"), "title", code.get("title"),
                        "share", obj("uid", code.get("uid"), "nickname", sharer == null ? "" : sharer.get("nickname")),
                        "options", obj("require_login", Boolean.TRUE.equals(code.get("require_login")),
                                "tips_before_login", Boolean.TRUE.equals(code.get("tips_before_login"))));
            }
        }
        throw new ApiError(1401, "暗号已失效");
    }

    /** Counts an action (1: opened) on a share code. */
    Object cipherReport(Call c) {
        for (Map<String, Object> code : list("ciphers")) {
            if (str(code.get("cipher_id")).equals(c.param("cipher_id"))) {
                String key = "action_" + c.param("action");
                code.put(key, num(code.get(key)) + 1);
                return obj("cipher_id", num(code.get("cipher_id")), "count", code.get(key));
            }
        }
        throw new ApiError(1401, "暗号已失效");
    }

    // ---- fans groups: each group is its anchor's; members carry level, score (intimacy) and expire ----

    static final long CLUB_DAYS = 30 * 24 * 3600;

    /** A page of 20 of the groups the user (default: the signed-in one) joined, with the next offset. */
    Object myJoinedClubs(Call c) {
        String uid = c.param("uid").isEmpty() ? str(c.user().get("uid")) : c.param("uid");
        int offset = (int) num(c.param("offset"));
        List<Object> joined = new ArrayList<>();
        boolean expired = false;
        for (Map<String, Object> g : list("fansGroups")) {
            Map<String, Object> m = member(g, uid);
            if (m == null) continue;
            boolean gone = num(m.get("expire")) <= now();
            expired |= gone;
            Map<String, Object> anchor = user(str(g.get("anchor_uid")));
            joined.add(obj("anchor_uid", g.get("anchor_uid"), "club_name", g.get("name"),
                    "nickname", anchor == null ? "" : anchor.get("nickname"), "avatar", anchor == null ? "" : anchor.get("avatar"),
                    "level", num(m.get("level")), "expire_time", num(m.get("expire")), "is_expired", gone,
                    "group_chat", obj("group_id", num(g.get("group_id")), "status", inChat(g, uid) ? 3 : 0)));
        }
        int end = Math.min(joined.size(), offset + 20);
        List<Object> page = offset < end ? new ArrayList<>(joined.subList(offset, end)) : new ArrayList<>();
        return obj("list", page, "offset", end, "more", end < joined.size(), "is_have_expired", expired);
    }

    /** Deletes the signed-in user's expired membership of anchor_uid's group. */
    Object deleteExpiredClub(Call c) {
        String uid = str(c.user().get("uid"));
        Map<String, Object> m = member(group(c.param("anchor_uid")), uid);
        if (m == null) throw new ApiError(1301, "未加入该粉丝团");
        if (num(m.get("expire")) > now()) throw new ApiError(1302, "粉丝团未过期");
        members(group(c.param("anchor_uid"))).remove(m);
        return leftOffset(c, obj("toast", "删除成功", "is_have_expired", hasExpired(uid)));
    }

    /** The signed-in user leaves anchor_uid's group. */
    Object quitClub(Call c) {
        String uid = str(c.user().get("uid"));
        Map<String, Object> g = group(c.param("anchor_uid"));
        Map<String, Object> m = member(g, uid);
        if (m == null) throw new ApiError(1301, "未加入该粉丝团");
        members(g).remove(m);
        List<?> chat = (List<?>) g.get("chat_members");
        if (chat != null) chat.remove(uid);
        return leftOffset(c, obj("toast", "已退出" + g.get("name")));
    }

    /** Deletes all of the signed-in user's expired memberships. */
    Object deleteAllExpiredClubs(Call c) {
        String uid = str(c.user().get("uid"));
        int count = 0;
        for (Map<String, Object> g : list("fansGroups")) {
            Map<String, Object> m = member(g, uid);
            if (m != null && num(m.get("expire")) <= now()) {
                members(g).remove(m);
                count++;
            }
        }
        return obj("toast", "已清除" + count + "个过期粉丝团");
    }

    /** Joins, or renews for 30 days, anchor_uid's group at its price in coins. */
    Object joinClub(Call c) {
        Map<String, Object> u = c.user();
        String uid = str(u.get("uid"));
        String anchor = c.param("anchor_uid").isEmpty() ? c.param("club_id") : c.param("anchor_uid");
        Map<String, Object> g = group(anchor);
        if (g == null) throw new ApiError(1303, "粉丝团不存在");
        if (uid.equals(anchor)) throw new ApiError(1304, "不能加入自己的粉丝团");
        long price = num(g.get("price"));
        Map<String, Object> wallet = asMap(map("wallets").computeIfAbsent(uid, k -> obj("balance", 0L)));
        long balance = num(wallet.get("balance"));
        if (balance < price) throw new ApiError(1201, "余额不足", obj("balance", balance, "price", price));
        wallet.put("balance", balance - price);
        Map<String, Object> m = member(g, uid);
        if (m == null) {
            m = obj("uid", uid, "level", 1L, "score", 0L, "expire", now());
            members(g).add(m);
        }
        m.put("expire", Math.max(now(), num(m.get("expire"))) + CLUB_DAYS);
        for (String live : roomsWith(anchor, uid)) {
            toRoom(live, 100, uid, obj("type", 279, "anchor", anchor, "joined", true), uid);
            toRoom(live, 100, uid, obj("type", 159, "level", m.get("level"), "club_name", g.get("name"), "text", "加入了粉丝团", "user", chatUser(u)));
        }
        return obj("balance", balance - price, "expire_time", m.get("expire"), "level", m.get("level"), "toast", "续费成功");
    }

    /** A member whose membership holds applies to the group's chat. */
    @SuppressWarnings("unchecked")
    Object applyGroupChat(Call c) {
        String uid = str(c.user().get("uid"));
        Map<String, Object> g = group(c.param("anchor_uid"));
        Map<String, Object> m = member(g, uid);
        if (m == null || num(m.get("expire")) <= now()) throw new ApiError(1305, "请先加入或续费粉丝团");
        List<Object> chat = (List<Object>) g.computeIfAbsent("chat_members", k -> new ArrayList<>());
        if (!chat.contains(uid)) chat.add(uid);
        return obj("toast", "已加入群聊", "status", 3);
    }

    /** A page of anchor_uid's members by score, each with its user info. */
    Object clubMembers(Call c) {
        List<Map<String, Object>> sorted = sortedMembers(group(c.param("anchor_uid")));
        int offset = (int) num(c.param("offset"));
        int count = c.param("num").isEmpty() ? 20 : (int) num(c.param("num"));
        List<Object> page = new ArrayList<>();
        for (int i = offset; i < Math.min(sorted.size(), offset + count); i++) {
            page.add(memberInfo(sorted.get(i)));
        }
        int next = offset + page.size();
        return clubPage(c, obj("list", page, "offset", next, "more", next < sorted.size(), "total", sorted.size()));
    }

    /** A members page with the group (club), its colonel (top score) and whether the viewer manages it (my.vip_user: the anchor). */
    Map<String, Object> clubPage(Call c, Map<String, Object> reply) {
        String anchor = c.param("anchor_uid");
        Map<String, Object> g = group(anchor);
        if (g == null) return reply;
        List<Map<String, Object>> sorted = sortedMembers(g);
        Map<String, Object> viewer = c.userOrNull();
        reply.put("club", obj("club_id", anchor, "club_name", g.get("name"), "club_description", str(g.get("description"))));
        reply.put("colonel", sorted.isEmpty() ? null : memberInfo(sorted.get(0)));
        reply.put("my", obj("vip_user", viewer != null && anchor.equals(str(viewer.get("uid")))));
        return reply;
    }

    /**
     * anchor_uid's group as its page shows it, with the viewer's membership (my) and group-chat status; while
     * the membership lasts, also the room's badge (club_id, club_name, member_level). Empty with no group.
     */
    Object clubCard(Call c) {
        String anchor = c.param("anchor_uid");
        Map<String, Object> g = group(anchor);
        if (g == null) return obj();
        Map<String, Object> viewer = c.userOrNull();
        String uid = viewer == null ? "" : str(viewer.get("uid"));
        long score = 0;
        for (Map<String, Object> m : members(g)) score += num(m.get("score"));
        Map<String, Object> mine = member(g, uid);
        Map<String, Object> card = obj("club", obj("club_id", anchor, "club_name", g.get("name"), "club_description", str(g.get("description"))),
                "anchor", publicUser(user(anchor)), "level", 1 + score / 1000, "score", score, "member_count", members(g).size(),
                "group_id", str(g.get("group_id")), "price", num(g.get("price")), "my", mine == null ? null : memberInfo(mine),
                "group_chat_status", inChat(g, uid) ? 3 : 0);
        if (mine != null && num(mine.get("expire")) > now()) {
            // the room's badge (ClubBean): set only while the viewer's membership holds
            card.put("club_id", str(g.get("group_id")));
            card.put("club_name", g.get("name"));
            card.put("member_level", num(mine.get("level")));
        }
        return card;
    }

    /** The applications to the anchor's group chat that wait for the anchor (kept in the group's "chat_applies"). */
    Object clubApplyList(Call c) {
        Map<String, Object> g = group(c.param("anchor_uid"));
        List<?> applies = g == null ? null : (List<?>) g.get("chat_applies");
        return obj("list", applies == null ? new ArrayList<>() : applies, "total", applies == null ? 0 : applies.size());
    }

    /** anchor_uid's members whose nickname or uid holds keyword, 20 a page from offset. */
    Object searchClubMembers(Call c) {
        String key = c.param("keyword");
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> m : sortedMembers(group(c.param("anchor_uid")))) {
            Map<String, Object> u = user(str(m.get("uid")));
            if (key.isEmpty() || str(m.get("uid")).contains(key) || (u != null && str(u.get("nickname")).contains(key))) found.add(memberInfo(m));
        }
        int offset = (int) num(c.param("offset"));
        int end = Math.min(found.size(), offset + 20);
        List<Object> page = offset < end ? new ArrayList<>(found.subList(offset, end)) : new ArrayList<>();
        return clubPage(c, obj("list", page, "offset", end, "more", end < found.size(), "total", found.size()));
    }

    static final int VIP_SEATS = 3;

    /** The group's VIP seats, each named and held by a member uid or free. */
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> vipSeats(Map<String, Object> g) {
        if (g == null) throw new ApiError(1303, "粉丝团不存在");
        List<Map<String, Object>> seats = (List<Map<String, Object>>) g.computeIfAbsent("vips", k -> new ArrayList<>());
        while (seats.size() < VIP_SEATS) seats.add(obj("name", "VIP席位" + (seats.size() + 1), "uid", ""));
        return seats;
    }

    Object clubVips(Call c) {
        Map<String, Object> g = group(c.param("anchor_uid"));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> seat : vipSeats(g)) {
            Map<String, Object> m = member(g, str(seat.get("uid")));
            list.add(m == null ? obj("name", seat.get("name"), "uid", "") : obj("name", seat.get("name"), "uid", m.get("uid"),
                    "level", num(m.get("level")), "user_info", publicUser(user(str(m.get("uid"))))));
        }
        return obj("list", list);
    }

    /** The seat at position of the signed-in anchor's group (only the anchor may change seats). */
    Map<String, Object> ownSeat(Call c) {
        String anchor = c.param("anchor_uid");
        if (!anchor.equals(str(c.user().get("uid")))) throw new ApiError(1306, "只有团长可以设置VIP");
        int position = (int) num(c.param("position"));
        List<Map<String, Object>> seats = vipSeats(group(anchor));
        if (position < 0 || position >= seats.size()) throw new ApiError(1307, "席位不存在");
        return seats.get(position);
    }

    Object setClubVip(Call c) {
        Map<String, Object> seat = ownSeat(c);
        Map<String, Object> g = group(c.param("anchor_uid"));
        String uid = c.param("member_uid");
        Map<String, Object> m = member(g, uid);
        if (m == null || num(m.get("expire")) <= now()) throw new ApiError(1301, "该用户不是粉丝团成员");
        for (Map<String, Object> other : vipSeats(g)) {
            if (uid.equals(str(other.get("uid")))) other.put("uid", "");
        }
        seat.put("uid", uid);
        return obj("toast", "已设为" + seat.get("name"));
    }

    Object unsetClubVip(Call c) {
        Map<String, Object> seat = ownSeat(c);
        if (str(seat.get("uid")).isEmpty()) throw new ApiError(1308, "该席位暂无成员");
        seat.put("uid", "");
        return obj("toast", "已取消" + seat.get("name"));
    }

    Object renameClubVip(Call c) {
        Map<String, Object> seat = ownSeat(c);
        String name = c.param("name").trim();
        if (name.isEmpty() || name.length() > 8) throw new ApiError(1309, "名称为1-8个字");
        seat.put("name", name);
        return obj("toast", "修改成功", "name", name);
    }

    /** The three members of anchor_uid's group with the highest score. */
    /** The knight club the signed-in user is a member of, without its member list; none (null) else. */
    Object myKnightClub(Call c) {
        String uid = str(c.user().get("uid"));
        for (Map<String, Object> club : list("knightClubs")) {
            if (((List<?>) club.get("members")).contains(uid)) {
                Map<String, Object> info = new LinkedHashMap<>(club);
                info.remove("members");
                return obj("clubInfo", info);
            }
        }
        return obj("clubInfo", null);
    }

    Object clubTop3(Call c) {
        List<Object> top = new ArrayList<>();
        for (Map<String, Object> m : sortedMembers(group(c.param("anchor_uid")))) {
            if (top.size() == 3) break;
            top.add(memberInfo(m));
        }
        return top;
    }

    /** The anchor (signed in) reminds member_uid to renew; kept in "reminders". */
    Object remindRenew(Call c) {
        String anchor = c.param("anchor_uid").isEmpty() ? str(c.user().get("uid")) : c.param("anchor_uid");
        if (!anchor.equals(str(c.user().get("uid")))) throw new ApiError(1306, "只有团长可以提醒续费");
        if (member(group(anchor), c.param("member_uid")) == null) throw new ApiError(1301, "该用户不是粉丝团成员");
        list("reminders").add(obj("anchor_uid", anchor, "member_uid", c.param("member_uid"), "time", now()));
        return obj("toast", "已提醒" + str(user(c.param("member_uid")) == null ? "" : user(c.param("member_uid")).get("nickname")) + "续费");
    }

    /** The achievement medals of the user uid, from "achievements". */
    Object achievements(Call c) {
        Object mine = map("achievements").get(c.param("uid"));
        return obj("list", mine == null ? new ArrayList<>() : mine);
    }

    Map<String, Object> group(String anchor) {
        for (Map<String, Object> g : list("fansGroups")) {
            if (str(g.get("anchor_uid")).equals(anchor)) return g;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> members(Map<String, Object> g) {
        return g == null ? new ArrayList<>() : (List<Map<String, Object>>) g.computeIfAbsent("members", k -> new ArrayList<>());
    }

    Map<String, Object> member(Map<String, Object> g, String uid) {
        for (Map<String, Object> m : members(g)) {
            if (str(m.get("uid")).equals(uid)) return m;
        }
        return null;
    }

    boolean hasExpired(String uid) {
        for (Map<String, Object> g : list("fansGroups")) {
            Map<String, Object> m = member(g, uid);
            if (m != null && num(m.get("expire")) <= now()) return true;
        }
        return false;
    }

    /** A reply after a row left the list: the client's offset moves back by one. */
    Map<String, Object> leftOffset(Call c, Map<String, Object> reply) {
        if (!c.param("offset").isEmpty()) reply.put("offset", Math.max(0, num(c.param("offset")) - 1));
        return reply;
    }

    List<Map<String, Object>> sortedMembers(Map<String, Object> g) {
        List<Map<String, Object>> sorted = new ArrayList<>(members(g));
        sorted.sort((a, b) -> Long.compare(num(b.get("score")), num(a.get("score"))));
        return sorted;
    }

    Map<String, Object> memberInfo(Map<String, Object> m) {
        return obj("uid", m.get("uid"), "user_info", publicUser(user(str(m.get("uid")))), "level", num(m.get("level")),
                "score", num(m.get("score")), "expire_time", num(m.get("expire")));
    }

    // ---- group chats ----

    /**
     * A group chat the user is in: a fans group's chat (its owner the anchor unless handed on) or a
     * group of "groupChats" (type 2); members are its owner and chat_members.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> chatGroup(String groupId, String uid) {
        List<Map<String, Object>> all = new ArrayList<>(list("fansGroups"));
        all.addAll(list("groupChats"));
        for (Map<String, Object> g : all) {
            if (str(g.get("group_id")).equals(groupId)) {
                List<Object> members = (List<Object>) g.computeIfAbsent("chat_members", k -> new ArrayList<>());
                g.computeIfAbsent("chat_admins", k -> new ArrayList<>());
                if (!uid.equals(chatOwner(g)) && !members.contains(uid)) {
                    throw new ApiError(2002, "你不在该群聊中");
                }
                return g;
            }
        }
        throw new ApiError(2001, "群聊不存在");
    }

    static String chatOwner(Map<String, Object> g) {
        return str(g.containsKey("chat_owner") ? g.get("chat_owner") : g.get("anchor_uid"));
    }

    /** Whether uid is in g's chat: its owner or one of chat_members. */
    static boolean inChat(Map<String, Object> g, String uid) {
        List<?> chat = (List<?>) g.get("chat_members");
        return uid.equals(chatOwner(g)) || chat != null && chat.contains(uid);
    }

    /** The chat's members as inChat counts them: its owner and chat_members (a fans group's anchor only as one of them). */
    @SuppressWarnings("unchecked")
    Object groupJson(Map<String, Object> g) {
        List<Object> members = new ArrayList<>();
        List<Object> ids = new ArrayList<>();
        ids.add(chatOwner(g));
        for (Object m : (List<Object>) g.get("chat_members")) if (!ids.contains(str(m))) ids.add(str(m));
        for (Object uid : ids) {
            Map<String, Object> u = user(str(uid));
            if (u != null) members.add(obj("uid", num(u.get("uid")), "nickname", u.get("nickname"), "avatar", u.get("avatar"),
                    "noble_id", str(u.get("noble_id"))));
        }
        List<Object> admins = new ArrayList<>();
        for (Object uid : (List<Object>) g.get("chat_admins")) admins.add(num(uid));
        Object name = g.get("chat_name");
        return obj("group_id", num(g.get("group_id")), "name", name == null ? g.get("name") : name,
                "type", g.containsKey("chat_type") ? num(g.get("chat_type")) : 1,
                "owner", num(chatOwner(g)), "admins", admins, "members", members);
    }

    /** The owner hands the group to a member; a fans group's own chat (no chat_type 2) stays with its anchor. */
    @SuppressWarnings("unchecked")
    Object groupTransferOwner(Call c) {
        String uid = str(c.user().get("uid"));
        Map<String, Object> g = chatGroup(c.param("group_id"), uid);
        if (!uid.equals(chatOwner(g))) throw new ApiError(2003, "只有群主可以转让群");
        if (g.containsKey("anchor_uid") && num(g.get("chat_type")) != 2) throw new ApiError(2005, "粉丝团群聊不能转让");
        String to = c.param("uid");
        List<Object> members = (List<Object>) g.get("chat_members");
        if (!members.contains(to)) throw new ApiError(2002, "对方不在该群聊中");
        members.remove(to);
        if (!members.contains(uid)) members.add(uid);
        ((List<Object>) g.get("chat_admins")).remove(to);
        g.put("chat_owner", to);
        return groupJson(g);
    }

    /** The owner makes a member an admin (admin 1) or no longer one (0). */
    @SuppressWarnings("unchecked")
    Object groupSetAdmin(Call c) {
        String uid = str(c.user().get("uid"));
        Map<String, Object> g = chatGroup(c.param("group_id"), uid);
        if (!uid.equals(chatOwner(g))) throw new ApiError(2003, "只有群主可以设置管理员");
        String to = c.param("uid");
        if (!((List<Object>) g.get("chat_members")).contains(to)) throw new ApiError(2002, "对方不在该群聊中");
        List<Object> admins = (List<Object>) g.get("chat_admins");
        admins.remove(to);
        if (c.param("admin").equals("1")) admins.add(to);
        return groupJson(g);
    }

    Object groupInfo(Call c) {
        return groupJson(chatGroup(c.param("group_id"), str(c.user().get("uid"))));
    }

    /** The group chats the signed-in user is in (inChat), fans groups first. */
    Object groupList(Call c) {
        List<Map<String, Object>> all = new ArrayList<>(list("fansGroups"));
        all.addAll(list("groupChats"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : all) {
            if (inChat(g, str(c.user().get("uid")))) out.add(groupJson(chatGroup(str(g.get("group_id")), str(c.user().get("uid")))));
        }
        return obj("list", out);
    }

    /** The group's messages, oldest first, each with its sender. */
    Object groupMessages(Call c) {
        String gid = c.param("group_id");
        chatGroup(gid, str(c.user().get("uid")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : list("groupMessages")) {
            if (str(m.get("group_id")).equals(gid)) out.add(groupMessageJson(m));
        }
        return obj("list", out);
    }

    Map<String, Object> groupMessageJson(Map<String, Object> m) {
        Map<String, Object> u = user(str(m.get("sender")));
        return obj("msgid", num(m.get("msgid")), "type", num(m.get("type")), "body", m.get("body"), "ts", num(m.get("ts")),
                "traceid", str(m.get("traceid")), "sender", obj("uid", num(m.get("sender")),
                        "nickname", u == null ? "" : u.get("nickname"), "avatar", u == null ? "" : u.get("avatar")));
    }

    Map<String, Object> addGroupMessage(String gid, String sender, long type, String body, String traceid) {
        long id = 0;
        for (Map<String, Object> m : list("groupMessages")) id = Math.max(id, num(m.get("msgid")));
        Map<String, Object> m = obj("msgid", id + 1, "group_id", gid, "sender", sender, "type", type, "body", body,
                "traceid", traceid, "ts", now());
        list("groupMessages").add(m);
        toGroup(gid, sender, m);
        return m;
    }

    /**
     * Each member of the group's chat (its owner and chat_members) but the sender is told of the group's new message m
     * on the long connection: an im packet with its group_id and msgid, which has the app's open group chat fetch it.
     */
    @SuppressWarnings("unchecked")
    synchronized void toGroup(String gid, String sender, Map<String, Object> m) {
        Map<String, Object> g;
        try {
            g = chatGroup(gid, sender);
        } catch (ApiError e) {
            return;
        }
        List<Object> ids = new ArrayList<>((List<Object>) g.get("chat_members"));
        if (!ids.contains(chatOwner(g))) ids.add(chatOwner(g));
        for (Object uid : ids) {
            if (!sender.equals(str(uid))) {
                toUser(str(uid), Json.write(obj("group_id", num(gid), "msgid", m.get("msgid"))));
            }
        }
    }

    /** A member's message: text, @, image or voice; the answer has its id and time. */
    Object groupSend(Call c) {
        String uid = str(c.user().get("uid"));
        String gid = c.param("group_id");
        chatGroup(gid, uid);
        long type = num(c.param("type"));
        if (type != 1 && type != 2 && type != 3 && type != 8) throw new ApiError(1001, "bad type");
        if (!c.param("body").trim().startsWith("{")) throw new ApiError(1001, "missing body");
        Map<String, Object> m = addGroupMessage(gid, uid, type, c.param("body"), c.param("traceid"));
        return obj("msgid", m.get("msgid"), "ts", m.get("ts"));
    }

    /** The sender recalls a message of theirs within 3 minutes; it stays as a recall line. */
    Object groupRecall(Call c) {
        String uid = str(c.user().get("uid"));
        chatGroup(c.param("group_id"), uid);
        for (Map<String, Object> m : list("groupMessages")) {
            if (str(m.get("msgid")).equals(c.param("msgid")) && str(m.get("group_id")).equals(c.param("group_id"))) {
                if (!uid.equals(str(m.get("sender")))) throw new ApiError(1004, "只能撤回自己的消息");
                if (num(m.get("type")) == 12) throw new ApiError(1007, "消息已撤回");
                if (now() - num(m.get("ts")) > 180) throw new ApiError(1005, "超过3分钟的消息不能撤回");
                m.put("type", 12L);
                m.put("body", "{\"txt\":\"" + str(user(uid).get("nickname")).replace("\"", "") + "撤回了一条消息\"}");
                return obj("msgid", m.get("msgid"), "ts", now());
            }
        }
        throw new ApiError(1002, "消息不存在");
    }

    /** The owner or an admin renames the group: 1 to 10 characters. */
    @SuppressWarnings("unchecked")
    Object groupModifyName(Call c) {
        String uid = str(c.user().get("uid"));
        Map<String, Object> g = chatGroup(c.param("group_id"), uid);
        Object admins = g.get("chat_admins");
        if (!uid.equals(chatOwner(g)) && !(admins instanceof List && ((List<Object>) admins).contains(uid))) {
            throw new ApiError(2003, "只有群主和管理员可以修改群名称");
        }
        String name = c.param("name").trim();
        if (name.isEmpty() || name.length() > 10) throw new ApiError(2004, "群名称为1到10个字");
        g.put("chat_name", name);
        if (c.param("notice").equals("1")) {
            addGroupMessage(c.param("group_id"), uid, 5, "{\"text\":\"群名称已修改为" + name.replace("\"", "") + "\"}", "");
        }
        return groupJson(g);
    }

    /** Where a member uploads a file of the group (the upload host), with a token for the key. */
    Object groupUploadUrl(Call c) {
        String uid = str(c.user().get("uid"));
        chatGroup(c.param("group_id"), uid);
        if (num(c.param("size")) <= 0 || c.param("key").isEmpty()) throw new ApiError(1001, "missing file");
        return obj("token", c.param("key") + "." + uid + "." + (now() + num(c.param("expire"))), "url", "https://s3.streamapp.example/qchat");
    }

    Object groupDownloadUrl(Call c) {
        chatGroup(c.param("group_id"), str(c.user().get("uid")));
        if (c.param("key").isEmpty()) throw new ApiError(1001, "missing key");
        return obj("url", "https://s3.streamapp.example/qchat/" + c.param("group_id") + "/" + c.param("key"));
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> redPacket(Call c) {
        for (Map<String, Object> p : list("redPackets")) {
            if (str(p.get("tsid")).equals(c.param("tsid")) && str(p.get("sender")).equals(c.param("sender"))) {
                chatGroup(str(p.get("group_id")), str(c.user().get("uid")));
                p.computeIfAbsent("takes", k -> new ArrayList<>());
                return p;
            }
        }
        throw new ApiError(1002, "红包不存在");
    }

    /** A red packet for the signed-in user: status 0 open, 1 all taken, 2 expired; their share. */
    @SuppressWarnings("unchecked")
    Object redBagStatus(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> p = redPacket(c);
        List<Map<String, Object>> takes = (List<Map<String, Object>>) p.get("takes");
        long mine = 0, taken = 0;
        for (Map<String, Object> t : takes) {
            taken += num(t.get("amount"));
            if (str(t.get("uid")).equals(str(u.get("uid")))) mine = num(t.get("amount"));
        }
        int status = takes.size() >= num(p.get("count")) ? 1 : num(p.get("expire")) <= now() ? 2 : 0;
        Map<String, Object> sender = user(str(p.get("sender")));
        return obj("status", status, "mamountself", mine, "amount", num(p.get("amount")), "taken", taken,
                "count", num(p.get("count")), "takencount", takes.size(), "comment", p.get("comment"), "tsid", p.get("tsid"),
                "sender", num(p.get("sender")), "nickname", sender == null ? "" : sender.get("nickname"),
                "avatar", sender == null ? "" : sender.get("avatar"),
                "certificationStatus", Boolean.TRUE.equals(u.get("authenticated")) ? 1 : 2,
                "certificationStatusMessage", Boolean.TRUE.equals(u.get("authenticated")) ? "" : "领取红包需要先完成实名认证");
    }

    /** Takes a share: the rest split over the shares left, the last one takes all that is left. */
    @SuppressWarnings("unchecked")
    Object redBagOpen(Call c) {
        Map<String, Object> u = c.user();
        String uid = str(u.get("uid"));
        Map<String, Object> p = redPacket(c);
        List<Map<String, Object>> takes = (List<Map<String, Object>>) p.get("takes");
        if (!Boolean.TRUE.equals(u.get("authenticated"))) throw new ApiError(2103, "领取红包需要先完成实名认证");
        for (Map<String, Object> t : takes) {
            if (str(t.get("uid")).equals(uid)) throw new ApiError(2104, "你已经领过这个红包了");
        }
        if (takes.size() >= num(p.get("count"))) throw new ApiError(2101, "手慢了，红包派完了");
        if (num(p.get("expire")) <= now()) throw new ApiError(2102, "红包已过期");
        long taken = 0;
        for (Map<String, Object> t : takes) taken += num(t.get("amount"));
        long amount = (num(p.get("amount")) - taken) / (num(p.get("count")) - takes.size());
        takes.add(obj("uid", uid, "amount", amount, "time", now()));
        Map<String, Object> wallet = wallet(uid);
        wallet.put("balance", num(wallet.get("balance")) + amount);
        Map<String, Object> sender = user(str(p.get("sender")));
        addGroupMessage(str(p.get("group_id")), uid, 98, "{\"sender\":" + num(p.get("sender")) + ",\"sender_name\":\""
                + str(sender == null ? "" : sender.get("nickname")) + "\",\"receiver\":" + uid + ",\"receiver_name\":\""
                + str(u.get("nickname")) + "\",\"tsid\":\"" + str(p.get("tsid")) + "\"}", "");
        return redBagStatus(c);
    }

    /** The red packet with who took what. */
    @SuppressWarnings("unchecked")
    Object redBagDetail(Call c) {
        Map<String, Object> info = (Map<String, Object>) redBagStatus(c);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> t : (List<Map<String, Object>>) redPacket(c).get("takes")) {
            Map<String, Object> u = user(str(t.get("uid")));
            list.add(obj("uid", num(t.get("uid")), "nickname", u == null ? "" : u.get("nickname"), "amount", num(t.get("amount")),
                    "time", num(t.get("time"))));
        }
        info.put("list", list);
        return info;
    }

    /** A world red packet by ts_id; status 0 before it opens, 1 open, 2 over. */
    Object worldRedPacketDetail(Call c) {
        for (Map<String, Object> p : list("worldRedPackets")) {
            if (str(p.get("ts_id")).equals(c.param("ts_id"))) {
                Map<String, Object> item = new LinkedHashMap<>(p);
                item.put("status", now() < num(p.get("open_time")) ? 0 : now() > num(p.get("end_time")) ? 2 : 1);
                return item;
            }
        }
        throw new ApiError(1002, "红包不存在");
    }

    // ---- data helpers ----

    Map<String, Object> user(String uid) {
        for (Map<String, Object> u : list("users")) {
            if (str(u.get("uid")).equals(uid)) {
                return u;
            }
        }
        return null;
    }

    /** The gift of the data with this id, or none. */
    Map<String, Object> gift(String id) {
        for (Map<String, Object> g : list("gifts")) {
            if (str(g.get("id")).equals(id)) {
                return g;
            }
        }
        return null;
    }

    Map<String, Object> feed(String relateid) {
        for (Map<String, Object> f : list("feeds")) {
            if (str(f.get("relateid")).equals(relateid)) {
                return f;
            }
        }
        return null;
    }

    Map<String, Object> publicUser(Map<String, Object> u) {
        if (u == null) {
            return null;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        for (String k : new String[]{"uid", "nickname", "avatar", "level", "gender", "signature", "verified"}) {
            if (u.containsKey(k)) {
                info.put(k, u.get(k));
            }
        }
        String uid = str(u.get("uid"));
        int followers = 0, followings = 0;
        for (Map<String, Object> f : list("follows")) {
            if (uid.equals(str(f.get("to")))) followers++;
            if (uid.equals(str(f.get("from")))) followings++;
        }
        info.put("followers", followers);
        info.put("followings", followings);
        return info;
    }

    boolean follows(String from, String to) {
        for (Map<String, Object> f : list("follows")) {
            if (from.equals(str(f.get("from"))) && to.equals(str(f.get("to")))) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    synchronized List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) data.computeIfAbsent(key, k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    synchronized Map<String, Object> map(String key) {
        return (Map<String, Object>) data.computeIfAbsent(key, k -> new LinkedHashMap<>());
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return o == null || str(o).isEmpty() ? 0 : Long.parseLong(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    // ---- transport ----

    interface Handler {
        Object handle(Call c) throws Exception;
    }

    /** A reply with errno other than 0. */
    static class ApiError extends RuntimeException {
        final int errno;
        final Object data;

        ApiError(int errno, String msg) {
            this(errno, msg, obj());
        }

        ApiError(int errno, String msg, Object data) {
            super(msg);
            this.errno = errno;
            this.data = data;
        }
    }

    /** One request: its path, the host the app meant, its parameters (query, form or decoded JSON body) and cookies. */
    class Call {
        final String path;
        final String host;
        final Map<String, Object> params = new LinkedHashMap<>();
        final Map<String, String> cookies = new LinkedHashMap<>();
        boolean secure;

        Call(HttpExchange ex, byte[] body) {
            path = ex.getRequestURI().getPath();
            host = str(ex.getRequestHeaders().getFirst("Host"));
            parseQuery(ex.getRequestURI().getRawQuery());
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2) cookies.put(kv[0], kv[1]);
                }
            }
            String type = str(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(text);
            } else if (!text.isEmpty()) {
                String plain = text;
                try {
                    plain = Crypto.decrypt(text);
                    secure = true;
                } catch (Exception notEncoded) {
                    // a plain body
                }
                if (plain.trim().startsWith("{")) {
                    params.putAll(asMap(Json.parse(plain)));
                }
            }
        }

        private void parseQuery(String q) {
            if (q == null || q.isEmpty()) return;
            for (String part : q.split("&")) {
                String[] kv = part.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }

        String param(String key) {
            return str(params.get(key));
        }

        /** The user of the token cookie, or null. */
        Map<String, Object> userOrNull() {
            String token = cookies.getOrDefault("token", param("token"));
            if (token.isEmpty()) return null;
            for (Map<String, Object> u : list("users")) {
                if (token.equals(u.get("token"))) return u;
            }
            return null;
        }

        /**
         * The signed-in user; errno 1104 when the token is missing or no longer valid, 1105 with
         * the reason and end when the account is frozen.
         */
        Map<String, Object> user() {
            Map<String, Object> u = userOrNull();
            if (u == null) throw new ApiError(1104, "请重新登录");
            Map<String, Object> frozen = asMap(u.get("frozen"));
            if (frozen != null && (num(frozen.get("until")) == 0 || num(frozen.get("until")) > now())) {
                throw new ApiError(1105, "账号已被冻结", frozen);
            }
            return u;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            Call call = new Call(ex, body);
            Handler h = routes.get(call.path);
            if (h == null && call.path.endsWith(".png")) {
                send(ex, 200, "image/png", image(call.path));
                return;
            }
            if (h == null && (call.path.endsWith(".zip") || call.path.startsWith("/dyload/"))) {
                send(ex, 200, "application/zip", zip(call.path));
                return;
            }
            if (h == null) {
                send(ex, 404, "text/plain", ("no endpoint " + call.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            try {
                Object result;
                synchronized (this) {
                    result = h.handle(call);
                }
                reply.put("errno", 0);
                reply.put("errmsg", "");
                reply.put("data", result);
            } catch (ApiError e) {
                reply.put("errno", e.errno);
                reply.put("errmsg", e.getMessage());
                reply.put("data", e.data);
            }
            reply.put("time", now());
            String json = Json.write(reply);
            byte[] out = (call.secure ? Crypto.encrypt(json) : json).getBytes(StandardCharsets.UTF_8);
            send(ex, 200, call.secure ? "text/plain;charset=utf-8" : "application/json;charset=utf-8", out);
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    /** The body encoding of the app's HttpEncryptUtils: AES/CBC/PKCS5Padding, IV first, Base64. */
    static class Crypto {
        private static final byte[] KEY = "lite.security.k1".getBytes(StandardCharsets.UTF_8);
        private static final SecureRandom random = new SecureRandom();

        static String encrypt(String plain) throws Exception {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[16 + sealed.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(sealed, 0, out, 16, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        }

        static String decrypt(String text) throws Exception {
            byte[] in = Base64.getDecoder().decode(text.trim());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        }
    }

    /** Just enough JSON: objects as LinkedHashMap, arrays as ArrayList, numbers as Long or Double. */
    static class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.ws();
            if (p.i != p.s.length()) throw new IllegalArgumentException("trailing text at " + p.i);
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect('}');
                    return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect(']');
                    return l;
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
            return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }

        private void expect(char c) {
            if (s.charAt(i) != c) throw new IllegalArgumentException("expected " + c + " at " + i);
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        private static void write(StringBuilder b, Object v) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    quote(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                boolean first = true;
                for (Object o : (List<?>) v) {
                    if (!first) b.append(',');
                    first = false;
                    write(b, o);
                }
                b.append(']');
            } else if (v instanceof Number || v instanceof Boolean) {
                b.append(v);
            } else {
                quote(b, v.toString());
            }
        }

        private static void quote(StringBuilder b, String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '"': b.append("\\\""); break;
                    case '\\': b.append("\\\\"); break;
                    case '\n': b.append("\\n"); break;
                    case '\r': b.append("\\r"); break;
                    case '\t': b.append("\\t"); break;
                    default:
                        if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                        else b.append(c);
                }
            }
            b.append('"');
        }
    }
}
