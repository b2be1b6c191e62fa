package com.bralefen.main.message.chatlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.base.BaseApplication;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/** The chats the Me page's message button opens: unread counts, a draft, pin, hide and delete; what arrives while open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatSessionListActivityTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000001", "lite123");
    }

    @After
    public void tearDown() {
        ImApi.getInstance().clearConversation("10002");
        ImApi.getInstance().clearConversation("10003");
        env.close();
    }

    private static int row(ChatSessionListActivity page, String uid) {
        List<MessageContactBean> sessions = FeedsTestEnv.field(page, "sessions");
        for (int i = 0; i < sessions.size(); i++) {
            if (uid.equals(sessions.get(i).contactBean.getUserid())) {
                return i;
            }
        }
        return -1;
    }

    private static String text(ListView list, int position) {
        return (String) list.getAdapter().getItem(position);
    }

    /** Whether the conversation holds this text sent (status 1): dated by the server's whole second, it may sort under a later local one. */
    private static boolean sent(String uid, String text) {
        for (MessageBean m : ImApi.getInstance().getMessagesByUid(uid, 20)) {
            if (text.equals(m.getContent()) && m.getStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    /** The user writes to uid first: the chat is its own entry, not under the strangers' (陌生人). */
    private static void replied(String uid) throws InterruptedException {
        ImApi.getInstance().sendTextMessageAsync(uid, "你好");
        FeedsTestEnv.await(() -> sent(uid, "你好"));
    }

    private static void option(ListView list, int position, int item) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void chatsOfTheMePage() throws Exception {
        ImApi api = ImApi.getInstance();
        api.clearConversation("10002");
        api.clearConversation("10003");
        api.sendTextMessageAsync("10002", "你好");
        api.sendTextMessageAsync("10003", "在吗");
        FeedsTestEnv.await(() -> sent("10002", "你好") && sent("10003", "在吗"));
        // the reply comes later (the app dates it from the server's second its last answer gave, and the test's clock stands)
        org.robolectric.shadows.ShadowSystemClock.advanceBy(2, java.util.concurrent.TimeUnit.SECONDS);
        MessageBean incoming = api.buildMessage("", "10002", "回来了", 1, "", "");
        incoming.setOutgoing(false);
        incoming.setRead(false);
        api.insertMessage(incoming);

        ChatSessionListActivity page = fromMePage();
        ListView list = (ListView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);

        // The latest first, each named, with its unread count; reading it clears the count.
        assertTrue(row(page, "10002") < row(page, "10003"));
        assertEquals("阿杰: 回来了 (1)", text(list, row(page, "10002")));
        list.performItemClick(null, row(page, "10002"), 0);
        assertEquals(0, api.getUnreadCountByUid("10002"));

        // The chat shows the conversation and sends what is written.
        Dialog chat = ShadowDialog.getLatestDialog();
        LinearLayout root = chat();
        assertEquals("阿杰\n回来了", ((ListView) root.getChildAt(1)).getAdapter().getItem(1));
        EditText input = (EditText) ((LinearLayout) root.getChildAt(2)).getChildAt(0);
        input.setText("好的");
        ((LinearLayout) root.getChildAt(2)).getChildAt(1).performClick();
        assertEquals("我\n好的", ((ListView) root.getChildAt(1)).getAdapter().getItem(2));
        // typed one after the other, two messages reach the server in that order
        input.setText("一");
        ((LinearLayout) root.getChildAt(2)).getChildAt(1).performClick();
        FeedsTestEnv.await(() -> sent("10002", "好的") && sent("10002", "一"));
        List<Map<String, Object>> stored = FeedsTestEnv.<Map<String, List<Map<String, Object>>>>field(env.server, "data").get("messages");
        assertEquals("好的", stored.get(stored.size() - 2).get("content"));
        assertEquals("一", stored.get(stored.size() - 1).get("content"));

        // What is left unsent in the chat is its draft, in the list and when the chat opens again.
        input.setText("晚点聊");
        chat.dismiss();
        FeedsTestEnv.await(() -> text(list, row(page, "10002")).equals("阿杰: [草稿] 晚点聊"));
        list.performItemClick(null, row(page, "10002"), 0);
        chat = ShadowDialog.getLatestDialog();
        input = (EditText) ((LinearLayout) chat().getChildAt(2)).getChildAt(0);
        assertEquals("晚点聊", input.getText().toString());
        chat.dismiss();

        // Pinned, the older chat comes first.
        option(list, row(page, "10003"), 0);
        assertEquals(0, row(page, "10003"));
        assertEquals("[置顶] 游客小王: 在吗", text(list, 0));

        // Hidden, a chat leaves the list and keeps its contact; deleted, the contact goes too.
        option(list, row(page, "10002"), 1);
        assertEquals(-1, row(page, "10002"));
        assertTrue(api.isConversationHidden("10002"));
        option(list, row(page, "10003"), 2);
        assertEquals(-1, row(page, "10003"));
        assertNull(api.getContact("10003"));
    }

    /** The chats, opened by the Me page's message button. */
    private static ChatSessionListActivity fromMePage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(MainActivity.TAB_ME);
        FeedsTestEnv.await(() -> main.getSupportFragmentManager().findFragmentByTag("MyUserFragment") != null
                && main.getSupportFragmentManager().findFragmentByTag("MyUserFragment").getView() != null);
        main.getSupportFragmentManager().findFragmentByTag("MyUserFragment").getView().findViewById(com.qihoo.qchat.R.id.message).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ChatSessionListActivity.class, intent).setup().get();
    }

    /** The open chat's page: its title, its lines, its input row. */
    private static LinearLayout chat() {
        return (LinearLayout) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The lines of the chat with the user, opened from the list. */
    private static ListView openChat(ChatSessionListActivity page, String uid) {
        ListView list = (ListView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, row(page, uid), 0);
        return (ListView) chat().getChildAt(1);
    }

    private static String lastLine(ListView lines) {
        return (String) lines.getAdapter().getItem(lines.getAdapter().getCount() - 1);
    }

    @Test
    @Config(application = BaseApplication.class, qualifiers = "w360dp-h640dp")
    public void anotherUsersMessagesArriveInTheOpenChatUnderTheirName() throws Exception {
        ImApi api = ImApi.getInstance();
        api.clearConversation("10002");
        FeedsTestEnv.startApp();
        replied("10002");
        // the open list shows a message and its count as it arrives
        ChatSessionListActivity page = fromMePage();
        ListView list = (ListView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        env.post("10002", "/message/send", "receiver=10001&type=1&content=" + URLEncoder.encode("在吗", "UTF-8"));
        FeedsTestEnv.await(() -> "阿杰: 在吗 (1)".equals(text(list, row(page, "10002"))));

        ListView lines = openChat(page, "10002");
        // lines sent by finger past what the page holds, then one that arrives: the newest shows as it comes
        LinearLayout row = (LinearLayout) chat().getChildAt(2);
        FeedsTestEnv.await(() -> row.getHeight() > 0);
        for (String text : new String[] {"一", "二", "三", "四"}) {
            ((EditText) row.getChildAt(0)).setText(text);
            FeedsTestEnv.tap(row.getChildAt(1));
            FeedsTestEnv.await(() -> ("我\n" + text).equals(lastLine(lines)) && lines.getLastVisiblePosition() == lines.getCount() - 1);
        }
        env.post("10002", "/message/send", "receiver=10001&type=1&content=" + URLEncoder.encode("我到了", "UTF-8"));
        FeedsTestEnv.await(() -> "阿杰\n我到了".equals(lastLine(lines)) && lines.getLastVisiblePosition() == lines.getCount() - 1);
        assertEquals(0, api.getUnreadCountByUid("10002"));
        // the other user's name shows at the top of the page
        TextView title = (TextView) chat().getChildAt(0);
        assertTrue(title.isShown() && title.getHeight() > 0);
        assertEquals("阿杰", title.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    @Config(application = BaseApplication.class)
    public void aSharedLiveShowsAsItsCard() throws Exception {
        ImApi.getInstance().clearConversation("10002");
        FeedsTestEnv.startApp();
        replied("10002");
        env.post("10002", "/message/sendCardToMulti", "receiverList=10001&gidList=&word=&title=" + URLEncoder.encode("小鹿的直播", "UTF-8")
                + "&text=" + URLEncoder.encode("快来看", "UTF-8") + "&url=" + URLEncoder.encode("bralefen://bralefen.com/goto/live?liveid=70001", "UTF-8"));
        FeedsTestEnv.await(() -> ImApi.getInstance().getUnreadCountByUid("10002") == 1);

        assertEquals("阿杰\n[小鹿的直播]\n快来看", lastLine(openChat(fromMePage(), "10002")));
        ShadowDialog.getLatestDialog().dismiss();
    }
}
