package com.bralefen.detail.refactor.livefeature.actionbar;

import android.text.TextUtils;

/**
 * The one-tap gift the bottom bar offers for a room: which gift, its icon and how many a tap
 * sends.
 */
public class FastGift {
    public String giftid;
    public String name;
    public String image;
    public int num = 1;

    /**
     * Only a gift with an id and an icon can be shown and sent.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(giftid) && !TextUtils.isEmpty(image) && num > 0;
    }
}
