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
        ImApi.getInstance().deleteConversation("10002");
        env.close();
    }

    @Test
    public void aCardGoesToThePickedContactWithItsWord() throws Exception {
        MessageBean hello = ImApi.getInstance().buildMessage("", "10002", "你好", 1, "", "");
        ImApi.getInstance().insertMessage(hello);
        ShareSendCarBean card = new ShareSendCarBean();
        card.title = "夜聊唱歌";
        card.url = "lite://live?id=70001";
        ShareContactActivity activity = Robolectric.buildActivity(ShareContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareContactActivity.class).putExtra(ShareContactActivity.EXTRA_CARD, card))
                .setup().get();
        FeedsTestEnv.layoutList(activity.listView).findViewHolderForAdapterPosition(0).itemView.performClick();

        ((android.view.ViewGroup) activity.listView.getParent()).getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.abz)).setText("来听歌");
        dialog.findViewById(R.id.d12).performClick();

        FeedsTestEnv.await(activity::isFinishing);
        assertEquals("已分享成功", ShadowToast.getTextOfLatestToast());
        FeedsTestEnv.await(() -> ImApi.getInstance().getMessagesByUid("10002", 20).size() == 3);
        List<MessageBean> messages = ImApi.getInstance().getMessagesByUid("10002", 20);
        boolean cardStored = false;
        for (MessageBean m : messages) {
            cardStored |= m.getType() == 17 && m.isOutgoing() && m.getTextjson().contains("夜聊唱歌");
        }
        assertTrue(cardStored);
        assertEquals("来听歌", ImApi.getInstance().getLatestMessage("10002").getContent());
    }
}
