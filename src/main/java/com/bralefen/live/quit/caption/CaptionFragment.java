/*
 * Shows the end captions in a dialog built in code: a scrolling vertical list with each group's
 * title followed by its names, plus an optional OK line. The groups travel in the fragment
 * arguments as a Serializable copy, so a fragment the system recreates reads them back in
 * onCreateView. Tapping OK and cancelling the dialog both go through close. close dismisses the
 * dialog and, when the host activity implements OnFragmentInteractionListener, asks it to close.
 */
package com.bralefen.live.quit.caption;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The end captions of a live that has ended: each group's title and the names it thanks. Closing them asks the
 * activity (an OnFragmentInteractionListener) to leave the room.
 */
public class CaptionFragment extends DialogFragment {

    public interface OnFragmentInteractionListener {
        void onCloseRequested();
    }

    private static final String ARG_RELATE_ID = "relateid";
    private static final String ARG_GROUPS = "groups";
    private static final String ARG_CLOSABLE = "closable";

    private List<CaptionGroup> groups = new ArrayList<>();

    /**
     * When fullScreen is true, a full-screen no-title theme is used; otherwise theme 0 lets
     * DialogFragment pick its default. When closable is false, the OK line is left out.
     */
    public static CaptionFragment newInstance(String relateId, List<CaptionGroup> groups, boolean fullScreen,
                                              boolean closable, boolean isAnchor) {
        CaptionFragment fragment = new CaptionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RELATE_ID, relateId);
        args.putBoolean(ARG_CLOSABLE, closable);
        fragment.setArguments(args);
        // The groups are copied into an ArrayList, which is Serializable, so later adds or
        // removals on the caller's list don't reach the dialog. A null list stores nothing and the
        // dialog shows no groups.
        if (groups != null) {
            ArrayList<CaptionGroup> copy = new ArrayList<>(groups);
            fragment.groups = copy;
            args.putSerializable(ARG_GROUPS, copy);
        }
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, fullScreen ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : 0);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // The arguments take priority over the field: after recreation the field is back to its
        // empty default, and only the arguments still hold the groups.
        Serializable saved = getArguments() != null ? getArguments().getSerializable(ARG_GROUPS) : null;
        if (saved instanceof List) {
            groups = (List<CaptionGroup>) saved;
        }
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setGravity(Gravity.CENTER_HORIZONTAL);
        for (CaptionGroup group : groups) {
            TextView title = new TextView(context);
            title.setText(group.getTitle());
            title.setTextSize(18);
            list.addView(title);
            for (String name : group.getContent()) {
                TextView line = new TextView(context);
                line.setText(name);
                list.addView(line);
            }
        }
        // Having no arguments, or no flag in them, counts as closable.
        if (getArguments() == null || getArguments().getBoolean(ARG_CLOSABLE, true)) {
            TextView close = new TextView(context);
            close.setText(android.R.string.ok);
            close.setPadding(40, 40, 40, 40);
            close.setOnClickListener(v -> close());
            list.addView(close);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        return scroll;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        close();
    }

    /**
     * dismissAllowingStateLoss still works after the state was saved. The host is told afterwards,
     * so the dialog goes away even when the activity doesn't listen.
     */
    private void close() {
        dismissAllowingStateLoss();
        if (getActivity() instanceof OnFragmentInteractionListener) {
            ((OnFragmentInteractionListener) getActivity()).onCloseRequested();
        }
    }
}
