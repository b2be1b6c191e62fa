package com.bralefen.gift.notice;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The banner of a red packet sent in some room.
 */
public class RedPackageMessageView extends NoticeBannerView {
    public RedPackageMessageView(Context context) { super(context); }
    public RedPackageMessageView(Context context, AttributeSet attrs) { super(context, attrs); }

    private String liveId;

    /** The live this banner is shown in: a red packet of this same live is not announced. */
    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    @Override
    public boolean accepts(Notice notice) {
        return notice.type == NoticeProvider.TYPE_WORLD_RED_PACKET;
    }

    @Override
    public void show(Notice notice, Runnable onDone) {
        if (liveId != null && liveId.equals(notice.roomId)) {
            onDone.run();
            return;
        }
        super.show(notice, onDone);
    }
}
