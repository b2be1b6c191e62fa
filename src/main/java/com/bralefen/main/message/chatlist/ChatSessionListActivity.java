package com.bralefen.main.message.chatlist;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralefen.base.BaseActivity;
import com.bralefen.imchat.api.ContactManager;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.api.MsgManager;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.newimchat.main.ImChatDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's chats, which the message buttons open: pinned ones first, then the latest; each with
 * its draft or last message and its unread count, as messages arrive. The strangers' (neither followed nor replied to) share one entry, which opens
 * their chats ("strangers"). A tap reads the chat (opened at once for the
 * "uid" asked for), a long press pins, hides (its messages go, a new one brings it back) or deletes it.
 */
public class ChatSessionListActivity extends BaseActivity {
    private final List<MessageContactBean> sessions = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息");
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (sessions.get(position).type == 5) {
                startActivity(new Intent(this, ChatSessionListActivity.class).putExtra("strangers", true));
            } else {
                open(sessions.get(position).contactBean.getUserid());
            }
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            options(sessions.get(position));
            return true;
        });
        setContentView(list);
        EventBusManager.getInstance().getEventBus().register(this);
        String uid = getIntent().getStringExtra("uid");
        if (!TextUtils.isEmpty(uid)) {
            open(uid);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    @Override
    protected void onDestroy() {
        EventBusManager.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DraftBean event) {
        load();
    }

    /** A message stored as it arrives: the list shows it and its unread count. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageBean message) {
        load();
    }

    private void load() {
        adapter.clear();
        adapter.addAll(rows(sessions, getIntent().getBooleanExtra("strangers", false)));
    }

    /** The chats listed (the strangers' alone when strangers) into sessions, pinned first, then the latest: their rows. */
    static List<String> rows(List<MessageContactBean> sessions, boolean strangers) {
        sessions.clear();
        for (MessageContactBean bean : strangers ? strangers()
                : ImApi.getInstance().findRecentSessionList(false, false, false, "main", true)) {
            if (bean.contactBean != null && (bean.type == 1 || bean.type == 5)) {
                sessions.add(bean);
            }
        }
        Collections.sort(sessions, (a, b) -> a.isStick != b.isStick ? (a.isStick ? -1 : 1)
                : Long.compare(a.isStick ? b.stickTime : b.time, a.isStick ? a.stickTime : a.time));
        List<String> rows = new ArrayList<>();
        for (MessageContactBean bean : sessions) {
            ContactBean contact = bean.contactBean;
            MessageBean draft = MsgManager.getInstance().getDraft(contact.getUserid());
            rows.add((bean.isStick ? "[置顶] " : "") + (bean.type == 5 ? "陌生人" : contact.getVerifiedName()) + ": "
                    + (draft != null ? "[草稿] " + draft.getContent() : contact.getSnippet() == null ? "" : contact.getSnippet())
                    + (bean.unReadNum > 0 ? " (" + bean.unReadNum + ")" : ""));
        }
        return rows;
    }

    /** The strangers' chats, each of its own. */
    private static List<MessageContactBean> strangers() {
        List<MessageContactBean> list = new ArrayList<>();
        for (ContactBean contact : ContactManager.getInstance().getStrangerContacts()) {
            MessageContactBean bean = new MessageContactBean();
            bean.type = 1;
            bean.contactBean = contact;
            bean.isStick = contact.isStick();
            bean.stickTime = contact.getStickTime();
            bean.time = contact.getDatetime();
            bean.unReadNum = (int) contact.getUnreadCount();
            list.add(bean);
        }
        return list;
    }

    private void open(String uid) {
        ContactManager.getInstance().clearUnreadCount(uid);
        ImChatDialog.show(Long.parseLong(uid), this, getResources().getDisplayMetrics().heightPixels / 2);
        load();
    }

    private void options(MessageContactBean bean) {
        final String uid = bean.contactBean.getUserid();
        final boolean stick = bean.isStick;
        new AlertDialog.Builder(this).setItems(new String[]{stick ? "取消置顶" : "置顶", "隐藏", "删除"}, (dialog, which) -> {
            if (which == 0) {
                ImApi.getInstance().setConversationStick(uid, !stick, bean.type == 5);
            } else if (which == 1) {
                ImApi.getInstance().deleteConversation(uid);
            } else {
                ImApi.getInstance().clearConversation(uid);
            }
            load();
        }).show();
    }
}
