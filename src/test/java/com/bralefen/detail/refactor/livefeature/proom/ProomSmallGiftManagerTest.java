/*
 * Tests the shared ProomSmallGiftManager against a plain activity whose only content is a
 * ProomSmallGiftContainerView, reached through a gift centre that is set before each test. The
 * centre reports the layer as the gift container and gives a video cover only for show 20001, at
 * screen rect (100, 200, 200, 300); any other id has none. Tests add ChatGifts built from a sender
 * and a receiver, then check the queueing and where locateTarget puts a gift's end point.
 */
package com.bralefen.detail.refactor.livefeature.proom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.detail.refactor.livefeature.proom.bean.SmallGiftInfo;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomSmallGiftCenter;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomSmallGiftContainer;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomVideoCover;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer.SmallGiftStatus;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomSmallGiftContainerView;
import com.bralefen.env.AppEnvLite;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A party room's small gifts: one at a time in the room's gift layer, the others queued; each flies to its
 * receiver's seat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class ProomSmallGiftManagerTest {
    /**
     * The manager is a singleton, so its state would last from one test to the next; tearDown
     * releases it and setUp sets a new centre each time.
     */
    private final ProomSmallGiftManager manager = ProomSmallGiftManager.getInstance();
    private ProomSmallGiftContainerView layer;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.init(activity, "1.0", "test", 1, "lite", "");
        // Fresco is set up at most once per process, and this guard stops later tests from
        // initializing it again.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(activity, ImagePipelineConfig.newBuilder(activity)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        }
        layer = new ProomSmallGiftContainerView(activity);
        activity.setContentView(layer);
        manager.setGiftCenter(new IProomSmallGiftCenter() {
            @Override
            public IProomSmallGiftContainer getSmallGiftContainer() {
                return layer;
            }

            @Override
            public IProomVideoCover getVideoCover(String showId) {
                // Only show 20001 has a cover, and the centre of its rect is (150, 250).
                return "20001".equals(showId) ? () -> new Rect(100, 200, 200, 300) : null;
            }

            @Override
            public boolean hasVideoCover(String showId) {
                return getVideoCover(showId) != null;
            }

            @Override
            public int getSmallGiftWidth() {
                return 0;
            }
        });
    }

    @After
    public void tearDown() {
        manager.release();
    }

    /**
     * Builds a chat gift with the given sender and receiver uids, a rose picture, and compatible
     * relative info.
     */
    private static ChatGift gift(String sender, String receiver) {
        ChatGift chat = new ChatGift();
        chat.mAuthorBean = new AuchorBean();
        chat.mAuthorBean.uid = sender;
        chat.mReceiver = new AuchorBean();
        chat.mReceiver.uid = receiver;
        chat.mGiftBean = new GiftBean();
        chat.mGiftBean.giftid = "rose";
        chat.mGiftBean.pic = "http://image.streamapp.example/rose.png";
        chat.mGiftBean.relativeInfo = GiftRelativeInfo.createCompatible();
        return chat;
    }

    @Test
    public void giftsShowOneAtATimeInTheRoomsLayer() {
        manager.addGift(layer.getContext(), gift("10002", "20001"));
        manager.addGift(layer.getContext(), gift("10003", "20001"));

        // The first gift is shown at once in the layer and is consuming, while the second waits in
        // the gift view's queue.
        assertSame(layer, manager.getGiftView().getParent());
        assertEquals(SmallGiftStatus.CONSUMING, manager.getGiftView().getStatus());
        assertTrue(manager.getGiftView().hasPending());

        // clearQueue drops the waiting gift but leaves the shown one alone.
        manager.clearQueue();
        assertFalse(manager.getGiftView().hasPending());
    }

    @Test
    public void aGiftFliesToItsReceiversSeatOrStaysWhereItStarted() {
        manager.addGift(layer.getContext(), gift("10002", "20009"));
        // (the gift's box, 96 x 130 px, centred on the seat)
        SmallGiftInfo seated = new SmallGiftInfo(gift("10002", "20001"));
        // For 20001 the end point is the top-left of the 96 x 130 box with its centre on the
        // cover's centre: 150 − 96/2 = 102 and 250 − 130/2 = 185.
        assertTrue(manager.locateTarget(seated, seated.targetKey, true));
        assertEquals(102, seated.endPoint.x);
        assertEquals(185, seated.endPoint.y);
        // a seat's place on the screen, in the layer's own coordinates
        layer.setTranslationY(100);
        assertTrue(manager.locateTarget(seated, seated.targetKey, true));
        assertEquals(85, seated.endPoint.y);

        SmallGiftInfo left = new SmallGiftInfo(gift("10002", "20009"));
        left.startPoint.set(5, 6);
        // 20009 has no cover, so locateTarget returns false and the end point is copied from the
        // start point (5, 6).
        assertFalse(manager.locateTarget(left, left.targetKey, true));
        assertEquals(5, left.endPoint.x);
        assertEquals(6, left.endPoint.y);
    }
}
