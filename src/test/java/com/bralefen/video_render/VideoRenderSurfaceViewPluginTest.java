/*
 * Each test builds a plain activity whose content is a fresh VideoRenderSurfaceViewPlugin, calls
 * one of its public entry points, then drains the view's GL renderer and the main looper before
 * checking. Results are read back by position from renderItemSurfaces, through an
 * IGiftShowListener that records event names, through the link engine's event handler, or through
 * the callback handed to snapScreen.
 */
package com.bralefen.video_render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;

import com.bralefen.FeedsTestEnv;
import com.bralefen.env.AppEnvLite;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Composing the broadcast picture: a live added to the render view gets its item surface at the
 * free position, and removing it by uid takes the surface away again; a linked guest's video is
 * asked from the link engine at its position; a PNG gift plays from its unpacked folder and its
 * end reaches the gift listener; a snapshot of the screen is scaled to 720 on its short side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoRenderSurfaceViewPluginTest {
    private Activity activity;
    private VideoRenderSurfaceViewPlugin view;

    @Before
    public void setUp() {
        // The app environment is set up from this activity before the view is built, and the view
        // is attached as content before init runs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.init(activity, "1.0", "test", 1, "lite", "");
        view = new VideoRenderSurfaceViewPlugin(activity);
        activity.setContentView(view);
        view.init(activity);
    }

    /** Runs the GL queue and the main looper until both are quiet. */
    private void drain() {
        // The renderer is looked up by the view's hash code, so each view has its own GL queue.
        SingleBaseGlRenderer renderer = SingleBaseGlRenderer.getInstance(view.hashCode());
        // Five fixed rounds, each pushing an empty event through the GL queue and then idling the
        // main looper, let work passed back and forth between the two settle; a chain longer than
        // five hops would not finish.
        for (int i = 0; i < 5; i++) {
            renderer.SyncQueueEvent(0, () -> { });
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void addLiveThenRemoveByUid() {
        RenderItemInfo info = new RenderItemInfo();
        info.renderType = RenderItemInfo.RenderType.Player360;
        info.uid = "10001";
        info.sn = "sn-10001";
        // With no position given the view picks the free one; on an empty view that is slot 0,
        // which the test then reads.
        view.addLive(info, new Rect(0, 0, 360, 640));
        drain();

        RenderItemBaseSurface surface = view.renderItemSurfaces.get(0);
        assertNotNull(surface);
        assertEquals("10001", surface.getRenderItemInfo().uid);

        // After removal and a drain the slot reads null.
        view.removeLiveByUid("10001", 0);
        drain();
        assertNull(view.renderItemSurfaces.get(0));
    }

    @Test
    public void linkedGuestIsShownThroughTheLinkEngine() {
        final List<String> firstFrames = new ArrayList<>();
        // The handler records every uid whose first remote frame the engine reports.
        QHLiveCloudHostInEngine engine = new QHLiveCloudHostInEngine(new QHLiveCloudEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
            }

            @Override
            public void onLeaveChannel(RtcStats stats) {
            }

            @Override
            public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {
                firstFrames.add(uid);
            }
        });
        view.setLinkHostInEngine(engine);

        RenderItemInfo guest = new RenderItemInfo();
        guest.renderType = RenderItemInfo.RenderType.PlayerLink;
        guest.uid = "20002";
        guest.sn = "sn-20002";
        // Position 1 is given explicitly, and the rect spans x 360 to 720 beside the first half.
        view.addLive(guest, 1, new Rect(360, 0, 720, 640), false);
        drain();

        assertEquals("20002", view.renderItemSurfaces.get(1).getRenderItemInfo().uid);
        // The guest's uid in the first-frame list shows its video was asked from this engine.
        assertTrue(firstFrames.contains("20002"));
    }

    @Test
    public void pngGiftPlaysFromItsFolder() {
        final List<String> events = new ArrayList<>();
        // The gift's unpacked folder is an empty directory under the cache dir.
        final java.io.File folder = new java.io.File(activity.getCacheDir(), "gift-3001");
        folder.mkdirs();
        view.setGiftListener(new IGiftShowListener() {
            @Override
            public void onShowStart() {
                events.add("start");
            }

            @Override
            public void onShowSuccessed() {
                events.add("done");
            }

            @Override
            public void onGiftBestTime() {
            }

            @Override
            public void onShowGiftError(IGiftInfo giftInfo) {
                events.add("error");
            }

            @Override
            public void onDownloadFailed(IGiftInfo giftInfo) {
                events.add("download failed");
            }
        });
        // Only the PNG flag is set, and loadPng reports success at once with the folder path, so
        // showing starts without any download.
        IGiftInfo gift = new IGiftInfo() {
            @Override
            public boolean isPngGift() {
                return true;
            }

            @Override
            public boolean isDoodleGift() {
                return false;
            }

            @Override
            public boolean isInteractiveGift() {
                return false;
            }

            @Override
            public long getScreenShottime() {
                return 0;
            }

            @Override
            public void loadPng(IGiftLoadListener listener) {
                listener.success(this, folder.getPath());
            }
        };

        assertTrue(view.showGift(gift));
        drain();
        // The recorded events go into the failure message, so an error or a failed download shows
        // in the report.
        assertTrue(events.toString(), events.contains("done"));
    }

    @Test
    public void snapshotIsScaledToTheShortSide() {
        FeedsTestEnv.standSurface(view);
        drain();
        // A one-element array lets the callback lambda hand out the bitmap, since lambdas capture
        // only effectively final locals.
        final Bitmap[] shot = {null};
        view.snapScreen(bitmap -> shot[0] = bitmap);
        drain();
        assertNotNull(shot[0]);
        // Worked case: 720 wide by 1280 high keeps a 9:16 portrait shape with the short side at
        // 720.
        assertEquals(720, shot[0].getWidth());
        assertEquals(1280, shot[0].getHeight());
    }
}
