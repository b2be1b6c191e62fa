package com.bralefen.contacts.helper;

import com.bralefen.imchat.bean.ContactBean;
import com.qihoo.qchat.model.QHGroup;

/**
 * One entry of the contact picker: a user (a conversation partner) or a group chat.
 */
public class ContactsEntry {
    public boolean isGroup;
    public ContactBean user;
    public QHGroup group;

    public static ContactsEntry of(ContactBean user) {
        ContactsEntry entry = new ContactsEntry();
        entry.user = user;
        return entry;
    }
}
