/*
 * Lists the fans groups a user joined and runs each row's actions through JoinedViewModel.
 * Outcomes show as toasts, and the list refreshes after a successful renewal or bulk delete.
 * Started with an anchor id instead, the activity only hosts PersonalFansGroupFragment for that
 * anchor. Row positions passed to delete and quit index a copy of the view model's current items.
 * A chat request remembers its group in applying, and the apply-status observer opens that group's
 * chat once the request succeeds.
 */
package com.bralefen.fansgroup.mygroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.charge.RechargeFailed;
import com.bralefen.fansgroup.joined.ApplyGroupChatFailed;
import com.bralefen.fansgroup.joined.ApplyGroupChatSuccess;
import com.bralefen.fansgroup.joined.DeleteAllExpireSuccess;
import com.bralefen.fansgroup.joined.JoinedFansGroup;
import com.bralefen.fansgroup.joined.JoinedItem;
import com.bralefen.fansgroup.joined.JoinedViewModel;
import com.bralefen.kotlin.Failure;
import com.bralefen.utils.ToastUtils;
import com.qihoo.qchatkit.activity.PepperGroupChatActivity;
import com.qihoo.qchatkit.utils.GroupUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fans groups a user joined: each with renew, delete (once expired), quit and the group chat;
 * "delete all expired" while any has expired.
 */
public class PersonalFansGroupActivity extends BaseFragmentActivity {
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_ANCHOR_ID = "anchor_id";

    private JoinedViewModel viewModel;
    /**
     * A copy of the view model's current items that the adapter reads; it is replaced as a whole
     * on each page update.
     */
    private final List<JoinedItem> items = new ArrayList<>();
    private BaseAdapter adapter;
    /** The group whose chat the user asked to join: its chat opens once they are in. */
    private JoinedFansGroup applying;

    /**
     * Without an anchor id the activity opens in list mode. A null activity starts nothing.
     */
    public static void start(String uid, Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, PersonalFansGroupActivity.class).putExtra(EXTRA_UID, uid));
        }
    }

    /** The fans group of anchorId: its card, target, members and VIP seats. */
    public static void startGroup(String anchorId, Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, PersonalFansGroupActivity.class).putExtra(EXTRA_ANCHOR_ID, anchorId));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String anchorId = getIntent().getStringExtra(EXTRA_ANCHOR_ID);
        // An anchor id selects the single-group mode and skips the whole list setup.
        if (anchorId != null) {
            FrameLayout container = new FrameLayout(this);
            // A generated id gives the fragment transaction a container to target.
            container.setId(View.generateViewId());
            setContentView(container);
            // After recreation the fragment manager restores the fragment itself, so adding it
            // again would stack a second copy.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(container.getId(), PersonalFansGroupFragment.newInstance(anchorId, 0)).commit();
            }
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final TextView deleteAll = new TextView(this);
        deleteAll.setText("一键清除过期粉丝团");
        deleteAll.setPadding(32, 24, 32, 24);
        // Hidden until the view model reports an expired group.
        deleteAll.setVisibility(View.GONE);
        ListView list = new ListView(this);
        root.addView(deleteAll);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        adapter = new GroupAdapter();
        list.setAdapter(adapter);
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(JoinedViewModel.class);
        // Each page update redraws from currentItems rather than from the page value itself.
        viewModel.getPageListData().observe(this, page -> show(viewModel.currentItems()));
        // A null value hides the button, the same as false.
        viewModel.getHasExpired().observe(this, expired -> deleteAll.setVisibility(Boolean.TRUE.equals(expired) ? View.VISIBLE : View.GONE));
        deleteAll.setOnClickListener(v -> viewModel.deleteAllExpired());
        viewModel.getDeleteAllExpireStatus().observe(this, status -> {
            if (status instanceof DeleteAllExpireSuccess) {
                ToastUtils.showToast(this, ((DeleteAllExpireSuccess) status).getResult().getToast());
                // Reloads so the removed groups leave the list.
                viewModel.refresh();
            }
        });
        viewModel.getRechargeStatus().observe(this, status -> {
            if (status instanceof RechargeFailed) {
                toastFailure(((RechargeFailed) status).getFailure());
            } else {
                ToastUtils.showToast(this, "续费成功");
                viewModel.refresh();
            }
        });
        viewModel.getApplyGroupChatStatus().observe(this, status -> {
            // The chat opens only when the remembered group has chat info. A success with no such
            // group does nothing.
            if (status instanceof ApplyGroupChatSuccess && applying != null && applying.getGroupChat() != null) {
                openGroupChat(applying);
            } else if (status instanceof ApplyGroupChatFailed) {
                toastFailure(((ApplyGroupChatFailed) status).getFailure());
            }
        });
        viewModel.refresh();
    }

    private void openGroupChat(JoinedFansGroup group) {
        // The chat opens with the group's chat id, GroupUtils.TYPE_KNIGHTAGE as its type and a
        // fans-group source.
        startActivity(new Intent(this, PepperGroupChatActivity.class).putExtra("chat_id", group.getGroupChat().getGroupId())
                .putExtra("group_type", GroupUtils.TYPE_KNIGHTAGE).putExtra("from", "fans_group"));
    }

    private void toastFailure(Failure failure) {
        // Falls back to a generic network text when the failure carries no message.
        ToastUtils.showToast(this, failure instanceof Failure.MsgFailure ? ((Failure.MsgFailure) failure).getMsg() : "网络不给力，请稍后再试");
    }

    private void show(List<JoinedItem> current) {
        // Clearing first means an empty current list leaves no stale rows.
        items.clear();
        items.addAll(current);
        adapter.notifyDataSetChanged();
    }

    private class GroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public JoinedItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row is taken to be a JoinedFansGroup.
            final JoinedFansGroup group = (JoinedFansGroup) getItem(position);
            // A new row is built on each call and convertView is not reused, so listeners never
            // carry over from another group.
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setPadding(32, 24, 32, 24);
            // Tapping a row opens this activity again in single-group mode for that row's anchor.
            row.setOnClickListener(v -> startGroup(group.getAnchorUid(), PersonalFansGroupActivity.this));
            TextView name = new TextView(parent.getContext());
            name.setText(group.getName() + " Lv." + group.getLevel() + (group.getExpired() ? " 已过期" : ""));
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // Renew appears on every row, whether the group has expired or not.
            row.addView(action(parent, "续费", v -> viewModel.joinOrRecharge(group)));
            if (group.getExpired()) {
                // An expired group can only be renewed or deleted. Delete and quit pass the row
                // position, which indexes the copied list.
                row.addView(action(parent, "删除", v -> viewModel.deleteGroup(position)));
            } else {
                row.addView(action(parent, "退出", v -> viewModel.quitGroup(position)));
                row.addView(action(parent, "群聊", v -> {
                    // In the chat already (status 3): open it; else apply, and open it once in.
                    if (group.getGroupChat() != null && group.getGroupChat().getStatus() == 3) {
                        openGroupChat(group);
                    } else {
                        // Set before the request so that the status observer knows which group to
                        // open.
                        applying = group;
                        viewModel.applyGroupChat(group);
                    }
                }));
            }
            return row;
        }

        private TextView action(ViewGroup parent, String text, View.OnClickListener listener) {
            TextView button = new TextView(parent.getContext());
            button.setText(text);
            button.setPadding(16, 0, 16, 0);
            button.setOnClickListener(listener);
            return button;
        }
    }
}
