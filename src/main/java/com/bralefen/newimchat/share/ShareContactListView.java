/*
 * Turns a contact list into a checkable picker. setContacts keeps only the sendable entries and
 * clears the ticks. The adapter shows one CheckBox per kept entry, and ticking or unticking it
 * edits the shared selected list. getSelected reads that list. Since each setContacts empties the
 * selection, read it only after the user has ticked, and before any new list is set.
 */
package com.bralefen.newimchat.share;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.contacts.helper.ContactsEntry;
import com.bralefen.user.UserUtilsLite;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact picker: the entries a card can go to, each ticked or not. Users who are the signed-in user, the
 * system conversation (type 7) or have no id, and groups without an id, can't be sent to and are left out.
 */
public class ShareContactListView extends RecyclerView {
    /**
     * The rows on screen, in the given order, holding only entries that passed the skip checks;
     * positions in the adapter index straight into it.
     */
    private final List<ContactsEntry> entries = new ArrayList<>();
    /**
     * Ticked entries, matched through ContactsEntry.equals by contains and remove; a row's tick
     * state is read back from here on every bind.
     */
    private final List<ContactsEntry> selected = new ArrayList<>();

    public ShareContactListView(Context context) {
        this(context, null);
    }

    public ShareContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The row view is the CheckBox itself with no wrapper, which is why
                // onBindViewHolder can cast itemView straight to CheckBox.
                CheckBox row = new CheckBox(parent.getContext());
                row.setTextColor(Color.BLACK);
                row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                final ContactsEntry entry = entries.get(position);
                CheckBox row = (CheckBox) holder.itemView;
                // A recycled row still holds the listener of the entry it showed before; without
                // dropping it, the setChecked below would fire it and tick or untick that earlier
                // entry.
                row.setOnCheckedChangeListener(null);
                row.setText(entry.isGroup ? entry.group.getGroupName() : entry.user.getVerifiedName());
                row.setChecked(selected.contains(entry));
                row.setOnCheckedChangeListener((view, checked) -> {
                    // Removing before adding keeps at most one copy of an entry; unticking just
                    // drops it, and ticking again moves it to the end of the order.
                    selected.remove(entry);
                    if (checked) {
                        selected.add(entry);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return entries.size();
            }
        });
    }

    public static boolean shouldSkipUser(ContactsEntry entry) {
        // The null check comes first so getUserid is never called on a missing user.
        return entry.user == null || TextUtils.isEmpty(entry.user.getUserid()) || entry.user.getType() == 7
                || TextUtils.equals(entry.user.getUserid(), UserUtilsLite.getUserId());
    }

    public static boolean shouldSkipGroup(ContactsEntry entry) {
        // A group id of 0 or below counts as no id.
        return entry.group == null || entry.group.getId() <= 0;
    }

    public void setContacts(List<ContactsEntry> list) {
        entries.clear();
        // Ticks from an earlier list never carry over, even for entries that appear again.
        selected.clear();
        for (ContactsEntry entry : list) {
            // isGroup picks which check applies, so a group entry is judged only by its group:
            // with user null and group id 5 it is kept.
            if (entry.isGroup ? !shouldSkipGroup(entry) : !shouldSkipUser(entry)) {
                entries.add(entry);
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    /** The ticked entries, in the order they were ticked. */
    public ArrayList<ContactsEntry> getSelected() {
        // A copy, so callers can't change the picker's selection through it.
        return new ArrayList<>(selected);
    }
}
