/*
 * Turns a personal room's mic users into a row of text items and reports taps and long taps to a
 * ProomGiftAuthorListener. setData flattens the users into the authors list, skipping entries with
 * no user, and builds views only when attach has already made a container. A selection carried in
 * the data is restored through select, the same path a tap takes, so the listener hears of it as
 * if the user had tapped. clearAuthors and dismiss drop only the highlight and do not call the
 * listener.
 */
package com.bralefen.giftnew.manager.authorlist.proom;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.giftnew.manager.authorlist.IGiftAuthorViewManager;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;
import com.bralefen.proom.bean.ProomUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The receivers of a personal room's gift panel: one entry per mic user. Tapping one selects it as the receiver,
 * tapping it again unselects it; a long tap shows its profile.
 */
public class ProomGiftAuthorViewManager implements IGiftAuthorViewManager<ProomGiftAuthorData> {
    private ProomGiftAuthorListener listener;
    private LinearLayout container;
    private final List<AuchorBean> authors = new ArrayList<>();
    private final List<TextView> itemViews = new ArrayList<>();
    private int selectedIndex = -1;
    private boolean interactive = true;

    public ProomGiftAuthorViewManager(ProomGiftAuthorListener listener) {
        this.listener = listener;
    }

    @Override
    public void attach(Context context, ViewGroup parent) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        parent.addView(container);
    }

    @Override
    public void setData(ProomGiftAuthorData data) {
        authors.clear();
        itemViews.clear();
        if (container != null) {
            container.removeAllViews();
        }
        if (data == null || data.users == null) {
            return;
        }
        // data.selectedIndex counts positions in data.users, skipped entries included, while
        // authorIndex counts kept authors. Example: users [A, null, B] with selectedIndex 2 give
        // authors [A, B] and authorIndex 1.
        int userIndex = 0;
        int authorIndex = -1;
        for (ProomUser user : data.users) {
            if (user != null && user.getUser() != null) {
                if (userIndex == data.selectedIndex) {
                    authorIndex = authors.size();
                }
                authors.add(user.getUser());
            }
            userIndex++;
        }
        // Without a container, authors is still filled but no views are made, so nothing can be
        // tapped until setData runs again after attach.
        for (int i = 0; container != null && i < authors.size(); i++) {
            final int index = i;
            final AuchorBean author = authors.get(i);
            TextView item = new TextView(container.getContext());
            item.setText(author.getVerifiedName());
            item.setOnClickListener(v -> onItemClick(index));
            item.setOnLongClickListener(v -> {
                if (listener != null) {
                    listener.onShowProfile(new ShowProfileBean(author, false, 2));
                }
                return true;
            });
            itemViews.add(item);
            container.addView(item);
        }
        // The old selection is reset before restoring, so select reports the restored author even
        // when its index matches the old one.
        selectedIndex = -1;
        if (authorIndex >= 0 && authorIndex < authors.size()) {
            select(authorIndex);
        }
    }

    void onItemClick(int index) {
        if (!interactive || listener == null) {
            return;
        }
        AuchorBean author = authors.get(index);
        // onAuthorClick goes out on every tap, before the listener learns whether the tap selected
        // or unselected.
        listener.onAuthorClick(author);
        if (selectedIndex == index) {
            selectedIndex = -1;
            highlight();
            // An unselect carries single-receiver select data for the same position and passes
            // false as the selected flag.
            listener.onAuthorSelectChanged(author, new ProomGiftAuthorSelectData(author, index, false, 0), false);
        } else {
            select(index);
        }
    }

    /**
     * Shared by taps and by setData's restore: it highlights, then sends onAuthorSelectChanged
     * with true followed by onAuthorSelected, both with the same single-receiver select data.
     */
    private void select(int index) {
        selectedIndex = index;
        highlight();
        if (listener != null) {
            AuchorBean author = authors.get(index);
            ProomGiftAuthorSelectData selectData = new ProomGiftAuthorSelectData(author, index, false, 0);
            listener.onAuthorSelectChanged(author, selectData, true);
            listener.onAuthorSelected(author, selectData);
        }
    }

    private void highlight() {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setSelected(i == selectedIndex);
        }
    }

    @Override
    public void destroy() {
        listener = null;
    }

    @Override
    public void clearAuthors() {
        selectedIndex = -1;
        highlight();
    }

    @Override
    public void updateAuthors(HashMap<String, Boolean> authorHashMap) {
        // Entries need no null check, since setData adds only non-null users; a key mapped to null
        // or false sets followed to false.
        if (authorHashMap == null) {
            return;
        }
        for (AuchorBean author : authors) {
            if (authorHashMap.containsKey(author.getUid())) {
                author.followed = Boolean.TRUE.equals(authorHashMap.get(author.getUid()));
            }
        }
    }

    @Override
    public void dismiss() {
        clearAuthors();
    }

    @Override
    public void setInteractive(boolean flag) {
        interactive = flag;
    }

}
