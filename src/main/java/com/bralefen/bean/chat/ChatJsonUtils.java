/*
 * Turns JSON objects from chat and live-room messages into bean objects: anchors and users, gifts
 * and their property trees, lottery rooms, link PK state, live announcements, gift receivers and
 * virtual-fight gift scripts. Nearly every reader uses opt* lookups, so a missing key yields the
 * library default (empty string, 0, false, NaN for doubles) rather than an exception, and a nested
 * bean or list is created only when its sub-object or array is present. Public entry points such
 * as parseGift and parsePk call private helpers that each own one nested shape; parseGift descends
 * through parseGiftProperty, parseGiftPropertyAndroid, parseGiftEffect and parseVirtualFight, and
 * the last of these builds a role map that parsePkAction uses to resolve uids. Separately, a
 * static map lets callers register an anchor under a string key and later ask for its uid or
 * compare a uid against it.
 */
package com.bralefen.bean.chat;

import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.ClubBean;
import com.bralefen.bean.KnightBean;
import com.bralefen.bean.MedalBean;
import com.bralefen.bean.NobleBean;
import com.bralefen.bean.QuanmaiReceiver;
import com.bralefen.bean.VerifiedBean;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftInteractiveInfo;
import com.bralefen.bean.comment.GiftPropertyAndroid;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.bean.comment.GiftPropertyEffect;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.bean.comment.PKActionItem;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.bean.equipments.activity.ActivityBean;
import com.bralefen.bean.equipments.activity.ActivityItemBean;
import com.bralefen.bean.equipments.activity.TitleCardBean;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.focuslottery.bean.LotteryBean;
import com.bralefen.focuslottery.bean.LotteryGiftBean;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so every caller shares the one anchor registry below and no instance
 * state exists; all parse methods are stateless apart from that registry.
 */
public class ChatJsonUtils {

    /**
     * Process-wide registry of anchors keyed by whatever string callers pass as the key (read back
     * as a feed id); filled only by putAnchor, emptied only by removeAnchor, and read by
     * getAnchorUid and isSameAnchor. Entries live until removed, so a caller that registers an
     * anchor is responsible for removing it.
     */
    private static Map<String, AuchorBean> anchorMap = new HashMap<String, AuchorBean>();

    /**
     * Looks the key up in the registry and returns that anchor's uid, or an empty string when
     * nothing is registered under it, so callers never get null from a missing entry.
     */
    public static String getAnchorUid(String feed) {
        AuchorBean aa = anchorMap.get(feed);
        if (aa != null) {
            return aa.getUid();
        }
        return "";
    }

    /**
     * Builds a LotteryBean from the "info" sub-object of the message; returns null when "info" is
     * absent, so callers must null-check the result before use.
     */
    public static LotteryBean parseLottery(JSONObject content) {
        LotteryBean lottery_room = null;
        JSONObject jsonObject = content.optJSONObject("info");
        if (jsonObject != null) {
            lottery_room = new LotteryBean();
            // Conditions are copied entry by entry with optString, so non-string entries are
            // converted to their string form; the list stays null when the array is missing, but
            // an empty array gives an empty list.
            JSONArray conditions = jsonObject.optJSONArray("conditions");
            if (conditions != null) {
                lottery_room.conditions = new ArrayList<String>();
                for (int i = 0; i < conditions.length(); i++) {
                    lottery_room.conditions.add(conditions.optString(i));
                }
            }
            lottery_room.id = jsonObject.optString("id");
            lottery_room.fans_price = jsonObject.optLong("fans_price");
            lottery_room.countdown = jsonObject.optLong("countdown");
            lottery_room.liveid = jsonObject.optString("liveid");
            lottery_room.name = jsonObject.optString("name");
            lottery_room.lottery_time = jsonObject.optLong("lottery_time");
            lottery_room.nper = jsonObject.optLong("nper");
            lottery_room.num = jsonObject.optLong("num");
            lottery_room.status = jsonObject.optInt("status");
            lottery_room.instruction = jsonObject.optString("instruction");

            // The prize gift is optional; when the "gift" object is absent lottery_room.gift stays
            // null rather than holding an empty bean.
            JSONObject gift = jsonObject.optJSONObject("gift");
            if (gift != null) {
                lottery_room.gift = new LotteryGiftBean();
                lottery_room.gift.gift_id = gift.optString("gift_id");
                lottery_room.gift.gift_name = gift.optString("gift_name");
                lottery_room.gift.gift_price = gift.optInt("gift_price");
            }
        }

        return lottery_room;
    }

    /**
     * 是否是同一个主播
     *
     * @param feed
     * @param uid
     * @return
     */
    public static boolean isSameAnchor(String feed, String uid) {
        // Returns true only when an anchor is registered under the key and its uid matches; an
        // unregistered key always gives false. TextUtils.equals treats two nulls as equal, so a
        // registered anchor with a null uid matches a null uid argument.
        AuchorBean aa = anchorMap.get(feed);
        if (aa != null && TextUtils.equals(aa.getUid(), uid)) {
            return true;
        }
        return false;
    }

    /**
     * Stores or replaces the anchor under the key; a second put with the same key overwrites the
     * earlier bean.
     */
    public static void putAnchor(String key, AuchorBean auchor) {
        anchorMap.put(key, auchor);
    }

    /**
     * Drops the registered anchor so later lookups with this key fall back to "" and false.
     */
    public static void removeAnchor(String key){
        anchorMap.remove(key);
    }


