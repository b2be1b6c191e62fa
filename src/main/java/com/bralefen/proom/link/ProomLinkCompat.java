package com.bralefen.proom.link;

/**
 * Delegates to an optional group. Every call is a no-op or returns false while no group is set.
 */
public class ProomLinkCompat {
    private ProomLinkGroup group;

    /**
     * Always false, whether or not a group is set.
     */
    public boolean isLinkSupported() {
        return false;
    }

    public void stop() {
        if (group != null) {
            group.stop();
        }
    }

    public void setGroup(ProomLinkGroup group) {
        this.group = group;
    }

    public boolean isGroupActive() {
        return group != null && group.isActive();
    }

    public void setGroupLocalMute(boolean isMute) {
        if (group != null) {
            group.setLocalMute(isMute);
        }
    }

    public void restartGroup() {
        if (group != null) {
            group.restart();
        }
    }

    public void pushGroupFrame(byte[] data, int rotation, int faceNum) {
        if (group != null) {
            group.pushFrame(data, rotation, faceNum);
        }
    }

    public boolean enterGroup(boolean isPush, String liveId) {
        return group != null && group.enter(isPush, liveId);
    }
    public boolean isLinking() {
        return isGroupActive();
    }

    /** A link of the party room keeps only its sound while the page is away. */
    public boolean isAudioOnly() {
        return isLinking();
    }

    /** The watched stream's frames go on to the link. */
    public void onTargetFrame(byte[] data, int width, int height) {
        pushGroupFrame(data, 0, 0);
    }

    /** Back leaves the link first (the server told): true when it did, then onExit runs. */
    public boolean onBackPressed(boolean confirm, Runnable onExit) {
        if (!isGroupActive()) {
            return false;
        }
        group.closeLink();
        if (onExit != null) {
            onExit.run();
        }
        return true;
    }

    public void reconnect(boolean force) {
        restartGroup();
    }

    public void release() {
        stop();
        group = null;
    }
}
