/*
 * Keeps at most one waiting room packet in packet, and refresh shows the icon only while one waits
 * and none of the three gates is set. bindView must run first: until then icon and packageManager
 * are null, so refresh does nothing and onRenqiRedPacket and openRedPacket return at once. Each
 * change of the packet except reset goes through setPacket, which tells the listener only when a
 * packet appears or goes, and each open result clears it again. Platform packets never touch the
 * icon: checkRedPacket only reports them, keeping per user the latest time reported.
 */
package com.bralefen.detail.refactor.livefeature.redpacket;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatRenqiRedPacket;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.detail.Comment.OpenShareRedPacketListener;
import com.bralefen.detail.Comment.PackageManager;
import com.bralefen.lashou.view.ActivitySubscriptViewPager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.DisplayUtils;
import com.prinono.zego.WatchSubscriptViewGroup;

/**
 * The red packets of the watched room: the room's popularity packet (from its messages), its
 * share packet (from its feed) and the platform's packets given to the viewer. A packet waiting
 * shows a red icon beside the activity icons; a tap opens it through the package manager, and
 * the room hears each step.
 */
public class RedPacketGroup {
    /**
     * The user id is appended in checkRedPacket, so each account keeps its own last reported time.
     */
    static final String KEY_WORLD_TIME = "world_redpacket_time_";

    public interface OnRedPacketListener {
        void onUserClick(AuchorBean user);

        void onBigRedPacketShow();

        void onWorldRedPacket(WorldRedPacketItemBean item);

        void onRedPacketShow();

        /**
         * From this class isWorld is always false and item null; timeOut is true only for a failed
         * open while the packet still had time left.
         */
        void onRedPacketOpened(boolean isWorld, String openResult, WorldRedPacketItemBean item, RenqiRedPacketInfo info, boolean timeOut);

        void onRedPacketClosed();
    }

    private Activity activity;
    private PackageManager packageManager;
    private ChipGiftAnimationContainer chipContainer;
    private TextView icon;
    private OnRedPacketListener listener;
    private String roomId;
    private String userId;
    private AuchorBean anchor;
    private RenqiRedPacketInfo packet;
    /**
     * True when packet came from showShareRedPacket; onAuthorFollowed opens only such a packet.
     */
    private boolean sharePacket;
    private GetPocketWorldRedPKGBean worldPacket;
    /**
     * allowed starts true and the other two gates false, so a packet shows as soon as it arrives
     * unless a gate is turned.
     */
    private boolean allowed = true;
    private boolean panelsHidden;
    private boolean cleared;

    /**
     * Stores the package manager the open path needs and creates the icon, 48 dp square, hidden
     * until refresh finds a packet; the view pager is not kept. A tap opens the waiting packet.
     */
    public void bindView(Activity activity, ActivitySubscriptViewPager viewPager, WatchSubscriptViewGroup subscriptGroup,
                         PackageManager packageManager, ChipGiftAnimationContainer chipContainer) {
        this.activity = activity;
        this.packageManager = packageManager;
        this.chipContainer = chipContainer;
        icon = new TextView(activity);
        icon.setText("\u7ea2\u5305");
        icon.setTextColor(Color.WHITE);
        icon.setGravity(Gravity.CENTER);
        icon.setBackgroundColor(0xFFE53935);
        icon.setVisibility(View.GONE);
        icon.setOnClickListener(v -> openRedPacket(activity));
        int size = DisplayUtils.dip2px(48f);
        subscriptGroup.addView(icon, new ViewGroup.LayoutParams(size, size));
    }

    public void setOnRedPacketListener(OnRedPacketListener listener) {
        this.listener = listener;
    }

    public void setListener(OnRedPacketListener listener) {
        setOnRedPacketListener(listener);
    }

    /**
     * Also hands the id to the chip container when one is bound.
     */
    public void setLiveId(String roomId) {
        this.roomId = roomId;
        if (chipContainer != null) {
            chipContainer.setLiveId(roomId);
        }
    }

    public void setRoomId(String roomId) {
        setLiveId(roomId);
    }

    public void setAuthor(AuchorBean anchor) {
        this.anchor = anchor;
    }

