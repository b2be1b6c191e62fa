package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.lite.R;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A comment typed in the room's input, with an emoji from its emoji panel, is sent to the room's chat on the server and
 * shows in the room's chat list; with the barrage switch on, a typed comment flies over the room and the server takes
 * its price.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void aTypedCommentShowsInTheChatAndReachesTheServer() throws Exception {
        env.signIn("13800000001", "lite123");
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        room.findViewById(R.id.mm).performClick();
        EditInputView input = room.findViewById(R.id.anc);
        View panel = FeedsTestEnv.field(input, "keyBroadLayout");
        EditText text = panel.findViewById(R.id.a_v);
        text.setText("晚上好");
        text.setSelection(3);
        // an emoji from the input's emoji panel goes in at the cursor
        panel.findViewById(R.id.nn).performClick();
        android.widget.GridView emojis = panel.findViewById(R.id.acz);
        emojis.performItemClick(null, 0, 0);
        panel.findViewById(R.id.pz).performClick();

        com.prinono.zego.PlayView playView = FeedsTestEnv.field(room, "playView");
        View chat = FeedsTestEnv.field(playView.chatManager, "layout");
        FeedsTestEnv.await(() -> shows(chat, "晚上好\uD83D\uDE00"));
        // it shows once, under the user's name (the room sends it back before 阿杰's next one, once the server holds it)
        FeedsTestEnv.await(() -> env.serverList("comments").stream().anyMatch(c -> String.valueOf(c.get("content")).startsWith("晚上好")));
        env.post("10002", "/chat/send", "liveid=70001&content=来了");
        List<BaseChatText> lines = FeedsTestEnv.field(playView.chatManager, "lines");
        FeedsTestEnv.await(() -> lines.stream().anyMatch(line -> "来了".equals(line.text)));
        assertEquals(Arrays.asList("小鹿"), lines.stream().filter(line -> line.text.startsWith("晚上好")).map(line -> line.mAuthorBean.nickname).collect(Collectors.toList()));
        final JSONObject[] reply = new JSONObject[1];
        JsonRequest request = new JsonRequest(1, HttpConstant.Other.historyMessagesUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                reply[0] = json;
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                reply[0] = new JSONObject();
            }
        });
        request.addPostParameter("liveid", "70001");
        HttpClient.addRequest(request);
        FeedsTestEnv.await(() -> reply[0] != null);
        assertTrue(reply[0].toString().contains("晚上好\uD83D\uDE00"));

        // the barrage switch loads the user's fly setting: today's one free fly comment, then one flies over the room
        panel.findViewById(R.id.azv).performClick();
        FeedsTestEnv.await(() -> text.getHint().toString().equals("飞屏消息，今日还可免费发送1条"));
        List<String> flown = new ArrayList<>();
        for (int lane : new int[]{R.id.am1, R.id.am2}) {
            ((ViewGroup) room.findViewById(lane)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    flown.add(((FlyItemView) child).flyItem.text);
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
        }
        text.setText("飞起来");
        panel.findViewById(R.id.pz).performClick();
        FeedsTestEnv.await(() -> flown.contains("飞起来"));
        // the server took the free one: the next costs coins
        panel.findViewById(R.id.azv).performClick();
        panel.findViewById(R.id.azv).performClick();
        FeedsTestEnv.await(() -> FlyCommentManager.getInstance().getRemainCount() == 0 && FlyCommentManager.getInstance().getSendCost() == 100);
        panel.findViewById(R.id.azv).performClick();
    }

    public static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
