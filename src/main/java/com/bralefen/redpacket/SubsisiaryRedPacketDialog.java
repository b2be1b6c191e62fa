/*
 * Builds the red packet's detail dialog in code as a vertical white box of text rows. The first
 * row shows the sender and wish, an optional row shows the user's own share, then comes the
 * taken-of-total count and one row per entry in the bean's list. The line helper makes every row
 * with the same colour and vertical padding.
 */
package com.bralefen.redpacket;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.detail.comment.DialogPackageInfoBean;

/** A red packet's details: its sender and wish, the user's share and who took what. */
public class SubsisiaryRedPacketDialog extends Dialog {

    public SubsisiaryRedPacketDialog(FragmentActivity activity, DialogPackageInfoBean bean) {
        super(activity);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(48, 48, 48, 48);
        box.setBackgroundColor(Color.WHITE);
        box.addView(line(activity, bean.nickname + "的红包：" + bean.comment));
        // The user's own row appears only when mamountself is above zero, so a user who took
        // nothing sees no such row.
        if (bean.mamountself > 0) {
            box.addView(line(activity, "你领取了" + bean.mamountself + "币"));
        }
        box.addView(line(activity, "已领取" + bean.takencount + "/" + bean.count + "个"));
        // Each taker gets one row, in list order, with nickname and amount separated by two
        // spaces; an empty list adds no rows.
        for (DialogPackageInfoBean.Take t : bean.list) {
            box.addView(line(activity, t.nickname + "  " + t.amount));
        }
        setContentView(box);
    }

    private static TextView line(FragmentActivity activity, String text) {
        TextView t = new TextView(activity);
        t.setText(text);
        t.setTextColor(Color.parseColor("#FF333333"));
        t.setPadding(0, 8, 0, 8);
        return t;
    }
}
