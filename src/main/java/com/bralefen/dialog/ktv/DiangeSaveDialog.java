package com.bralefen.dialog.ktv;

import android.widget.TextView;

import com.bralefen.kmusic.bean.search.Songs;

import android.app.Activity;
import android.app.Dialog;

/**
 * Asks whether to keep the requested songs.
 */
public class DiangeSaveDialog extends Dialog {
    /** Hears the answer about the song it holds (setSongs). */
    public abstract static class DiangeSaveListener {
        protected Songs songs;

        public void setSongs(Songs songs) {
            this.songs = songs;
        }

        public void onPlayOnly() {
        }

        public void onSaveAndPlay() {
        }
    }
    public DiangeSaveDialog(Activity activity) { super(activity); }

    private DiangeSaveListener saveListener;

    private TextView contentView;

    /** The question: which song of whom. */
    public void setContent(String content) {
        if (contentView == null) {
            contentView = new TextView(getContext());
            int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
            contentView.setPadding(pad, pad, pad, pad);
            setContentView(contentView);
        }
        contentView.setText(content);
    }

    public void setSaveListener(DiangeSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    /** The anchor's answer: play the song and keep it in the list, or only play it. */
    public void choose(boolean save) {
        if (saveListener != null) {
            if (save) {
                saveListener.onSaveAndPlay();
            } else {
                saveListener.onPlayOnly();
            }
        }
        dismiss();
    }
}
