package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.childmode.ChildModeOpenActivity;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.video_render.RenderItemBaseSurface;
import com.bralefen.video_render.SingleBaseGlRenderer;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Watching in child mode: a feed tap while child mode is locked opens the child-mode page, the feed's stream plays in the render view, the bottom bar opens the child-mode page and
 * the close button leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WatchChildModeActivityTest {

    @SuppressWarnings("unchecked")
    private static RenderItemBaseSurface surfaceAt(VideoRenderSurfaceViewPlugin view, int position) {
        try {
            java.lang.reflect.Field field = VideoRenderSurfaceViewPlugin.class.getDeclaredField("renderItemSurfaces");
            field.setAccessible(true);
            return ((android.util.SparseArray<RenderItemBaseSurface>) field.get(view)).get(position);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void playsTheFeedsStreamAndCloses() {
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication(), ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        }
        LiveFeed feed = new LiveFeed();
        feed.relateid = "live-1";
        feed.setSn("sn-live-1");
        feed.author = new AuchorBean();
        feed.author.uid = "10001";
        PreferenceManagerLite.setChildModeEnabled(true);
        PreferenceManagerLite.setChildModePassword("1234");
        // A feed tap with child mode locked opens the child-mode page.
        Intent intent = ActivityJumpUtils.createWatchIntent(RuntimeEnvironment.getApplication(), feed, "test", 0, "", 0);
        assertEquals(WatchChildModeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WatchChildModeActivity> controller = Robolectric.buildActivity(WatchChildModeActivity.class, intent).setup();
        WatchChildModeActivity activity = controller.get();

        VideoRenderSurfaceViewPlugin view = activity.findViewById(R.id.as7);
        SingleBaseGlRenderer renderer = SingleBaseGlRenderer.getInstance(view.hashCode());
        for (int i = 0; i < 5; i++) {
            renderer.SyncQueueEvent(0, () -> { });
            shadowOf(Looper.getMainLooper()).idle();
        }
        RenderItemBaseSurface surface = surfaceAt(view, 0);
        assertEquals("sn-live-1", surface.getRenderItemInfo().sn);
        assertEquals("10001", surface.getRenderItemInfo().uid);

        activity.findViewById(R.id.aed).performClick();
        assertEquals(ChildModeOpenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.bmb).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
