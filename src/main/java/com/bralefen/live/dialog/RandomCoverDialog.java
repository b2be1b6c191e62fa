/*
 * Lists two fixed entries, the last cover and the gallery, followed by the wall photos' urls. A
 * tap is reported to the parent fragment if it implements OnPicClickListener, and the dialog then
 * closes. The urls are kept both in a field and in the arguments bundle. onCreateDialog prefers
 * the field and falls back to the bundle when the field is null, as after the system recreates the
 * fragment.
 */
package com.bralefen.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bralefen.bean.WallData;
import com.bralefen.bean.WallDetail;
import com.bralefen.lite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the live's cover: the last cover, a photo of the anchor's wall, or one from the gallery.
 * The fragment that shows it hears the choice.
 */
public class RandomCoverDialog extends DialogFragment {
    /** Hears the pick: the gallery, or a cover (whereFrom 0 the last cover, 1 a wall photo). */
    public interface OnPicClickListener {
        void onGalleryClick();

        void onCoverClick(String cover, int whereFrom, boolean isUserUC);
    }

    private static final String ARG_COVERS = "covers";

    private WallData wallData;

    /**
     * The field is lost when the fragment is recreated, but the arguments are kept, so the urls go
     * there too.
     */
    public static RandomCoverDialog newInstance(WallData wallData) {
        RandomCoverDialog dialog = new RandomCoverDialog();
        dialog.wallData = wallData;
        ArrayList<String> urls = new ArrayList<>();
        if (wallData != null && wallData.wallDetail != null) {
            for (WallDetail detail : wallData.wallDetail) {
                urls.add(detail.url);
            }
        }
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_COVERS, urls);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<String> covers = new ArrayList<>();
        // A wallData that is present but has no details gives no covers and does not read the
        // bundle.
        if (wallData != null && wallData.wallDetail != null) {
            for (WallDetail detail : wallData.wallDetail) {
                covers.add(detail.url);
            }
        } else if (wallData == null && getArguments() != null) {
            ArrayList<String> saved = getArguments().getStringArrayList(ARG_COVERS);
            if (saved != null) {
                covers.addAll(saved);
            }
        }
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.random_cover_last));
        items.add(getString(R.string.random_cover_gallery));
        items.addAll(covers);
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Looked up at tap time; without a matching parent fragment the tap only dismisses the
            // dialog.
            OnPicClickListener listener = getParentFragment() instanceof OnPicClickListener
                    ? (OnPicClickListener) getParentFragment() : null;
            if (listener != null) {
                if (position == 0) {
                    // The last cover is reported as an empty string with whereFrom 0 and isUserUC
                    // true.
                    listener.onCoverClick("", 0, true);
                } else if (position == 1) {
                    listener.onGalleryClick();
                } else {
                    // Rows after the two fixed ones map back by subtracting 2: position 3 gives
                    // covers.get(1), with whereFrom 1 and isUserUC false.
                    listener.onCoverClick(covers.get(position - 2), 1, false);
                }
            }
            dismiss();
        });
        return new AlertDialog.Builder(requireContext()).setView(list).create();
    }
}
