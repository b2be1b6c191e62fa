package com.bralefen.newimchat.main;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.MessageBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The room's private chat shows the conversation with the user and sends what is written. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImChatDialogTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000001", "lite123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void showsTheConversationAndSendsTheLine() throws Exception {
        ImApi api = ImApi.getInstance();
        MessageBean incoming = api.buildMessage("", "10003", "在吗", 1, "", "");
        incoming.setOutgoing(false);
        api.insertMessage(incoming);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ImChatDialog.show(10003L, activity, 800);
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.view.ViewGroup frame = dialog.findViewById(android.R.id.content);
        LinearLayout root = (LinearLayout) frame.getChildAt(0);
        ListView list = (ListView) root.getChildAt(0);
        LinearLayout row = (LinearLayout) root.getChildAt(1);
        assertEquals("在吗", list.getAdapter().getItem(0));

        ((EditText) row.getChildAt(0)).setText("你好");
        ((Button) row.getChildAt(1)).performClick();

        assertEquals("我：你好", list.getAdapter().getItem(1));
        FeedsTestEnv.await(() -> api.getLatestMessage("10003") != null && "你好".equals(api.getLatestMessage("10003").getContent()));
        api.deleteConversation("10003");
    }
}
