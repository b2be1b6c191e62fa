package com.bralefen.newimchat.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.api.MsgManager;
import com.bralefen.imchat.bean.MessageBean;
import com.qihoo.qchatkit.activity.PepperGroupChatActivity;

import java.util.List;

/**
 * A private chat with one user, opened over the live room: the last messages with the user and a
 * line to write the next one, which is sent through ImApi. What is left unsent is kept as the
 * chat's draft and is there when it opens again.
 */
public class ImChatDialog extends Dialog {
    private static final int HISTORY = 50;
    public static final int TYPE_GROUP = 2;

    private final String uid;
    private final ArrayAdapter<String> adapter;
    private final EditText input;

    /** Opens the chat with uid at the bottom of the room, height pixels high. */
    public static void show(long uid, Activity activity, int height) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new ImChatDialog(activity, String.valueOf(uid), height).show();
    }

    /** Opens the chat id of the type: TYPE_GROUP a group chat (in the group chat page), else the private chat. */
    public static void show(long id, Activity activity, int height, int type) {
        if (type != TYPE_GROUP) {
            show(id, activity, height);
        } else if (activity != null && !activity.isFinishing()) {
            activity.startActivity(new Intent(activity, PepperGroupChatActivity.class).putExtra("chat_id", id).putExtra("from", "live_room"));
        }
    }

    private ImChatDialog(Activity activity, String uid, int height) {
        super(activity);
        this.uid = uid;
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        list.setStackFromBottom(true);
        input = new EditText(activity);
        input.setSingleLine(true);
        Button send = new Button(activity);
        send.setText("发送");
        send.setOnClickListener(v -> send());

        LinearLayout row = new LinearLayout(activity);
        row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(send);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        content.addView(row);
        setContentView(content);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        MessageBean draft = MsgManager.getInstance().getDraft(uid);
        if (draft != null) {
            input.setText(draft.getContent());
        }
        List<MessageBean> history = ImApi.getInstance().getMessagesByUid(uid, HISTORY);
        if (history != null) {
            for (MessageBean message : history) {
                add(message.isOutgoing(), message.getContent());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ImApi.getInstance().saveDraft(uid, input.getText().toString().trim());
    }

    private void add(boolean outgoing, String text) {
        adapter.add(outgoing ? "我：" + text : text);
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ImApi.getInstance().sendTextMessageAsync(uid, text);
        add(true, text);
        input.setText("");
    }
}
