/*
 * Tests how the chat manager fills its `GradualLayout` list, counted through the adapter. Binding
 * another room empties the list. Party-room mode drops viewer comments but keeps local tips. The
 * manager made with `true` accepts notices, ban lines and text messages but not a bare `BaseChat`.
 * The last test checks that the layout's height returns to `MATCH_PARENT` after a collapse and
 * expand.
 */
package com.bralefen.push.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatForgid;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.env.AppEnvLite;
import com.bralefen.views.gradual.GradualLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The room's chat list as a room feeds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatManagerTest {

    /**
     * A chat line of type 9 with the given text and an author whose uid is 10002.
     */
    private static ChatMsg comment(String text) {
        ChatMsg msg = new ChatMsg();
        msg.type = 9;
        msg.text = text;
        msg.mAuthorBean = new AuchorBean();
        msg.mAuthorBean.uid = "10002";
        return msg;
    }

    @Test
    public void aRoomsLinesStartEmptyAndAMutedPartyRoomKeepsOnlyItsTips() {
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        GradualLayout layout = new GradualLayout(RuntimeEnvironment.getApplication(), null);
        // Built with `false`, unlike the second test's `true`. The room is bound before any line
        // is added.
        ChatManager chat = new ChatManager(RuntimeEnvironment.getApplication(), layout, false);
        chat.bindRoom(null, "r1");
        chat.addChat(comment("hello"));
        chat.addChat(ChatLocalTips.createSafeTip());
        // Both the comment and the safe tip are listed.
        assertEquals(2, layout.getRecyclerView().getAdapter().getItemCount());

        chat.bindRoom(null, "r2");
        // Binding room "r2" clears the lines kept for "r1".
        assertEquals(0, layout.getRecyclerView().getAdapter().getItemCount());

        chat.setProomMode(true);
        chat.addChat(comment("muted"));
        chat.addChat(ChatLocalTips.createLiveTitleTip("party"));
        // In party-room mode the comment is dropped and only the title tip is counted.
        assertEquals(1, layout.getRecyclerView().getAdapter().getItemCount());
    }

    @Test
    public void theAnchorsRoomShowsNoticesBansAndOnlyTextMessages() {
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        GradualLayout layout = new GradualLayout(RuntimeEnvironment.getApplication(), null);
        ChatManager chat = new ChatManager(RuntimeEnvironment.getApplication(), layout, true);
        chat.addNotices(Arrays.asList("n1", "n2"));
        ChatForgid ban = new ChatForgid();
        ban.mAuthorBean = new AuchorBean();
        ban.mAuthorBean.nickname = "小王";
        chat.addForbidMessage(ban);
        chat.addMessage(new BaseChat());
        chat.addMessage(comment("hi"));
        // Two notices, one ban and the text message make 4, so the bare `BaseChat` adds nothing.
        assertEquals(4, layout.getRecyclerView().getAdapter().getItemCount());
    }

    @Test
    public void theChatListGetsItsFullHeightBackAfterAPk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GradualLayout layout = new GradualLayout(activity, null);
        activity.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The layout is attached to a window and the looper is idled so it is laid out before it
        // is collapsed.
        ShadowLooper.idleMainLooper();
        layout.collapse();
        layout.expand();
        // `expand` must restore the full-height layout parameter that `collapse` changed.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().height);
    }
}
