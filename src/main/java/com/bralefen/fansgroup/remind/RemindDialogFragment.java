/*
 * Shows an anchor's invitation to join its fans group as a plain dialog, built in code from a
 * Remind passed in the arguments. The join action posts a FansGroupEventBus carrying the anchor
 * and closes the dialog, and dismissDialog closes a shown copy from outside.
 */
package com.bralefen.fansgroup.remind;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bralefen.lite.R;
import com.bralefen.main.event.FansGroupEventBus;
import com.bralefen.manager.EventBusManager;

import java.io.Serializable;

/**
 * The anchor's invitation to join its fans group: the anchor's name and words; joining opens the
 * anchor's fans group in the room.
 */
public class RemindDialogFragment extends DialogFragment {
    /**
     * The tag dismissDialog looks the dialog up by. It finds one only if the dialog was shown with
     * this tag.
     */
    private static final String TAG = "RemindDialogFragment";

    /** What the invitation shows: the anchor's picture and name, its words, and the anchor. */
    public static class Remind implements Serializable {
        public final String headimg;
        public final String name;
        public final String text;
        public final String anchor;

        public Remind(String headimg, String name, String text, String anchor) {
            this.headimg = headimg;
            this.name = name;
            this.text = text;
            this.anchor = anchor;
        }
    }

    /**
     * The dialog must be made here, because onCreateDialog reads the Remind from the arguments
     * under the same key and fails without them.
     */
    public static RemindDialogFragment newInstance(Remind remind) {
        RemindDialogFragment fragment = new RemindDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("remind", remind);
        fragment.setArguments(args);
        return fragment;
    }

    public static void dismissDialog(FragmentManager manager) {
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (fragment instanceof RemindDialogFragment) {
            ((RemindDialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws when the fragment was made without arguments.
        final Remind remind = (Remind) requireArguments().getSerializable("remind");
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(48, 48, 48, 48);
        TextView name = new TextView(requireContext());
        name.setTextColor(0xFF222222);
        name.setText(remind.name);
        root.addView(name);
        TextView text = new TextView(requireContext());
        text.setTextColor(0xFF666666);
        text.setText(remind.text);
        root.addView(text);
        TextView join = new TextView(requireContext());
        join.setTextColor(0xFFFF4081);
        join.setPadding(0, 24, 0, 0);
        join.setText(R.string.fans_group_join);
        join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before the dialog dismisses, using the Remind captured when
                // the dialog was built.
                EventBusManager.getInstance().getEventBus().post(new FansGroupEventBus(remind.anchor));
                dismissAllowingStateLoss();
            }
        });
        root.addView(join);
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(root);
        return dialog;
    }
}
