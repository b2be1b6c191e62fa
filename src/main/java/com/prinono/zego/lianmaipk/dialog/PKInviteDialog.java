/*
 * Shows a PK invite as a choice between accept and refuse. setInvitedInfo builds the message,
 * showInvite shows it, and each button closes the dialog before telling the listener which answer
 * was given. release drops the listener, so a later tap reaches no one.
 */
package com.prinono.zego.lianmaipk.dialog;

import android.app.Activity;
import android.view.View;

import com.bralefen.base.dialog.LinkTextDialog;
import com.bralefen.lite.R;
import com.prinono.zego.lianmaipk.bean.LianmaiPkInvitedInfoBean;

/**
 * Asks whether to accept a PK invite: who invites, with the topic, punishment and time when set.
 */
public class PKInviteDialog extends LinkTextDialog {

    public interface InvitedListener {
        void onAccept();

        void onReject();
    }

    private InvitedListener invitedListener;

    public PKInviteDialog(Activity activity, int theme) {
        super(activity, theme);
        // A tap outside does not close the invite, so it is normally ended by one of the two
        // buttons, which report to the listener.
        setCanceledOnTouchOutside(false);
        addButton(activity.getString(R.string.pk_invite_accept), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first and the listener is told afterwards; with no listener
                // set, or after release, the tap only closes the dialog.
                dismiss();
                if (invitedListener != null) {
                    invitedListener.onAccept();
                }
            }
        });
        addButton(activity.getString(R.string.pk_invite_refuse), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (invitedListener != null) {
                    invitedListener.onReject();
                }
            }
        });
    }

    public void setInvitedListener(InvitedListener invitedListener) {
        this.invitedListener = invitedListener;
    }

    public void setInvitedInfo(LianmaiPkInvitedInfoBean info) {
        if (info == null) {
            return;
        }
        // The inviter's line comes first, then topic, punishment and time limit, each on its own
        // line and only when non-empty; with only punish set the message is the inviter's line
        // followed by the punishment. A null info leaves the message unchanged.
        StringBuilder text = new StringBuilder(getContext().getString(R.string.pk_invite_from, info.username));
        if (info.topic != null && info.topic.length() > 0) {
            text.append('\n').append(info.topic);
        }
        if (info.punish != null && info.punish.length() > 0) {
            text.append('\n').append(info.punish);
        }
        if (info.time_limit != null && info.time_limit.length() > 0) {
            text.append('\n').append(info.time_limit);
        }
        setMessage(text);
    }

    public void showInvite() {
        show();
    }

    public void release() {
        // The listener is cleared before dismissing, so no accept or refuse can reach it from this
        // dialog afterwards.
        invitedListener = null;
        dismiss();
    }
}
