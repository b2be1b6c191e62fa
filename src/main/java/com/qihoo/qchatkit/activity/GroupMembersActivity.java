/*
 * Lists the members of the group named by the "chat_id" extra, leaving out the signed-in user, and
 * lets a subclass decide what each row says and what a tap on it does. The page loads the group
 * through QChatKitAgent.asyncGetGroupInfo. Each change a subclass makes goes through confirm, and
 * its server call is given a callback from answer, so the group the server sends back redraws the
 * list. The group field stays null until the first answer, so subclasses must allow for that.
 */
package com.qihoo.qchatkit.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.utils.ToastUtils;
import com.qihoo.qchat.model.BizUser;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchat.model.QHGroup;
import com.qihoo.qchatkit.R;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import com.qihoo.qchatkit.dialog.ExitGroupChatDialog;
import com.qihoo.qchatkit.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the group's members (chat_id) other than the user; a tap asks onMember what to do.
 * The owner transfer and the admins pages are this list.
 */
public abstract class GroupMembersActivity extends BaseActivity {
    /**
     * Is 0 when the intent has no "chat_id" extra; the load then asks the server for group 0.
     */
    protected long groupId;
    /**
     * The last group the server answered with, which subclasses read in line and onMember; it is
     * null until the first answer arrives.
     */
    protected QHGroup group;
    /**
     * Backs the adapter and is refilled by show, so adapter positions are indexes into this list.
     */
    private final List<BizUser> members = new ArrayList<>();
    private BaseAdapter adapter;

    protected abstract String title();

    /** The line of a member: their name, and what a tap does. */
    protected abstract String line(BizUser member);

    protected abstract void onMember(BizUser member);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this runs ahead of building
        // the content.
        requestWindowFeature(1);
        groupId = getIntent().getLongExtra("chat_id", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        View bar = getLayoutInflater().inflate(R.layout.qchat_title_bar, root, false);
        root.addView(bar);
        Tools.setTitleContent(this, bar.findViewById(R.id.txt_title), title());
        bar.findViewById(R.id.back_lin).setOnClickListener(v -> finish());
        ListView list = new ListView(this);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return members.size();
            }

            @Override
            public BizUser getItem(int position) {
                return members.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The list has no stable ids, so a row's id is its position.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Every row is a plain TextView, so a recycled view is reused and only its padding
                // and text are reset.
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                row.setPadding(32, 28, 32, 28);
                row.setText(line(getItem(position)));
                return row;
            }
        };
        list.setAdapter(adapter);
        // The list has no header, so the click position is the same index that getItem uses.
        list.setOnItemClickListener((parent, view, position, id) -> onMember(members.get(position)));
        load();
    }

    protected void load() {
        // Passing null means the first load shows no toast; only later changes show one.
        QChatKitAgent.asyncGetGroupInfo(groupId, answer(null));
    }

    /** Shows the group of the answer, or its error; done runs after a change went through. */
    protected QChatCallback<QHGroup> answer(final String done) {
        return new QChatCallback<QHGroup>() {
            @Override
            public void onError(int errno, String errmsg) {
                // The server's errmsg is shown as it comes; errno is ignored.
                ToastUtils.showToast(GroupMembersActivity.this, errmsg);
            }

            @Override
            public void onSuccess(QHGroup result) {
                // A late answer after the page has been destroyed, or an answer with no group,
                // changes nothing, and the old list stays.
                if (onDestroy || result == null) {
                    return;
                }
                if (done != null) {
                    ToastUtils.showToast(GroupMembersActivity.this, done);
                }
                // Subclasses can override show to react to the new group, for example by closing
                // the page.
                show(result);
            }
        };
    }

    protected void show(QHGroup result) {
        group = result;
        members.clear();
        for (BizUser m : result.getMembers()) {
            // Leaves out the signed-in user. If myId falls back to 0 because the id cannot be
            // parsed, only a member with id 0 would be left out.
            if (m.getId() != QChatKitAgent.myId()) {
                members.add(m);
            }
        }
        // The list is cleared and refilled in place, so one notify redraws every row.
        adapter.notifyDataSetChanged();
    }

    /** Asks before a change: OK runs it. */
    protected void confirm(String question, Runnable ok) {
        final ExitGroupChatDialog dialog = new ExitGroupChatDialog(this);
        dialog.setContent(question);
        dialog.setExitDialogDismissListener(new ExitGroupChatDialog.ExitDialogDismissListener() {
            @Override
            public void onCLickOk() {
                // The dialog closes before the change starts, so the change's answer arrives with
                // no dialog open.
                dialog.dismiss();
                ok.run();
            }

            @Override
            public void onClickCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
