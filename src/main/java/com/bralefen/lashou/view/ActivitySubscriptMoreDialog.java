/*
 * Builds a bottom-anchored, scrolling column of text rows, one for each icon whose activity id is
 * not in the hidden set. setIconList replaces the list but adds back the remembered tangram icon,
 * so the template activity survives a list refresh, and setTangramBean remembers that icon and
 * adds it once. onIconShown and onIconHidden toggle ids in the hidden set and rebuild only when
 * the set changes. Every rebuild drops all rows and makes new ones.
 */
package com.bralefen.lashou.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.utils.JumpUtils;
import com.prinono.zego.WatchSubscriptViewGroup;
import com.prinono.zego.bean.Icon_list;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * All of the watched room's activities, one row each, from the subscripts' "more" button: the
 * room's icon list plus its template (tangram) activity, less the icons the room hides; a tap
 * opens the activity's page.
 */
public class ActivitySubscriptMoreDialog extends Dialog {
    private final LinearLayout rows;
    private final List<Icon_list> icons = new ArrayList<>();
    private final Set<String> hidden = new HashSet<>();
    private LashouSubscriptDefaultBean defaultBean;
    /**
     * Kept apart from icons so that setIconList can add it back after clearing.
     */
    private Icon_list tangramIcon;

    public ActivitySubscriptMoreDialog(Activity activity) {
        super(activity);
        rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(rows);
        setContentView(scroll);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    public void setIconList(List<Icon_list> iconList) {
        icons.clear();
        if (iconList != null) {
            icons.addAll(iconList);
        }
        // Skipped when the new list already holds this icon, so it is not listed twice.
        if (tangramIcon != null && !icons.contains(tangramIcon)) {
            icons.add(tangramIcon);
        }
        refresh();
    }

    /** The room's default subscript, kept with the list. */
    public void setDefaultBean(LashouSubscriptDefaultBean bean) {
        defaultBean = bean;
    }

    public void setTangramBean(LashouSubscriptTangramBean bean) {
        // A null bean, or one without an icon, leaves both the remembered icon and the rows as
        // they are. A later bean replaces the remembered icon, but an earlier one already in icons
        // stays there until the next setIconList.
        if (bean != null && bean.mScriptBean != null) {
            tangramIcon = bean.mScriptBean;
        }
        if (bean != null && bean.mScriptBean != null && !icons.contains(bean.mScriptBean)) {
            icons.add(bean.mScriptBean);
            refresh();
        }
    }

    public void onIconShown(String iconListId) {
        // Set.remove returns false for an id that was not hidden, so no rebuild happens then; add
        // at 730 works the same way for an id already hidden.
        if (hidden.remove(iconListId)) {
            refresh();
        }
    }

    public void onIconHidden(String iconListId) {
        if (hidden.add(iconListId)) {
            refresh();
        }
    }

    private void refresh() {
        rows.removeAllViews();
        for (final Icon_list icon : icons) {
            // An icon is left out when its activity_id is one of the hidden ids.
            if (hidden.contains(icon.activity_id)) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setPadding(32, 24, 32, 24);
            row.setText(WatchSubscriptViewGroup.title(icon));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row whose icon has no templateUrl does nothing on tap and leaves the
                    // dialog open.
                    if (!TextUtils.isEmpty(icon.templateUrl)) {
                        JumpUtils.H5Inner.create(icon.templateUrl).start(v.getContext());
                        dismiss();
                    }
                }
            });
            rows.addView(row);
        }
    }
}
