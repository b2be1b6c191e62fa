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
import android.widget.TextView;

import com.bralefen.imchat.api.ContactManager;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.api.MsgManager;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.DisplayUtils;
import com.qihoo.qchatkit.activity.PepperGroupChatActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A private chat with one user, opened over the live room, titled with the user's name: the last messages with the
 * user, each under its sender's name (a shared card as its title and text), those that arrive while it is open read
 * at once, and a line to write the next one, which is sent through ImApi. What is left unsent is kept as the
 * chat's draft and is there when it opens again.
 */
public class ImChatDialog extends Dialog {
    private static final int HISTORY = 50;
    public static final int TYPE_GROUP = 2;

    private final String uid;
    private final ArrayAdapter<String> adapter;
    private final EditText input;
    private final TextView title;
    private String name;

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
        title = new TextView(activity);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(17);
        title.setPadding(0, DisplayUtils.dip2px(12), 0, DisplayUtils.dip2px(12));
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        list.setStackFromBottom(true);
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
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
        content.addView(title);
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        content.addView(row);
        setContentView(content);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        name();
        MessageBean draft = MsgManager.getInstance().getDraft(uid);
        if (draft != null) {
            input.setText(draft.getContent());
        }
        List<MessageBean> history = ImApi.getInstance().getMessagesByUid(uid, HISTORY);
        if (history != null) {
            for (MessageBean message : history) {
                add(message.isOutgoing(), text(message));
            }
        }
    }

    /** The other user's name, kept with the conversation (the id until it is known), is the title at the top. */
    private void name() {
        ContactBean contact = ImApi.getInstance().getContact(uid);
        name = contact == null ? uid : contact.getVerifiedName();
        title.setText(name);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBusManager.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusManager.getInstance().getEventBus().unregister(this);
        ImApi.getInstance().saveDraft(uid, input.getText().toString().trim());
    }

    /** A message from the user that arrives while the chat is open shows and is read. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageBean message) {
        if (uid.equals(message.getUid()) && !message.isOutgoing()) {
            name();
            add(false, text(message));
            ContactManager.getInstance().clearUnreadCount(uid);
        }
    }

    /** A shared card (17) shows its title and text; other messages their content. */
    private static String text(MessageBean message) {
        if (message.getType() != 17) {
            return message.getContent();
        }
        try {
            JSONObject card = new JSONObject(message.getTextjson());
            return "[" + card.optString("title") + "]\n" + card.optString("content");
        } catch (JSONException e) {
            return message.getContent();
        }
    }

    private void add(boolean outgoing, String text) {
        adapter.add((outgoing ? "我" : name) + "\n" + text);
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
