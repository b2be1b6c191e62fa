/*
 * Each test builds a bare activity with the app environment and Fresco ready and drives an
 * EditInputView placed as its content. The send test feeds the editor action with empty and then
 * typed text to a main-looper handler, the emoji test clicks the face grid's last item, the
 * hot-word test waits on the server through FeedsTestEnv, and the last test opens the host's live
 * page from the prepare page and uses a viewer's profile dialog to fill the input.
 */
package com.bralefen.views.emojiedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.AuchorBean;
import com.bralefen.live.hard.HardLiveActivityTest;
import com.bralefen.live.LiveFragment;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.live.hard.HardLiveActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.lite.R;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.env.AppEnvLite;
import com.bralefen.face.faceview.FaceView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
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
        // Fresco's state is process-wide, so it is set up only when no earlier test in the process
        // has done it.
        if (!Fresco.hasBeenInitialized()) {
            // Buffer memory chunks keep the image pipeline on Java byte buffers rather than native
            // memory.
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
                // Only messages with what 101 are counted as sent comments; each is copied, since
                // the looper recycles the original once handleMessage returns.
                if (msg.what == 101) {
                    sent.add(Message.obtain(msg));
                }
            }
        };
        EditInputView input = new EditInputView(activity, null);
        activity.setContentView(input);
        input.init(room, "");
        // The input is shown first; its text is still empty for the first send.
        input.showCommentInput(true);

        // Sending goes through the editor-action path with action code 4 and a null view and key
        // event.
        input.handleEditorAction(null, 4, null);
        ShadowLooper.idleMainLooper();
        // Empty text sends nothing and shows the refusal toast instead.
        assertTrue(sent.isEmpty());
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        input.setInputText("主播唱得真好");
        input.handleEditorAction(null, 4, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, sent.size());
        // The message carries the comment text as obj and 233 as arg1.
        assertEquals("主播唱得真好", sent.get(0).obj);
        assertEquals(233, sent.get(0).arg1);
    }

    @Test
    public void emojiDeleteKeyRemovesALoneClosingBracket() {
        EditInputView input = new EditInputView(activity, null);
        activity.setContentView(input);
        input.init(new Handler(Looper.getMainLooper()), "");
        // The text ends in a closing bracket with no opening one, so it holds no whole emoji.
        input.setInputText("好]");
        FaceView faces = FeedsTestEnv.field(input, "faceView");
        // The last item of the face grid acts as its delete key, and it removes only the lone
        // bracket.
        faces.performItemClick(null, faces.getAdapter().getCount() - 1, 0);
        assertEquals("好", input.getInputText());
    }

    @Test
    public void hotWordsOfTheRoomComeFromTheServer() throws Exception {
        // A FeedsTestEnv is opened for the server call and closed in finally, even if the wait or
        // the assertion throws.
        FeedsTestEnv env = new FeedsTestEnv();
        try {
            EditInputView input = new EditInputView(activity, null);
            activity.setContentView(input);
            input.init(new Handler(Looper.getMainLooper()), "");
            input.setLiveInfo("70001", "10001", "feed", "feed");
            input.setHotwordsVisible(true);
            input.showCommentInput(true);
            // The test waits until the input reports hot words, then asserts it.
            FeedsTestEnv.await(() -> input.hasHotwords());
            assertTrue(input.hasHotwords());
        } finally {
            env.close();
        }
    }

    /** On the host's live page, the "say to" of a viewer's profile puts the mention into the comment input. */
    @Test
    @Config(application = BaseApplication.class)
    public void theHostMentionsAViewerFromTheirProfile() throws Exception {
        // The method's @Config swaps in BaseApplication for this test only; preferences, the image
        // loader and the kept user 10001 are set up before the prepare page starts.
        FeedsTestEnv env = new FeedsTestEnv();
        try {
            PreferenceManagerLite.initPreferences(activity);
            FrescoImageLoader.getInstance().init(RuntimeEnvironment.getApplication(), false);
            env.keepUser("10001");
            PrepareLiveActivity prepare = HardLiveActivityTest.prepare();
            ((EditText) prepare.findViewById(R.id.ab2)).setText("夜里唱歌");
            // Clicking start launches the live activity; the intent it started is caught through
            // the prepare page's shadow.
            prepare.findViewById(R.id.md).performClick();
            // A one-element array keeps the intent once found, since getNextStartedActivity hands
            // each started intent out only once.
            Intent[] start = new Intent[1];
            FeedsTestEnv.await(() -> start[0] != null || (start[0] = shadowOf(prepare).getNextStartedActivity()) != null);
            HardLiveActivity host = FeedsTestEnv.live(Robolectric.buildActivity(HardLiveActivity.class, start[0])).setup().get();

            AuchorBean fan = new AuchorBean();
            fan.uid = "10002";
            fan.nickname = "阿杰";
            // Clicking a viewer on the live fragment opens their profile as an AlertDialog, which
            // the test waits to see showing.
            FeedsTestEnv.<LiveFragment>field(host, "liveFragment").onAudienceClick(fan);
            AlertDialog[] profile = new AlertDialog[1];
            FeedsTestEnv.await(() -> (profile[0] = (AlertDialog) ShadowDialog.getLatestDialog()) != null && profile[0].isShowing());
            // The positive button is the say-to action; after the looper runs, the input holds an
            // @ mention of the fan's nickname followed by a space.
            profile[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            EditInputView input = host.findViewById(R.id.anc);
            assertEquals("@阿杰 ", input.getInputText());
        } finally {
            env.close();
        }
    }
}