    /**
     * Copies user fields from a flat JSON object into an AuchorBean plus optional nested verified,
     * medal, noble, knight, club and equipments beans. Returns null only for a null input; a
     * JSONException can escape from the medal loop because it uses getJSONObject.
     */
    public static AuchorBean parseAnchor(JSONObject obj) throws JSONException {
        if (null == obj)
            return null;

        AuchorBean p = new AuchorBean();
        // Prefers "userid" and falls back to "uid" only when the first is missing or empty;
        // optString returns "" for a missing key, so p.uid is never null here.
        p.uid = obj.optString("userid");
        if (TextUtils.isEmpty(p.uid)) {
            p.uid = obj.optString("uid");
        }
        p.display_uid = obj.optString("display_uid");
        p.nickname = obj.optString("nickname");
        p.avatar = obj.optString("avatar");
        p.exp = obj.optLong("exp");
        p.level = obj.optInt("level");
        p.newbiew = obj.optBoolean("newbiew");
        p.distance = obj.optString("distance");
        p.isNewNoble = obj.optBoolean("is_new_noble",false);
        p.isInvite = obj.optBoolean("is_invite");
        p.fake_uid = obj.optString("fake_uid");
        p.authorlevel = obj.optInt("authorlevel");

        p.charmlevel = obj.optInt("charmlevel");
        p.charmexp = obj.optInt("charmexp");
        p.role_icon = obj.optString("role_icon");

        p.contribute_score = obj.optLong("contribute_score");
        p.contribute_rank = obj.optLong("contribute_rank");

        // Marks the user as a guest purely by uid length: an 18-character uid sets isYouke, a
        // 17-character one leaves it at its default.
        if (!TextUtils.isEmpty(p.uid) && p.uid.length() >= 18) {//如果uid不少于18位
            p.isYouke = true;
        }
        p.verified = obj.optBoolean("verified");
        JSONObject verifiedInfo = obj.optJSONObject("verifiedinfo");
        if (verifiedInfo != null) {
            p.verifiedinfo = new VerifiedBean();
            p.verifiedinfo.type = verifiedInfo.optInt("type");
            p.verifiedinfo.realname = verifiedInfo.optString("realname");
            p.verifiedinfo.credentials = verifiedInfo.optString("credentials");
            p.verifiedinfo.official = verifiedInfo.optBoolean("official");
        }

        // Medals are read with getJSONObject, which throws JSONException for an entry that is not
        // an object; that exception propagates out through this method's throws clause instead of
        // skipping the entry.
        JSONArray medalArray = obj.optJSONArray("medal");
        if (medalArray != null) {
            p.medal = new ArrayList<MedalBean>();
            int mLen = medalArray.length();
            MedalBean aMedal = null;
            for (int i = 0; i < mLen; i++) {
                JSONObject medalItem = medalArray.getJSONObject(i);
                if (medalItem != null) {
                    aMedal = new MedalBean();
                    aMedal.kind = medalItem.optString("kind");
                    aMedal.medal = medalItem.optString("medal");
                    p.medal.add(aMedal);
                }
            }
        }

        p.rank = obj.optLong("rank");

        p.vehicle_enable = obj.optBoolean("vehicle_enable");

        JSONObject noble = obj.optJSONObject("noble");
        if (noble != null) {
            NobleBean nobleBean = new NobleBean();
            nobleBean.id = noble.optString("id");
            nobleBean.mystery_id = noble.optString("mystery_id");
            nobleBean.mystery_online = noble.optBoolean("mystery_online");
            p.noble = nobleBean;
        }

        // The knight badge is optional; both branches only log, and p.spanKnight is left untouched
        // when the object is absent.
        JSONObject knightObj = obj.optJSONObject("knight");
        if (null != knightObj) {
            KnightBean knight = new KnightBean();
            knight.clubName = knightObj.optString("clubName");
            knight.levelIcon = knightObj.optString("levelIcon");
            knight.levelIconColor = knightObj.optString("levelIconColor");
            LivingLog.debug("KnightGroupTag_GITT", String.format("ChatJsonUtils clubName:%s,levelIcon:%s,levelIconColor:%s", knight.clubName, knight.levelIcon, knight.levelIconColor));
            p.spanKnight = knight;
        } else {
            LivingLog.trace("KnightGroupTag_GITT");
            LivingLog.debug("KnightGroupTag_GITT","ChatJsonUtils knightObj == null");
        }

        JSONObject clubObj = obj.optJSONObject("club");
        if (clubObj != null) {
            ClubBean cbean = new ClubBean();
            cbean.club_id = clubObj.optString("club_id");
            cbean.club_name = clubObj.optString("club_name");
            cbean.member_level = clubObj.optInt("member_level");
            // vip_user passes an explicit false default, which matches what optBoolean returns for
            // a missing key anyway.
            cbean.vip_user = clubObj.optBoolean("vip_user", false);
            cbean.vip_name = clubObj.optString("vip_name");
            cbean.vip_position = clubObj.optInt("vip_position");
            p.club = cbean;
        }

        // equB stays null unless "equipments" is present, so p.equipments is null for users
        // without equipment; an "equipments" object without "activity" gives a bean whose activity
        // is unset.
        EquipmentsBean equB = null;
        JSONObject equ = obj.optJSONObject("equipments");
        if (null != equ) {
            equB = new EquipmentsBean();
            JSONObject act = equ.optJSONObject("activity");
            if (null != act) {
                ActivityBean ab = new ActivityBean();
                // Each of the eight activity slots (mounts, border, medal, title and their _voice
                // variants) is read independently and left unset when its sub-object is missing;
                // the two title slots use TitleCardBean because they also carry display text.
                JSONObject md = act.optJSONObject("mounts");
                if (null != md) {
                    ActivityItemBean item = new ActivityItemBean();
                    item.id = md.optString("id");
                    item.url = md.optString("url");
                    ab.mounts = item;
                }

                JSONObject bd = act.optJSONObject("border");
                if (null != bd) {
                    ActivityItemBean item = new ActivityItemBean();
                    item.id = bd.optString("id");
                    item.url = bd.optString("url");
                    ab.border = item;
                }

                JSONObject me = act.optJSONObject("medal");
                if (null != me) {
                    ActivityItemBean item = new ActivityItemBean();
                    item.id = me.optString("id");
                    item.url = me.optString("url");
                    ab.medal = item;
                }

                JSONObject ti = act.optJSONObject("title");
                if (null != ti) {
                    TitleCardBean item = new TitleCardBean();
                    item.id = ti.optString("id");
                    item.url = ti.optString("url");
                    item.text = ti.optString("text");
                    ab.title = item;
                }

                JSONObject voice_md = act.optJSONObject("mounts_voice");
                if (null != voice_md) {
                    ActivityItemBean item = new ActivityItemBean();
                    item.id = voice_md.optString("id");
                    item.url = voice_md.optString("url");
                    ab.mounts_voice = item;
                }

                JSONObject voice_bd = act.optJSONObject("border_voice");
                if (null != voice_bd) {
                    ActivityItemBean item = new ActivityItemBean();
                    item.id = voice_bd.optString("id");
                    item.url = voice_bd.optString("url");
                    ab.border_voice = item;
                }

                JSONObject voice_me = act.optJSONObject("medal_voice");
                if (null != voice_me) {
                    ActivityItemBean item = new ActivityItemBean();
                    item.id = voice_me.optString("id");
                    item.url = voice_me.optString("url");
                    ab.medal_voice = item;
                }

                JSONObject voice_ti = act.optJSONObject("title_voice");
                if (null != voice_ti) {
                    TitleCardBean item = new TitleCardBean();
                    item.id = voice_ti.optString("id");
                    item.url = voice_ti.optString("url");
                    item.text = voice_ti.optString("text");
                    ab.title_voice = item;
                }

                equB.activity = ab;
            }

        }


        p.equipments = equB;
        return p;
    }

