/*
 * Feeds a list view with the songs that pages append, drawing each as a padded text line and
 * passing a tap on a line to the fragment listener. The list only grows, and each append redraws
 * the view. The host fragment gives the context for new lines. Taps do nothing until
 * setFragmentListener has been called.
 */
package com.bralefen.kmusic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralefen.kmusic.bean.search.Songs;
import androidx.fragment.app.Fragment;

import com.bralefen.music.listener.FragmentListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs sung in the anchor's lives, a line each ("song - singer"); a tap picks the song to sing.
 */
public class MainKMusicAdapter extends BaseAdapter {
    private final Fragment fragment;
    private final List<Songs> songs = new ArrayList<>();
    private FragmentListener fragmentListener;

    public MainKMusicAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setFragmentListener(FragmentListener listener) {
        this.fragmentListener = listener;
    }

    /**
     * Appends rather than replaces, so each loaded page adds to the earlier ones, and an empty
     * list still triggers a redraw.
     */
    public void addSongs(List<Songs> more) {
        songs.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Songs getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is a TextView, which every line this adapter
        // creates is.
        TextView line = convertView instanceof TextView ? (TextView) convertView : new TextView(fragment.getContext());
        // 12 dp of padding, so at density 2.0 this is 24 pixels on each side.
        int pad = (int) (12 * line.getResources().getDisplayMetrics().density);
        line.setPadding(pad, pad, pad, pad);
        final Songs item = songs.get(position);
        String name = item.song == null ? "" : item.song.songname;
        String singer = item.getFirstSingerName();
        // With no singer the line shows only the name, "Song" rather than "Song - ". A null song
        // entry gives an empty name.
        line.setText(singer.isEmpty() ? name : name + " - " + singer);
        // Each bind sets a fresh listener that captures this position's item, so a recycled line
        // never picks the song it showed before.
        line.setOnClickListener(v -> {
            if (fragmentListener != null) {
                fragmentListener.onSongSelected(item);
            }
        });
        return line;
    }
}
