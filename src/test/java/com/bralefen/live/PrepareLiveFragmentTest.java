/*
 * Exercises PrepareLiveActivity signed in as 10001 against the test environment's server. One test
 * starts a live successfully: HardLiveActivity is launched with the session's sn, push address and
 * title, and the typed title is saved on the server. Other tests cover a start refused because the
 * token has expired, the party-room background chooser, and the landscape button's icon across
 * rotation. setUp initialises preferences and the Fresco loader before keepUser, and tearDown
 * closes the environment after each test.
 */
package com.bralefen.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bralefen.base.BaseApplication;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.cloudcontrol.ControlManageHelper;
import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.detail.view.DownloadIndicator;
import com.bralefen.lite.R;
import com.bralefen.live.hard.HardLiveActivityTest;
import com.bralefen.live.hard.HardLiveActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.engine.imageloader.FrescoImageLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * Going live from the prepare page against the server stand-in, signed in as 10001.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PrepareLiveFragmentTest {
    /**
     * A new environment per test, closed in tearDown.
     */
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        env = new FeedsTestEnv();
        PreferenceManagerLite.initPreferences(context);
        FrescoImageLoader.getInstance().init(context, false);
        // Signs the app in as the anchor 10001, whose live 70005 the start takes up.
        env.keepUser("10001");
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void startCreatesSessionAndOpensTheLive() throws Exception {
        // the start's cloud settings carry the random titles
        ControlManager.getInstance().request(ControlManageHelper.STARTUP_KEYS, false, true);
        FeedsTestEnv.await(() -> !PreferenceManagerLite.getString("live_random_titles").isEmpty());
        // the channels and the cover of the newest of 10001's feeds come from the stand-in
        PrepareLiveActivity activity = HardLiveActivityTest.prepare();
        EditText title = activity.findViewById(R.id.ab2);
        // The random-title button fills the title field with a title from the cloud settings; the
        // test overwrites it before starting.
        activity.findViewById(R.id.tp).performClick();
        assertEquals("今晚一起唱歌", title.getText().toString());
        title.setText("夜里唱歌");

        // awaitValue keeps polling until the tap's session request has answered and an activity
        // has been started.
        FeedsTestEnv.tap(activity.findViewById(R.id.md));
        Intent live = FeedsTestEnv.awaitValue(() -> shadowOf(activity).getNextStartedActivity());

        assertEquals(HardLiveActivity.class.getName(), live.getComponent().getClassName());
        String sn = live.getStringExtra("SN");
        assertFalse(sn == null || sn.isEmpty());
        // The push address is the fixed live base with the session's sn appended, so it changes
        // with every session.
        assertEquals("rtmp://push.streamapp.example/live/" + sn, live.getStringExtra("RTMP"));
        assertEquals("夜里唱歌", live.getStringExtra("CONTENTS"));
        // the typed title is the live's on the stand-in (10001's live 70005, which the start took up)
        String feed = env.post("10001", "/feed/getFeedInfo", "relateid=70005");
        assertEquals("夜里唱歌", new JSONObject(feed).getJSONObject("data").getString("title"));
        assertEquals("http://image.streamapp.example/feed/70005.jpg", live.getStringExtra("header_url"));
        assertTrue(live.getBooleanExtra("IS_CAN_RECORD", false));
        HardLiveActivity host = FeedsTestEnv.live(Robolectric.buildActivity(HardLiveActivity.class, live)).setup().get();
        assertTrue(host.isLive());
        assertEquals(sn, host.getShareId());
    }

    @Test
    public void refusedSessionShowsTheErrorAndOpensNothing() throws Exception {
        // With an expired token the server refuses the session; the test expects the toast avd and
        // no started activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("token", "expired").commit();
        PrepareLiveActivity activity = Robolectric.buildActivity(PrepareLiveActivity.class).setup().get();
        // The start button is tapped only once its indicator has stopped downloading, as
        // HardLiveActivityTest.prepare also waits for.
        FeedsTestEnv.await(() -> !activity.<DownloadIndicator>findViewById(R.id.md).isDownloading());

        activity.findViewById(R.id.md).performClick();
        String toast = FeedsTestEnv.awaitValue(() -> ShadowToast.getTextOfLatestToast());

        assertEquals(activity.getString(R.string.avd), toast);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void partyRoomBackgroundIsPickedFromTheServersList() throws Exception {
        PrepareLiveActivity activity = Robolectric.buildActivity(PrepareLiveActivity.class).setup().get();
        // These two taps lead to the background chooser dialog that the next line picks up.
        activity.findViewById(R.id.bqv).performClick();
        activity.findViewById(R.id.dtr).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's list is the first child of its content frame.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The server gives two backgrounds, which arrive asynchronously.
        FeedsTestEnv.await(() -> list.getCount() == 2);

        // Builds row 1 straight from the adapter, both to read its text and to hand it to
        // performItemClick.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("star", ((TextView) row).getText().toString());
        list.performItemClick(row, 1, 1);

        PrepareLiveFragment fragment = (PrepareLiveFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Picking "star" stores the server's image address for star in the fragment's
        // backgroundUrl, and the pick also closes the dialog.
        assertEquals("http://static.streamapp.example/proom/bg/star.png", FeedsTestEnv.field(fragment, "backgroundUrl"));
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void turningTheDeviceSwapsTheLandscapeButtonIcon() throws Exception {
        // Starts in portrait at 360x640 dp.
        ActivityController<PrepareLiveActivity> controller = Robolectric.buildActivity(PrepareLiveActivity.class).setup();
        ImageView button = controller.get().findViewById(R.id.qz);

        // "+land" adds the landscape qualifier, and configurationChange passes the resulting
        // configuration to the running activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // button was looked up before any change, so these checks hold only if the page updates
        // that same ImageView: add in landscape, adc back in portrait.
        assertEquals(R.drawable.add, shadowOf(button.getDrawable()).getCreatedFromResId());

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertEquals(R.drawable.adc, shadowOf(button.getDrawable()).getCreatedFromResId());
    }
}