    public void setAnchor(AuchorBean anchor) {
        setAuthor(anchor);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The room's popularity packet changed: a new one waits, or the last one went. */
    public void onRenqiRedPacket(BaseChat chat) {
        // Only a ChatRenqiRedPacket carries packet info; any other chat, or a call before
        // bindView, changes nothing.
        RenqiRedPacketInfo info = chat instanceof ChatRenqiRedPacket ? ((ChatRenqiRedPacket) chat).renqiRedPacketInfo : null;
        if (info == null || packageManager == null) {
            return;
        }
        packageManager.setQueueNum(info.queueNum);
        packageManager.updateLeftTime(info.leftTime);
        packageManager.refresh();
        // The manager is updated first, and its isShowing then decides whether the packet still
        // waits; if not, a waiting packet is cleared and onRedPacketClosed fires.
        setPacket(packageManager.isShowing() ? info : null, false);
    }

    /** The room's share packet, taken once the viewer follows the anchor. */
    public void showShareRedPacket(RenqiRedPacketInfo info) {
        setPacket(info, true);
    }

    /**
     * had is read before packet is overwritten, so only changes are told: none to some fires a
     * show (big when amount is at least BIG_AMOUNT, e.g. 10000 big, 9999 normal), some to none
     * fires closed, and one packet replacing another fires nothing. refresh runs before the
     * callbacks, so the icon is already current.
     */
    private void setPacket(RenqiRedPacketInfo info, boolean share) {
        boolean had = packet != null;
        packet = info;
        sharePacket = share;
        refresh();
        if (listener != null) {
            if (info != null && !had) {
                if (info.amount >= BIG_AMOUNT) {
                    listener.onBigRedPacketShow();
                } else {
                    listener.onRedPacketShow();
                }
            } else if (info == null && had) {
                listener.onRedPacketClosed();
            }
        }
    }

    static final long BIG_AMOUNT = 10000;

    public boolean isShowing() {
        return packet != null;
    }

    public void openRedPacket(Activity activity) {
        // Kept in a final local so the callbacks report the packet that was opened even if packet
        // changes before they run.
        final RenqiRedPacketInfo info = packet;
        if (info == null || packageManager == null) {
            return;
        }
        // A packet with a sender but no tsId is not opened: the tap shows the sender and the
        // packet keeps waiting.
        if (info.senderUserInfo != null && listener != null && TextUtils.isEmpty(info.tsId)) {
            listener.onUserClick(info.senderUserInfo);
            return;
        }
        packageManager.openShareRedPacket(info, userId, roomId, new OpenShareRedPacketListener() {
            @Override
            public void onSuccess(String result) {
                onOpened(result, info, false);
            }

            @Override
            public void onFailure(String message) {
                // A failure still ends the packet; leftTime 5 gives timeOut true, 0 gives false.
                onOpened(message, info, info.leftTime > 0);
            }
        });
    }

    /**
     * Reports before clearing, so during onRedPacketOpened isShowing is still true; setPacket then
     * fires onRedPacketClosed.
     */
    private void onOpened(String result, RenqiRedPacketInfo info, boolean timeOut) {
        if (listener != null) {
            listener.onRedPacketOpened(false, result, null, info, timeOut);
        }
        setPacket(null, false);
    }

    /** The open result a game room got for its packet. */
    public void onResult(String errno) {
        if (packet != null) {
            onOpened(errno, packet, false);
        }
    }

    /** A share packet waits on the follow; it opens once the anchor is followed. */
    public void onAuthorFollowed() {
        // activity is set only in bindView, so nothing opens before it.
        if (packet != null && sharePacket && activity != null) {
            openRedPacket(activity);
        }
    }

    public void setWorldRedPacket(GetPocketWorldRedPKGBean bean) {
        worldPacket = bean;
    }

    /**
     * A platform packet given after the one this viewer last saw (hasRedPacket: when it was given)
     * is told to the room once.
     */
    public void checkRedPacket(long hasRedPacket, String userId, String relateId) {
        // A time of zero or less, or not newer than the stored one, is dropped: stored 1000, then
        // 1000 is ignored and 1001 stored and reported. The time is stored before the listener is
        // called, so a repeat reports nothing even when no listener was set.
        String key = KEY_WORLD_TIME + userId;
        if (hasRedPacket <= 0 || hasRedPacket <= PreferenceManagerLite.getLong(key, 0L)) {
            return;
        }
        PreferenceManagerLite.putLong(key, hasRedPacket);
        WorldRedPacketItemBean item = new WorldRedPacketItemBean();
        item.feedid = relateId;
        item.open_time = hasRedPacket;
        if (listener != null) {
            listener.onWorldRedPacket(item);
        }
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
        refresh();
    }

    public void onPanelsHidden(boolean hidden) {
        panelsHidden = hidden;
        refresh();
    }

    public void onScreenCleared(boolean cleared) {
        this.cleared = cleared;
        refresh();
    }

    /** The icon shows while a packet waits and nothing hides the overlay. */
    public void refresh() {
        if (icon != null) {
            icon.setVisibility(packet != null && allowed && !panelsHidden && !cleared ? View.VISIBLE : View.GONE);
        }
    }

    /** A room change: the packets of the room left go. */
    public void reset() {
        // Clears the packet without setPacket, so no onRedPacketClosed is sent for one that was
        // waiting.
        packet = null;
        worldPacket = null;
        if (packageManager != null) {
            packageManager.clearRenqi();
        }
        refresh();
    }

    /**
     * Also empties the chip container, which reset leaves alone.
     */
    public void clearAll() {
        reset();
        if (chipContainer != null) {
            chipContainer.clear();
        }
    }

    public void release() {
        clearAll();
        listener = null;
    }

    /**
     * release first, then the icon leaves its parent; afterwards refresh and openRedPacket do
     * nothing until bindView runs again.
     */
    public void destroy() {
        release();
        if (icon != null && icon.getParent() instanceof ViewGroup) {
            ((ViewGroup) icon.getParent()).removeView(icon);
        }
        icon = null;
        activity = null;
    }
}
