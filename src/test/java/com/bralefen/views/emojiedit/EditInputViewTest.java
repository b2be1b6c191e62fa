package com.bralefen.views.emojiedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bralefen.FeedsTestEnv;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.lite.R;
import com.bralefen.base.disturb.DialogDisturbWatcher;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The room's comment input: typed text goes to the room's handler as a comment, empty text is
 * refused with a toast, and the room's hot words come from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditInputViewTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.init(activity, "1.0", "test", 1, "lite", "");
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(activity, ImagePipelineConfig.newBuilder(activity)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        }
    }

    /** The input counts as a showing dialog; the app ends here, as BaseApplication.onTerminate does, with none. */
    @After
    public void tearDown() {
        DialogDisturbWatcher.getInstance().reset();
    }

    @Test
    public void sendsTypedCommentAndRefusesEmptyOne() {
        final List<Message> sent = new ArrayList<>();
        Handler room = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 101) {
                    sent.add(Message.obtain(msg));
                }
            }
        };
        EditInputView input = new EditInputView(activity, null);
        activity.setContentView(input);
        input.init(room, "");
        input.showCommentInput(true);

        input.handleEditorAction(null, 4, null);
        ShadowLooper.idleMainLooper();
        assertTrue(sent.isEmpty());
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        input.setInputText("主播唱得真好");
        input.handleEditorAction(null, 4, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, sent.size());
        assertEquals("主播唱得真好", sent.get(0).obj);
        assertEquals(233, sent.get(0).arg1);
    }

    @Test
    public void hotWordsOfTheRoomComeFromTheServer() throws Exception {
        FeedsTestEnv env = new FeedsTestEnv();
        try {
            EditInputView input = new EditInputView(activity, null);
            activity.setContentView(input);
            input.init(new Handler(Looper.getMainLooper()), "");
            input.setLiveInfo("70001", "10001", "feed", "feed");
            input.setHotwordsVisible(true);
            input.showCommentInput(true);
            FeedsTestEnv.await(() -> input.hasHotwords());
            assertTrue(input.hasHotwords());
        } finally {
            env.close();
        }
    }
}
