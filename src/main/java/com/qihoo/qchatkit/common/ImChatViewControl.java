/*
 * Builds and runs a group chat screen around one inflated layout, for whichever group id it holds
 * at the moment. The constructor wires the views and subscribes to the event bus and the
 * conversation listener. It then calls open(), which builds a fresh MessageAdapter and shows the
 * local conversation, then requests the group info and the server messages; onNewIntent repeats
 * open() for another group. Server replies are posted to the main-thread handler and dropped if
 * the page was destroyed or the group id changed since the request. The host must forward
 * onActivityResult, onBackPressed, onNewIntent and its lifecycle calls, and call onDestroy to
 * unregister both listeners.
 */
package com.qihoo.qchatkit.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.ToastUtils;
import com.qihoo.qchat.agent.QChatAgent;
import com.qihoo.qchat.conversation.ConversationChangedListener;
import com.qihoo.qchat.model.Contact;
import com.qihoo.qchat.model.Conversation;
import com.qihoo.qchat.model.ImageMessageBody;
import com.qihoo.qchat.model.Message;
import com.qihoo.qchat.model.MessageBody;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchat.model.QHGroup;
import com.qihoo.qchat.model.ReCallMessageBody;
import com.qihoo.qchat.model.TextMessageBody;
import com.qihoo.qchatkit.R;
import com.qihoo.qchatkit.activity.GroupManagementActivity;
import com.qihoo.qchatkit.activity.GroupNameActivity;
import com.qihoo.qchatkit.adapter.MessageAdapter;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import com.qihoo.qchatkit.bean.UpdateMessageStatus;
import com.qihoo.qchatkit.config.Constant;
import com.qihoo.qchatkit.utils.GlobalUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The group chat's page: the title (the group's name; its owner and admins rename it, its owner
 * manages it), the messages of the group as the server keeps them (fetched again as a new one arrives), and the
 * input that sends text and pictures. Long-press menus (recall, copy, delete) and resend come back here from the list.
 */
public class ImChatViewControl {
    /**
     * Request codes that onActivityResult uses to tell a picked image from a returned group name.
     */
    static final int REQUEST_PICTURE = 101;
    static final int REQUEST_GROUP_NAME = 102;

    /** Set by the list while an avatar is pressed, so the list's own touch doesn't hide the input. */
    public boolean setAvatorOnLongClickListener_mark;
    public boolean ListView_ACTION_DOWN_Yes;
    /** Until the first messages are shown: pictures that come late keep the list at its end. */
    public boolean init_first = true;
    /** While older messages are being loaded. */
    public boolean LoadMoreMsgMark;

    private final Activity activity;
    private final Constant.ChatViewType viewType;
    /**
     * Not final because onNewIntent switches groups; each request captures the id and compares it
     * on reply, so late answers for the previous group are ignored.
     */
    private long groupId;
    /**
     * Starts as the caller's value and is replaced by the server's type once loadGroup succeeds.
     */
    private int groupType;
    private final View layout;
    private final ListView listView;
    private final EditText input;
    private final TextView title;
    /**
     * Replaced on every open(), and the previous one is destroyed first.
     */
    private MessageAdapter adapter;
    /**
     * Null until loadGroup succeeds and again right after a group switch, so in that window a
     * title tap does nothing.
     */
    private QHGroup group;
    /**
     * Set by the host; when it is present and the view is not PORTRAIT, the back button runs it
     * instead of the activity's back.
     */
    private Runnable closeRightClick;
    /**
     * Set in onDestroy and checked by every posted callback, because server replies can arrive
     * after the page is gone.
     */
    private boolean destroyed;
    /** A message another member sent to the open group is fetched as it arrives. */
    private final ConversationChangedListener arrived = id -> GlobalUtils.getHandler().post(() -> {
        // Posting moves the check and the reload onto the main thread; changes to any other
        // conversation id are ignored.
        if (!destroyed && id == groupId) {
            loadMessages();
        }
    });

