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
}
