package com.bralefen.live.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.detail.RoomChatTest;
import com.bralefen.detail.view.DownloadIndicator;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.lite.R;
import com.bralefen.live.LiveChannelManager;
import com.bralefen.live.LiveFragment;
import com.bralefen.live.LiveMoreMenu;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.mytask.MyTaskDialogActivity;
import com.bralefen.push.service.BusinessHJReceiver;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.views.live.LiveRecordView;
import com.engine.imageloader.FrescoImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Going live: the prepare page starts a session on the server stand-in, and the live page opens
 * over the anchor's picture in the room of that session. Signed in as 10001.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HardLiveActivityTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = hostEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    /** The set-up of a live-page test: the server stand-in, the app's preferences and images, signed in as 10001. */
    public static FeedsTestEnv hostEnv() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FeedsTestEnv env = new FeedsTestEnv();
        PreferenceManagerLite.initPreferences(context);
        FrescoImageLoader.getInstance().init(context, false);
        env.keepUser("10001");
        return env;
    }

    /** The device's cameras: a back one and a front one. */
    public static void addCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    /** Taps a tool of the live page's tools panel. */
    static void tool(LiveFragment page, int id) {
        page.getView().findViewById(R.id.dqs).performClick();
        LiveCommonToolsDialog tools = FeedsTestEnv.field(page, "commonToolsDialog");
        tools.findViewById(id).performClick();
    }

    /** The prepare page, once its channels and the parts going live needs (its start button counts them) have come. */
    public static PrepareLiveActivity prepare() throws Exception {
        PrepareLiveActivity prepare = Robolectric.buildActivity(PrepareLiveActivity.class).setup().get();
        FeedsTestEnv.await(() -> LiveChannelManager.getInstance().getChannelInfo() != null && !prepare.<DownloadIndicator>findViewById(R.id.md).isDownloading());
        return prepare;
    }

    /** The live page as the prepare page starts it. */
    public static HardLiveActivity goLive() throws Exception {
        PrepareLiveActivity prepare = prepare();
        ((EditText) prepare.findViewById(R.id.ab2)).setText("夜里唱歌");
        prepare.findViewById(R.id.md).performClick();
        Intent start = FeedsTestEnv.awaitValue(() -> shadowOf(prepare).getNextStartedActivity());
        return FeedsTestEnv.live(Robolectric.buildActivity(HardLiveActivity.class, start)).setup().get();
    }

    /** Room messages as the long connection delivers them. */
    public static void deliver(String room, JSONObject... chats) throws Exception {
        JSONArray packets = new JSONArray();
        for (JSONObject chat : chats) {
            packets.put(new JSONObject().put("type", chat.has("type") ? 100 : 201).put("roomid", room).put("members", 2).put("content", chat.toString()));
        }
        Robolectric.buildService(BusinessHJReceiver.class).create().get()
                .onStartCommand(new Intent().putExtra("key8", new MsgPacket(2080, "chatroom", packets.toString().getBytes())), 0, 1);
    }

    @Test
    public void startedBroadcastShowsTheLivePage() throws Exception {
        HardLiveActivity host = goLive();

        assertTrue(host.isLive());
        assertTrue(host.liveFragment.isResumed());
        // the page's own views stand over the picture: the anchor's card and the bottom bar
        assertEquals(View.VISIBLE, host.findViewById(R.id.cfp).getVisibility());
        assertTrue(host.findViewById(R.id.bou).isShown());
        assertEquals(host.getIntent().getStringExtra("SN"), host.liveFragment.getArguments().getString("SN"));
        // the header at the top; the chat above the bottom bar, which lies along the bottom
        View header = host.findViewById(R.id.cfp), chat = host.findViewById(R.id.cot), bar = host.findViewById(R.id.bly);
        assertEquals(((View) bar.getParent()).getHeight(), bar.getBottom());
        assertTrue(header.getBottom() < chat.getTop() && chat.getTop() + host.findViewById(R.id.cfl).getBottom() <= bar.getTop());
        // the atmosphere row shows only once picked; the countdown's number goes once it has ended
        assertFalse(host.findViewById(R.id.gn).isShown());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(host.findViewById(R.id.anb).isShown());
    }

    @Test
    public void eachButtonOfTheBarSaysWhatItDoesAndATapDoesIt() throws Exception {
        HardLiveActivity host = goLive();
        LiveFragment page = host.liveFragment;
        // the bar's shown buttons by their words; each a finger taps opens its job
        ViewGroup bar = host.findViewById(R.id.bly);
        Map<String, View> buttons = new LinkedHashMap<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).isShown()) {
                buttons.put(((TextView) bar.getChildAt(i)).getText().toString(), bar.getChildAt(i));
            }
        }
        assertEquals(List.of("消息", "PK", "录屏", "分享", "工具", "任务", "美颜", "音乐", "更多", "关闭"), new ArrayList<>(buttons.keySet()));

        FeedsTestEnv.tap(buttons.get("消息"));
        assertTrue(FeedsTestEnv.<MessagePopupManager>field(page, "messagePopupManager").isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        FeedsTestEnv.tap(buttons.get("PK"));
        assertTrue(shadowOf(host).getNextStartedActivity().getStringExtra("url").startsWith(H5UrlConstants.playMenuUrl));
        FeedsTestEnv.tap(buttons.get("录屏"));
        LiveRecordView panel = host.findViewById(R.id.live_record_view);
        assertTrue(panel.isShown());
        FeedsTestEnv.tap(((ViewGroup) panel.getChildAt(0)).getChildAt(0));
        // (recording, the cleared screen's buttons stay off the panel's)
        assertTrue(FeedsTestEnv.<RecorderGroup>field(page, "recorderGroup").isRecording());
        assertFalse(host.findViewById(R.id.qh).isShown() || host.findViewById(R.id.qi).isShown());
        FeedsTestEnv.tap(((ViewGroup) panel.getChildAt(0)).getChildAt(2));
        assertFalse(panel.isShown());
        FeedsTestEnv.tap(buttons.get("分享"));
        SharePopupMenu share = FeedsTestEnv.field(page, "sharePopupMenu");
        assertTrue(share.isShowing());
        share.dismissDialog();
        FeedsTestEnv.tap(buttons.get("任务"));
        assertEquals(MyTaskDialogActivity.class.getName(), shadowOf(host.getApplication()).getNextStartedActivity().getComponent().getClassName());
        FeedsTestEnv.tap(buttons.get("美颜"));
        Dialog beauty = FeedsTestEnv.field(page, "tertiaryDialog");
        assertTrue(beauty.isShowing());
        beauty.dismiss();
        FeedsTestEnv.tap(buttons.get("音乐"));
        FeedsTestEnv.awaitValue(() -> page.getChildFragmentManager().findFragmentByTag("KMusicDialogFragment"));
        FeedsTestEnv.tap(buttons.get("更多"));
        LiveMoreMenu more = FeedsTestEnv.field(page, "moreMenu");
        assertTrue(more.isShowing() && !host.findViewById(R.id.cot).isShown());
        // the menu closed (the back key), the comments show again
        more.getContentView().getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        more.getContentView().getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(!more.isShowing() && host.findViewById(R.id.cot).isShown());
        // the tools: the bar's and the entry at the side
        TextView tools = host.findViewById(R.id.dqs);
        assertEquals("工具", tools.getText().toString());
        for (View tool : List.of(buttons.get("工具"), tools)) {
            FeedsTestEnv.tap(tool);
            LiveCommonToolsDialog toolsPanel = FeedsTestEnv.field(page, "commonToolsDialog");
            assertTrue(toolsPanel.isShowing());
            toolsPanel.dismiss();
        }
        // 关闭 asks first: cancelled, the live goes on; confirmed, it ends
        FeedsTestEnv.tap(buttons.get("关闭"));
        CustomDialogNew ask = (CustomDialogNew) ShadowDialog.getLatestDialog();
        assertEquals("确定要结束直播吗？", ((TextView) ask.findViewById(R.id.dialog_content)).getText().toString());
        FeedsTestEnv.tap(ask.cancelButton);
        assertTrue(host.isLive());
        FeedsTestEnv.tap(buttons.get("关闭"));
        FeedsTestEnv.tap(((CustomDialogNew) ShadowDialog.getLatestDialog()).confirmButton);
        assertFalse(host.isLive());
    }

    @Test
    public void aViewerWhoLeavesWaitsForTheAudienceListThePageHolds() throws Exception {
        LiveFragment page = goLive().liveFragment;
        String room = FeedsTestEnv.field(page, "roomId");
        List<AuchorBean> audience = FeedsTestEnv.field(page, "audienceList");
        JSONObject fan = new JSONObject().put("uid", "10002").put("nickname", "阿杰");
        deliver(room, fan);
        FeedsTestEnv.await(() -> audience.size() == 1);
        // 阿杰 leaves (off the main thread) while the list is held, as a join or a rebuild holds it
        JSONArray quit = new JSONArray().put(new JSONObject().put("type", 202).put("roomid", room).put("members", 1).put("content", fan.toString()));
        synchronized (audience) {
            Robolectric.buildService(BusinessHJReceiver.class).create().get()
                    .onStartCommand(new Intent().putExtra("key8", new MsgPacket(2080, "chatroom", quit.toString().getBytes())), 0, 1);
            Thread.sleep(500);
            assertEquals(1, audience.size());
        }
        FeedsTestEnv.await(audience::isEmpty);
    }

    @Test
    public void aClosedLivePageNoLongerChecksTheStreamServers() throws Exception {
        PreferenceManagerLite.putBoolean("stream_server_check", true);
        HardLiveActivity host = goLive();
        host.getSupportFragmentManager().beginTransaction().remove(host.liveFragment).commitNow();
        // five minutes on, with the stored server list gone, nothing of the closed page runs
        PreferenceManagerLite.remove("anchor_guide_entries");
        List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
            Thread.sleep(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(List.of(), thrown);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theHostRoomShowsCommentsAudienceAndIncome() throws Exception {
        LiveFragment page = goLive().liveFragment;
        String room = FeedsTestEnv.field(page, "roomId");
        JSONObject fan = new JSONObject().put("uid", "10002").put("nickname", "阿杰");
        deliver(room, new JSONObject().put("type", 9).put("text", "主播好").put("user", fan), fan);
        List<BaseChatText> lines = FeedsTestEnv.field(FeedsTestEnv.field(page, "chatManager"), "lines");
        FeedsTestEnv.await(() -> !lines.isEmpty() && "主播好".equals(lines.get(0).text));
        List<AuchorBean> audience = FeedsTestEnv.field(page, "audienceList");
        assertEquals("10002", audience.get(0).getUid());
        // the anchor's own comment is the live's (the page's room is the session's sn)
        page.sendTextComment("欢迎大家", 0);
        FeedsTestEnv.await(() -> env.serverList("comments").stream().anyMatch(c -> "欢迎大家".equals(c.get("content"))));
        // viewers join the live (70005, which the prepare page took over): the header counts them, the audience count
        // lists them, the noble 阿杰 first; their gifts (50 each) make the header's income the anchor's
        env.post("10003", "/room/join", "roomid=70005");
        env.post("10002", "/room/join", "roomid=70005");
        Object header = FeedsTestEnv.field(page, "hostFocusView");
        FeedsTestEnv.await(() -> "2".equals(FeedsTestEnv.field(header, "watchCount")));
        env.post("10002", "/Reward/sendGift", "giftid=4&receiver=10001&feedid=70005");
        env.post("10002", "/Reward/sendGift", "giftid=4&receiver=10001&feedid=70005");
        FeedsTestEnv.await(() -> "100".equals(FeedsTestEnv.field(header, "income")));
        // (the anchor's comment shows once, as the anchor's)
        assertEquals(List.of("10001"), lines.stream().filter(line -> "欢迎大家".equals(line.text)).map(line -> line.mAuthorBean.getUid()).collect(Collectors.toList()));
        page.getView().findViewById(R.id.cga).performClick();
        RecyclerView list = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        FeedsTestEnv.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("10002", FeedsTestEnv.<List<AuchorBean>>field(list.getAdapter(), "audiences").get(0).getUid());
        // the count changed by a push (off the main thread) while the page lies laid out: a comment after it shows as a row
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        deliver(room, new JSONObject().put("type", 1401).put("audiences", new JSONArray()).put("memberCount", 5).put("watches", 5).put("version", 100));
        while (FeedsTestEnv.<Integer>field(page, "comboCount") < 5) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        env.post("10002", "/chat/send", "liveid=70005&content=还在吗");
        FeedsTestEnv.await(() -> RoomChatTest.shows(page.gradualLayout, "还在吗"));

        // a comment is refused while the account has no mobile bound (10003's): the bind-phone dialog opens
        env.keepUser("10003");
        page.sendTextComment("大家好", 0);
        // (the comment goes back to the input, which opens over it)
        FeedsTestEnv.awaitValue(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomDialogNew && d.isShowing()) ? true : null);
    }
}