    public ImChatViewControl(Activity activity, Constant.ChatViewType viewType, long groupId, int groupType, String from) {
        this.activity = activity;
        this.viewType = viewType;
        this.groupId = groupId;
        this.groupType = groupType;
        // Inflated with no parent; the host places getLayout() in its own hierarchy.
        layout = LayoutInflater.from(activity).inflate(R.layout.qchat_group_chat, null);
        listView = layout.findViewById(R.id.chat_list);
        input = layout.findViewById(R.id.et_chat_input);
        title = layout.findViewById(R.id.txt_title);
        TextView right = layout.findViewById(R.id.txt_right);
        // The right-hand icon is always hidden, and the management text stays hidden until
        // loadGroup finds that the user owns the group.
        layout.findViewById(R.id.img_right).setVisibility(View.GONE);
        right.setVisibility(View.GONE);
        right.setText(activity.getString(R.string.qchat_management));
        // Reads this.groupId at click time, so after onNewIntent the management page opens for the
        // new group.
        right.setOnClickListener(v -> activity.startActivity(new Intent(activity, GroupManagementActivity.class)
                .putExtra("chat_id", this.groupId).putExtra("group_type", this.groupType)));
        title.setOnClickListener(v -> {
            // Only a manager of the loaded group may rename it; the new name comes back through
            // onActivityResult with REQUEST_GROUP_NAME.
            if (group != null && group.isManager(QChatKitAgent.myId())) {
                activity.startActivityForResult(new Intent(activity, GroupNameActivity.class).putExtra("chat_id", this.groupId)
                        .putExtra("key_intent_group_name_content", group.getGroupName()), REQUEST_GROUP_NAME);
            }
        });
        layout.findViewById(R.id.back_lin).setOnClickListener(v -> {
            // Embedded or landscape views close through the host's callback; a portrait page, or a
            // missing callback, falls back to the activity's back handling.
            if (viewType != Constant.ChatViewType.PORTRAIT && closeRightClick != null) {
                closeRightClick.run();
            } else {
                activity.onBackPressed();
            }
        });
        layout.findViewById(R.id.btn_send).setOnClickListener(v -> sendText());
        // Any image type from a content picker; the chosen Uri arrives in onActivityResult under
        // REQUEST_PICTURE.
        layout.findViewById(R.id.btn_picture).setOnClickListener(v -> activity.startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The null check covers scroll events that arrive before open() has created the
                // adapter.
                if (adapter != null) {
                    adapter.deal_onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
        // onDestroy undoes both subscriptions; until it runs, this object stays registered.
        EventBusManager.getInstance().getBus().register(this);
        QChatKitAgent.registConversationChangedListener(arrived);
        open();
    }

    /**
     * Resets the per-group state: it destroys the old adapter, builds a new one for the current
     * groupId and groupType, and shows the stored conversation at once, before the server replies
     * arrive.
     */
    private void open() {
        if (adapter != null) {
            adapter.onDestroy();
        }
        init_first = true;
        adapter = new MessageAdapter(activity, this, viewType, QChatKitAgent.myId(), AppEnvLite.isLiving(), groupId, groupType);
        // A long press on an avatar appends an @mention with the sender's nickname and keeps
        // whatever is already typed.
        adapter.setAvatorOnLongClickListener(message -> {
            Contact from = message.getFrom();
            if (from != null) {
                input.append("@" + from.getNickname() + " ");
            }
        });
        // For a recalled message, puts the recalled text back into the input and moves the cursor
        // to its end so it can be edited and sent again.
        adapter.setReCallEditOnClickListener((message, v) -> {
            MessageBody body = message.getBody();
            if (body instanceof ReCallMessageBody) {
                input.setText(((ReCallMessageBody) body).getRecallContent());
                input.setSelection(input.getText().length());
            }
        });
        listView.setAdapter(adapter);
        showConversation();
        loadGroup();
        loadMessages();
    }

    public View getLayout() {
        return layout;
    }

    public void setCloseRightClick(Runnable closeRightClick) {
        this.closeRightClick = closeRightClick;
    }

    /**
     * Read fresh each time from the chat manager, so every refresh shows the store's current state
     * for groupId.
     */
    private Conversation conversation() {
        return QChatAgent.getInstance().getChatManager().getConversation(groupId);
    }

    private void showConversation() {
        // Replaces the adapter's data with the stored conversation, then jumps to the newest
        // message, so every reload ends scrolled to the bottom.
        adapter.updateConversation(conversation(), "showConversation");
        adapter.refresh();
        dealScrollNewItem();
    }

    private void loadGroup() {
        // Captured so the reply can be checked against groupId, which onNewIntent may have changed
        // in the meantime.
        final long id = groupId;
        QChatKitAgent.asyncGetGroupInfo(id, new QChatCallback<QHGroup>() {
            @Override
            public void onError(int errno, String errmsg) {
                GlobalUtils.getHandler().post(() -> {
                    // Only non-empty error text is shown, and never after onDestroy.
                    if (!destroyed && !TextUtils.isEmpty(errmsg)) {
                        ToastUtils.showToast(activity, errmsg);
                    }
                });
            }

            @Override
            public void onSuccess(QHGroup result) {
                GlobalUtils.getHandler().post(() -> {
                    if (destroyed || id != groupId || result == null) {
                        return;
                    }
                    group = result;
                    // The server's group type overrides the one from the intent, and the adapter
                    // gets it before it redraws.
                    groupType = result.getGroupType();
                    adapter.setGroupType(groupType);
                    title.setText(result.getGroupName());
                    // Only the owner sees the management entry; a manager who is not the owner can
                    // still rename through the title.
                    layout.findViewById(R.id.txt_right).setVisibility(
                            result.getOwnerId() == QChatKitAgent.myId() ? View.VISIBLE : View.GONE);
                    adapter.refresh();
                });
            }
        });
    }

    /** Fetches the group's messages from the server and shows them. */
    public void loadMessages() {
        final long id = groupId;
        QChatKitAgent.asyncLoadMessages(id, new QChatCallback<List<Message>>() {
            @Override
            public void onError(int errno, String errmsg) {
            }

            @Override
            public void onSuccess(List<Message> result) {
                // The returned list is not read: the conversation is read again from the store,
                // and clearing init_first makes every later onResume reload.
                GlobalUtils.getHandler().post(() -> {
                    if (!destroyed && id == groupId) {
                        showConversation();
                        init_first = false;
                    }
                });
            }
        });
    }

    /**
     * Builds an outgoing group message addressed to the group as a contact and sent from the
     * current user's profile.
     */
    private Message newMessage(Message.Type type, MessageBody body) {
        Message message = Message.createSendMessage(type);
        message.setChatType(Message.ChatType.GroupChat);
        message.setConversationId(groupId);
        message.setTo(new Contact(groupId));
        message.setFrom(QChatKitAgent.getBizUser(QChatKitAgent.myId()));
        // Seconds, not milliseconds: 5,250 ms becomes 5, the unit DateUtils works in.
        message.setMsgTime(System.currentTimeMillis() / 1000);
        message.addBody(body);
        return message;
    }

    /** Adds a new message to the list; the list sends it when it shows it. */
    private void add(Message message) {
        adapter.addMessage(message, "send");
        adapter.refresh();
        dealScrollNewItem();
    }

    private void sendText() {
        // Trimmed, so input made only of spaces sends nothing and stays in the field.
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        input.setText("");
        add(newMessage(Message.Type.TXT, new TextMessageBody(text)));
    }

    /** Sends the picture: a copy of it is kept with the app, as the message's file. */
    void sendPicture(Uri uri) {
        // Each picture gets a new file named after the current millisecond in the cache's qchat
        // folder, with a jpg extension whatever the source format.
        File dir = new File(activity.getCacheDir(), "qchat");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // Both streams close when the block ends; a provider that returns no stream makes read
        // throw, which lands in the catch.
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            // Any failure to open or copy shows the save-failure text and sends nothing.
            ToastUtils.showToast(activity, activity.getString(R.string.save_failure));
            return;
        }
        add(newMessage(Message.Type.IMAGE, new ImageMessageBody(file.getAbsolutePath())));
    }

    public void dealScrollNewItem() {
        // Skipped on an empty list, where count - 1 would be -1.
        if (adapter.getCount() > 0) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    /** Sends a failed message again, in its place. */
    public void ReSendMessage(Message message, int position) {
        message.setIsResend(true);
        // getChildAt takes an index among the visible rows, so the first visible position is
        // subtracted: position 12 with row 10 at the top is child 2.
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (row != null) {
            adapter.updateItemView(row, position, message);
        } else {
            // Off screen there is no row to update, so the status is set back to CREATE and the
            // whole list is refreshed instead.
            message.setStatus(Message.Status.CREATE);
            adapter.refresh();
        }
    }

    public void CopyMessage(Message message) {
        // Only text messages can be copied; any other body returns without a toast.
        if (!(message.getBody() instanceof TextMessageBody)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("message", ((TextMessageBody) message.getBody()).getMessage()));
        ToastUtils.showToast(activity, activity.getString(R.string.qchat_copied));
    }

    /** Deletes the message from this device's chat. */
    public void DeleteMessage(Message message) {
        // Audio tied to the message is stopped first; then the message is deleted from the local
        // store and the adapter by its id.
        adapter.stopAudioByMessage(message);
        QChatAgent.getInstance().getChatManager().deleteMessage(groupId, message.getMsgId());
        adapter.removeMessage(message.getMsgId());
        adapter.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateMessageStatus event) {
        if (!destroyed) {
            adapter.updateConversation(conversation(), "UpdateMessageStatus");
            adapter.refresh();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a result without data is ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICTURE && data.getData() != null) {
            sendPicture(data.getData());
        } else if (requestCode == REQUEST_GROUP_NAME) {
            // The new name shows at once, and loadGroup then refreshes the group from the server.
            String name = data.getStringExtra("key_intent_return_group_name_content");
            if (!TextUtils.isEmpty(name)) {
                title.setText(name);
                loadGroup();
            }
        }
    }

    /** True when the back key closed the message menu instead of the page. */
    public boolean onBackPressed() {
        // With a message menu open, every message's popup is hidden and true tells the caller the
        // press was used up.
        if (adapter.isPopupShowing()) {
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.hideItemPopup(adapter.getMessage(i));
            }
            return true;
        }
        return false;
    }

    public void finishActivity() {
        adapter.stopCurrentAudio();
        GlobalUtils.hidenSoftKeyboard(activity, input);
    }

    public void onNewIntent(Intent intent) {
        // A missing chat_id reads as 0; an intent for the group already open changes nothing.
        long id = intent.getLongExtra("chat_id", 0);
        if (id != groupId) {
            groupId = id;
            // Defaults to -1 until loadGroup replaces it with the server's value.
            groupType = intent.getIntExtra("group_type", -1);
            group = null;
            title.setText("");
            open();
        }
    }

    public void onPause() {
        adapter.stopCurrentAudio();
    }

    public void onResume() {
        // Skipped until the first server load ends, since open() already has one under way.
        if (!init_first) {
            loadMessages();
        }
    }

    public void onStop() {
        adapter.hiddenAllDialog();
    }

    public void onDestroy() {
        // Set first so that callbacks already posted to the handler see it and do nothing.
        destroyed = true;
        EventBusManager.getInstance().getBus().unregister(this);
        QChatKitAgent.unregistConversationChangedListener(arrived);
        adapter.onDestroy();
    }
}
