/*
 * Builds a bare RelativeLayout holding, under the ids GiftGroup looks up, each view it uses, and
 * constructs a GiftGroup on it. ChatGift objects built in memory are passed to addGift. The tests
 * check the big-gift queue, the world-gift banner, the combo banner, and the video view's size
 * after updateLayout. Fresco's image pipeline is paused in each setUp and resumed in tearDown, so
 * picture loads stay pending while a test inspects state.
 */
package com.bralefen.detail.refactor.livefeature.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftPropertyAndroid;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.embroidered.views.VideoGiftPlayView;
import com.bralefen.env.AppEnvLite;
import com.bralefen.gift.view.GiftBroadcastView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.lite.R;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.gradual.GradualRecycleView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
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
 * The room's gifts as they play: big gifts one after another, world gifts with their banner, small ones on the
 * combo banners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class GiftGroupTest {
    private Activity activity;
    private GiftGroup group;
    /**
     * Kept so tests can check through isIdle whether the first combo banner is busy.
     */
    private LeftGiftAnimView left;
    private GiftBroadcastView banner;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.init(activity, "1.0", "test", 1, "lite", "");
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(activity, ImagePipelineConfig.newBuilder(activity)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        }
        // the room's gift layer, with the views GiftGroup finds in it
        RelativeLayout room = new RelativeLayout(activity);
        // Each view must be added under the exact id GiftGroup finds. Only the ones a test
        // inspects are kept in fields.
        left = add(room, new LeftGiftAnimView(activity, null), R.id.bhn);
        add(room, new LeftGiftAnimView(activity, null), R.id.bho);
        add(room, new VideoGiftPlayView(activity, null), R.id.bhh);
        add(room, new RelativeLayout(activity), R.id.j8);
        add(room, new GradualRecycleView(activity), R.id.ash);
        add(room, new BigGiftView(activity, null), R.id.ke);
        banner = add(room, new GiftBroadcastView(activity, null), R.id.apn);
        add(room, new SimpleDraweeView(activity), R.id.apg);
        activity.setContentView(room);
        // Constructed after setContentView, so the views are already attached to the activity when
        // GiftGroup finds them.
        group = new GiftGroup(true, room, null, null);
        // the gift pictures wait: one that fails to load at once would end its gift before the test looks
        Fresco.getImagePipeline().pause();
    }

    @After
    public void tearDown() {
        Fresco.getImagePipeline().resume();
    }

    /**
     * Sets the id and fixed 100x100 params and returns the view with its own type, so callers keep
     * the concrete class.
     */
    private static <T extends View> T add(RelativeLayout parent, T view, int id) {
        view.setId(id);
        parent.addView(view, new RelativeLayout.LayoutParams(100, 100));
        return view;
    }

    /**
     * The gift goes from 10002 to 10001 with subtype 2, repeatId "r"+id and repeat count 1. effect
     * sets effectGift to 1; world sets isWorldGift to 1 and a worldDesc, which the banner shows.
     * Otherwise both flags are 0 and worldDesc is null.
     */
    private static ChatGift gift(String id, boolean effect, boolean world) {
        ChatGift chat = new ChatGift();
        chat.mAuthorBean = new AuchorBean();
        chat.mAuthorBean.uid = "10002";
        chat.mAuthorBean.nickname = "Ann";
        chat.mReceiver = new AuchorBean();
        chat.mReceiver.uid = "10001";
        chat.mGiftBean = new GiftBean();
        chat.mGiftBean.giftid = id;
        chat.mGiftBean.giftname = "gift" + id;
        chat.mGiftBean.subtype = 2;
        chat.mGiftBean.pic = "http://image.streamapp.example/gift/" + id + ".png";
        chat.mGiftBean.relativeInfo = new GiftRelativeInfo();
        chat.mGiftBean.relativeInfo.repeatId = "r" + id;
        chat.mGiftBean.relativeInfo.repeatNum = 1;
        chat.mGiftBean.relativeInfo.property = new GiftPropertyBean();
        GiftPropertyAndroid android = new GiftPropertyAndroid();
        android.effectGift = effect ? 1 : 0;
        android.isWorldGift = world ? 1 : 0;
        android.worldDesc = world ? "Ann 送出全站礼物" : null;
        chat.mGiftBean.relativeInfo.property.property_android = android;
        return chat;
    }

    @Test
    public void bigGiftsPlayOneAfterAnother() {
        ChatGift first = gift("2", true, false);
        ChatGift second = gift("3", true, false);
        group.addGift(first);
        group.addGift(second);
        // The first big gift plays at once, and the count of 2 includes the one playing. After
        // resetBigGift the second is current and the count is 1.
        assertSame(first, group.getCurrentBigGift());
        assertEquals(2, group.getBigGiftCount());

        // the first one's flight ends: the next one plays
        group.resetBigGift();
        assertSame(second, group.getCurrentBigGift());
        assertEquals(1, group.getBigGiftCount());
        group.clearAll();
        // clearAll leaves the big-gift queue empty.
        assertEquals(0, group.getBigGiftCount());
    }

    @Test
    public void aWorldGiftShowsItsBanner() {
        group.addGift(gift("5", true, true));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ann 送出全站礼物", banner.getText().toString());
    }

    @Test
    public void aSmallGiftGoesToTheComboBanner() {
        group.addGift(gift("1", false, false));
        // With effectGift 0 the gift skips the big-gift queue and instead leaves the combo banner
        // non-idle.
        assertFalse(left.isIdle());
        assertEquals(0, group.getBigGiftCount());
    }

    @Test
    public void theNextBigGiftKeepsItsPictureWhenAFlightEnds() {
        // Both pictures go into the memory cache first, so BigGiftView can get them even with the
        // pipeline paused.
        RoomGiftPlayTest.cachePicture("http://image.streamapp.example/gift/2.png");
        RoomGiftPlayTest.cachePicture("http://image.streamapp.example/gift/3.png");
        group.addGift(gift("2", true, false));
        group.addGift(gift("3", true, false));
        BigGiftView big = activity.findViewById(R.id.ke);

        // the first flight ends, and the second picture comes at once from the cache
        FeedsTestEnv.<AnimatorSet>field(big, "animatorSet").end();
        Bitmap next = FeedsTestEnv.field(big, "giftBitmap");
        assertTrue(next != null && !next.isRecycled());
    }

    @Test
    public void aFullscreenCompactLayoutGivesTheVideoGiftItsLandscapeSize() {
        // With these flags the video gift view gets 640x360 dp, converted to pixels through
        // DisplayUtils.dip2px.
        group.updateLayout(true, true, false, false);
        View video = activity.findViewById(R.id.bhh);
        assertEquals(DisplayUtils.dip2px(640.0F), video.getLayoutParams().width);
        assertEquals(DisplayUtils.dip2px(360.0F), video.getLayoutParams().height);
    }
}
