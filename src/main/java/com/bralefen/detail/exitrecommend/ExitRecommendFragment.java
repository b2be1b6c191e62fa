/*
 * A stay-or-leave dialog shown when the user leaves a room. Building it records today's date in
 * ExitRecommendManager, so canShow is false until the date changes. The stay button only dismisses
 * the dialog, while the exit button calls the listener.
 */
package com.bralefen.detail.exitrecommend;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bralefen.lite.R;

/**
 * Offered once a day when the user leaves a room (ExitRecommendManager): stay, or leave through the listener.
 */
public class ExitRecommendFragment extends DialogFragment {

    public interface Listener {
        void onExit();
    }

    private Listener listener;

    /**
     * The ids go into the fragment's arguments under "relateid" and "proomid", which the framework
     * keeps when it recreates the fragment.
     */
    public static ExitRecommendFragment newInstance(String relateId, String proomId) {
        ExitRecommendFragment fragment = new ExitRecommendFragment();
        Bundle args = new Bundle();
        args.putString("relateid", relateId);
        args.putString("proomid", proomId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Today is marked when the dialog is built, not when a button is pressed, so a dialog
        // dismissed either way still uses up the day.
        ExitRecommendManager.getInstance().clear();
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.exit_recommend_message)
                .setNegativeButton(R.string.exit_recommend_stay, null)
                .setPositiveButton(R.string.exit_recommend_exit, (d, w) -> {
                    // With no listener set, exit just closes the dialog.
                    if (listener != null) {
                        listener.onExit();
                    }
                })
                .create();
    }
}
