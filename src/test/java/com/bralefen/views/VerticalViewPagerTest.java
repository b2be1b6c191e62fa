/*
 * Builds a VerticalViewPager with a given number of blank pages in a 1080 by 1920 activity and
 * drives it with raw MotionEvents. A scripted upward swipe moves it one page unless it is locked
 * or in landscape, and a short tap on the screen reaches a view registered through addTouchView
 * beneath the pager while a swipe still turns the page.
 */
package com.bralefen.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VerticalViewPagerTest {

    private VerticalViewPager pagerWithRooms(int rooms) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalViewPager pager = new VerticalViewPager(activity);
        // Each page is a bare View that is also its own key object, so isViewFromObject compares
        // by identity and destroyItem removes that same view.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return rooms;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager, new ViewGroup.LayoutParams(1080, 1920));
        // Measuring and laying out here gives the pager its full size before any touch arrives,
        // without waiting for a layout pass.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        return pager;
    }

    private static void swipeUp(View view) {
        long t = SystemClock.uptimeMillis();
        // Worked swipe: down at y 1500, ten moves of 100 px every 10 ms to y 500, up at 110 ms;
        // that is 1000 px upward, more than half the 1920 height.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 1500, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 540, 1500 - i * 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 540, 500, 0));
        // Idling the looper lets any work the pager posted run before the position is read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void swipingUpMovesToTheNextRoom() {
        VerticalViewPager pager = pagerWithRooms(3);
        swipeUp(pager);
        assertEquals(1, pager.getCurrentPosition());
    }

    @Test
    public void aLockedOrLandscapeRoomStays() {
        VerticalViewPager pager = pagerWithRooms(3);
        pager.setLocked(true);
        swipeUp(pager);
        // One check covers both swipes: an upward swipe can only move forward, so either one
        // moving would leave the position above 0.
        pager.setLocked(false);
        pager.setLandscape(true);
        swipeUp(pager);
        assertEquals(0, pager.getCurrentPosition());
    }

    @Test
    public void aTapGoesOnToTheRoomUnderThePagerAndASwipeDoesNot() {
        VerticalViewPager pager = pagerWithRooms(3);
        // the room lies under the pager, as on the watch screen
        ViewGroup screen = (ViewGroup) pager.getParent();
        View room = new View(pager.getContext());
        int[] clicks = new int[1];
        room.setOnClickListener(v -> clicks[0]++);
        // Index 0 puts the room behind the pager, at the same size.
        screen.addView(room, 0, new ViewGroup.LayoutParams(1080, 1920));
        room.layout(0, 0, 1080, 1920);
        pager.addTouchView(room);
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 1500, 0));
        // Down and up at one point 50 ms apart make a tap; Android posts the click, so the looper
        // is idled before counting.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 540, 1500, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(1, clicks[0]);
        swipeUp(screen);
        assertEquals(1, pager.getCurrentPosition());
        // The swipe turns the page yet adds no click to the room.
        assertEquals(1, clicks[0]);
    }
}
