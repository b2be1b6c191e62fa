/*
 * setBanners replaces the cards and rebuilds one equally wide TextView per card, titled from the
 * card. A tap adds author_id and live_id to the card's url and opens it in the in-app web page.
 * Those ids are read from the fields when the tap happens, so setAuthorInfo takes effect even if
 * it is called after setBanners.
 */
package com.bralefen.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.payment.bean.BannerBean;
import com.bralefen.utils.JumpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The banners of the recharge dialog; a tap opens the banner's page, told the room being watched.
 */
public class BannerView extends LinearLayout {
    private final List<BannerBean.Card> cards = new ArrayList<>();
    /**
     * Empty strings until setAuthorInfo runs, and those empty values are what a tap sends.
     */
    private String authorId = "";
    private String liveId = "";

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAuthorInfo(String authorId, String liveId) {
        this.authorId = authorId;
        this.liveId = liveId;
    }

    public void setBanners(List<BannerBean.Card> banners) {
        cards.clear();
        // The list must not be null; addAll would throw before any old views are removed.
        cards.addAll(banners);
        removeAllViews();
        for (final BannerBean.Card card : cards) {
            TextView item = new TextView(getContext());
            item.setText(card.title);
            item.setOnClickListener(v -> {
                java.util.Map<String, String> params = new java.util.HashMap<>();
                params.put("author_id", authorId);
                params.put("live_id", liveId);
                JumpUtils.H5Inner.create(JumpUtils.H5Inner.buildUrl(card.url, params)).start(getContext());
            });
            // A width of 0 with weight 1 gives equal shares; with three banners each takes a third
            // of the width.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void release() {
        cards.clear();
        removeAllViews();
    }
}
