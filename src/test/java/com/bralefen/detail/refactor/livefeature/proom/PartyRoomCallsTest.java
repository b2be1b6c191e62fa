package com.bralefen.detail.refactor.livefeature.proom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.detail.RoomSwipeTest;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.LivePRoomNew;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PRoomChooseBackgroundListener;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PRoomSettingDialog;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PartyRoomOrderRenewalDialog;
import com.bralefen.detail.refactor.livefeature.proom.dialog.adapter.DownloadBackgroundTask;
import com.bralefen.detail.refactor.livefeature.proom.utils.ProomUtils;
import com.bralefen.giftnew.room.RoomGiftPanelTest;
import com.bralefen.lite.R;
import com.bralefen.main.MainActivity;
import com.bralefen.main.exploretag.ExploreTagContainerFragment;
import com.bralefen.main.exploretag.hot.ExploreHotFragment;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.link.ProomLinkGroup;
import com.bralefen.push.service.BusinessHJReceiver;
import com.prinono.zego.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.Map;

/**
 * A party room opened from a feed (the home square lists its live as one) asks for the viewer's rights in it (its
 * owner may operate it; a plain viewer gets no settings, and a finger reaches the header under the room's layout) and
 * stays open past its setup, showing its seat guide; a finger on its layout's nodes follows the owner, opens the gift
 * panel on a seat's user (a gift sent there is charged), the owner's ranks and the room's H5 page: the owner's settings offer the common backgrounds, a picked one is fetched to the device and previewed on the room; when a paid
 * seat order runs out (chat 262), the room offers its renewal and the renewal places a new order for the guest.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomCallsTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        leave(env);
    }

    /** The party room 90001 (the live 70005 of 10001) opened from a feed. */
    public static WatchesListActivity openPartyRoom() throws Exception {
        LiveFeed feed = FeedsTestEnv.feed("70005", "10001");
        feed.isPRoom = true;
        feed.publicroom = "90001";
        feed.publicroominfo = new PRoomBean();
        feed.publicroominfo.prid = "90001";
        return FeedsTestEnv.openRoom(feed);
    }

    /** As leaving the party room does: its party-room state and sync keys go. */
    static void leave(FeedsTestEnv env) {
        ProomStateGetter.getInstance().setInProom(false);
        com.prinono.zego.MultiSyncPull.Companion.get().clearData();
        env.close();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPartyRoomTappedOnTheHomeSquareOpensAsOne() throws Exception {
        env.keepUser("10002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExploreTagContainerFragment square = (ExploreTagContainerFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        ExploreHotFragment hot = (ExploreHotFragment) square.getCurrentTabListener();
        FeedsTestEnv.await(() -> hot.getCount() > 0);
        // the party room's live 70005, second of the hot list
        FeedsTestEnv.layoutList(hot.getBottomView()).findViewHolderForAdapterPosition(2).itemView.performClick();
        WatchesListActivity room = FeedsTestEnv.openRoom((LiveFeed) shadowOf(main).getNextStartedActivity().getSerializableExtra("focusinfo"));
        assertTrue(((ModeDispatch) FeedsTestEnv.field(room, "modeDispatch")).getCurrentLiveMode() instanceof LivePRoomNew);
        // the viewer's rights in the room 90001 come
        ProomLinkGroup group = ((PlayView) FeedsTestEnv.field(room, "playView")).proomLinkGroup;
        FeedsTestEnv.await(() -> group.roomInfo() != null);
        // a plain viewer gets no 设置
        assertTrue(FeedsTestEnv.bottomBar(room).isShown());
        assertFalse(FeedsTestEnv.bottomBar(room).findViewById(R.id.pd).isShown());
        // once the room's layout lies over the header, a finger on the heat opens the audience list
        PlayView playView = FeedsTestEnv.field(room, "playView");
        FeedsTestEnv.await(() -> playView.overlayLayout.getChildCount() > 0);
        FeedsTestEnv.tap(playView.popularityView);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0) instanceof RecyclerView);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @SuppressWarnings("unchecked")
    public void theLayoutsFingerTapsFollowTheOwnerGiveToASeatShowRanksAndOpenTheH5Page() throws Exception {
        // a viewer who does not follow the owner 10001 yet
        FeedsTestEnv.<Map<String, List<Map<String, Object>>>>field(env.server, "data").get("follows").removeIf(f -> "10002".equals(f.get("from")));
        env.keepUser("10002");
        WatchesListActivity room = openPartyRoom();
        PlayView playView = FeedsTestEnv.field(room, "playView");
        FeedsTestEnv.await(() -> FeedsTestEnv.field(playView.h5Group, "wan") != null && layoutText(playView, "关注") != null
                && layoutText(playView, "礼物").isShown());
        FeedsTestEnv.tap(layoutText(playView, "关注"));
        FeedsTestEnv.await(() -> env.serverList("follows").stream().anyMatch(f -> "10002".equals(f.get("from")) && "10001".equals(f.get("to"))));
        // the follow changes the owner's seat (its follower count): the room's next pull hands it on
        nextPull();
        FeedsTestEnv.tap(layoutText(playView, "排行"));
        // the owner's ranks open
        assertTrue(shadowOf(room.getApplication()).getNextStartedActivity().getStringExtra(com.bralefen.dispatch.ActivityH5Inner.EXTRA_URL).contains("author=10001"));
        // the owner sits on the first seat: its gift opens the panel on the owner
        FeedsTestEnv.tap(layoutText(playView, "礼物"));
        Object panel = FeedsTestEnv.field(FeedsTestEnv.field(playView.giftView, "manager"), "bottomView");
        FeedsTestEnv.await(() -> playView.giftView.isShown() && FeedsTestEnv.field(FeedsTestEnv.field(panel, "bottomData"), "receiverAuthor") != null
                && "10001".equals(((com.bralefen.bean.AuchorBean) FeedsTestEnv.field(FeedsTestEnv.field(panel, "bottomData"), "receiverAuthor")).uid));
        // the room's next pull (every 3 s), its seats unchanged, leaves the picked receiver
        nextPull();
        assertEquals("10001", ((com.bralefen.bean.AuchorBean) FeedsTestEnv.field(FeedsTestEnv.field(panel, "bottomData"), "receiverAuthor")).uid);
        // the seat's receiver shows in the panel, and a rose sent there goes to the owner, charged (300 - 1), heard in the room
        FeedsTestEnv.await(() -> RoomGiftPanelTest.findText(playView.giftView, "玫瑰") != null);
        TextView receiver = RoomGiftPanelTest.findText(playView.giftView.findViewById(R.id.ap2), "小鹿");
        assertTrue(receiver.isShown() && receiver.isSelected());
        FeedsTestEnv.tap((View) RoomGiftPanelTest.findText(playView.giftView, "玫瑰").getParent());
        FeedsTestEnv.tap(playView.giftView.findViewById(R.id.dv2));
        TextView balance = playView.giftView.findViewById(R.id.pay_balance);
        FeedsTestEnv.await(() -> "299".contentEquals(balance.getText()));
        Map<String, Object> data = FeedsTestEnv.field(env.server, "data");
        Map<String, Object> sent = ((List<Map<String, Object>>) data.get("giftRecords")).get(0);
        assertEquals("10002 10001 1 70005 income 1", sent.get("sender") + " " + sent.get("receiver") + " " + sent.get("giftid") + " " + sent.get("feedid")
                + " income " + ((Map<String, Map<String, Object>>) data.get("wallets")).get("10001").get("income"));
        // the room's gift message shows its banner
        com.bralefen.gift.view.LeftGiftAnimView banner = playView.findViewById(R.id.bhn);
        FeedsTestEnv.await(() -> !banner.isIdle() && banner.isShown() && banner.getWidth() > 0);
        // (naming the seat's user it went to)
        assertTrue(RoomGiftPanelTest.findText(banner, "送给小鹿") != null);
        // a finger on the dimmed room closes the panel, the next opens the room's H5 page at the owner's show
        FeedsTestEnv.tap(layoutText(playView, "玩法"));
        FeedsTestEnv.await(() -> !playView.giftView.isShown());
        FeedsTestEnv.tap(layoutText(playView, "玩法"));
        FeedsTestEnv.await(() -> {
            android.webkit.WebView page = FeedsTestEnv.field(playView.h5Group, "webView");
            return page != null && page.isShown() && page.getUrl() != null && page.getUrl().contains("showId=10001");
        });
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @SuppressWarnings("unchecked")
    public void aPartyRoomReachedByASwipeSendsASeatsGift() throws Exception {
        env.keepUser("10002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExploreHotFragment hot = (ExploreHotFragment) ((ExploreTagContainerFragment) main.getSupportFragmentManager().findFragmentByTag("tab0")).getCurrentTabListener();
        FeedsTestEnv.await(() -> hot.getCount() > 0);
        // the hot list's 70001, and a finger's swipe up from it (its guide gone, its stream in) to the party room's live 70005
        FeedsTestEnv.layoutList(hot.getBottomView()).findViewHolderForAdapterPosition(1).itemView.performClick();
        WatchesListActivity room = FeedsTestEnv.openRoom(shadowOf(main).getNextStartedActivity());
        PlayView playView = FeedsTestEnv.field(room, "playView");
        FeedsTestEnv.tap(playView.guideView);
        FeedsTestEnv.await(() -> FeedsTestEnv.field(room, "relayChannel") != null);
        RoomSwipeTest.swipeUp(room);
        ModeDispatch modes = FeedsTestEnv.field(room, "modeDispatch");
        FeedsTestEnv.await(() -> modes.getCurrentLiveMode() instanceof LivePRoomNew && "70005".equals(FeedsTestEnv.field(modes.getCurrentLiveMode(), "roomId"))
                && layoutText(playView, "礼物") != null && layoutText(playView, "礼物").isShown());
        // once its seats are pulled, the owner's seat's gift opens the panel on the owner, shown in its receiver row past the
        // room's pulls, and 赠送 sends a rose
        nextPull();
        FeedsTestEnv.tap(layoutText(playView, "礼物"));
        FeedsTestEnv.await(() -> playView.giftView.isShown() && RoomGiftPanelTest.findText(playView.giftView, "玫瑰") != null);
        nextPull();
        TextView receiver = RoomGiftPanelTest.findText(playView.giftView.findViewById(R.id.ap2), "小鹿");
        assertTrue(receiver != null && receiver.isShown() && receiver.isSelected());
        FeedsTestEnv.tap((View) RoomGiftPanelTest.findText(playView.giftView, "玫瑰").getParent());
        assertTrue(playView.giftView.findViewById(R.id.dv2).isEnabled());
        FeedsTestEnv.tap(playView.giftView.findViewById(R.id.dv2));
        Map<String, Object> sent = FeedsTestEnv.awaitValue(() -> env.serverList("giftRecords").stream().findFirst().orElse(null));
        assertEquals("10002 10001 1 70005", sent.get("sender") + " " + sent.get("receiver") + " " + sent.get("giftid") + " " + sent.get("feedid"));
    }

    /** Lets the room's sync pull (every 3 s) come and be answered. */
    public static void nextPull() throws InterruptedException {
        long from = System.currentTimeMillis();
        FeedsTestEnv.await(() -> System.currentTimeMillis() - from > 3500);
        FeedsTestEnv.awaitQuiet(() -> true);
    }

    /** The shown view of the room's layout with the text. */
    private static View layoutText(PlayView playView, String text) {
        java.util.ArrayList<View> seen = new java.util.ArrayList<>();
        playView.overlayLayout.findViewsWithText(seen, text, View.FIND_VIEWS_WITH_TEXT);
        return seen.isEmpty() ? null : (View) seen.get(0).getParent();
    }

    @Test
    public void thePartyRoomStaysOpenPastItsSetupAndShowsItsSeatGuide() throws Exception {
        WatchesListActivity room = openPartyRoom();
        // the setup's message 161 comes after 4 s
        FeedsTestEnv.await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return PreferenceManagerLite.getBoolean("play_proom_tips_shown", false);
        });
        assertFalse(room.isFinishing());
    }

    @Test
    public void theOwnerPreviewsABackgroundAndRenewsARunOutOrder() throws Exception {
        env.keepUser("10001");
        WatchesListActivity room = openPartyRoom();
        ProomLinkGroup group = ((PlayView) FeedsTestEnv.field(room, "playView")).proomLinkGroup;
        FeedsTestEnv.await(() -> group.roomInfo() != null);
        assertTrue(PRoomPermission.canOperate(group.roomInfo()));

        File sea = new File(DownloadBackgroundTask.Companion.getFilePath("sea"));
        sea.delete();
        room.findViewById(R.id.pd).performClick();
        PRoomSettingDialog settings = (PRoomSettingDialog) ShadowDialog.getLatestDialog();
        FeedsTestEnv.await(() -> pageOf(settings) != null);
        pageOf(settings).getChildAt(0).performClick();
        FeedsTestEnv.await(sea::exists);
        // the page hands the background on after its delay
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(settings.isPreviewing());
        assertTrue(sea.length() > 0);
        settings.dismiss();

        String renewal = "{\\\"type\\\":262,\\\"orderId\\\":\\\"o1\\\",\\\"guest\\\":\\\"10002\\\",\\\"nickname\\\":\\\"阿杰\\\",\\\"avatar\\\":\\\"\\\"}";
        String chat = "[{\"type\":100,\"roomid\":\"70005\",\"content\":\"" + renewal + "\"}]";
        BusinessHJReceiver service = Robolectric.buildService(BusinessHJReceiver.class).create().get();
        service.onStartCommand(new Intent().putExtra("key8", new MsgPacket(2080, "chatroom", chat.getBytes())), 0, 1);
        FeedsTestEnv.await(() -> ShadowDialog.getLatestDialog() instanceof PartyRoomOrderRenewalDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.renew_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView price = confirm.findViewById(R.id.order_price_text);
        FeedsTestEnv.await(() -> price.getText().length() > 0);
        int orders = orders().size();
        confirm.findViewById(R.id.order_confirm_button).performClick();
        FeedsTestEnv.await(() -> orders().size() > orders);
        Map<?, ?> order = (Map<?, ?>) orders().get(orders);
        assertEquals("10001", order.get("buyer"));
        assertEquals("10002", order.get("guest"));
        assertEquals("o1", order.get("renewOf"));
    }

    @Test
    public void closingTheSettingsWithoutSavingGivesTheRoomItsOwnBackgroundBack() throws Exception {
        env.keepUser("10001");
        WatchesListActivity room = openPartyRoom();
        ProomLinkGroup group = ((PlayView) FeedsTestEnv.field(room, "playView")).proomLinkGroup;
        FeedsTestEnv.await(() -> group.roomInfo() != null);
        room.findViewById(R.id.pd).performClick();
        PRoomSettingDialog settings = (PRoomSettingDialog) ShadowDialog.getLatestDialog();
        List<PRoomBackgroundBean> handed = new ArrayList<>();
        PRoomChooseBackgroundListener roomListener = settings.listener;
        settings.listener = bean -> {
            handed.add(bean);
            roomListener.onBackgroundChosen(bean);
        };
        FeedsTestEnv.await(() -> pageOf(settings) != null);
        File sea = new File(DownloadBackgroundTask.Companion.getFilePath("sea"));
        sea.delete();
        pageOf(settings).getChildAt(0).performClick();
        FeedsTestEnv.await(sea::exists);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(settings.isPreviewing());
        assertEquals("sea", handed.get(handed.size() - 1).getFileName());

        settings.dismiss();
        ShadowLooper.idleMainLooper();
        // the room (90001) has no background of its own: the preview is cleared
        assertTrue(ProomUtils.isDefaultBackground(handed.get(handed.size() - 1)));
    }

    /** The settings' first page of backgrounds once the pager has laid it out. */
    private static ViewGroup pageOf(Dialog settings) {
        ViewPager pager = (ViewPager) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 800);
        return pager.getChildCount() > 0 ? (ViewGroup) pager.getChildAt(0) : null;
    }

    @SuppressWarnings("unchecked")
    private List<Object> orders() {
        return (List<Object>) ((Map<String, Object>) FeedsTestEnv.field(env.server, "data")).get("partyRoomOrders");
    }
}
