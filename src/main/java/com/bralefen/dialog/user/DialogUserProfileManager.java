/*
 * Builds each card as a fresh AlertDialog. The message starts with the id (display id first, else
 * uid), followed by the optional tag, message and live-time lines. Up to three buttons are added
 * depending on whether the card is the viewer's own, quick mode, admin or anchor rights, and which
 * listeners are set. The setters only store state that the next showProfileWithTag call reads.
 * Showing a card first dismisses the previous one, and onDestroy closes the dialog and drops it
 * and the listeners.
 */
package com.bralefen.dialog.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.lite.R;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.virtualimage.info.VirtualHallImageInfo;

/**
 * Shows a user's profile card over the activity: the user's name and shown id, and the room's tag for the user when
 * there is one. In a room the card also says to the user (@), reports the user and, for a room admin or on the anchor's
 * card of a user in its room, kicks the user out (the message server's kick, then the listener); the listeners set do
 * the rest.
 */
public class DialogUserProfileManager implements IDialogUserProfileManager {

    public interface OnClickToSayListener {
        void onClickToSay(String nickName);
    }

    public interface ReportAuchorListener {
        void onReport(String relateId);
    }

    public interface KickUserListener {
        void onKick(String uid);

        void onUserKicked(String uid);
    }

    public interface ClickVirtualListener {
        void onClickVirtual(String relateid, VirtualHallImageInfo info);
    }

    private final Activity activity;
    private AlertDialog dialog;
    private OnClickToSayListener clickToSayListener;
    private ReportAuchorListener reportListener;
    private KickUserListener kickUserListener;
    private ClickVirtualListener clickVirtualListener;
    private boolean admin;
    private String message;
    private String relateId;
    private String sourceTag;
    private int sourceType;
    private String liveTime;
    private String loginUid;
    private boolean landscape;
    /**
     * Set by setQuickMode; when true it hides the report and kick buttons, while say-to still
     * depends only on its listener.
     */
    private boolean quickMode;

    public DialogUserProfileManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Plain card: no tag line and not opened from the anchor side, so kicking needs admin rights.
     */
    public void showProfile(String uid, String displayUid, String name, AuchorBean user) {
        showProfileWithTag(uid, displayUid, name, null, false, user, false);
    }

    public void showProfileWithTag(String uid, String displayUid, String name, String tag, boolean fromAnchor, AuchorBean user,
                                   boolean isAudio) {
        // A finishing or missing activity cannot host the dialog, so nothing is built or
        // dismissed.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Example: uid "1001" with an empty displayUid shows "ID: 1001"; with displayUid "88" it
        // shows "ID: 88".
        String id = TextUtils.isEmpty(displayUid) ? uid : displayUid;
        // Each optional line is added only when non-empty, always in the order tag, message, live
        // time, each after a newline.
        String text = "ID: " + id + (TextUtils.isEmpty(tag) ? "" : "\n" + tag)
                + (TextUtils.isEmpty(message) ? "" : "\n" + message)
                + (TextUtils.isEmpty(liveTime) ? "" : "\n" + liveTime);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(name).setMessage(text);
        // The login uid from setLoginUid takes precedence over the account's user id; when uid
        // matches it, the card gets no buttons at all.
        boolean self = TextUtils.equals(uid, loginUid != null ? loginUid : UserUtilsLite.getUserId());
        if (!self && clickToSayListener != null) {
            builder.setPositiveButton(R.string.profile_say_to, (d, w) -> clickToSayListener.onClickToSay(name));
        }
        if (!self && !quickMode && reportListener != null) {
            builder.setNeutralButton(R.string.report_title, (d, w) -> reportListener.onReport(uid));
        }
        // Kicking needs admin rights (setAdmin) or a card opened from the anchor side, besides not
        // being the viewer's own card, not quick mode and a set listener.
        if (!self && !quickMode && (admin || fromAnchor) && kickUserListener != null) {
            builder.setNegativeButton(R.string.profile_kick, (d, w) -> {
                // The kick request is queued with the user's uid and the stored relateId as room
                // id, and both listener calls run right after, without depending on the server's
                // answer.
                JsonRequest kick = new JsonRequest(1, HttpConstant.Login.kickUrl, null);
                kick.addPostParameter("uid", uid);
                // relateId comes from setRelateId or from the roomId given to the anchor's
                // showUserCard; if neither ran, it is null.
                kick.addPostParameter("roomid", relateId);
                HttpClient.addRequest(kick);
                kickUserListener.onKick(uid);
                kickUserListener.onUserKicked(uid);
            });
        }
        // Closes any card still on screen before the field is replaced, so only one card shows at
        // a time.
        dismiss();
        dialog = builder.create();
        dialog.show();
        // In landscape the window is set to half the screen width, with its height wrapping the
        // content.
        if (landscape && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(activity.getResources().getDisplayMetrics().widthPixels / 2, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void showUserCard(String uid, String displayUid, String name, AuchorBean user) {
        showProfileWithTag(uid, displayUid, name, null, false, user, false);
    }

    /** The anchor's card of a user in its room: banned marks a user already kept from talking. */
    public void showUserCard(String uid, String displayUid, String name, String roomId, boolean banned, AuchorBean user,
                             boolean idEntrance) {
        relateId = roomId;
        // Stores roomId for the kick request and passes fromAnchor as true, so the kick button
        // appears even without admin rights; a banned user gets the banned text as the tag line.
        showProfileWithTag(uid, displayUid, name, banned ? activity.getString(R.string.profile_banned) : null, true, user, false);
    }

    /** How long the live runs, a line of the card. */
    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }

    /** The signed-in user, whose own card shows no actions. */
    public void setLoginUid(String loginUid) {
        this.loginUid = loginUid;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /** A quick card offers only the say-to action. */
    public void setQuickMode(boolean quickMode) {
        this.quickMode = quickMode;
    }

    @Override
    public void showUserCardWithLocation(String uid, String displayUid, String name, String location, AuchorBean user) {
        showProfileWithTag(uid, displayUid, name, location, false, user, false);
    }

    /** Outside a party room the plain card is shown. */
    @Override
    public void showPRoomUserCard(String uid, String displayUid, String name, AuchorBean user, PRoomPermission permission,
                                  String sourceFrom, String uniqueId, String eventId, boolean isMaster, boolean isPRoomOwner) {
        // The permission, source and role arguments are not used here.
        showUserCard(uid, displayUid, name, user);
    }

    @Override
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    @Override
    public void setOnClickToSayListener(OnClickToSayListener listener) {
        clickToSayListener = listener;
    }

    @Override
    public void setReportAuchorListener(ReportAuchorListener listener) {
        reportListener = listener;
    }

    @Override
    public void setKickUserListener(KickUserListener listener) {
        kickUserListener = listener;
    }

    @Override
    public void setClickVirtualListener(ClickVirtualListener listener) {
        clickVirtualListener = listener;
    }

    @Override
    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    /** A line the card shows under the user's id. */
    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public String getRelateId() {
        return relateId;
    }

    /**
     * Package-private so the party-room subclass can save the flag, raise it for one card and
     * restore it afterwards.
     */
    boolean isAdmin() {
        return admin;
    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Closes the shown window before the reference is dropped, so it is not left open.
        dismiss();
        dialog = null;
        clickToSayListener = null;
        reportListener = null;
        kickUserListener = null;
        clickVirtualListener = null;
    }
}
