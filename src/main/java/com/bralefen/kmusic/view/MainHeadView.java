package com.bralefen.kmusic.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.lite.R;

/**
 * The head of the karaoke song list: the songs viewers asked for (back to the live), search,
 * local music, and whether viewers may ask for songs now.
 */
public class MainHeadView extends LinearLayout {
    /** The song list page the head belongs to. */
    public interface Actions {
        void showLivePanel();

        void openSearch();

        void openLocalMusic();
    }

    private final TextView requestedView;
    private final TextView switchView;

    public MainHeadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        requestedView = addLine(context);
        TextView searchView = addLine(context);
        searchView.setText(R.string.kmusic_search);
        TextView localView = addLine(context);
        localView.setText(R.string.kmusic_local);
        switchView = addLine(context);
        searchView.setTag("search");
        localView.setTag("local");
    }

    private TextView addLine(Context context) {
        TextView line = new TextView(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        line.setPadding(pad, pad, pad, pad);
        addView(line);
        return line;
    }

    public void init(final Actions fragment, int listenerCount, String liveId, String compereId) {
        requestedView.setText(getResources().getString(R.string.kmusic_requested, listenerCount));
        requestedView.setOnClickListener(v -> fragment.showLivePanel());
        findViewWithTag("search").setOnClickListener(v -> fragment.openSearch());
        findViewWithTag("local").setOnClickListener(v -> fragment.openLocalMusic());
    }

    /** 1: viewers may ask for songs. */
    public void setSwitchAllow(int switchAllow) {
        switchView.setText(switchAllow == 1 ? R.string.kmusic_request_on : R.string.kmusic_request_off);
    }
}
