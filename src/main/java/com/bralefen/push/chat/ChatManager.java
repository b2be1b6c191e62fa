/*
 * Keeps the room's chat lines in a LinkedList with the newest at index 0, and draws them through
 * an inner RecyclerView adapter in a reversed list, so index 0 sits at the bottom. Every add
 * method funnels into addChat, which caps the list and redraws it. bindRoom and clearMessages
 * reset the list, and the listeners set on the manager receive the taps of the bound rows.
 */
package com.bralefen.push.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.lite.R;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatForgid;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.gradual.GradualLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * The room's chat list: the lines of the room being watched, newest at the bottom, at most
 * MAX_LINES kept. A tap on a line acts on it (opens its user), a long press on a user's line replies, a tap on a fans-club
 * badge opens the fans group. Muted (a party room's chat off), users' comments are left out.
 */
public class ChatManager {

    public interface ChatBeanListener {
        void onChatBean(String id);
    }

    public interface OnItemCommentClickListener {
        void onReplyClick(BaseChatText bean);

        void onFansGroupClick();

        void onItemClick(BaseChatText bean);
    }

    /**
     * Cap on kept lines: the 201st line pushes the oldest one out.
     */
    static final int MAX_LINES = 200;

    private final Context context;
    private final GradualLayout layout;
    private final boolean host;
    /**
     * Newest first: the adapter's position is used directly as the index into this list.
     */
    private final LinkedList<BaseChatText> lines = new LinkedList<>();
    private final Adapter adapter = new Adapter();
    private ChatBeanListener chatBeanListener;
    private OnItemCommentClickListener itemClickListener;
    private String roomId;
    /**
     * When true, addChat drops ChatMsg lines while notices and other tips still pass.
     */
    private boolean muted;

    /** host: the anchor's own room (the anchor can't open the fans group of its own club). */
    public ChatManager(Context context, GradualLayout layout, boolean host) {
        this.context = context;
        this.layout = layout;
        this.host = host;
        // With a null layout the manager still keeps lines but draws nothing.
        if (layout != null) {
            RecyclerView list = layout.getRecyclerView();
            // reverseLayout true puts position 0 at the bottom, so the newest line, kept first in
            // lines, shows at the bottom.
            list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true));
            list.setAdapter(adapter);
        }
    }

    public void setChatBeanListener(ChatBeanListener listener) {
        this.chatBeanListener = listener;
    }

    public void setOnItemCommentClickListener(OnItemCommentClickListener listener) {
        this.itemClickListener = listener;
    }

    /** A new room, or the room again once its lines were cleared (true): its lines start empty. */
    public boolean bindRoom(AuchorBean author, String roomId) {
        // clearMessages resets roomId to null, so binding the same room after a clear counts as
        // fresh again and the list starts empty.
        boolean fresh = !TextUtils.equals(this.roomId, roomId);
        if (fresh) {
            clearMessages();
        }
        this.roomId = roomId;
        return fresh;
    }

    public void setProomMode(boolean muted) {
        this.muted = muted;
    }

    public void addChat(BaseChatText chat) {
        // Null chats, lines with empty text, and users' comments while muted never enter the list.
        if (chat == null || TextUtils.isEmpty(chat.text) || (muted && chat instanceof ChatMsg)) {
            return;
        }
        // Newest goes first, so removing the last drops the oldest: with 200 lines a new one makes
        // 201 and the oldest goes.
        lines.addFirst(chat);
        if (lines.size() > MAX_LINES) {
            lines.removeLast();
        }
        // The whole list is redrawn because every position shifts by one when a line is prepended.
        adapter.notifyDataSetChanged();
        if (layout != null) {
            // Position 0 is the bottom of the reversed list, so this keeps the newest line in
            // view.
            layout.getRecyclerView().scrollToPosition(0);
        }
    }

    /** A room message; only those shown as a line of text reach the list. */
    public void addMessage(BaseChat chat) {
        if (chat instanceof BaseChatText) {
            addChat((BaseChatText) chat);
        }
    }

    /** The room's notices, a line each. */
    public void addNotices(List<String> notices) {
        for (String notice : notices) {
            addChat(ChatLocalTips.createNoticeTip(notice));
        }
    }

    /** A user banned from talking, told in the chat. */
    public void addForbidMessage(ChatForgid forbid) {
        // A ban without an author still shows, with an empty name.
        String name = forbid.mAuthorBean == null ? "" : forbid.mAuthorBean.nickname;
        addChat(ChatLocalTips.createNoticeTip(StringUtils.getString(R.string.atu, name)));
    }

    public void clearMessages() {
        lines.clear();
        // Clearing the room id lets the next bindRoom treat any room as new.
        roomId = null;
        adapter.notifyDataSetChanged();
    }

    public void release() {
        clearMessages();
        // The row handlers check the listener for null, so after this, taps on rows still on
        // screen do nothing.
        chatBeanListener = null;
        itemClickListener = null;
    }

    private class Holder extends RecyclerView.ViewHolder {
        final TextView badge;
        final TextView text;

        /**
         * Relies on onCreateViewHolder adding the badge first and the text second.
         */
        Holder(LinearLayout row) {
            super(row);
            badge = (TextView) row.getChildAt(0);
            text = (TextView) row.getChildAt(1);
        }
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(context);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView badge = new TextView(context);
            badge.setTextColor(Color.WHITE);
            badge.setBackgroundColor(0xFFE91E63);
            badge.setPadding(8, 0, 8, 0);
            row.addView(badge);
            TextView text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setShadowLayer(2f, 1f, 1f, Color.BLACK);
            text.setPadding(8, 4, 8, 4);
            row.addView(text);
            return new Holder(row);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final BaseChatText chat = lines.get(position);
            AuchorBean user = chat.mAuthorBean;
            // The badge shows only for a user with a non-empty club name.
            boolean club = user != null && user.club != null && !TextUtils.isEmpty(user.club.club_name);
            holder.badge.setVisibility(club ? View.VISIBLE : View.GONE);
            holder.badge.setText(club ? user.club.club_name : "");
            // Handlers are set again on every bind, since rows are recycled and must not keep an
            // earlier line's chat.
            holder.badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && !host) {
                        itemClickListener.onFansGroupClick();
                    }
                }
            });
            String name = user == null ? null : user.getVerifiedName();
            // Lines without an author or name, such as local tips, show their text alone; others
            // read as name, colon, text.
            holder.text.setText(TextUtils.isEmpty(name) ? chat.text : name + ": " + chat.text);
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(chat);
                    }
                }
            });
            // Lines without an author get no long-press handler, so they cannot be replied to;
            // returning true consumes the press, so no click follows it.
            holder.text.setOnLongClickListener(user == null ? null : new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onReplyClick(chat);
                    }
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return lines.size();
        }
    }
}
