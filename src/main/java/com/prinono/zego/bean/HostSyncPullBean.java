package com.prinono.zego.bean;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.model.GiftEffectModel;

/**
 * What the anchor's sync pull carries.
 */
public class HostSyncPullBean {

    /** The price buff running in the room: who started it, its type, discount ratio, length and end, its effect. */
    public static class BuffPrice {
        public AuchorBean active_buff_info;
        public String ver;
        public String buff_type;
        public float buff_ratio;
        public int buff_time;
        public long total_endtime;
        public GiftEffectModel buff_effect;
    }
}
