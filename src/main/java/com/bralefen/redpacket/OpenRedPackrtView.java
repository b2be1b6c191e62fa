/*
 * Builds the red-packet dialog in code from the packet info bean and a state, and on the open tap
 * asks the chat kit to open the packet. The answer comes back through GetRedBagStatusCallback as a
 * DialogPackageInfoBean. A success closes this dialog, stores the message as received, posts an
 * event and opens the detail dialog.
 */
package com.bralefen.redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.detail.comment.DialogPackageInfoBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.ToastUtils;
import com.qihoo.qchat.model.Message;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchat.model.RedBagMessageBody;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import com.qihoo.qchatkit.bean.UpdateMessageStatus;

/**
 * A red packet of the chat, to open: state 0 offers the open button; 1 says all shares are taken,
 * 2 that it expired. Opening takes a share, marks the packet received and shows who took what.
 */
public class OpenRedPackrtView extends Dialog {
    private final Activity activity;
    private final Message message;
    private final RedBagMessageBody body;

    public OpenRedPackrtView(Activity activity, DialogPackageInfoBean bean, Message message, RedBagMessageBody body, int state) {
        super(activity);
        this.activity = activity;
        this.message = message;
        this.body = body;
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(48, 48, 48, 48);
        box.setBackgroundColor(Color.parseColor("#FFE2473B"));
        box.addView(line(bean.nickname + "的红包", 15));
        // States 1 and 2 replace the bean's comment with a fixed notice; any other state shows the
        // comment.
        box.addView(line(state == 1 ? "手慢了，红包派完了" : state == 2 ? "该红包已过期" : bean.comment, 18));
        // Only state 0 gets the open button, so a taken or expired packet can't be opened from
        // here.
        if (state == 0) {
            TextView open = line("开", 28);
            open.setTextColor(Color.parseColor("#FFE2473B"));
            open.setBackgroundColor(Color.parseColor("#FFFFD45C"));
            open.setPadding(48, 24, 48, 24);
            open.setOnClickListener(v -> open());
            box.addView(open);
        }
        setContentView(box);
    }

    private TextView line(String text, int sp) {
        TextView t = new TextView(activity);
        t.setText(text);
        t.setTextSize(sp);
        t.setTextColor(Color.parseColor("#FFFFE9B0"));
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 12, 0, 12);
        return t;
    }

    private void open() {
        // The packet is identified by the sender and tsId of the message body.
        QChatKitAgent.openRedBag(body.getSender(), body.getTsId(), new GetRedBagStatusCallback(new QChatCallback<DialogPackageInfoBean>() {
            @Override
            public void onError(int errno, String errmsg) {
                // On error nothing is stored, so the message keeps its earlier status.
                ToastUtils.showToast(AppEnvLite.getContext(), errmsg);
                closeDialog();
            }

            @Override
            public void onSuccess(DialogPackageInfoBean bean) {
                closeDialog();
                // A null answer closes the dialog but leaves the message's status unchanged.
                if (bean == null) {
                    return;
                }
                // Local status 3 is written to the body before the async update, so the stored
                // message carries it; the posted event, keyed by the message id, tells subscribers
                // which message changed.
                body.setLocalStatus(3);
                QChatKitAgent.asyncUpdateMessage(message, null);
                EventBusManager.getInstance().getBus().post(new UpdateMessageStatus(message.getMsgId()));
                // The detail dialog needs a FragmentActivity, and is skipped when the activity is
                // finishing.
                if (activity instanceof FragmentActivity && !activity.isFinishing()) {
                    new SubsisiaryRedPacketDialog((FragmentActivity) activity, bean).show();
                }
            }
        }));
    }

    public void closeDialog() {
        // Both the error and the success paths call this, and it dismisses only while the dialog
        // is showing.
        if (isShowing()) {
            dismiss();
        }
    }
}
