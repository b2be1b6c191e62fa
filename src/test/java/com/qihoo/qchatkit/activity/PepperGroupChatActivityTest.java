/*
 * Exercises the group chat screen under Robolectric. Each test calls open, which signs in a fresh
 * environment, reaches the chat as the app does (through My fans groups) and waits for at least
 * two messages. The helpers lay the list out at a fixed size so that message rows exist, open a
 * row's long-press popup menu, and press dialog buttons found by their text. The tests cover
 * showing, sending, copying, recalling and deleting text; a message pushed by another member;
 * sending a picture; resending a failed message and the 3-minute recall limit; and opening a red
 * packet. fromMyFansGroups and withText are package-visible and reused by the other activity
 * tests.
 */
package com.qihoo.qchatkit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.qihoo.qchat.model.Message;
import com.qihoo.qchat.model.RedBagMessageBody;
import com.qihoo.qchat.model.TextMessageBody;
import com.qihoo.qchatkit.R;
import com.qihoo.qchatkit.adapter.MessageAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PepperGroupChatActivityTest {
    /**
     * Assigned only in open; tearDown closes it, so every test has to call open first.
     */
    private FeedsTestEnv env;
    /**
     * The chat page's message list, also set in open; adapter, last and row all read it.
     */
    private ListView list;

    @After
    public void tearDown() {
        env.close();
    }

    private PepperGroupChatActivity open(String mobile) throws Exception {
        env = new FeedsTestEnv();
        env.signIn(mobile, "lite123");
        PepperGroupChatActivity page = fromMyFansGroups();
        list = page.findViewById(R.id.chat_list);
        // Two messages at least: the welcome text at position 0 and a red packet, which the tests
        // below rely on.
        FeedsTestEnv.await(() -> adapter().getCount() >= 2);
        return page;
    }

    /** The chat of the signed-in user's first fans group, opened as the app opens it: its chat button on My fans groups. */
    static PepperGroupChatActivity fromMyFansGroups() throws Exception {
        com.bralefen.fansgroup.mygroup.PersonalFansGroupActivity groups = Robolectric.buildActivity(com.bralefen.fansgroup.mygroup.PersonalFansGroupActivity.class).setup().get();
        // The same layout lookup the other tests use: the second child of the content root is the
        // joined-groups list.
        ListView joined = (ListView) ((ViewGroup) ((ViewGroup) groups.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        FeedsTestEnv.await(() -> joined.getAdapter().getCount() > 0);
        withText(joined.getAdapter().getView(0, null, joined), "群聊").performClick();
        Intent intent = org.robolectric.Shadows.shadowOf(groups).getNextStartedActivity();
        return Robolectric.buildActivity(PepperGroupChatActivity.class, intent).setup().get();
    }

    private MessageAdapter adapter() {
        return (MessageAdapter) list.getAdapter();
    }

    private Message last() {
        return adapter().getLastMessage();
    }

    /**
     * A ListView creates child views only during layout, so the method idles pending work and then
     * measures and lays the list out at exactly 1080 by 4000 pixels. Messages are matched by
     * identity (==), so m must be the adapter's own instance. A message whose row falls outside
     * that height is not found and throws.
     */
    private View row(Message m) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i stands for adapter position getFirstVisiblePosition() + i, so the offset is
            // added before comparing.
            if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) == m) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + m);
    }

    /**
     * Searches depth-first, checking children in order, and returns the first view whose whole
     * text equals the given text. It returns null when nothing matches, which callers use to prove
     * that an entry is absent.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Long-pressing the content view opens a popup menu; the application shadow records it as the
     * latest popup window.
     */
    private static void menu(View row, String entry) {
        row.findViewById(R.id.tv_chatcontent).performLongClick();
        PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        withText(popup.getContentView(), entry).performClick();
    }

    /**
     * Looks the button up by its text in the latest dialog's decor view, so it works without
     * knowing the dialog's layout.
     */
    private static void confirm(String ok) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), ok).performClick();
    }

    private void send(PepperGroupChatActivity page, String text) {
        ((EditText) page.findViewById(R.id.et_chat_input)).setText(text);
        page.findViewById(R.id.btn_send).performClick();
        // Laying the list out here makes the new message's row exist before the test looks at it.
        row(last());
    }

    @Test
    public void showSendCopyRecallAndDelete() throws Exception {
        PepperGroupChatActivity page = open("13800000002");
        // Position 0 holds the welcome message that the server sends when a chat is first loaded.
        Message welcome = adapter().getMessage(0);
        assertEquals("欢迎来到鹿群", ((TextMessageBody) welcome.getBody()).getMessage());
        FeedsTestEnv.await(() -> "鹿群".equals(((TextView) page.findViewById(R.id.txt_title)).getText().toString()));

        send(page, "大家好");
        Message hello = last();
        // Sending is asynchronous: the status becomes SUCCESS only once the server has accepted
        // the message.
        FeedsTestEnv.await(() -> hello.getStatus() == Message.Status.SUCCESS);

        menu(row(hello), "复制");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("大家好", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu(row(hello), "撤回");
        confirm("确定");
        // A recall changes the type of the same Message object in place, so the test can keep
        // watching hello.
        FeedsTestEnv.await(() -> hello.getType() == Message.Type.RECALL);
        assertEquals("你撤回了一条消息，", ((TextView) row(hello).findViewById(R.id.tv_chatcontent)).getText().toString());

        // A message of someone else can't be recalled, only copied or deleted.
        menu(row(welcome), "删除");
        // Deleting the welcome message shifts the red packet up to position 0.
        assertEquals(Message.Type.RED_BAG, adapter().getMessage(0).getType());
        // Deleted here, it stays deleted when the chat is fetched again.
        page.mImChatViewControl.loadMessages();
        FeedsTestEnv.await(() -> adapter().getMessage(0).getType() == Message.Type.RED_BAG);
    }

    @Test
    @Config(application = com.bralefen.base.BaseApplication.class)
    public void anotherMembersMessageArrivesInTheOpenChat() throws Exception {
        open("13800000002");
        // Starts the app, and then another member posts to the test server, whose message must be
        // pushed into the already open chat.
        FeedsTestEnv.startApp();
        // The body goes as a URL-encoded JSON form field holding the message text.
        env.post("10003", "/group/sendMsg", "group_id=80001&type=1&body=" + java.net.URLEncoder.encode("{\"text\":\"我也来了\"}", "UTF-8"));
        FeedsTestEnv.await(() -> last().getBody() instanceof TextMessageBody && "我也来了".equals(((TextMessageBody) last().getBody()).getMessage()));
        assertEquals(10003, last().getFrom().getId());
    }

    @Test
    public void sendAPicture() throws Exception {
        PepperGroupChatActivity page = open("13800000002");
        // A real 40x30 PNG is written to the cache directory, so the page has an actual file to
        // read and upload.
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Calls onActivityResult directly with request code 101 and the file's URI, as a picker's
        // answer would arrive.
        page.onActivityResult(101, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        Message sent = last();
        row(sent);
        FeedsTestEnv.await(() -> sent.getStatus() == Message.Status.SUCCESS);
        com.qihoo.qchat.model.ImageMessageBody body = (com.qihoo.qchat.model.ImageMessageBody) sent.getBody();
        // The uploaded picture's URL falls under the path of group 80001.
        assertTrue(body.getRemoteUrl().startsWith("https://s3.streamapp.example/qchat/80001/"));
        // The file at the tiny local path has the same byte length as the picture that was
        // written.
        assertEquals(picture.length(), new java.io.File(body.getTinyLocalPath()).length());
    }

    @Test
    public void aFailedMessageIsSentAgain() throws Exception {
        PepperGroupChatActivity page = open("13800000002");
        // The token is kept in the "user" preferences. Replacing it with "expired" makes the next
        // send fail; the saved value is put back before the resend.
        android.content.SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
        String token = user.getString("token", null);
        user.edit().putString("token", "expired").commit();
        send(page, "在吗");
        Message m = last();
        FeedsTestEnv.await(() -> m.getStatus() == Message.Status.FAIL);
        // A failed message shows its status icon, and tapping that icon offers to send it again.
        assertEquals(View.VISIBLE, row(m).findViewById(R.id.msg_status).getVisibility());

        user.edit().putString("token", token).commit();
        row(m).findViewById(R.id.msg_status).performClick();
        confirm("确定");
        FeedsTestEnv.await(() -> m.getStatus() == Message.Status.SUCCESS);
        // A successful resend assigns the message a server id.
        assertTrue(m.getMsgSvrId() > 0);

        // Past 3 minutes a message of one's own can no longer be recalled.
        m.setMsgTime(System.currentTimeMillis() / 1000 - 181);
        row(m).findViewById(R.id.tv_chatcontent).performLongClick();
        View menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(withText(menu, "复制"));
        // Copy is still offered, but withText finds no recall entry.
        assertEquals(null, withText(menu, "撤回"));
    }

    @Test
    public void openARedPacket() throws Exception {
        open("13800000002");
        Message packet = null;
        // The loop keeps the last red packet it finds; if there is none, packet stays null and row
        // fails.
        for (int i = 0; i < adapter().getCount(); i++) {
            if (adapter().getMessage(i).getType() == Message.Type.RED_BAG) {
                packet = adapter().getMessage(i);
            }
        }
        // Copied to a final local so the lambdas below can capture it.
        final Message redBag = packet;
        row(packet).findViewById(R.id.chat_redpacket_contentlayout).performClick();
        // The packet dialog appears asynchronously, so the test waits until it exists and shows
        // its open button.
        FeedsTestEnv.await(() -> ShadowDialog.getLatestDialog() != null && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开") != null);
        confirm("开");
        // Local status 3 is the value the test waits for after the packet is opened.
        FeedsTestEnv.await(() -> ((RedBagMessageBody) redBag.getBody()).getLocalStatus() == 3);
        // The dialog then reports the amount claimed, 50 coins, and the row below shows the
        // claimed state.
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你领取了50币"));
        assertEquals("已领取", ((TextView) row(packet).findViewById(R.id.tv_red_bag_local_status)).getText().toString());
    }
}
