/*
 * A list of hot words, one per line, built on its own HotwordAdapter; the data and the tap
 * listener are passed straight through to that adapter, so callers never reach the adapter itself.
 */
package com.bralefen.views.emojiedit.hotword;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The panel with all hot words of the room, one a line.
 */
public class HotwordView extends RecyclerView {
    private final HotwordAdapter adapter = new HotwordAdapter();

    public HotwordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayoutManager lays out vertically by default, giving one word per line.
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    public void setOnHotwordListener(OnHotwordListener listener) {
        adapter.setOnHotwordListener(listener);
    }

    public void setData(List<String> words) {
        adapter.setData(words);
    }
}
