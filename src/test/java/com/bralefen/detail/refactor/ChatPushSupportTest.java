/*
 * Drives ChatPushSupport through its lifecycle by posting events on the app's event bus and
 * recording, in a shared StringBuilder, which listener callbacks fire. After start a ChatSyncBean
 * reaches onSyncData at once; with setLoading(true) a push message and a GoodsDueBean are held,
 * and setLoading(false) delivers them in posting order; after stop a further post reaches no
 * callback. Each assertion follows its post directly, so the test relies on delivery on the
 * posting thread.
 */
package com.bralefen.detail.refactor;

import static org.junit.Assert.assertEquals;

import com.bralefen.bar.message.GoodsDueBean;
import com.bralefen.bean.chat.ChatSyncBean;
import com.bralefen.bean.chat.KnightGroupBusBeanGetter;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftPictorialBean;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.live.quit.caption.CaptionGroup;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.BasePushMessage;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The room's messages reach the watch screen while the chat line is started; those arriving while the room loads
 * wait and come after it has loaded; once stopped nothing comes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatPushSupportTest {
    /**
     * Each recording callback appends a word and a space, so the whole sequence of deliveries can
     * be compared as one string.
     */
    private final StringBuilder heard = new StringBuilder();

    @Test
    public void messagesWaitWhileTheRoomLoads() {
        ChatPushSupport support = new ChatPushSupport(RuntimeEnvironment.getApplication());
        support.setListener(new ChatPushSupport.ChatPushSupportListener() {
            // Callbacks this test does not exercise are left empty; onLianmaiLayout must still
            // return a value, so it returns false.
            public void onGiftEffect(GiftEffectModel model, int switch3DCarGift) { }
            public void onGiftStop() { }
            public void onPushMessage(BasePushMessage msg) { heard.append("push").append(msg.mType).append(' '); }
            public void onPictorialTitle(String sn, GiftPictorialBean bean) { }
            public void onSyncData(ChatSyncBean chatSyncBean) { heard.append("sync "); }
            public <T extends KnightGroupBusBeanGetter> void onKnightGroup(T bean) { }
            public void onPlayViewVisible(boolean visible) { }
            public boolean onLianmaiLayout(LiveMicLayoutBean bean) { return false; }
            public void onPkDialog(LinkPkGetPkInfoBean bean) { }
            public void onGoodsDue(GoodsDueBean dueBean) { heard.append("due "); }
            public void onLinkMicLayoutChanged(LiveMicLayoutBean bean) { }
            public void onGiftExtraUpdate() { }
            public void onCaptionGroups(List<CaptionGroup> captionGroups) { }
        });
        support.start();
        EventBusManager.getInstance().getEventBus().post(new ChatSyncBean());
        assertEquals("sync ", heard.toString());

        // From here messages are held rather than delivered; the unchanged string at the next
        // assertion proves they were not lost to the listener early.
        support.setLoading(true);
        BasePushMessage push = new BasePushMessage();
        push.mType = 243;
        EventBusManager.getInstance().getEventBus().post(push);
        EventBusManager.getInstance().getEventBus().post(new GoodsDueBean());
        assertEquals("sync ", heard.toString());
        support.setLoading(false);
        // Turning loading off flushes the held messages in the order they were posted: the push
        // before the goods-due bean.
        assertEquals("sync push243 due ", heard.toString());

        // After stop the support no longer receives bus events, so the string stays as it was.
        support.stop();
        EventBusManager.getInstance().getEventBus().post(new ChatSyncBean());
        assertEquals("sync push243 due ", heard.toString());
    }
}
