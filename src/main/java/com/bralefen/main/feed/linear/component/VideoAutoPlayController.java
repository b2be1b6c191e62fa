package com.bralefen.main.feed.linear.component;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.feeds.video.LinearVideoView;

/**
 * Picks the video row to play when a feed list comes to rest: the first one in view. The app
 * holds no player, so the pick is where playing would start; the listener hears of each pick.
 */
public class VideoAutoPlayController extends RecyclerView.OnScrollListener {
    public interface Listener {
        void onPlaySuccess();
    }

    private Listener listener;
    private RecyclerView.ViewHolder playing;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        for (int i = manager.findFirstVisibleItemPosition(); i >= 0 && i <= manager.findLastVisibleItemPosition(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView instanceof LinearVideoView) {
                if (holder != playing) {
                    playing = holder;
                    if (listener != null) {
                        listener.onPlaySuccess();
                    }
                }
                return;
            }
        }
        playing = null;
    }

    /** A recycled row stops playing. */
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder == playing) {
            playing = null;
        }
    }
}
