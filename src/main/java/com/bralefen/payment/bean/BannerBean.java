package com.bralefen.payment.bean;

import java.util.List;

/**
 * The banners over the recharge packs.
 */
public class BannerBean {
    public List<Card> cards;

    public static class Card {
        public String image;
        /** The page a tap opens. */
        public String url;
        public String title;
    }
}
