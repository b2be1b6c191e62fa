package com.bralefen.detail.gift;

import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.manager.PreferenceManagerLite;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the gift panel knows of the gift platforms (the business a gift list and a sending belong to).
 */
public class GiftBaseCache {
    /** Party rooms (personal rooms with several guests on the mic). */
    public static final int PLATFORM_PROOM = 20;

    /** Private chats (direct messages). */
    public static final int PLATFORM_PRIVATE_CHAT = 4;

    /** Gifts of private chats take no room buff. */
    public static boolean isSpecialGift(int platform) {
        return platform == PLATFORM_PRIVATE_CHAT;
    }

    public static boolean isProomPlatform(int platform) {
        return platform == PLATFORM_PROOM;
    }

    /** Audio rooms: one gift list, paged without category tabs. */
    public static boolean isAudioPlatform(int platform) {
        return platform == 21;
    }

    /** Game rooms: one gift list, paged without category tabs. */
    public static boolean isGamePlatform(int platform) {
        return platform == 24;
    }

    /** Gifts to a feed's video. */
    public static boolean isVideoPlatform(int platform) {
        return platform == 17;
    }

    public static boolean isPrivateChatPlatform(int platform) {
        return platform == PLATFORM_PRIVATE_CHAT;
    }

    /** PK rooms, where a gift goes to one of the anchors in the PK. */
    public static boolean isPkPlatform(int platform) {
        return platform == 15;
    }

    /** The rooms whose receiver is the anchor of the room; a gift there may open its scheme page. */
    public static boolean isAnchorPlatform(int platform) {
        return platform == 1 || platform == 15 || platform == 25 || platform == 27;
    }

    /** A feed video's panel keeps its switch-pay icon in landscape, where the video plays full screen. */
    public static boolean keepsSwitchPayIcon(int platform) {
        return isVideoPlatform(platform);
    }

    /** The panels without tabs show their list's name as a title. */
    public static boolean isTitledPlatform(int platform) {
        return isAudioPlatform(platform) || isGamePlatform(platform);
    }

    /** Remembers the last gift sent on this platform (its id and category), so the panel selects it next time. */
    public void saveLastSendGift(int platform, GiftModel gift) {
        if (gift == null) {
            return;
        }
        try {
            JSONObject tag = new JSONObject().put("giftID", gift.giftid).put("categoryID", gift.categoryID);
            PreferenceManagerLite.putString("last_send_gift_" + platform, tag.toString());
        } catch (JSONException ignored) {
        }
    }

    /** {"giftID", "categoryID"} of the last gift sent on this platform, or null. */
    public JSONObject getLastSendGift(int platform) {
        String tag = PreferenceManagerLite.getString("last_send_gift_" + platform);
        try {
            return tag.isEmpty() ? null : new JSONObject(tag);
        } catch (JSONException e) {
            return null;
        }
    }

    public void clearLastSendGift(int platform) {
        PreferenceManagerLite.remove("last_send_gift_" + platform);
    }
}
