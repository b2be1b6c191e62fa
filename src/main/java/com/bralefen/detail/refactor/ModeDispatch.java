package com.bralefen.detail.refactor;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.gamefeature.GameBase;
import com.bralefen.detail.refactor.livefeature.LiveBase;
import com.bralefen.detail.refactor.livefeature.LiveNormal;
import com.bralefen.detail.refactor.livefeature.LivePRoomNew;

import java.util.List;

/**
 * Picks the room class for the room being watched: GameBase for a game live, LivePRoomNew for a
 * party room and LiveNormal for every other room. WatchesListActivity reaches the room through the
 * mode this holds; the flags set here are handed to each mode it creates.
 */
public class ModeDispatch {

    /**
     * Takes the rooms a page load of the watch list brought.
     */
    public interface LoadCallback {
        void onLoadFinished(List<LiveFeed> feeds, boolean hasMore, boolean success);
    }

    private LayoutDispatchBase currentMode;
    private boolean active = true;
    private boolean fullMode;
    private boolean fullScreen;
    private boolean landscape;
    private boolean videoBlocked;
    private boolean syncPlay;
    private ModeListener modeListener;

    private final LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onLoadFinished(List<LiveFeed> feeds, boolean hasMore, boolean success) {
            LiveBase live = getCurrentLiveMode();
            if (live != null && success) {
                live.appendLiveFeeds(feeds, false, hasMore);
            }
        }
    };

    /**
     * The room of the last mode is left and released before the new one is made.
     */
    public void createMode(boolean isGame) {
        release();
        GameBase game = isGame ? new GameBase() : null;
        if (game != null) {
            game.setModeListener(modeListener);
        }
        currentMode = new LayoutDispatchBase(game);
        currentMode.setActive(active);
        currentMode.onLandscapeChanged(landscape);
    }

    /**
     * Called by the mode once the feed is known: a party room gets LivePRoomNew, others LiveNormal.
     */
    static LiveBase createLiveRoom(LiveFeed feed) {
        return feed != null && feed.isPRoom ? new LivePRoomNew() : new LiveNormal();
    }

    public LayoutDispatchBase getCurrentMode() {
        return currentMode;
    }

    public LiveBase getCurrentLiveMode() {
        return currentMode == null ? null : currentMode.getLive();
    }

    public LayoutDispatchBase getLayoutDispatch() {
        return currentMode;
    }

    public LayoutDispatchBase getModeView() {
        return currentMode;
    }

    public LayoutDispatchBase getModeHandler() {
        return currentMode;
    }

    public LoadCallback getLoadCallback() {
        return currentMode == null ? null : loadCallback;
    }

    public int getRenderMode() {
        return fullScreen ? 1 : 0;
    }

    public boolean isClearScreen() {
        return currentMode != null && currentMode.isClearScreen();
    }

    public boolean isSyncPlay() {
        return syncPlay;
    }

    public boolean isLinkLayout() {
        return currentMode != null && currentMode.isLinkLayout();
    }

    /**
     * true while the video of the room plays in sync with its layout.
     */
    public void updateMode(boolean sync) {
        syncPlay = sync;
    }

    /** Told when the room of a mode turns its game mode on or off. */
    public void setModeListener(ModeListener listener) {
        modeListener = listener;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (currentMode != null) {
            currentMode.setActive(active);
        }
    }

    public void setFullMode(boolean fullMode) {
        this.fullMode = fullMode;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        onOrientationChanged(landscape);
    }

    public void setVideoBlocked(boolean blocked) {
        videoBlocked = blocked;
    }

    public boolean isVideoBlocked() {
        return videoBlocked;
    }

    public void onOrientationChanged(boolean landscape) {
        this.landscape = landscape;
        if (currentMode != null) {
            currentMode.onLandscapeChanged(landscape);
        }
    }

    public void onFansGroupDialogShown() {
        if (currentMode != null) {
            currentMode.onRoomReset();
        }
    }

    /**
     * The room is bound again to the feed it holds.
     */
    public void reload() {
        if (currentMode != null) {
            currentMode.reload();
        }
    }

    public void release() {
        if (currentMode != null) {
            currentMode.release();
            currentMode = null;
        }
    }
}
