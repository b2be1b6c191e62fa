/*
 * Shows the user's chats over a room in a dialog, which show creates once and fills again on each
 * call. buildList keeps two lists matched by index, one of row objects and one of texts: in party
 * mode the linked users come first, then the chats that ChatSessionListActivity.rows sorts and
 * formats, so a tap finds its object by position. A tap either selects a user through the select
 * listener or opens ChatSessionListActivity, and then dismisses the popup. The show listener hears
 * true after each show and false on each dismissal; reset drops the room's users and choice, and
 * release also drops the dialog and the listeners.
 */
package com.bralefen.main.message.chatlist;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.bean.AuchorBean;
import com.bralefen.imchat.api.ContactManager;
import com.bralefen.interfaces.LivingRoomListener;
import com.bralefen.secretlive.SecretLiveBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's private messages, popped up over the bottom of a room (from 1: a viewer's room,
 * 2: the anchor's live): the chat list's rows (ChatSessionListActivity), the strangers' in one entry. A tap
 * reads a chat (its count clears): the chat list opens on it, or on the strangers' chats. In a party room the
 * linked users come first, and a tap on one selects whom the message goes to.
 */
public class MessagePopupManager {

    /**
     * Called with true after every show call, even when the popup was already up, and with false
     * from the dialog's dismiss listener, whatever closed it.
     */
    public interface OnShowListener {
        void onShow(boolean show);
    }

    /**
     * Called with the linked user tapped in party mode, just before the popup dismisses itself.
     */
    public interface ProomSelectUserListener {
        void onSelect(AuchorBean user);
    }

    /** The live page that hosts the popup. */
    public interface CurrentChatCallBack {
    }

    private final FragmentActivity activity;
    private final int from;
    private boolean videoLand;
    private boolean watchLand;
    /**
     * Made on the first show and reused after that; release clears it, so the next show builds a
     * new dialog.
     */
    private Dialog dialog;
    private OnShowListener onShowListener;
    private ProomSelectUserListener selectUserListener;
    private LivingRoomListener roomListener;
    private CurrentChatCallBack chatCallBack;
    private SecretLiveBean secretLiveBean;
    private AuchorBean anchor;
    private AuchorBean currentUser;
    /**
     * A copy of the list given to setUsers, shown only while proomMode is on.
     */
    private final List<AuchorBean> users = new ArrayList<>();
    private boolean proomMode;
    private boolean showSelf;
    private boolean fromLive = true;
    private boolean autoHide = true;
    private boolean compactMode;
    /**
     * 0 means unset: the landscape width then comes from the display metrics.
     */
    private int screenWidth;

    public MessagePopupManager(FragmentActivity activity, int from, boolean videoLand, boolean watchLand) {
        this.activity = activity;
        this.from = from;
        this.videoLand = videoLand;
        this.watchLand = watchLand;
    }

    /** Shows the chats (landscape: at the side); with user, that user's chat is the one read. */
    public void show(boolean landscape, AuchorBean user) {
        // Returns before any field is touched, so watchLand and currentUser keep their old values
        // when the activity is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        watchLand = landscape;
        // A null user keeps the one chosen before, so updateLayout or a second show without a user
        // does not lose the selection.
        if (user != null) {
            currentUser = user;
        }
        // The dismiss listener is set only once, here, so every later dismissal reports false
        // through notifyShow.
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setOnDismissListener(d -> notifyShow(false));
        }
        // The list is built again on each show, so the rows and unread counts come fresh from
        // ChatSessionListActivity.rows.
        dialog.setContentView(buildList());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(landscape ? Gravity.END : Gravity.BOTTOM);
            // Worked example: landscape with screenWidth 1920 gives a panel 960 px wide at the end
            // side; with screenWidth 0 on a display 1080 px wide it is 540. In portrait it spans
            // the full width at the bottom, and in both cases its height wraps the list.
            window.setLayout(landscape ? (screenWidth > 0 ? screenWidth : activity.getResources().getDisplayMetrics().widthPixels) / 2
                    : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        notifyShow(true);
    }

    public void showMessagePopup(boolean landscape, AuchorBean user) {
        show(landscape, user);
    }

    /** Lays the popup out for the orientation again (shows it when it is not showing). */
    public void updateLayout(boolean landscape, AuchorBean user) {
        show(landscape, user);
    }

