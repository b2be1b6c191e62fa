/*
 * Shows a four-item popup menu centred just above an anchor view and forwards each item tap to a
 * listener. The constructor inflates the layout once, wraps it in a focusable wrap-content
 * PopupWindow that closes on outside touches, and registers this object as click handler of the
 * four items. showAbove measures that content and places it relative to the anchor. onClick maps
 * the tapped view's id to one of the four callbacks and then dismisses the popup, so an item press
 * always closes the menu.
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

public class BeautifyPopupMenu implements View.OnClickListener {

    private View contentView;
    private PopupWindow popupWindow;
    private ItemClickListener itemClickListener;

    public BeautifyPopupMenu(Context context, ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        contentView = LayoutInflater.from(context).inflate(R.layout.zt, null, false);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set together with outside-touchable so that touching outside
        // the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        contentView.findViewById(R.id.bed).setOnClickListener(this);

        contentView.findViewById(R.id.bee).setOnClickListener(this);

        contentView.findViewById(R.id.beg).setOnClickListener(this);
        contentView.findViewById(R.id.bef).setOnClickListener(this);
    }

    public void showAbove(View anchorView) {
        if (popupWindow == null) {
            return;
        }

        // Measuring with unspecified specs gives the content's wrap-content size before it has
        // ever been laid out, which the offsets below need.
        contentView.measure(0, 0);

        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        // Centres horizontally, e.g. anchor at x 100 and 200 px wide with content 120 px wide
        // gives 100 + (200 - 120) / 2 = 140.
        int x = location[0] + ((anchorView.getWidth() - contentView.getMeasuredWidth()) / 2);
        // Puts the popup's bottom edge 4 dp above the anchor's top, in the same window coordinates
        // that showAtLocation with NO_GRAVITY expects.
        int y = location[1] - contentView.getMeasuredHeight() - DisplayUtils.dip2px(4f) ;
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bed:
                if (itemClickListener != null) {
                    itemClickListener.onItemOneClick();
                }
                break;
            case R.id.bee:
                if (itemClickListener != null) {
                    itemClickListener.onItemTwoClick();
                }
                break;
            case R.id.bef:
                if (itemClickListener != null) {
                    itemClickListener.onItemThreeClick();
                }
                break;
            case R.id.beg:
                if (itemClickListener != null) {
                    itemClickListener.onItemFourClick();
                }
                break;

        }

        // Runs after any click, including an id none of the cases match.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }



    public interface ItemClickListener {

        void onItemOneClick();

        void onItemTwoClick();

        void onItemThreeClick();

        void onItemFourClick();

    }
}