    /**
     * Reads the link-PK context: the per-side "pkinfo" array with its supporters, then method,
     * gift info, topic and punishment settings. Everything except the empty ContextBean itself is
     * filled only when "pkinfo" is a non-empty array, so an absent or empty array returns a
     * context with no pk_method, topic or gift_info set.
     */
    private static LinkPkGetPkInfoBean.ContextBean parsePkContext(JSONObject json){
        LinkPkGetPkInfoBean.ContextBean context=new LinkPkGetPkInfoBean.ContextBean();
        JSONArray jSONArray = json.optJSONArray("pkinfo");
        if(jSONArray!=null&&jSONArray.length()>0){
            List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkinfoList=new ArrayList<>();
            int len = jSONArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jSONObject=jSONArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so pkinfoList can be shorter than
                // the array.
                if(jSONObject!=null){
                    LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkinfo=new LinkPkGetPkInfoBean.ContextBean.PkinfoBean();
                    pkinfo.setUid(jSONObject.optString("uid"));
                    pkinfo.setLiveid(jSONObject.optString("liveid"));
                    pkinfo.setLinkid(jSONObject.optString("linkid"));
                    pkinfo.setNo(jSONObject.optInt("no"));
                    pkinfo.setScore(jSONObject.optInt("score"));
                    JSONArray jSONArray1 = jSONObject.optJSONArray("supporters");
                    // Supporters are only attached when the array has entries; an empty array
                    // leaves the side's supporter list unset rather than empty.
                    if(jSONArray1!=null&&jSONArray1.length()>0){
                        int len1=jSONArray1.length();
                        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean.SupportersBean> supporters=new ArrayList<>();
                        for (int j=0;j<len1;j++){
                            JSONObject jSONObject1=jSONArray1.optJSONObject(j);
                            LinkPkGetPkInfoBean.ContextBean.PkinfoBean.SupportersBean supportersBean=new LinkPkGetPkInfoBean.ContextBean.PkinfoBean.SupportersBean();
                            supportersBean.setUid(jSONObject1.optString("uid"));
                            supportersBean.setAvatar(jSONObject1.optString("avatar"));
                            supportersBean.is_mvp = jSONObject1.optBoolean("is_mvp");
                            supporters.add(supportersBean);
                        }
                        pkinfo.setSupporters(supporters);
                    }
                    pkinfoList.add(pkinfo);
                }
            }
            // pk_method defaults to 1 when the key is missing, and fastStart defaults to 0.
            context.pk_method = json.optInt("pk_method",1);
            JSONObject gift_info = json.optJSONObject("gift_info");
            if (gift_info != null) {
                // gift_info is converted by round-tripping through its JSON string into the
                // GiftInfo class via JSONUtils instead of being read field by field.
                context.gift_info = JSONUtils.fromJson(LinkPkGetPkInfoBean.ContextBean.GiftInfo.class,gift_info.toString());
            }
            context.setPkinfo(pkinfoList);
            context.setTopic(json.optString("topic"));
            context.setFastStart(json.optInt("fastStart",0));
            context.punish = json.optString("punish");
            context.award_percent = json.optInt("award_percent");
        }
        return context;
    }


    /**
     * Copies the four fields shared by every effect resource (version, extension, url, md5) into a
     * new GiftEffectModel; used for each entry of customRepeat.effect_v3.
     */
    private static GiftEffectModel parseGiftEffect(JSONObject ge) {
        GiftEffectModel effectModel = new GiftEffectModel();
        effectModel.ver = ge.optString("ver");
        effectModel.ext = ge.optString("ext");
        effectModel.url = ge.optString("url");
        effectModel.md5 = ge.optString("md5");
        return effectModel;
    }

    /**
     * Reads the Android-specific gift property block: display flags, world-gift banner texts, buff
     * settings, random pictures, guard fields, an optional preview with interactive prize info,
     * and up to three effect resources.
     */
    private static GiftPropertyAndroid parseGiftPropertyAndroid(JSONObject pa) {
        GiftPropertyAndroid gpAndroid = new GiftPropertyAndroid();
        gpAndroid.graffitiGift = pa.optInt("graffitiGift");
        gpAndroid.repeatGift = pa.optInt("repeatGift");
        gpAndroid.faceuGift = pa.optInt("faceuGift");
        gpAndroid.faceuRepeatNum = pa.optString("faceuRepeatNum");
        gpAndroid.effectGift = pa.optInt("effectGift");
        gpAndroid.interactiveGift = pa.optInt("interactiveGift");
        gpAndroid.business_id = pa.optInt("business_id");
        gpAndroid.repeat_gift_num = pa.optInt("repeat_gift_num");
        gpAndroid.repeat_gift_name = pa.optString("repeat_gift_name");
        gpAndroid.ugly_time = pa.optInt("ugly_time");
        gpAndroid.privilege = pa.optInt("privilege");
        gpAndroid.action = pa.optString("action");
        gpAndroid.effectPngGift = pa.optInt("effectPngGift");
        gpAndroid.effectWebmGift = pa.optInt("effectWebmGift");
        gpAndroid.effectH264Gift = pa.optInt("effectH264Gift");
        gpAndroid.effect3DGift = pa.optInt("effect3DGift");
        gpAndroid.effectVirtualGift = pa.optInt("effectVirtualGift");
        gpAndroid.effectVirtualGiftPublic = pa.optInt("effectVirtualGiftPublic");
        gpAndroid.rand_pic = pa.optString("rand_pic");

        gpAndroid.isWorldGift = pa.optInt("isWorldGift");
        gpAndroid.worldDesc = pa.optString("worldDesc");
        gpAndroid.worldHeadIcon = pa.optString("worldHeadIcon");
        gpAndroid.worldBackground = pa.optString("worldBackground");
        gpAndroid.worldIcon = pa.optString("worldIcon");
        gpAndroid.worldTitle = pa.optString("worldTitle");
        gpAndroid.worldDuration = pa.optString("worldDuration");
        gpAndroid.screenshottime = pa.optString("screenshottime");
        gpAndroid.buff_type = pa.optString("buff_type");
        // optDouble yields NaN for a missing key, so buff_ratio is NaN (not 0) when the server
        // omits it; code that compares or multiplies with it must allow for that.
        gpAndroid.buff_ratio = (float) pa.optDouble("buff_ratio");
        gpAndroid.buff_time = pa.optInt("buff_time");
        gpAndroid.labalGift = pa.optInt("labalGift");
        gpAndroid.duration = pa.optInt("duration");

        JSONArray lA = pa.optJSONArray("rand_pics");
        // rand_pics is created only for a non-empty array, so both a missing and an empty array
        // leave it null.
        if (null != lA && lA.length() > 0) {
            gpAndroid.rand_pics = new ArrayList<String>();

            int len = lA.length();
            for (int i = 0; i < len; i++) {
                String item = lA.optString(i);
                gpAndroid.rand_pics.add(item);
            }
        }
        gpAndroid.pic = pa.optString("pic");
        gpAndroid.desctop = pa.optString("desctop");
        gpAndroid.desc = pa.optString("desc");
        gpAndroid.level = pa.optInt("level");
        gpAndroid.tagImage = pa.optString("tagImage");
        gpAndroid.click_toast = pa.optString("click_toast");
        gpAndroid.activity_gift = pa.optString("activity_gift");

        gpAndroid.new_guard_action = pa.optString("new_guard_action");
        gpAndroid.activity_skip_toast = pa.optString("activity_skip_toast");

        //preview
        JSONObject preview = pa.optJSONObject("preview");
        if (null != preview) {
            // The preview model reads ver, ext and url but not md5, unlike the effect, effectWebm
            // and effectH264 blocks below.
            gpAndroid.preview = new GiftEffectModel();
            gpAndroid.preview.ver = preview.optString("ver");
            gpAndroid.preview.ext = preview.optString("ext");
            gpAndroid.preview.url = preview.optString("url");

            JSONObject iInfo = preview.optJSONObject("interactiveInfo");
            if (null != iInfo) {
                gpAndroid.preview.interactiveInfo = new GiftInteractiveInfo();
                gpAndroid.preview.interactiveInfo.sn = iInfo.optString("sn");
                gpAndroid.preview.interactiveInfo.ts_id = iInfo.optString("ts_id");
                gpAndroid.preview.interactiveInfo.hit = iInfo.optInt("hit");
                gpAndroid.preview.interactiveInfo.interactiveType = iInfo.optInt("interactiveType");

                JSONArray prizeArray = iInfo.optJSONArray("prizes");
                // Preview prizes follow the same rule as rand_pics: an empty array leaves the list
                // null. The top-level interactive_info in parseGift differs and creates an empty
                // list for an empty array.
                if (null != prizeArray && prizeArray.length() > 0) {
                    gpAndroid.preview.interactiveInfo.prizes = new ArrayList<Integer>();

                    for (int i = 0; i < prizeArray.length(); i++) {
                        int prize = prizeArray.optInt(i);
                        gpAndroid.preview.interactiveInfo.prizes.add(prize);
                    }
                }
            }
        }

        //守护马匹4个字段
        gpAndroid.is_new_guard = pa.optInt("is_new_guard");
        gpAndroid.new_guard_life = pa.optInt("new_guard_life");
        gpAndroid.new_guard_level = pa.optInt("new_guard_level");
        gpAndroid.guard_show_space = pa.optInt("guard_show_space");

        gpAndroid.is_user_image = pa.optInt("is_user_image");

        //effect
        JSONObject effect = pa.optJSONObject("effect");
        // effect, effectWebm and effectH264 are parsed the same way, each into its own
        // GiftPropertyEffect, and each stays null when its key is absent.
        if (effect != null) {
            gpAndroid.effect = new GiftPropertyEffect();
            gpAndroid.effect.ver = effect.optString("ver");
            gpAndroid.effect.ext = effect.optString("ext");
            gpAndroid.effect.url = effect.optString("url");
            gpAndroid.effect.md5 = effect.optString("md5");
        }

        //webm
        JSONObject webm = pa.optJSONObject("effectWebm");
        if (null != webm) {
            gpAndroid.effectWebm = new GiftPropertyEffect();
            gpAndroid.effectWebm.ver = webm.optString("ver");
            gpAndroid.effectWebm.ext = webm.optString("ext");
            gpAndroid.effectWebm.url = webm.optString("url");
            gpAndroid.effectWebm.md5 = webm.optString("md5");
        }

        //h264
        JSONObject h264 = pa.optJSONObject("effectH264");
        if (null != h264) {
            gpAndroid.effectH264 = new GiftPropertyEffect();
            gpAndroid.effectH264.ver = h264.optString("ver");
            gpAndroid.effectH264.ext = h264.optString("ext");
            gpAndroid.effectH264.url = h264.optString("url");
            gpAndroid.effectH264.md5 = h264.optString("md5");
        }

        return gpAndroid;

    }

    /**
     * Builds a GiftBean from a gift message: top-level fields, an optional property tree, optional
     * relativeInfo with repeat and virtual-fight data, and optional interactive info. Returns null
     * for a null input; JSONException can come from the nested property parsers.
     */
    public static GiftBean parseGift(JSONObject gift) throws JSONException {
        if (null == gift)
            return null;
        GiftBean g = new GiftBean();
        g.subtype = gift.optInt("subtype");
        g.giftid = gift.optString("giftid");
        g.giftname = gift.optString("giftname");
        g.amount = gift.optInt("amount");
        g.icon = gift.optString("icon");
        g.pic = gift.optString("pic");
        g.content = gift.optString("content");
        JSONObject property = gift.optJSONObject("property");
        if (property != null) {
            // The same parseGiftProperty helper is used here and for relativeInfo.property below,
            // so both property levels share one shape.
            g.property = parseGiftProperty(property);
        }
        JSONObject relativeInfo = gift.optJSONObject("relativeInfo");
        if (relativeInfo != null) {
            g.relativeInfo = new GiftRelativeInfo();
            g.relativeInfo.repeatId = relativeInfo.optString("repeatId");
            g.relativeInfo.virtualimage = relativeInfo.optString("virtualimage");
            g.relativeInfo.user_image = relativeInfo.optString("user_image");
            g.relativeInfo.recVimage = relativeInfo.optString("recVimage");
            g.relativeInfo.repeatNum = relativeInfo.optInt("repeatNum");
            g.relativeInfo.ktv = relativeInfo.optInt("ktv");
            g.relativeInfo.pointArray = relativeInfo.optString("pointArray");
            String screenratio = relativeInfo.optString("screenratio");
            // The screen ratio arrives as a string and is converted by NumberUtils.parseFloat,
            // with 1.0f passed alongside it.
            g.relativeInfo.displayRatio = NumberUtils.parseFloat(screenratio, 1.0f);
            // displayTime is derived from the gift amount rather than read from JSON, which is why
            // g.amount must already be filled (it is read near the top) before this line runs.
            g.relativeInfo.displayTime = NumberUtils.displayTimeForAmount(g.amount); // 多少时间内全屏展示
            JSONObject pro = relativeInfo.optJSONObject("property");
            if (pro != null) {
                g.relativeInfo.property = parseGiftProperty(pro);
            }

            JSONObject cR = relativeInfo.optJSONObject("customRepeat");

            if (null != cR) {
                g.relativeInfo.customRepeat = new GiftCustomRepeatBean();
                g.relativeInfo.customRepeat.type = cR.optString("type");
                g.relativeInfo.customRepeat.title = cR.optString("title");
                g.relativeInfo.customRepeat.number = cR.optInt("number");
                // isAllIn defaults to false and allInNum to 0 when the server omits them.
                g.relativeInfo.customRepeat.isAllIn = cR.optBoolean("isAllIn", false);
                g.relativeInfo.customRepeat.allInNum = cR.optInt("allInNum");

                JSONArray gEArray = cR.optJSONArray("effect_v3");
                // Only non-empty effect_v3 arrays create the list, and non-object entries are
                // skipped, so the list can be shorter than the array but is never empty.
                if (null != gEArray && gEArray.length() > 0) {
                    g.relativeInfo.customRepeat.effect_v3 = new ArrayList<GiftEffectModel>();

                    int len = gEArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject ge = gEArray.optJSONObject(i);
                        if (null != ge) {
                            GiftEffectModel effectModel = parseGiftEffect(ge);
                            g.relativeInfo.customRepeat.effect_v3.add(effectModel);
                        }
                    }
                }
            }

            g.relativeInfo.effect_repeat_num = relativeInfo.optInt("effect_repeat_num");
            g.relativeInfo.effect_repeat_type = relativeInfo.optInt("effect_repeat_type");

            // parseVirtualFight writes into g.relativeInfo, so it must stay after relativeInfo is
            // created above; it does nothing when "virtualFight" is absent.
            parseVirtualFight(relativeInfo.optJSONObject("virtualFight"), g);
        }

        JSONObject interactive = gift.optJSONObject("interactive_info");
        if (null != interactive) {
            g.interactive_info = new GiftInteractiveInfo();

            JSONArray prizeArray = interactive.optJSONArray("prizes");
            // Unlike the preview prizes, this list is created for any present array, so an empty
            // JSON array gives an empty list rather than null.
            if (null != prizeArray) {
                g.interactive_info.prizes = new ArrayList<Integer>();
                for (int i = 0; i < prizeArray.length(); i++) {
                    int pri = prizeArray.optInt(i);
                    g.interactive_info.prizes.add(pri);
                }
            }

            g.interactive_info.hit = interactive.optInt("hit");
            g.interactive_info.interactiveType = interactive.optInt("interactiveType");
            g.interactive_info.sn = interactive.optString("sn");
            g.interactive_info.ts_id = interactive.optString("ts_id");
        }

        return g;
    }

    /**
     * Reads a link-PK record: ids, times and status flags as strings or numbers, the optional
     * "context" object through parsePkContext, and the optional top-level "pkinfo" object through
     * PkInfoOutBean.parse.
     */
    public static LinkPkGetPkInfoBean parsePk(JSONObject pk) {
        LinkPkGetPkInfoBean bean=new LinkPkGetPkInfoBean();

        bean.setPkid(pk.optString("pkid"));
        bean.setLiveid(pk.optString("liveid"));
        bean.setSponsor(pk.optString("sponsor"));
        bean.setTime_limit(pk.optString("time_limit"));
        bean.setIs_official(pk.optString("is_official"));
        bean.setBegin_time(pk.optString("begin_time"));
        bean.setEnd_time(pk.optString("end_time"));
        bean.setStatus(pk.optInt("status"));
        bean.setNew_status(pk.optInt("new_status"));
        bean.setWinner(pk.optInt("winner"));
        // punish_end_time and award_amount_diff are assigned directly as longs, while begin_time,
        // end_time and time_limit are kept as strings through setters.
        bean.punish_end_time = pk.optLong("punish_end_time");
        bean.award_amount_diff = pk.optLong("award_amount_diff");
        JSONObject context = pk.optJSONObject("context");

        if (null != context) {
            bean.setContext(parsePkContext(context));
        }

        // This "pkinfo" is an object at the top level of the PK record, distinct from the "pkinfo"
        // array inside "context" that parsePkContext reads.
        JSONObject pkinfo = pk.optJSONObject("pkinfo");
        if (pkinfo != null) {
            // Any exception from PkInfoOutBean.parse is printed and swallowed, so the PK bean is
            // still returned, just without its pkinfo set.
            try {
                LinkPkGetPkInfoBean.ContextBean.PkInfoOutBean pkInfoOutBean=new LinkPkGetPkInfoBean.ContextBean.PkInfoOutBean();
                pkInfoOutBean.parse(pkinfo);
                bean.setPkinfo(pkInfoOutBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bean;
    }

    /**
     * Reads the general gift property block (repeat, effect, privilege, descriptions, level, buff
     * settings, skin, duration) and, when present, the nested property_android block via
     * parseGiftPropertyAndroid.
     */
    private static GiftPropertyBean parseGiftProperty(JSONObject property) throws JSONException {
        GiftPropertyBean giftPropertyBean = new GiftPropertyBean();
        giftPropertyBean.repeatGift = property.optInt("repeatGift");
        giftPropertyBean.effectGift = property.optInt("effectGift");
        giftPropertyBean.privilege = property.optInt("privilege");
        giftPropertyBean.effectPngGift = property.optInt("effectPngGift");
        giftPropertyBean.desctop = property.optString("desctop");
        giftPropertyBean.descexp = property.optString("descexp");
        giftPropertyBean.desc = property.optString("desc");
        giftPropertyBean.packname = property.optString("packname");
        giftPropertyBean.level = property.optInt("level");
        giftPropertyBean.level_icon = property.optString("level_icon");
        giftPropertyBean.buff_type = property.optString("buff_type");
        giftPropertyBean.buff_time = property.optInt("buff_time");
        // As in the Android block, a missing buff_ratio becomes NaN through optDouble.
        giftPropertyBean.buff_ratio = (float) property.optDouble("buff_ratio");

        // buff_effect carries the same four fields as parseGiftEffect but is filled inline; it
        // stays null when the object is absent.
        JSONObject bEf = property.optJSONObject("buff_effect");
        if (null != bEf) {
            giftPropertyBean.buff_effect = new GiftEffectModel();
            giftPropertyBean.buff_effect.ver = bEf.optString("ver");
            giftPropertyBean.buff_effect.ext = bEf.optString("ext");
            giftPropertyBean.buff_effect.url = bEf.optString("url");
            giftPropertyBean.buff_effect.md5 = bEf.optString("md5");
        }

        giftPropertyBean.business_id = property.optInt("business_id");
        giftPropertyBean.repeat_gift_num = property.optInt("repeat_gift_num");
        giftPropertyBean.repeat_gift_name = property.optString("repeat_gift_name");

        giftPropertyBean.skin_index = property.optInt("skin_index");

        giftPropertyBean.labalGift = property.optInt("labalGift");

        //礼物图片
        giftPropertyBean.pic = property.optString("pic");

        //礼物特效展示时长
        giftPropertyBean.duration = property.optInt("duration");

        // is_only_effect explicitly defaults to 0, the same value optInt would give without the
        // argument.
        giftPropertyBean.is_only_effect = property.optInt("is_only_effect", 0);

        LivingLog.debug("ChatJsonUtils", "**parseGiftProperty**business_id=" + giftPropertyBean.business_id + ","
                + "giftPropertyBean.repeat_gift_num=" + giftPropertyBean.repeat_gift_num + ","
                + "giftPropertyBean.repeat_gift_name=" + giftPropertyBean.repeat_gift_name);

        JSONObject property_android = property.optJSONObject("property_android");
        if (property_android != null) {
            giftPropertyBean.property_android = parseGiftPropertyAndroid(property_android);
        }
        return giftPropertyBean;
    }

    /**
     * Maps a live announcement message field by field; missing keys give empty strings or 0, and
     * version is read as an int.
     */
    public static LiveAnnouncement parseLiveAnnouncement(JSONObject liveAnnounce) {
        LiveAnnouncement announcement = new LiveAnnouncement();
        announcement.liveid = liveAnnounce.optString("liveid");
        announcement.authorid = liveAnnounce.optString("authorid");
        announcement.type = liveAnnounce.optInt("type");
        announcement.notice = liveAnnounce.optString("notice");
        announcement.version = liveAnnounce.optInt("version");
        return announcement;
    }

    /**
     * Builds one fighter's step of a virtual fight: duration, mirror flag, four lists of split
     * actions and optional start and end progress. roleMap, built by parseVirtualFight, maps a
     * role's uniqueName to its uid so each progress snapshot can name its player.
     */
    private static PKActionItem parsePkAction(JSONObject actionItem,
                                       HashMap<String, String> roleMap) {
        PKActionItem action = new PKActionItem();
        action.duration = actionItem.optInt("duration");
        action.isMirror = actionItem.optInt("isMirror");
        action.uniqueName = actionItem.optString("uniqueName");

        JSONArray da = actionItem.optJSONArray("actionArray");
        // All four arrays are parsed the same way: non-object entries and entries whose unit is
        // empty (parsePkSpliteAction returns null) are dropped, and each surviving item is
        // appended to the matching list on the action.
        if (da != null) {
            for (int i = 0; i < da.length(); i++) {
                JSONObject daItem = da.optJSONObject(i);
                if (daItem != null) {
                    PKActionItem.PKSpliteAction pkItem = parsePkSpliteAction(daItem);
                    if (pkItem != null) {
                        action.actionArray.add(pkItem);
                    }
                }
            }
        }

        JSONArray beida = actionItem.optJSONArray("replaceActionArray");
        if (beida != null) {
            for (int i = 0; i < beida.length(); i++) {
                JSONObject beidaItem = beida.optJSONObject(i);
                if (beidaItem != null) {
                    PKActionItem.PKSpliteAction pkItem = parsePkSpliteAction(beidaItem);
                    if (pkItem != null) {
                        action.replaceActionArray.add(pkItem);
                    }
                }
            }
        }

        JSONArray effect = actionItem.optJSONArray("effectArray");
        if (effect != null) {
            for (int i = 0; i < effect.length(); i++) {
                JSONObject effectItem = effect.optJSONObject(i);
                if (effectItem != null) {
                    PKActionItem.PKSpliteAction pkItem = parsePkSpliteAction(effectItem);
                    if (pkItem != null) {
                        action.effectArray.add(pkItem);
                    }
                }
            }
        }

        JSONArray replaceEffect = actionItem.optJSONArray("replaceEffectArray");
        if (replaceEffect != null) {
            for (int i = 0; i < replaceEffect.length(); i++) {
                JSONObject replaceEffectItem = replaceEffect.optJSONObject(i);
                if (replaceEffectItem != null) {
                    PKActionItem.PKSpliteAction pkItem = parsePkSpliteAction(replaceEffectItem);
                    if (pkItem != null) {
                        action.replaceEffectArray.add(pkItem);
                    }
                }
            }
        }

        JSONObject startObj = actionItem.optJSONObject("startInfo");
        if (startObj != null) {
            action.startInfo = new PKActionItem.PKProgress();
            // The uid is resolved only when a role map exists and uniqueName is non-empty; an
            // unknown uniqueName gives a null uid.
            if (roleMap != null && !TextUtils.isEmpty(action.uniqueName)) {
                action.startInfo.uid = roleMap.get(action.uniqueName);
            }

            int blood_total = startObj.optInt("blood_total");
            int blood = startObj.optInt("blood");
            // Blood is clamped to its total so the rate never exceeds 1: blood 150 with total 100
            // becomes 100 and bloodRate 1.0, while blood 30 of 120 gives 0.25.
            if (blood > blood_total) {
                blood = blood_total;
            }
            action.startInfo.bloodTotal = blood_total;
            action.startInfo.blood = blood;
            // The rate is computed only for a positive total, which avoids dividing by zero; with
            // a total of 0 bloodRate is left as the bean had it.
            if (blood_total > 0) {
                action.startInfo.bloodRate = blood / (float) blood_total;
            }

            int anger_total = startObj.optInt("anger_total");
            int anger = startObj.optInt("anger");
            // Anger follows the same clamp and zero-total guard as blood: anger 40 with total 50
            // gives angerRate 0.8.
            if (anger > anger_total) {
                anger = anger_total;
            }
            action.startInfo.angerTotal = anger_total;
            action.startInfo.anger = anger;
            if (anger_total > 0) {
                action.startInfo.angerRate = anger / (float) anger_total;
            }
        }

        JSONObject endObj = actionItem.optJSONObject("endInfo");
        if (endObj != null) {
            // The end snapshot is parsed with exactly the same clamping and rate rules as the
            // start snapshot.
            action.endInfo = new PKActionItem.PKProgress();
            if (roleMap != null && !TextUtils.isEmpty(action.uniqueName)) {
                action.endInfo.uid = roleMap.get(action.uniqueName);
            }

            int blood_total = endObj.optInt("blood_total");
            int blood = endObj.optInt("blood");
            if (blood > blood_total) {
                blood = blood_total;
            }
            action.endInfo.bloodTotal = blood_total;
            action.endInfo.blood = blood;
            if (blood_total > 0) {
                action.endInfo.bloodRate = blood / (float) blood_total;
            }

            int anger_total = endObj.optInt("anger_total");
            int anger = endObj.optInt("anger");
            if (anger > anger_total) {
                anger = anger_total;
            }
            action.endInfo.angerTotal = anger_total;
            action.endInfo.anger = anger;
            if (anger_total > 0) {
                action.endInfo.angerRate = anger / (float) anger_total;
            }
            // bloodLoss needs both snapshots and uses the clamped values: start blood 80 and end
            // blood 50 give a loss of 30; with no startInfo the loss is left unset.
            if (action.startInfo != null) {
                action.endInfo.bloodLoss = action.startInfo.blood - action.endInfo.blood;
            }
        }

        return action;
    }

    /**
     * Reads one timed step (unit, time, type, image); returns null when unit is empty so callers
     * can drop it. A missing "time" becomes NaN through optDouble.
     */
    private static PKActionItem.PKSpliteAction parsePkSpliteAction(
            JSONObject actionItem) {
        PKActionItem.PKSpliteAction p = new PKActionItem.PKSpliteAction();
        p.unit = actionItem.optString("unit");
        p.time = (float) actionItem.optDouble("time");
        p.type = actionItem.optInt("type");
        p.image = actionItem.optString("image");
        if (!TextUtils.isEmpty(p.unit)) {
            return p;
        }
        return null;
    }

    /**
     * Reads a virtual-fight plugin panel: owner and sender identity, progress counters, invade
     * link, three chat bubbles and expedition timers. Returns null for a null input, which lets
     * parseVirtualFight pass absent "plugin" or "prePlugin" keys straight through.
     */
    private static VirtualPKInfo.Plugin parseVirtualPlugin(JSONObject pluginItem) {
        if (pluginItem != null) {
            VirtualPKInfo.Plugin plugin = new VirtualPKInfo.Plugin();
            plugin.liveId = pluginItem.optString("liveId");
            plugin.uid = pluginItem.optString("uid");
            plugin.senderUid = pluginItem.optString("senderUid");
            plugin.userMystery = pluginItem.optBoolean("userMystery");
            // noble and equipments are taken as their raw string values and handed to
            // JSONUtils.fromJson, unlike parseAnchor which reads these shapes field by field.
            plugin.noble = JSONUtils.fromJson(NobleBean.class, pluginItem.optString("noble"));
            plugin.equipments = JSONUtils.fromJson(EquipmentsBean.class, pluginItem.optString("equipments"));

            plugin.nickname = pluginItem.optString("nickname");
            plugin.roleKey = pluginItem.optString("roleKey");
            plugin.avatar = pluginItem.optString("avatar");
            plugin.gender = pluginItem.optString("gender");
            plugin.property = pluginItem.optString("property");

            plugin.endTime = pluginItem.optLong("endTime");
            plugin.conNow = pluginItem.optInt("conNow");
            plugin.conTotal = pluginItem.optInt("conTotal");
            plugin.conProgress = pluginItem.optInt("conProgress");
            plugin.levelStr = pluginItem.optString("levelStr");


            plugin.giftLevel = pluginItem.optInt("giftLevel");
            plugin.is_user_image = pluginItem.optInt("is_user_image");
            plugin.isMystery = pluginItem.optBoolean("isMystery");


            plugin.uniqId = pluginItem.optString("uniqId");
            plugin.screenshot = pluginItem.optString("screenshot");
            plugin.fightStatus = pluginItem.optInt("fightStatus");

            //invadeData
            JSONObject invadeData = pluginItem.optJSONObject("invadeData");

            if (null != invadeData) {
                plugin.invadeData = new VirtualPKInfo.InvadeUser();
                plugin.invadeData.invadeAuthorIcon = invadeData.optString("invadeAuthorIcon");
                plugin.invadeData.invadeAuthorName = invadeData.optString("invadeAuthorName");
                plugin.invadeData.invadeUserName = invadeData.optString("invadeUserName");
                plugin.invadeData.gotoInvade = invadeData.optString("goto");
            }

            JSONObject animalBubble = pluginItem.optJSONObject("animalBubble");

            if (null != animalBubble) {
                plugin.animalBubble = new VirtualPKInfo.Bubble();

                plugin.animalBubble.keep = animalBubble.optLong("keep");
                plugin.animalBubble.interval = animalBubble.optLong("interval");

                // Bubble messages skip empty strings, so the list can be shorter than the array;
                // animal, user and author bubbles all follow this same rule.
                JSONArray messages = animalBubble.optJSONArray("messages");
                if (null != messages) {
                    plugin.animalBubble.messages = new ArrayList<String>();

                    String msg;
                    for (int i = 0; i < messages.length(); i++) {
                        msg = messages.optString(i);
                        if (!TextUtils.isEmpty(msg)) {
                            plugin.animalBubble.messages.add(msg);
                        }
                    }
                }

            }

            JSONObject userBubble = pluginItem.optJSONObject("userBubble");
            if (null != userBubble) {
                plugin.userBubble = new VirtualPKInfo.Bubble();
                plugin.userBubble.keep = userBubble.optLong("keep");
                plugin.userBubble.interval = userBubble.optLong("interval");

                JSONArray messages = userBubble.optJSONArray("messages");
                if (null != messages) {
                    plugin.userBubble.messages = new ArrayList<String>();

                    String msg;
                    for (int i = 0; i < messages.length(); i++) {
                        msg = messages.optString(i);

                        if (!TextUtils.isEmpty(msg)) {
                            plugin.userBubble.messages.add(msg);
                        }

                    }
                }
            }

            JSONObject authorBubble = pluginItem.optJSONObject("authorBubble");
            if (null != authorBubble) {
                plugin.authorBubble = new VirtualPKInfo.Bubble();

                plugin.authorBubble.keep = authorBubble.optLong("keep");
                plugin.authorBubble.interval = authorBubble.optLong("interval");

                JSONArray messages = authorBubble.optJSONArray("messages");
                if (null != messages) {
                    plugin.authorBubble.messages = new ArrayList<String>();

                    String msg;
                    for (int i = 0; i < messages.length(); i++) {
                        msg = messages.optString(i);

                        if (!TextUtils.isEmpty(msg)) {
                            plugin.authorBubble.messages.add(msg);
                        }

                    }
                }
            }


            JSONObject expedition = pluginItem.optJSONObject("expedition");
            if (null != expedition) {
                plugin.expedition = new VirtualPKInfo.Expedition();

                // Each numList entry becomes an ExpeditionTime holding an author string and a time
                // as a long.
                JSONArray numList = expedition.optJSONArray("numList");
                if (null != numList) {
                    plugin.expedition.numList = new ArrayList<VirtualPKInfo.ExpeditionTime>();

                    JSONObject jNumList;
                    for (int i = 0; i < numList.length(); i++) {
                        jNumList = numList.optJSONObject(i);

                        VirtualPKInfo.ExpeditionTime exTime = new VirtualPKInfo.ExpeditionTime();
                        exTime.author = jNumList.optString("author");
                        exTime.time = jNumList.optLong("time");

                        plugin.expedition.numList.add(exTime);

                    }
                }
            }


            return plugin;
        }
        return null;
    }

    /**
     * Builds a gift receiver from one flat object: parseAnchor reads the user fields and the
     * receiver_* income and balance fields are read from the same object as longs. Returns null
     * when the input is null; JSONException from parseAnchor propagates.
     */
    public static QuanmaiReceiver parseQuanmaiReceiver(JSONObject json) throws JSONException {
        if (null == json)
            return null;

        AuchorBean a = parseAnchor(json);
        // parseAnchor returns null only for a null object, which was already ruled out above, so
        // this branch guards against that contract changing.
        if (null == a)
            return null;

        QuanmaiReceiver mRecevier = new QuanmaiReceiver();

        mRecevier.auchorBean = a;

        mRecevier.receiver_income_p_seven_days = json.optLong("receiver_income_p_seven_days");
        mRecevier.receiver_balance = json.optLong("receiver_balance");
        mRecevier.receiver_income = json.optLong("receiver_income");
        mRecevier.receiver_income_b = json.optLong("receiver_income_b");
        mRecevier.receiver_income_p = json.optLong("receiver_income_p");

        return mRecevier;
    }

    /**
     * Fills g.relativeInfo.virtualFight from a virtual-fight script: roles, scene, per-round
     * actions, result message, invade window and the current and previous plugin panels. Does
     * nothing for null JSON; otherwise g.relativeInfo must already be non-null.
     */
    public static void parseVirtualFight(JSONObject json, GiftBean g) {
        if (null != json) {
            g.relativeInfo.virtualFight = new VirtualPKInfo();
            g.relativeInfo.virtualFight.duration = json.optLong("duration");

            // roles maps each role's uniqueName to its uid and is passed to parsePkAction so
            // progress snapshots can carry a uid; if two roles share a uniqueName the later one's
            // uid wins.
            HashMap<String, String> roles = new HashMap<String, String>();
            JSONArray rA = json.optJSONArray("roles");
            if (null != rA) {
                g.relativeInfo.virtualFight.roles = new ArrayList<VirtualPKInfo.Role>();

                JSONObject role;
                for (int i = 0; i < rA.length(); i++) {
                    role = rA.optJSONObject(i);
                    // Non-object role entries are skipped and neither listed nor mapped.
                    if (null == role)
                        continue;
                    VirtualPKInfo.Role item = new VirtualPKInfo.Role();
                    item.uniqueName = role.optString("uniqueName");
                    item.unit = role.optString("unit");
                    item.gender = role.optString("gender");
                    item.property = role.optString("property");
                    item.type = role.optInt("type");
                    item.isMirror = role.optInt("isMirror");
                    item.name = role.optString("name");
                    item.uid = role.optString("uid");

                    g.relativeInfo.virtualFight.roles.add(item);

                    roles.put(item.uniqueName, item.uid);
                }
            }

            // The scene key is capitalised "Scene" while its inner keys are lower camel case.
            JSONObject scene = json.optJSONObject("Scene");
            if (null != scene) {
                g.relativeInfo.virtualFight.bgImage = scene.optString("bgImg");
                g.relativeInfo.virtualFight.sceneId = scene.optString("sceneId");
            }


            // parse  action
            JSONArray actions = json.optJSONArray("action");
            if (null != actions) {
                g.relativeInfo.virtualFight.actions = new ArrayList<VirtualPKInfo.Action>();

                JSONObject aItem;
                for (int i = 0; i < actions.length(); i++) {
                    aItem = actions.optJSONObject(i);
                    if (null != aItem) {
                        VirtualPKInfo.Action action = new VirtualPKInfo.Action();
                        // magicName uses the entry's index in the raw array, so skipped non-object
                        // entries leave gaps: valid entries at positions 0 and 2 become "pk_0" and
                        // "pk_2".
                        action.magicName = "pk" + "_" + i;

                        JSONObject da = aItem.optJSONObject("da");
                        if (null != da) {
                            // Each round can carry up to three sides, da, beida and common, and
                            // each side that is present is parsed by parsePkAction with the same
                            // role map.
                            action.da = parsePkAction(da, roles);
                        }

                        JSONObject beida = aItem.optJSONObject("beida");
                        if (null != beida) {
                            action.beida = parsePkAction(beida, roles);
                        }

                        JSONObject common = aItem.optJSONObject("common");
                        if (null != common) {
                            action.common = parsePkAction(common, roles);
                        }

                        g.relativeInfo.virtualFight.actions.add(action);
                    }
                }
            }

            //resultMsg
            JSONObject resultMsg = json.optJSONObject("resultMsg");
            if (null != resultMsg) {
                g.relativeInfo.virtualFight.resultMsg = new VirtualPKInfo.Result();

                g.relativeInfo.virtualFight.resultMsg.isWin = resultMsg.optBoolean("isWin");
                g.relativeInfo.virtualFight.resultMsg.status = resultMsg.optInt("status");
                g.relativeInfo.virtualFight.resultMsg.fightExp = resultMsg.optString("fightExp");
                g.relativeInfo.virtualFight.resultMsg.occupyExp = resultMsg.optString("occupyExp");
                g.relativeInfo.virtualFight.resultMsg.occupyTime = resultMsg.optString("occupyTime");
                g.relativeInfo.virtualFight.resultMsg.from = resultMsg.optString("from");
                g.relativeInfo.virtualFight.resultMsg.to = resultMsg.optString("to");

                //titleList
                JSONArray titleList = resultMsg.optJSONArray("titleList");
                // titleList and stoneList are created whenever their arrays are present, so an
                // empty array yields an empty list; non-object entries are skipped.
                if (null != titleList) {
                    g.relativeInfo.virtualFight.resultMsg.titleList = new ArrayList<VirtualPKInfo.FailHint>();

                    JSONObject jHun;
                    for (int i = 0; i < titleList.length(); i++) {
                        jHun = titleList.optJSONObject(i);
                        if (null != jHun) {
                            VirtualPKInfo.FailHint failHint = new VirtualPKInfo.FailHint();
                            failHint.title = jHun.optString("title");
                            failHint.btnTitle = jHun.optString("btnTitle");
                            failHint.actionType = jHun.optString("actionType");

                            g.relativeInfo.virtualFight.resultMsg.titleList.add(failHint);
                        }
                    }

                }

                //resultMsg stoneList
                JSONArray stoneList = resultMsg.optJSONArray("stoneList");

                if (null != stoneList) {
                    g.relativeInfo.virtualFight.resultMsg.stoneList = new ArrayList<VirtualPKInfo.Stone>();

                    JSONObject stoneItem;
                    for (int i = 0; i < stoneList.length(); i++) {
                        stoneItem = stoneList.optJSONObject(i);
                        if (null != stoneItem) {
                            VirtualPKInfo.Stone item = new VirtualPKInfo.Stone();
                            item.color = stoneItem.optString("color");
                            item.icon = stoneItem.optString("icon");
                            item.name = stoneItem.optString("name");
                            item.num = stoneItem.optInt("num");

                            g.relativeInfo.virtualFight.resultMsg.stoneList.add(item);
                        }
                    }
                }
            }

            //invadeWindow
            JSONObject invadeWindow = json.optJSONObject("invadeWindow");
            if (null != invadeWindow) {
                g.relativeInfo.virtualFight.invadeWindow = new VirtualPKInfo.InvadeWindow();

                g.relativeInfo.virtualFight.invadeWindow.giftName = invadeWindow.optString("giftName");
                g.relativeInfo.virtualFight.invadeWindow.giftIcon = invadeWindow.optString("giftIcon");
                g.relativeInfo.virtualFight.invadeWindow.sender = invadeWindow.optString("sender");

                g.relativeInfo.virtualFight.invadeWindow.senderName = invadeWindow.optString("senderName");
                g.relativeInfo.virtualFight.invadeWindow.receiverName = invadeWindow.optString("receiverName");
                g.relativeInfo.virtualFight.invadeWindow.receiver = invadeWindow.optString("receiver");
                g.relativeInfo.virtualFight.invadeWindow.receiverAvatar = invadeWindow.optString("receiverAvatar");
                g.relativeInfo.virtualFight.invadeWindow.isInvade = invadeWindow.optBoolean("isInvade");

                //invadeData
                JSONObject invadeData = invadeWindow.optJSONObject("invadeData");

                // The invade window's invadeData is read with the same fields as the plugin's
                // invadeData, again mapping "goto" to gotoInvade.
                if (null != invadeData) {
                    g.relativeInfo.virtualFight.invadeWindow.invadeData = new VirtualPKInfo.InvadeUser();
                    g.relativeInfo.virtualFight.invadeWindow.invadeData.invadeAuthorIcon = invadeData.optString("invadeAuthorIcon");
                    g.relativeInfo.virtualFight.invadeWindow.invadeData.invadeAuthorName = invadeData.optString("invadeAuthorName");
                    g.relativeInfo.virtualFight.invadeWindow.invadeData.invadeUserName = invadeData.optString("invadeUserName");
                    g.relativeInfo.virtualFight.invadeWindow.invadeData.gotoInvade = invadeData.optString("goto");
                }
            }

            //plugin
            JSONObject plugin = json.optJSONObject("plugin");
            // parseVirtualPlugin returns null for a missing object, so plugin and prePlugin are
            // null whenever their keys are absent.
            g.relativeInfo.virtualFight.plugin = parseVirtualPlugin(plugin);

            //prePlugin
            JSONObject prePlugin = json.optJSONObject("prePlugin");
            g.relativeInfo.virtualFight.prePlugin = parseVirtualPlugin(prePlugin);

        }
    }


}