    private ListView buildList() {
        // rows and texts stay aligned: rows.get(i) is the object behind the text at position i,
        // and the click handler relies on that.
        final List<Object> rows = new ArrayList<>();
        final List<String> texts = new ArrayList<>();
        if (proomMode) {
            for (AuchorBean user : users) {
                // The signed-in user is left out unless showSelf is set; getUid() is dereferenced
                // here, so every user in the list needs a uid.
                if (showSelf || !user.getUid().equals(com.bralefen.user.UserUtilsLite.getUserId())) {
                    rows.add(user);
                    // The marker is matched by identity, so only the same instance that was passed
                    // in as currentUser gets it, not an equal copy.
                    texts.add((user == currentUser ? "> " : "") + user.getVerifiedName());
                }
            }
        }
        List<MessageContactBean> chats = new ArrayList<>();
        // rows() clears chats and fills it in the same sorted order as the strings it returns, so
        // adding both lists next keeps them aligned.
        texts.addAll(ChatSessionListActivity.rows(chats, false));
        rows.addAll(chats);
        ListView list = new ListView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, texts));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Object row = rows.get(position);
            // A linked user becomes the current target and is reported; no chat screen opens.
            if (row instanceof AuchorBean) {
                currentUser = (AuchorBean) row;
                if (selectUserListener != null) {
                    selectUserListener.onSelect(currentUser);
                }
            } else if (((MessageContactBean) row).type == 5) {
                activity.startActivity(new Intent(activity, ChatSessionListActivity.class).putExtra("strangers", true));
            } else {
                String uid = ((MessageContactBean) row).contactBean.getUserid();
                // The count is cleared before the chat list opens on this uid; that screen's open
                // clears it again for its "uid" extra.
                ContactManager.getInstance().clearUnreadCount(uid);
                activity.startActivity(new Intent(activity, ChatSessionListActivity.class).putExtra("uid", uid));
            }
            // Every kind of tap ends here, so the show listener hears false after each one.
            dismiss();
        });
        return list;
    }

    private void notifyShow(boolean show) {
        if (onShowListener != null) {
            onShowListener.onShow(show);
        }
    }

    public boolean isShowing() {
        // False before the first show and after release, because dialog is null then.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public void hide() {
        dismiss();
    }

    /** The room moved on: what was chosen for the last one is dropped. */
    public void reset() {
        dismiss();
        // In party mode the next build shows no linked users until setUsers supplies them again.
        users.clear();
        currentUser = null;
    }

    public void release() {
        // Runs reset first, so a showing dialog is dismissed before the reference to it is
        // dropped.
        reset();
        dialog = null;
        onShowListener = null;
        selectUserListener = null;
        roomListener = null;
        chatCallBack = null;
    }

    public void setOnShowListener(OnShowListener listener) {
        this.onShowListener = listener;
    }

    public void setProomSelectUserListener(ProomSelectUserListener listener) {
        this.selectUserListener = listener;
    }

    /** Asked before a voice message plays. */
    public void setLivingRoomListener(LivingRoomListener listener) {
        this.roomListener = listener;
    }

    public void setRoomListener(LivingRoomListener listener) {
        setLivingRoomListener(listener);
    }

    public void setCurrentChatCallBack(CurrentChatCallBack callBack) {
        this.chatCallBack = callBack;
    }

    public void setSecretLiveBean(SecretLiveBean bean) {
        this.secretLiveBean = bean;
    }

    public void setAnchor(AuchorBean anchor) {
        this.anchor = anchor;
    }

    public void setAuthor(AuchorBean author) {
        setAnchor(author);
    }

    public void setCurrentUser(AuchorBean user) {
        this.currentUser = user;
    }

    public void setUsers(List<AuchorBean> list, AuchorBean selected) {
        users.clear();
        if (list != null) {
            // A null list leaves no linked users.
            users.addAll(list);
        }
        currentUser = selected;
        if (isShowing()) {
            // Only the content is replaced, and the window layout stays as it is; a hidden popup
            // picks up the new users on its next show.
            dialog.setContentView(buildList());
        }
    }

    public void setShowSelf(boolean showSelf) {
        this.showSelf = showSelf;
    }

    public void setProomMode(boolean proomMode) {
        this.proomMode = proomMode;
    }

    public void setFromLive(boolean fromLive) {
        this.fromLive = fromLive;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    /**
     * A value of 0 or less falls back to the display width in show.
     */
    public void setScreenWidth(int width) {
        this.screenWidth = width;
    }

    public boolean isChatListShowing() {
        return isShowing();
    }
}
