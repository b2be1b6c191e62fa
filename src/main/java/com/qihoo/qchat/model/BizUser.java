package com.qihoo.qchat.model;

/** A member as the app knows them: a contact with the avatar to show. */
public class BizUser extends Contact {

    public BizUser(long id, String nickname, String avatar) {
        super(id, nickname, avatar);
    }

    public String getAvatarUrl() {
        return avatar;
    }

    @Override
    public BizUser copy() {
        BizUser u = new BizUser(id, nickname, avatar);
        u.userExtInfo.nobleId = userExtInfo.nobleId;
        return u;
    }
}
