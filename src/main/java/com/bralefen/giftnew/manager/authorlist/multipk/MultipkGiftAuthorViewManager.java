/*
 * Builds a horizontal row of text items, one per anchor in a multi-PK data set, and turns taps
 * into selection callbacks on a MultipkGiftAuthorListener. attach must run before setData, since
 * setData makes views only inside the container that attach adds; without it the data is stored
 * but nothing is shown. The selected position lives in selectedIndex, with -1 meaning none, and
 * highlight mirrors it onto each item's selected state. clearAuthors and dismiss only drop the
 * selection, while updateAuthors rewrites follow flags on the anchors in place.
 */
package com.bralefen.giftnew.manager.authorlist.multipk;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.giftnew.manager.authorlist.IGiftAuthorViewManager;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The author list of a multi-PK room: one entry per anchor in the PK; tapping one selects it as the gift's
 * receiver, tapping it again cancels, a long tap shows its profile.
 */
public class MultipkGiftAuthorViewManager implements IGiftAuthorViewManager<MultipkGiftAuthorData> {

    /** One anchor of a multi-PK: its uid and the live it streams in. */
    public static class PKMember implements Parcelable {
        /**
         * The Parcel constructor and writeToParcel handle uid and then live_id; the two must keep
         * the same order or the fields swap when unparceled.
         */
        public String uid;
        public String live_id;

        public PKMember(String uid, String live_id) {
            this.uid = uid;
            this.live_id = live_id;
        }

        protected PKMember(Parcel in) {
            uid = in.readString();
            live_id = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeString(live_id);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PKMember> CREATOR = new Creator<PKMember>() {
            @Override
            public PKMember createFromParcel(Parcel in) {
                return new PKMember(in);
            }

            @Override
            public PKMember[] newArray(int size) {
                return new PKMember[size];
            }
        };
    }

    private MultipkGiftAuthorListener listener;
    private LinearLayout container;
    private MultipkGiftAuthorData data;
    private final List<TextView> itemViews = new ArrayList<>();
    /**
     * -1 means no anchor is selected; otherwise it is an index into both data.authors and
     * itemViews, which setData builds in step.
     */
    private int selectedIndex = -1;
    private boolean interactive = true;

    public MultipkGiftAuthorViewManager(MultipkGiftAuthorListener listener) {
        this.listener = listener;
    }

    @Override
    public void attach(Context context, ViewGroup parent) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        parent.addView(container);
    }

    @Override
    public void setData(MultipkGiftAuthorData data) {
        this.data = data;
        // The item list is emptied even when there is no container yet, so highlight never touches
        // the views of an earlier data set.
        itemViews.clear();
        if (container == null) {
            return;
        }
        container.removeAllViews();
        if (data == null || data.authors == null) {
            return;
        }
        for (int i = 0; i < data.authors.size(); i++) {
            final int index = i;
            final AuchorBean author = data.authors.get(i);
            TextView item = new TextView(container.getContext());
            item.setText(author == null ? "" : author.getVerifiedName());
            // index is captured per item, so the callback reports the anchor's position in
            // data.authors.
            item.setOnClickListener(v -> onItemClick(index));
            item.setOnLongClickListener(v -> {
                if (listener != null) {
                    // Type 3 tags the request as coming from the multi-PK list; the personal
                    // room's list sends 2.
                    listener.onShowProfile(new ShowProfileBean(author, false, 3));
                }
                return true;
            });
            itemViews.add(item);
            container.addView(item);
        }
        // A new data set always starts unselected, even if the same anchor was picked before.
        selectedIndex = -1;
    }

    /** Selecting an anchor hands its select data on; tapping the selected one again cancels it. */
    void onItemClick(int index) {
        if (!interactive || data == null || listener == null) {
            return;
        }
        AuchorBean author = data.authors.get(index);
        MultipkGiftAuthorSelectData selectData = createSelectData(author, index);
        // Example: tapping item 2 while selectedIndex is 2 resets it to -1 and calls onCancel;
        // tapping item 2 while it is 0 or -1 moves the selection to 2 and calls onAuthorClick,
        // then onSelect. highlight runs first, so the items already show the new state when the
        // listener runs.
        if (selectedIndex == index) {
            selectedIndex = -1;
            highlight();
            listener.onCancel(author, selectData);
        } else {
            selectedIndex = index;
            highlight();
            listener.onAuthorClick(author);
            listener.onSelect(author, selectData);
        }
    }

    /**
     * Bundles the chosen anchor with the PK's member list from data, so the receiver gets every
     * seat as well as the picked position; a null author gives a null id and text.
     */
    private MultipkGiftAuthorSelectData createSelectData(AuchorBean author, int index) {
        MultipkGiftAuthorSelectData selectData = new MultipkGiftAuthorSelectData();
        selectData.setAuthor(author);
        selectData.setAuthorId(author == null ? null : author.getUid());
        selectData.setMembers(data.members);
        selectData.setPosition(index);
        selectData.setText(author == null ? null : author.getVerifiedName());
        return selectData;
    }

    private void highlight() {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setSelected(i == selectedIndex);
        }
    }

    @Override
    public void destroy() {
        // Only the listener is dropped: taps and long taps then do nothing, but the views stay in
        // place.
        listener = null;
    }

    @Override
    public void clearAuthors() {
        selectedIndex = -1;
        highlight();
    }

    @Override
    public void updateAuthors(HashMap<String, Boolean> authorHashMap) {
        // Only anchors whose uid is a key in the map change; a key mapped to null or false sets
        // followed to false.
        if (data == null || data.authors == null || authorHashMap == null) {
            return;
        }
        for (AuchorBean author : data.authors) {
            if (author != null && authorHashMap.containsKey(author.getUid())) {
                author.followed = Boolean.TRUE.equals(authorHashMap.get(author.getUid()));
            }
        }
    }

    @Override
    public void dismiss() {
        selectedIndex = -1;
        highlight();
    }

    @Override
    public void setInteractive(boolean flag) {
        interactive = flag;
    }

}
