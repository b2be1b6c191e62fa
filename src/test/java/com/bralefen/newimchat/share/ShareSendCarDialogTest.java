/*
 * Shares a live room as a card to a contact and a group. The test seeds one message to 10002,
 * opens a room from a feed, and taps the share button and the panel's in-app target. It then picks
 * a group and a list row in ShareContactActivity, types a word into the confirm dialog and sends.
 * The checks cover the toast, the local conversation with 10002 (greeting, an outgoing type 17
 * card for liveid 70001, and the word as latest) and the server's group messages. row and
 * clickText find views by their text.
 */
package com.bralefen.newimchat.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.bralefen.FeedsTestEnv;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class ShareSendCarDialogTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000001", "lite123");
    }

    @After
    public void tearDown() {
        // Deleted after the test as well as before, because messages in the IM store outlive a
        // single test.
        ImApi.getInstance().deleteConversation("10002");
        env.close();
    }

    @Test
    public void aCardGoesToThePickedContactWithItsWord() throws Exception {
        ImApi.getInstance().deleteConversation("10002"); // (what an earlier test left is not counted)
        // The seeded greeting is one of the three messages the count below expects, alongside the
        // card and the word.
        MessageBean hello = ImApi.getInstance().buildMessage("", "10002", "你好", 1, "", "");
        ImApi.getInstance().insertMessage(hello);
        // from a room opened from a feed: its share button, the panel's in-app target
        com.bralefen.detail.WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        android.view.View bar = FeedsTestEnv.bottomBar(room);
        bar.findViewById(R.id.bcs).performClick();
        // Runs half a second of main-looper time so the share panel dialog is up before its decor
        // view is searched.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "好友/群组");
        // peek leaves the intent queued so that getNextStartedActivity can take it on the next
        // line.
        FeedsTestEnv.await(() -> org.robolectric.Shadows.shadowOf(room).peekNextStartedActivity() != null);
        ShareContactActivity activity = Robolectric.buildActivity(ShareContactActivity.class,
                org.robolectric.Shadows.shadowOf(room).getNextStartedActivity()).setup().get();
        // the conversations, then the groups one is in (鹿群 one's own fans group's chat, 夜猫子 a group chat)
        FeedsTestEnv.awaitValue(() -> row(activity, "夜猫子")).performClick();
        // layoutList makes the recycler lay out its rows, so the item at adapter position 0 has a
        // view holder to click.
        FeedsTestEnv.layoutList(activity.listView).findViewHolderForAdapterPosition(0).itemView.performClick();

        ((android.view.ViewGroup) activity.listView.getParent()).getChildAt(1).performClick();
        // The click on the list's sibling view opens the confirm dialog, which is then the latest
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.abz)).setText("来听歌");
        dialog.findViewById(R.id.d12).performClick();

        // The activity finishing marks the send as done on the picker's side.
        FeedsTestEnv.await(activity::isFinishing);
        assertEquals("已分享成功", ShadowToast.getTextOfLatestToast());
        // The stored messages may lag behind the activity finishing, so the count is polled until
        // all three are there.
        FeedsTestEnv.await(() -> ImApi.getInstance().getMessagesByUid("10002", 20).size() == 3);
        List<MessageBean> messages = ImApi.getInstance().getMessagesByUid("10002", 20);
        boolean cardStored = false;
        for (MessageBean m : messages) {
            // |= keeps the flag true once any message matches. The card is recognised as outgoing,
            // of type 17 and with the liveid in its text JSON.
            cardStored |= m.getType() == 17 && m.isOutgoing() && m.getTextjson().contains("liveid=70001");
        }
        assertTrue(cardStored);
        assertEquals("来听歌", ImApi.getInstance().getLatestMessage("10002").getContent());
        boolean toGroup = false;
        // The server's private data map is read by reflection. Its groupMessages list holds one
        // map per message sent to a group.
        for (java.util.Map<String, Object> m : FeedsTestEnv.<java.util.Map<String, List<java.util.Map<String, Object>>>>field(env.server, "data").get("groupMessages")) {
            // String.valueOf turns group_id and body into text, so a numeric id or a null value
            // compares without a cast.
            toGroup |= "90001".equals(String.valueOf(m.get("group_id"))) && String.valueOf(m.get("body")).contains("liveid=70001");
        }
        assertTrue(toGroup);
    }

    /** The picker's row that reads text, or null. */
    private static android.view.View row(ShareContactActivity activity, String text) {
        // Only the list's attached children are scanned. A row not laid out yet yields null, and
        // awaitValue at the call site retries until it appears.
        androidx.recyclerview.widget.RecyclerView list = FeedsTestEnv.layoutList(activity.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child is cast to TextView, so a row of any other view type throws here.
            if (text.equals(((android.widget.TextView) list.getChildAt(i)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search for a TextView whose text equals text. It returns true as soon as
     * something was clicked, and false if nothing in the tree was.
     */
    private static boolean clickText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            // Walks up from the matching TextView, and the first ancestor that can take the click
            // gets it. That is a view with its own listener, an AdapterView item through
            // performItemClick, or a RecyclerView item through performClick.
            for (android.view.View v = view; v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
                if (v.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    // getPositionForView maps the item back to its adapter position, so the item
                    // listener receives the right row and id.
                    return list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
                if (v.getParent() instanceof androidx.recyclerview.widget.RecyclerView) {
                    return v.performClick();
                }
            }
        }
        // Without a click at this view, each child subtree is searched in order, and the first
        // successful click ends the search.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // Also reached when matching text has no clickable ancestor, so the caller goes on to
        // later siblings.
        return false;
    }
}
