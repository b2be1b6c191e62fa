/*
 * Walks the room's bottom bar as a signed-in viewer: each control is tapped, and what it opens is
 * checked as a dialog, a started intent or a view inside PlayView. The second test has other users
 * post messages and checks the unread dot on the bar, its size and colour, and the private-message
 * popup reached from the More menu. Rows in that popup open a chat or the strangers' chat list.
 * Among the helpers, tap reports a dialog that a tap newly showed, entry clicks a More-menu entry
 * by its label, and popup combines the two to return the popup's chat list.
 */
package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.refactor.dialog.WatchMoreDialog;
import com.bralefen.imchat.api.ContactManager;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.lite.R;
import com.bralefen.main.message.chatlist.ChatSessionListActivity;
import com.bralefen.main.liveroomkeybroaddialog.LiveRoomKeyBroadDialog;
import com.bralefen.mytask.MyTaskDialogActivity;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.dispatch.ActivityH5Inner;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchSubscriptViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The room's bottom bar, walked as a viewer would: each button opens its panel, the More menu's entries theirs. */
@RunWith(RobolectricTestRunner.class)
public class RoomBottomBarTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        // Clears the conversations with both senders used in the second test, so their messages do
        // not carry into later tests.
        ImApi.getInstance().clearConversation("10002");
        ImApi.getInstance().clearConversation("10003");
        env.close();
    }

    /**
     * The qualifiers fix a 360×640 dp screen, for this test only.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void eachButtonOpensItsPanel() throws Exception {
        env.signIn("13800000001", "lite123");
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        PlayView playView = FeedsTestEnv.field(room, "playView");
        View bar = FeedsTestEnv.bottomBar(room);
        FeedsTestEnv.tap(playView.guideView);
        // with no link and no PK, no link window nor the PK countdown lies over the room: a finger on the activity badge opens its page
        assertFalse(room.findViewById(R.id.d56).isShown() || room.findViewById(R.id.cet).isShown());
        WatchSubscriptViewGroup icons = FeedsTestEnv.field(((ModeDispatch) FeedsTestEnv.field(room, "modeDispatch")).getCurrentLiveMode(), "subscriptGroup");
        // The test waits until the badge pager has at least one page before tapping it.
        FeedsTestEnv.await(() -> icons.getViewPager().getAdapter() != null && icons.getViewPager().getAdapter().getCount() > 0);
        FeedsTestEnv.tap(icons);
        // Only the start of the URL extra is checked, so any query after it passes.
        assertTrue(shadowOf(room).getNextStartedActivity().getStringExtra(ActivityH5Inner.EXTRA_URL).startsWith("http://activity.streamapp.example/daily.html"));

        // the comment entry opens the typing dialog
        assertTrue(tap(bar, R.id.mm) instanceof LiveRoomKeyBroadDialog);
        // Dismissing and then idling lets the dismissal finish before the next button is tapped.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        // The gift button opens no dialog, so tap's result is ignored and the gift view's
        // visibility is checked; dismissImmediately hides the view again before the next button.
        tap(bar, R.id.pp);
        assertEquals(View.VISIBLE, playView.giftView.getVisibility());
        playView.giftView.dismissImmediately();
        Dialog share = tap(bar, R.id.bcs);
        // The share dialog must be showing and must not contain cfo.
        assertTrue(share.isShowing() && share.findViewById(R.id.cfo) == null);
        share.dismiss();
        // performClick is used here because this button starts MyTaskDialogActivity, not a dialog.
        bar.findViewById(R.id.alo).performClick();
        assertEquals(MyTaskDialogActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        WatchMoreDialog more = (WatchMoreDialog) tap(bar, R.id.oq);
        // Choosing the entry must close the More dialog and show the message popup.
        entry(more, "私信");
        assertTrue(!more.isShowing() && playView.messagePopupManager.isShowing());
    }

    @Test
    public void unreadMessagesShowTheMessageDotAndThePopupOpensTheirChats() throws Exception {
        env.signIn("13800000001", "lite123");
        FeedsTestEnv.startApp();
        ImApi api = ImApi.getInstance();
        ContactManager.getInstance().clearAll(); // (what earlier tests left)
        // One message is sent to 10002 first, and the test waits for it to be replied, so 10002
        // counts as a user written to, unlike 10003 later.
        api.sendTextMessageAsync("10002", "你好");
        FeedsTestEnv.await(() -> api.getContact("10002") != null && api.getContact("10002").isReplied());
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        View bar = FeedsTestEnv.bottomBar(room);
        View dot = bar.findViewById(R.id.ou);
        // No incoming message yet, so the dot is hidden.
        assertEquals(View.GONE, dot.getVisibility());

        // env.post sends as 10002 to this user, and the dot appears once the message arrives.
        env.post("10002", "/message/send", "receiver=10001&type=1&content=回来了");
        FeedsTestEnv.await(() -> dot.getVisibility() == View.VISIBLE);
        // a small red mark at its slot's corner, not a bar button's dark oval over the slot
        assertTrue(dot.isShown() && dot.getWidth() > 0 && dot.getWidth() < ((View) dot.getParent()).getWidth() / 4);
        // The dot's background must be a GradientDrawable of exactly this opaque ARGB colour.
        assertEquals(0xFFFF3B30, ((GradientDrawable) dot.getBackground()).getColor().getDefaultColor());
        ListView chats = popup(bar);
        // Each row reads name, colon, last message and unread count in parentheses; the single
        // unread message gives (1).
        assertEquals(api.getContact("10002").getVerifiedName() + ": 回来了 (1)", chats.getAdapter().getItem(0));
        tapRow(chats, 0);
        // Opening the chat clears the dot at once.
        assertEquals(View.GONE, dot.getVisibility());
        Intent chat = shadowOf(room).getNextStartedActivity();
        assertEquals("10002", chat.getStringExtra("uid"));
        Robolectric.buildActivity(ChatSessionListActivity.class, chat).setup();
        // Building the chat list from that intent shows a dialog whose uid field is 10002.
        assertEquals("10002", FeedsTestEnv.field(ShadowDialog.getLatestDialog(), "uid"));
        ShadowDialog.getLatestDialog().dismiss();

        // a stranger's message (a user never written to) shows under 陌生人, which opens the strangers' chats, as the chat list's does
        // (in a later second than the last: the list orders its chats by their messages' times, in seconds)
        long later = (System.currentTimeMillis() / 1000 + 1) * 1000;
        FeedsTestEnv.await(() -> System.currentTimeMillis() >= later);
        env.post("10003", "/message/send", "receiver=10001&type=1&content=在吗");
        FeedsTestEnv.await(() -> dot.getVisibility() == View.VISIBLE);
        chats = popup(bar);
        assertEquals("陌生人: 在吗 (1)", chats.getAdapter().getItem(0));
        tapRow(chats, 0);
        ChatSessionListActivity strangers = Robolectric.buildActivity(ChatSessionListActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        // The strangers' list is the first child of that page's content view.
        chats = (ListView) ((ViewGroup) strangers.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("游客小王: 在吗 (1)", chats.getAdapter().getItem(0));
        tapRow(chats, 0);
        assertEquals("10003", FeedsTestEnv.field(ShadowDialog.getLatestDialog(), "uid"));
        // The dot clears once the stranger's chat is opened, but only after handling, so the test
        // waits for it.
        FeedsTestEnv.await(() -> dot.getVisibility() == View.GONE);
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** A finger's tap on a shown row. */
    private static void tapRow(ListView list, int position) {
        // Turns the adapter position into a child index; the row must already be laid out, or
        // getChildAt returns null.
        FeedsTestEnv.tap(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    /** The 私信 popup, opened from the More menu: its list of chats. */
    private static ListView popup(View bar) {
        bar.findViewById(R.id.oq).performClick();
        // Idling lets the More dialog show before its entry is looked up.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        entry((WatchMoreDialog) ShadowDialog.getLatestDialog(), "私信");
        // After the entry is chosen, the latest dialog is the popup, and its chat list is the
        // first child of its content view.
        return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private static Dialog tap(View bar, int id) {
        // The dialog that was latest before the tap, so a dialog already open is not taken as the
        // result.
        Dialog before = ShadowDialog.getLatestDialog();
        FeedsTestEnv.tap(bar.findViewById(id));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Dialog latest = ShadowDialog.getLatestDialog();
        // Returns null when no new dialog shows, that is when the latest dialog is unchanged,
        // absent or hidden; a tap that only starts an activity or shows a view therefore gives
        // null.
        return latest == before || latest == null || !latest.isShowing() ? null : latest;
    }

    private static void entry(WatchMoreDialog menu, String name) {
        RecyclerView grid = menu.findViewById(R.id.ea5);
        RecyclerView.Adapter adapter = grid.getAdapter();
        // Builds and binds a fresh holder for each item instead of reading laid-out rows, so
        // entries off screen are found too. The label is the holder's second child and is matched
        // by prefix, so a label with text after the name still matches.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, 0);
            adapter.bindViewHolder(holder, i);
            TextView label = (TextView) ((ViewGroup) holder.itemView).getChildAt(1);
            if (label.getText().toString().startsWith(name)) {
                holder.itemView.performClick();
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                return;
            }
        }
        // Reached only when no label starts with the name.
        throw new AssertionError("no entry " + name);
    }
}
