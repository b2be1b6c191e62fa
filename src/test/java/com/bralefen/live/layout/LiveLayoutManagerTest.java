/*
 * Drives the live layout manager through three layout types that share one data object. The data
 * holds two link views in a RelativeLayout and a dynamic proxy that records calls as the render
 * view. The data is set once, on the first layout, and is expected to carry over to each later
 * one. Each later layout then writes size and margins into the link views and switches their video
 * and layout flags. A listener count checks that every switchLayout call, repeats included,
 * notifies once.
 */
package com.bralefen.live.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.RelativeLayout;

import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.prinono.zego.widgets.LinkVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveLayoutManagerTest {

    /**
     * Adds each view with 10-by-10 RelativeLayout params, so that getLayoutParams can be cast to
     * RelativeLayout.LayoutParams below.
     */
    private LinkVideoView linkView(Context context, RelativeLayout container, int position) {
        LinkVideoView view = new LinkVideoView(context);
        view.setPosition(position);
        container.addView(view, new RelativeLayout.LayoutParams(10, 10));
        return view;
    }

    @Test
    public void layoutsPlaceTheLinkViewsAndKeepTheirDataWhenSwitched() {
        Context context = RuntimeEnvironment.getApplication();
        AppEnvLite.init(context, "1.0", "test", 1, "lite", "");
        final List<String> renderCalls = new ArrayList<>();
        // Each call on the render view is logged as its name plus its arguments in Arrays.toString
        // form, for example setAutoCalcLayoutWhenLandscapeVideo[true]. Methods that return int get
        // 0, and all others get null.
        IVideoRenderViewInterface renderView = (IVideoRenderViewInterface) Proxy.newProxyInstance(
                IVideoRenderViewInterface.class.getClassLoader(), new Class[]{IVideoRenderViewInterface.class},
                (proxy, method, args) -> {
                    renderCalls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return method.getReturnType() == int.class ? 0 : null;
                });
        RelativeLayout container = new RelativeLayout(context);
        LinkVideoView first = linkView(context, container, 1);
        LinkVideoView second = linkView(context, container, 2);
        LiveLayoutDatas datas = new LiveLayoutDatas();
        datas.setContainerView(container);
        datas.setRenderView(renderView);
        datas.setVideoViews(Arrays.asList(first, second));
        final int[] changes = new int[1];

        LiveLayoutManager manager = new LiveLayoutManager();
        manager.setLayoutChangeListener(needAnim -> changes[0]++);
        // setDatas is called only on the first layout returned. The later switches have to pass
        // the same datas on, which the assertSame below checks.
        manager.switchLayout(LiveLayoutManager.LayoutType.PORTAL_DIFFERENT_SIZE).setDatas(datas);
        manager.switchLayout(LiveLayoutManager.LayoutType.PORTAL_GAME_MODE);

        // Game mode: every guest gets the small window, stacked by position.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) second.getLayoutParams();
        assertEquals(context.getResources().getDimensionPixelSize(R.dimen.s2), params.width);
        assertEquals(context.getResources().getDimensionPixelSize(R.dimen.ry), params.bottomMargin);
        assertTrue(first.isVideoEnabled());
        assertTrue(renderCalls.contains("setAutoCalcLayoutWhenLandscapeVideo[true]"));

        // Landscape split: the render view shows the guests itself.
        LiveLayoutBase land = manager.switchLayout(LiveLayoutManager.LayoutType.LAND_SPLIT_EQUAL);
        assertSame(datas, land.getDatas());
        assertFalse(first.isVideoEnabled());
        assertFalse(second.isLayoutEnabled());

        // The same layout again only tells the listener.
        assertSame(land, manager.switchLayout(LiveLayoutManager.LayoutType.LAND_SPLIT_EQUAL));
        // Four switchLayout calls, the repeat included, give four listener calls.
        assertEquals(4, changes[0]);
        assertEquals(3, datas.countVisibleViews());
    }
}
