package com.bralefen.redpacket;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.bean.AuchorBean;
import com.bralefen.imchat.redpacket.PublishRedPacketView;
import com.bralefen.user.UserUtilsLite;
import com.prinono.zego.NobleInvisibleHelper;

/**
 * A room's red-packet popup: publishes a red packet to the room's anchor, a noble becoming visible first.
 */
public class RedPacketManager {

    public interface RedPacketSendCallBack {
        void onDismiss();
    }

    private final FragmentActivity activity;
    private final String feedId;
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;
    private RedPacketSendCallBack sendCallBack;
    private long redPacketId;
    private int liveSeconds;

    public RedPacketManager(FragmentActivity activity, String feedId) {
        this.activity = activity;
        this.feedId = feedId;
    }

    public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack callBack) {
        this.invisibleCallBack = callBack;
    }

    public void setSendCallBack(RedPacketSendCallBack callBack) {
        this.sendCallBack = callBack;
    }

    /** The red packet the room shows now, which a new one follows. */
    public void setRedPacketId(long id) {
        this.redPacketId = id;
    }

    /** sendType 1: the room's red packet. */
    public void showPopup(final AuchorBean author, final int sendType) {
        NobleInvisibleHelper.getInstance().showInvisibleDialog(activity, new NobleInvisibleHelper.InvisibleDialogCallBack() {
            @Override
            public void onConfirm() {
                if (invisibleCallBack != null) {
                    invisibleCallBack.onExitInvisible();
                }
                publish(author, sendType);
            }

            @Override
            public void onContinue() {
                publish(author, sendType);
            }

            @Override
            public void onCancel() {
                if (sendCallBack != null) {
                    sendCallBack.onDismiss();
                }
            }
        });
    }

    /** The anchor's own room: the red packet goes to the anchor's room, with no noble step. */
    public void show(int sendType) {
        publish(UserUtilsLite.getUserId(), sendType);
    }

    /** The live's elapsed seconds, as the live's timer counts them. */
    public void tick(int seconds) {
        liveSeconds = seconds;
    }

    private void publish(AuchorBean author, int sendType) {
        publish(author.getUid(), sendType);
    }

    private void publish(String uid, int sendType) {
        PublishRedPacketView view = PublishRedPacketView.newInstance(uid, sendType, null);
        activity.getSupportFragmentManager().beginTransaction().add(view, "RedPacket").commitAllowingStateLoss();
        if (sendCallBack != null) {
            sendCallBack.onDismiss();
        }
    }

    public void release() {
        sendCallBack = null;
        invisibleCallBack = null;
    }
}
