/*
 * Shows a one-action tip centred above an anchor view and passes a tap on its single clickable
 * view to a listener. The tip is a wrap-content PopupWindow that closes on outside touches,
 * measured and positioned at show time. Both onClick and dismissPopup close it and then drop the
 * PopupWindow reference, so after either has run showAbove returns without showing anything and
 * the instance cannot be shown again.
 */
package com.bralefen.live.tips;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bralefen.lite.R;
import com.bralefen.utils.DisplayUtils;

public class GesturePopupTips implements View.OnClickListener {

    private View contentView;
    private PopupWindow popupWindow;
    private ItemClickListener itemClickListener;

    public GesturePopupTips(Context context, ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        contentView = LayoutInflater.from(context).inflate(R.layout.rn, null, false);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        contentView.findViewById(R.id.awr).setOnClickListener(this);
    }

    public void showAbove(View anchorView) {
        if (popupWindow == null) {
            return;
        }

        // Unspecified measure specs yield the content's wrap-content size before first layout.
        contentView.measure(0, 0);

        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        int x = location[0] + ((anchorView.getWidth() - contentView.getMeasuredWidth()) / 2);
        // x centres the content over the anchor; y keeps the tip's bottom 4 dp above the anchor's
        // top.
        int y = location[1] - contentView.getMeasuredHeight() - DisplayUtils.dip2px(4f) ;
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.awr: {
                if (itemClickListener != null) {
                    itemClickListener.onClick();
                }
            }
            break;
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // With the reference cleared, later showAbove and dismissPopup calls do nothing.
        this.popupWindow = null;
    }

    /**
     * Works whether the tip is showing, already closed or never shown; in every case the reference
     * is cleared.
     */
    public void dismissPopup(){
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        this.popupWindow = null;
    }



    public interface ItemClickListener {

        void onClick();

    }
}
