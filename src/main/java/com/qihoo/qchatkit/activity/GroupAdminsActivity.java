package com.qihoo.qchatkit.activity;

import com.qihoo.qchat.model.BizUser;
import com.qihoo.qchatkit.agent.QChatKitAgent;

/** The group's admins: the owner makes a member an admin, or no longer one, with a tap. */
public class GroupAdminsActivity extends GroupMembersActivity {

    @Override
    protected String title() {
        return "群管理员";
    }

    @Override
    protected String line(BizUser member) {
        return member.getNickname() + (group != null && group.isAdmin(member.getId()) ? "（管理员）" : "");
    }

    @Override
    protected void onMember(BizUser member) {
        final boolean admin = group == null || !group.isAdmin(member.getId());
        confirm((admin ? "设" : "取消") + member.getNickname() + (admin ? "为管理员？" : "的管理员？"), () ->
                QChatKitAgent.asyncSetAdmin(groupId, member.getId(), admin, answer(admin ? "已设为管理员" : "已取消管理员")));
    }
}
