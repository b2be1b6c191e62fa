/*
 * One row of the sender list: it binds a sender's avatar, name, gender icon, level and
 * description, and shows a countdown to that sender's buff end. bind registers the row with the
 * shared timer. Each tick then calls onCountDown, which recomputes the text against the adapter's
 * start and end times and removes the row once that sender's buff has passed. Clicking the row
 * closes the dialog and opens the sender's profile on the manager's current activity.
 */
package com.bralefen.lashou.view.buff;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.NobleBean;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.lite.R;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.views.GoldBorderRoundedView;
import com.bralefen.views.UserLevelView;

class BuffSenderCommonItemHolder extends RecyclerView.ViewHolder implements BuffGiftTimer.onCountDownListener, View.OnClickListener {
    private GoldBorderRoundedView avatarView;
    private TextView nameView;
    private ImageView genderIcon;
    private UserLevelView levelView;
    private TextView describeView;
    private TextView countdownView;

    private final BuffGiftManager giftManager = BuffGiftManager.getInstance();

    BuffSenderCommonItemHolder(View itemView, BuffSenderListAdapter adapter) {
        super(itemView);

        avatarView = itemView.findViewById(R.id.rn);
        nameView = itemView.findViewById(R.id.rt);
        genderIcon = itemView.findViewById(R.id.ru);
        levelView = itemView.findViewById(R.id.ry);
        describeView = itemView.findViewById(R.id.rw);
        countdownView = itemView.findViewById(R.id.rp);
        this.adapter = adapter;
    }

    /**
     * Pushes this sender's end time to the adapter first, then compares the adapter's current time
     * with the sender's window. It returns true to keep the row while the buff has not started or
     * is running, and false once the current time is past the sender's end.
     */
    private boolean updateCountdown() {
        if (senderBean == null) {
            return false;
        }

        adapter.updateEndTime(senderBean.endtime);
        long startTime = adapter.getStartTime();
        if (startTime < senderBean.begintime) {
            // 未开始
            this.countdownView.setText("");
            return true;
        } else if (startTime > senderBean.endtime) {
            // 已结束
            this.countdownView.setText("");
            return false;
        }
        long remain = senderBean.endtime - startTime;
        long diff = adapter.getEndTime() - adapter.getStartTime();
        long remainSecond = remain % 60;
        long diffSecond = diff % 60;
        // When the overall remaining time has more leftover seconds than this row's, the row is
        // padded to match. Remaining 125 (5s) against overall 190 (10s) gives 130, so the rows
        // tick in step with the whole buff.
        if (diffSecond > remainSecond) {
            // 对齐秒数
            remain += diffSecond - remainSecond;
        }
        String countdownText = "";
        if (remain >= 0) {
            countdownText = StringUtils.getString(R.string.amg) + TimeUtils.formatDuration(remain);
        }
        this.countdownView.setText(countdownText);
        return true;
    }

    @Override
    public boolean onCountDown() {
        // Returns true after removing its own row, or when unbound; false keeps the row ticking.
        if (senderBean == null) {
            return true;
        }
        if (!updateCountdown()) {
            final int pos = this.getAdapterPosition();
            adapter.removeItem(pos);
            return true;
        }
        return false;
    }

    private BuffSenderBean senderBean;
    private final BuffSenderListAdapter adapter;

    void bind(BuffSenderBean senderBean, int pos, BuffGiftTimer timer) {
        AuchorBean user = senderBean.user;
        // A missing user clears the row and nulls senderBean, so any earlier timer registration
        // returns true on its next tick.
        if (user == null) {
            this.senderBean = null;
            this.nameView.setText("");
            this.describeView.setText("");
            this.countdownView.setText("");
            this.genderIcon.setVisibility(View.GONE);
            return;
        }
        // Registered on every bind with a user; the timer then drives this row through
        // onCountDown.
        timer.addListener(this);

        this.senderBean = senderBean;
        this.avatarView.bindUser(user, "", 0, 0);
        this.nameView.setText(user.getVerifiedName());
        int icon = android.R.color.transparent;
        this.genderIcon.setVisibility(View.VISIBLE);
        // Unknown gender hides the icon and sets a transparent image.
        switch (user.getGenderTyle()) {
            case MALE:
                icon = R.drawable.b5z;
                break;
            case FEMALE:
                icon = R.drawable.b5y;
                break;
            default:
                this.genderIcon.setVisibility(View.GONE);
                break;
        }
        this.genderIcon.setImageResource(icon);
        updateCountdown();
        this.describeView.setText(this.senderBean.describe);
        // A mystery-online noble shows level 999 instead of the user's own level.
        int level = user.level;
        if (user != null) {
            NobleBean noble = user.noble;
            if (noble != null) {
                if (noble.mystery_online) {
                    level = 999;
                }
            }
        }
        this.levelView.setLevel(level);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final Activity activity = giftManager.getActivity();
        if (senderBean == null) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The sender list closes before the profile dialog opens.
        adapter.dismissDialog();
        AuchorBean senderUser = senderBean.user;
        DialogUserProfileManager dialogUserProfile = new DialogUserProfileManager(activity);
        // When the current user received the gift, the profile opens with the manager's buff tag;
        // otherwise a plain profile is shown.
        if (String.valueOf(senderBean.receiver).equals(UserUtilsLite.getUserId())) {
            dialogUserProfile.showProfileWithTag(senderUser.uid, senderUser.display_uid, senderUser.getVerifiedName(), giftManager.getBuffTag(), false, senderUser, false);
        } else {
            dialogUserProfile.showProfile(senderUser.uid, senderUser.display_uid, senderUser.getVerifiedName(), senderUser);
        }
    }
}
