/*
 * Owns the current live layout and its type and switches between them on request. applyLayout
 * builds a new layout object for the requested type, hands over the old layout's data and cover
 * view, runs a layout pass at once, and notifies the listener. Asking for the current type without
 * force skips the rebuild but still notifies the listener.
 */
package com.bralefen.live.layout;

/**
 * LiveLayoutManager
 */
public class LiveLayoutManager {

    public interface LayoutChangeListener {
        void onLayoutChanged(boolean needAnim);
    }

    public enum LayoutType {
        Unknown,
        LAND_SPLIT_EQUAL,
        PORTAL_SPLIT_EQUAL,
        PORTAL_DIFFERENT_SIZE,
        PORTAL_GAME_MODE,         // 游戏模式
        PORTAL_PROOM_MODE,        // 公共房模式
        PORTAL_DYNAMIC_MODE,
    }

    // 尚未被设置
    private LayoutType layoutType = LayoutType.Unknown;

    // 变化监听器
    private LiveLayoutManager.LayoutChangeListener listener;

    // 当前
    private LiveLayoutBase currentLayout;

    public LiveLayoutBase switchLayout(LayoutType layoutType) {
        // Switches with no animation and no force, so asking for the same type again only
        // re-notifies the listener.
        return applyLayout(layoutType, false, false);
    }

    public LiveLayoutBase applyLayout(LayoutType layoutType, boolean needAnim, boolean force) {
        LiveLayoutBase oldLayout = currentLayout;

        // Same type and no force: the existing object is kept, and neither onLeave nor a layout
        // pass runs.
        if (layoutType == this.layoutType && !force) {
            if (listener != null) {
                listener.onLayoutChanged(needAnim);
            }
            return currentLayout;
        }

        switch (layoutType) {
            case LAND_SPLIT_EQUAL: {
                currentLayout = new LiveLayoutLandSplitEqual();
            } break;

            case PORTAL_SPLIT_EQUAL: {
                currentLayout = new LiveLayoutPortalSplitEqual();
            } break;

            case PORTAL_DIFFERENT_SIZE: {
                currentLayout = new LiveLayoutPortalDifferentSize();
            } break;

            case PORTAL_GAME_MODE: {
                currentLayout = new LiveLayoutPortalGame();
            } break;

            case PORTAL_PROOM_MODE: {
                currentLayout = new LiveLayoutPortalPublicRoomNew();
            } break;

            case PORTAL_DYNAMIC_MODE: {
                currentLayout = new LiveLayoutPortalDynamic();
            } break;

            // Unknown, or any type without a case here, ends the call with an exception before any
            // state changes.
            default: {
                throw new RuntimeException("notSupportType layoutType=" + layoutType);
            }
        }

        // On the first switch there is no old layout, so the new one starts with null data and a
        // null cover view until the caller sets them.
        if (oldLayout != null) {
            // onLeave runs before the handover and the new layout pass, so the old layout can
            // restore the views it changed before the new one lays them out.
            oldLayout.onLeave();

            currentLayout.setDatas(oldLayout.getDatas());
            currentLayout.setCoverView(oldLayout.coverView);
        }

        // The type is recorded only after a layout object was built. The new layout's onEnter is
        // not called by this method.
        this.layoutType = layoutType;

        // 需要在curLayout设置完datas之后 做一次layout操作
        currentLayout.layoutVideos();

        // The listener is notified after the layout pass on every call, whether or not the layout
        // changed.
        if (listener != null) {
            listener.onLayoutChanged(needAnim);
        }

        return getCurrentLayout();
    }

    /**
     * 获取当前使用的 Layout
     *
     * @return LiveLayoutBase
     */
    public LiveLayoutBase getCurrentLayout() {
        return currentLayout;
    }

    /**
     * 获取当前使用的 LayoutType
     *
     * @return LayoutType
     */
    public LayoutType getLayoutType() {
        return this.layoutType ;
    }

    public void setLayoutChangeListener(LayoutChangeListener listener) {
        this.listener = listener;
    }

}
