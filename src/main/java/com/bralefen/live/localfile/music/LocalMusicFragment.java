/*
 * Lists the device's music files in a single-choice dialog. show stores the listener and opens the
 * fragment. onCreateDialog queries the media store, labels each song, and checks the one whose id
 * matches the listener's current id. A tapped song goes to the listener. The listener is kept only
 * in a field, so a fragment the system recreates has none, and taps then do nothing.
 */
package com.bralefen.live.localfile.music;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs on this device: a list from the media store; a tap hands the song to the listener,
 * the current song is checked.
 */
public class LocalMusicFragment extends DialogFragment {
    private LocalMusicSelectedListener listener;

    /** Opens the list of songs on this device over the activity. */
    public static LocalMusicFragment show(FragmentActivity activity, LocalMusicSelectedListener listener) {
        LocalMusicFragment fragment = new LocalMusicFragment();
        fragment.listener = listener;
        fragment.show(activity.getSupportFragmentManager(), "LocalMusicFragment");
        return fragment;
    }

    /**
     * Returns every audio row flagged as music, sorted by title, reading the columns by their
     * position in columns. A null cursor ends the loop at once, and a SecurityException gives an
     * empty list.
     */
    static List<LocalMusicBean> query(android.content.Context context) {
        List<LocalMusicBean> songs = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA};
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            while (c != null && c.moveToNext()) {
                LocalMusicBean bean = new LocalMusicBean();
                bean.id = c.getString(0);
                bean.name = c.getString(1);
                bean.singer = c.getString(2);
                bean.path = c.getString(3);
                songs.add(bean);
            }
        } catch (SecurityException e) {
            // Without the storage permission the list stays empty.
        }
        return songs;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<LocalMusicBean> songs = query(requireContext());
        List<String> names = new ArrayList<>();
        int checked = -1;
        String current = listener == null ? null : listener.getCurrentMusicId();
        for (int i = 0; i < songs.size(); i++) {
            LocalMusicBean song = songs.get(i);
            // A song without an artist shows its title alone, for example "Song"; a song with one
            // shows "Song - Singer".
            names.add(song.singer == null ? song.name : song.name + " - " + song.singer);
            // When current is null, equals never matches and checked stays -1.
            if (song.id.equals(current)) {
                checked = i;
            }
        }
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // With checked at -1 the call passes false, so no row starts checked.
        list.setItemChecked(checked, checked >= 0);
        // Hands the song at the tapped row to the listener. Nothing here dismisses the dialog.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onLocalMusicSelected(songs.get(position));
            }
        });
        return new AlertDialog.Builder(requireContext()).setView(list).create();
    }
}
