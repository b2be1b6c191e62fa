package com.qihoo.qchatkit.activity;

import com.qihoo.qchat.model.BizUser;
import com.qihoo.qchat.model.QHGroup;
import com.qihoo.qchatkit.agent.QChatKitAgent;

/** The owner hands the group to one of its members; the page closes once they own it. */
public class GroupLordTransferActivity extends GroupMembersActivity {

    @Override
    protected String title() {
        return "群主转让";
    }

    @Override
    protected String line(BizUser member) {
        return member.getNickname();
    }

    @Override
    protected void onMember(BizUser member) {
        confirm("确定将群主转让给" + member.getNickname() + "？", () ->
                QChatKitAgent.asyncTransferOwner(groupId, member.getId(), answer("已转让群主")));
    }

    @Override
    protected void show(QHGroup result) {
        super.show(result);
        if (result.getOwnerId() != QChatKitAgent.myId()) {
            finish();
        }
    }
}
