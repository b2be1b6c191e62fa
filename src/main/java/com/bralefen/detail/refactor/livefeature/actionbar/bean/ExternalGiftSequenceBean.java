package com.bralefen.detail.refactor.livefeature.actionbar.bean;

import android.text.TextUtils;

/**
 * The room's one-tap gift sequence as the server sends it (fetch, send answer or sync push): the gift
 * of the current task, its version, and the task's uses and cool time in ext.
 */
public class ExternalGiftSequenceBean {
    public static final int TYPE_FREE_GIFT = 1;
    public static final int TYPE_GROUP_CARD = 2;
    public static final int TYPE_OTHER_GIFT = 3;

    public String feedId;
    public long configId = -1;
    public long taskId;
    public long version = -1;
    public int type;
    public String giftId;
    public String giftName;
    public String image;
    public String ext;
    public String toast;
    /** The text the confirm dialog asks before a paid send. */
    public String confirmContent;
    /** Whether the viewer still wants to be asked before a paid send. */
    public boolean showConfirmContent;
    public transient ExternalGiftSequenceTaskBean taskInfo;

    public long getVersionValue() {
        return version;
    }

    public boolean isFreeGift() {
        return type == TYPE_FREE_GIFT;
    }

    public boolean isGroupCard() {
        return type == TYPE_GROUP_CARD;
    }

    public boolean isOtherGift() {
        return type == TYPE_OTHER_GIFT;
    }

    public boolean showContent() {
        return showConfirmContent && !TextUtils.isEmpty(confirmContent);
    }

    /** A sequence shows only with a gift to send. */
    public boolean isValid() {
        return !TextUtils.isEmpty(giftId);
    }
}
