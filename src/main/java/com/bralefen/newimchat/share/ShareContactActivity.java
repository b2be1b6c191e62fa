/*
 * Lets the user pick conversations and groups to send a card to. onCreate reads the card from the
 * intent and fills the picker with the session list at once. It then asks for the user's groups
 * and, on success, appends them to the same entries list and sets it again. The send button opens
 * ShareSendCarDialog with the selection, and that dialog's click listener closes this page.
 */
package com.bralefen.newimchat.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bralefen.base.BaseActivity;
import com.bralefen.contacts.helper.ContactsEntry;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.ContactBean;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchat.model.QHGroup;
import com.qihoo.qchatkit.agent.QChatKitAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking the contacts a card is sent to: the user's conversations, then the groups the user is in, ticked in the
 * picker; send asks to confirm (ShareSendCarDialog) and the page closes once the card went out.
 */
public class ShareContactActivity extends BaseActivity {
    public static final String EXTRA_CARD = "card";

    ShareContactListView listView;

    public static void start(Activity activity, ShareSendCarBean card) {
        activity.startActivity(new Intent(activity, ShareContactActivity.class).putExtra(EXTRA_CARD, card));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // start() puts the card under EXTRA_CARD, and it is passed to the dialog as read.
        final ShareSendCarBean card = (ShareSendCarBean) getIntent().getSerializableExtra(EXTRA_CARD);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ShareContactListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            ArrayList<ContactsEntry> picked = listView.getSelected();
            // With nothing ticked, the button does nothing.
            if (!picked.isEmpty()) {
                ShareSendCarDialog dialog = new ShareSendCarDialog(this, card, picked);
                // Any click the dialog reports closes the page, whatever its value.
                dialog.setClickListener(what -> finish());
                dialog.show();
            }
        });
        root.addView(send);
        setContentView(root);

        List<ContactsEntry> entries = new ArrayList<>();
        for (ContactBean contact : ImApi.getInstance().getSessionList()) {
            entries.add(ContactsEntry.of(contact));
        }
        // Sessions show at once; groups are appended to this same list later, so conversations
        // come first.
        listView.setContacts(entries);
        QChatKitAgent.asyncGetGroupList(new QChatCallback<List<QHGroup>>() {
            @Override
            public void onSuccess(List<QHGroup> groups) {
                for (QHGroup group : groups) {
                    ContactsEntry entry = new ContactsEntry();
                    entry.isGroup = true;
                    entry.group = group;
                    entries.add(entry);
                }
                listView.setContacts(entries);
            }

            @Override
            public void onError(int errno, String errmsg) {
                // On failure the sessions stay in the picker, and only a toast reports that the
                // groups failed to load.
                Toast.makeText(ShareContactActivity.this, "群组加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
