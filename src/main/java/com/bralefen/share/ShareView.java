/*
 * Builds the share panel as vertical rows of text entries, rowSize to a row, and sends a tap on
 * each entry to the ShareViewListener method matching its type. setItems rebuilds every row on
 * each call. The lambda reads the listener field only when tapped, so a listener set after
 * setItems still receives taps.
 */
package com.bralefen.share;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.share.bean.ShareViewType;
import com.bralefen.utils.DisplayUtils;

import java.util.List;

/**
 * The share panel's entries in rows; a tap asks the listener for that share.
 */
public class ShareView extends LinearLayout {
    private ShareViewListener listener;
    /** Entries in a row; the rest go on further rows, so each lies within a phone's width. */
    int rowSize = 5;

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setShareViewListener(ShareViewListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ShareViewType> items) {
        // Clears the earlier rows so a second call replaces them instead of appending.
        removeAllViews();
        LinearLayout row = null;
        for (final ShareViewType item : items) {
            // A row starts for the first item and whenever the current row is full; with rowSize
            // 5, seven items give rows of 5 and 2, and with rowSize 1 each item gets its own row.
            if (row == null || row.getChildCount() == rowSize) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            TextView entry = new TextView(getContext());
            entry.setText(item.name);
            entry.setPadding(DisplayUtils.dip2px(12), DisplayUtils.dip2px(12), DisplayUtils.dip2px(12), DisplayUtils.dip2px(12));
            entry.setOnClickListener(v -> dispatch(listener, item));
            row.addView(entry);
        }
    }

    /** Hands a tapped entry to the listener's method of its kind. */
    static void dispatch(ShareViewListener listener, ShareViewType item) {
        // Taps made while no listener is set do nothing.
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
                listener.onScreenshotShare();
                break;
            // Any type without a case here is ignored and the tap has no effect.
            default:
                break;
        }
    }
}
