package com.prinono.zego;

import android.content.Context;
import android.widget.Button;

import com.bralefen.base.dialog.LinkTextDialog;
import com.bralefen.bean.link.SlaveLink;
import com.bralefen.lite.R;
import com.bralefen.link.LinkAuchorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's list of the guests on the mic; tapping one ends that guest's link. Holds the
 * listener told when the anchor prepares a link PK from the list.
 */
public class LianMaiListDialog extends LinkTextDialog {

    public interface OnLinkPkPrepareListener {
        void onLinkPkPrepare();
    }

    private final LinkAuchorManager manager;
    private final List<Button> rows = new ArrayList<>();

    public LianMaiListDialog(Context context, LinkAuchorManager manager) {
        super(context);
        this.manager = manager;
        refreshList();
    }

    /** Rebuilds the rows from the manager's links. */
    public void refreshList() {
        for (Button row : rows) {
            content.removeView(row);
        }
        rows.clear();
        List<SlaveLink> links = manager.getLinks();
        setMessage(getContext().getString(links.isEmpty() ? R.string.link_list_empty : R.string.link_list_title));
        for (final SlaveLink link : links) {
            String name = link.getGuest() == null ? "" : link.getGuest().getVerifiedName();
            rows.add(addButton(getContext().getString(R.string.link_list_close, name), v -> {
                manager.closeLink(link.getGuestUid(), true);
                refreshList();
            }));
        }
    }
}
