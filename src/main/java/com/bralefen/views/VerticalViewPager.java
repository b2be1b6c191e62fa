package com.bralefen.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.detail.view.ScrollController;
import com.bralefen.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch list's pager: rooms are paged by swiping up and down. Swiping stops while the room
 * locks it (landscape, a link panel, a locked or single room, or a view of the room taking the
 * drag), and a drag that starts on a view of the room that scrolls vertically stays with it.
 */
public class VerticalViewPager extends MyViewPager implements ScrollController {
    private final List<View> touchViews = new ArrayList<>();
    private final Rect hitRect = new Rect();
    private boolean scrollEnabled = true;
    private boolean pagingEnabled = true;
    private boolean canScroll = true;
    private boolean locked;
    private boolean landscape;
    private boolean panelVisible;
    private boolean proomMode;
    private boolean loadMoreEnabled = true;
    private boolean pageChanged;
    private boolean dragOnChild;
    private View roomTarget;
    private View finishView;
    private View debugView;

    public VerticalViewPager(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Undo the horizontal slide and slide the page vertically instead.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // a page dragged takes the gesture from the room under the pager
                if (state == SCROLL_STATE_DRAGGING && roomTarget != null) {
                    long now = android.os.SystemClock.uptimeMillis();
                    MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                    roomTarget.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    roomTarget = null;
                }
            }
        });
    }

    /**
     * Whether a swipe may move to another room now.
     */
    public boolean isSwipeAllowed() {
        return scrollEnabled && pagingEnabled && canScroll && !locked && !landscape && !panelVisible;
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    /**
     * A room that must stay alone on screen (its only feed, a private room) turns paging off.
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setPanelVisible(boolean visible) {
        panelVisible = visible;
    }

    public void setProomMode(boolean proomMode) {
        this.proomMode = proomMode;
    }

    public boolean isProomMode() {
        return proomMode;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    /**
     * A page's view changed; the next layout pass lays the pages out again.
     */
    public void setPageChanged(boolean changed) {
        pageChanged = changed;
        if (changed) {
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed || pageChanged, l, t, r, b);
        pageChanged = false;
    }

    /**
     * Views of the room whose own vertical scrollers keep the drags that start on them.
     */
    public void addTouchView(View view) {
        if (view != null && !touchViews.contains(view)) {
            touchViews.add(view);
        }
    }

    public void setFinishView(View view) {
        if (finishView != null) {
            touchViews.remove(finishView);
        }
        finishView = view;
        addTouchView(view);
    }

    /**
     * A debug overlay stays above the pages.
     */
    public void setDebugView(View view) {
        debugView = view;
        if (view != null && view.getParent() == null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).addView(view);
        }
    }

    public int getCurrentPosition() {
        return getCurrentItem();
    }

    /**
     * Moves to a page without the slide, as from a wrap-around copy to the page it copies.
     */
    public void jumpToPage(int page) {
        setCurrentItem(page, false);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    private boolean startsOnScrollingChild(MotionEvent ev) {
        for (View view : touchViews) {
            if (view.getVisibility() == VISIBLE && findVerticalScroller(view, (int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    private boolean findVerticalScroller(View view, int rawX, int rawY) {
        if (!hits(view, rawX, rawY) || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(1) || view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (findVerticalScroller(group.getChildAt(i), rawX, rawY)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hits(View view, int rawX, int rawY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        hitRect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return hitRect.contains(rawX, rawY);
    }

    /**
     * The pager lies over the room: a gesture that reaches it goes on to the room's view under the finger (the first
     * touch view to take its down keeps it) till a page is dragged.
     */
    private void handToRoom(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            roomTarget = null;
            for (View view : touchViews) {
                if (view.isShown() && hits(view, (int) ev.getRawX(), (int) ev.getRawY()) && handTo(view, ev)) {
                    roomTarget = view;
                    break;
                }
            }
        } else if (roomTarget != null) {
            handTo(roomTarget, ev);
            if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                roomTarget = null;
            }
        }
    }

    private boolean handTo(View view, MotionEvent ev) {
        int[] mine = new int[2];
        int[] its = new int[2];
        getLocationOnScreen(mine);
        view.getLocationOnScreen(its);
        MotionEvent event = MotionEvent.obtain(ev);
        event.offsetLocation(mine[0] - its[0], mine[1] - its[1]);
        boolean taken = view.dispatchTouchEvent(event);
        event.recycle();
        return taken;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragOnChild = startsOnScrollingChild(ev);
        }
        if (!isSwipeAllowed() || dragOnChild) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isSwipeAllowed()) {
            // (the room under the pager takes it)
            return false;
        }
        handToRoom(ev);
        if (!isSwipeAllowed() || dragOnChild) {
            return true;
        }
        boolean paged = super.onTouchEvent(swapXY(ev));
        swapXY(ev);
        return paged;
    }
}
