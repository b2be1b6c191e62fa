/*
 * Looks up the message given by "params_msgid" among the messages of the conversation given by
 * "params_groupid", and shows its image full screen in a Fresco SimpleDraweeView on black. A local
 * file is used when one exists; otherwise the remote URL is used. Tapping anywhere closes the
 * page.
 */
package com.qihoo.qchatkit.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qihoo.qchat.agent.QChatAgent;
import com.qihoo.qchat.model.ImageMessageBody;
import com.qihoo.qchat.model.Message;

import java.io.File;

/**
 * The picture of an image message of a group (params_groupid, params_msgid) on the whole page: the
 * file on the device when there is one, else the server's copy. A tap closes it.
 */
public class PictureViewerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(1);
        long groupId = getIntent().getLongExtra("params_groupid", 0);
        long msgId = getIntent().getLongExtra("params_msgid", 0);
        SimpleDraweeView picture = new SimpleDraweeView(this);
        picture.setBackgroundColor(0xFF000000);
        picture.setOnClickListener(v -> finish());
        FrameLayout root = new FrameLayout(this);
        root.addView(picture, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        // Every message in the list is checked. If several match, the last one with a usable path
        // wins; if none match, the page stays black.
        for (Message m : QChatAgent.getInstance().getChatManager().getConversation(groupId).getMsgList()) {
            if (m.getMsgId() == msgId && m.getBody() instanceof ImageMessageBody) {
                ImageMessageBody body = (ImageMessageBody) m.getBody();
                // A sent message reads the tiny local path and a received one reads the tiny path.
                String local = m.getDirect() == Message.Direct.SEND ? body.getTinyLocalPath() : body.getTinyPath();
                // A path is only used when the file really exists; otherwise the remote URL is
                // tried, and if that is empty too, nothing is shown.
                if (!TextUtils.isEmpty(local) && new File(local).exists()) {
                    picture.setImageURI(Uri.fromFile(new File(local)));
                } else if (!TextUtils.isEmpty(body.getRemoteUrl())) {
                    picture.setImageURI(Uri.parse(body.getRemoteUrl()));
                }
            }
        }
    }
}
