package com.bralefen.share;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.share.bean.ShareViewType;

import java.util.List;

/**
 * The share panel's entries in a row; a tap asks the listener for that share.
 */
public class ShareView extends LinearLayout {
    private ShareViewListener listener;

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShareViewListener(ShareViewListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ShareViewType> items) {
        removeAllViews();
        for (final ShareViewType item : items) {
            TextView entry = new TextView(getContext());
            entry.setText(item.name);
            entry.setPadding(24, 24, 24, 24);
            entry.setOnClickListener(v -> dispatch(listener, item));
            addView(entry);
        }
    }

    /** Hands a tapped entry to the listener's method of its kind. */
    static void dispatch(ShareViewListener listener, ShareViewType item) {
        if (listener == null) {
            return;
        }
        switch (item.type) {
            case ShareViewType.WECHAT:
                listener.onWeixinShare();
                break;
            case ShareViewType.MOMENT:
                listener.onWeixinCircleShare();
                break;
            case ShareViewType.QQ:
                listener.onQqShare();
                break;
            case ShareViewType.QZONE:
                listener.onQzoneShare();
                break;
            case ShareViewType.WEIBO:
                listener.onWeiboShare();
                break;
            case ShareViewType.DYNAMIC:
                listener.onHjShare();
                break;
            case ShareViewType.CONTACTS:
                listener.onHjimShare();
                break;
            case ShareViewType.CIPHER:
                listener.onCipherShare();
                break;
            case ShareViewType.COPY_LINK:
                listener.onCopyLink();
                break;
            case ShareViewType.SCREENSHOT:
                listener.onReserved1();
                break;
            default:
                break;
        }
    }
}
