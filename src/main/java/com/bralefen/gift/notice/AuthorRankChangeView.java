package com.bralefen.gift.notice;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The banner that tells the anchor's rank changed.
 */
public class AuthorRankChangeView extends NoticeBannerView {
    public AuthorRankChangeView(Context context) { super(context); }
    public AuthorRankChangeView(Context context, AttributeSet attrs) { super(context, attrs); }

    /** The rank change shown now; a tap opens its sender's card. */
    public Notice currentNotice;

    @Override
    public void show(Notice notice, Runnable onDone) {
        currentNotice = notice;
        super.show(notice, () -> {
            currentNotice = null;
            onDone.run();
        });
    }
}
