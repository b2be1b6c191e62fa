/*
 * The contract a room screen uses to set up and show profile cards. Setters hand over the source,
 * admin flag, message, room id and the listeners for the card's buttons. The show methods open a
 * card for one user, and dismiss and onDestroy close it and end its use. DialogUserProfileManager
 * implements it, and its party-room subclass overrides only showPRoomUserCard.
 */
package com.bralefen.dialog.user;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;

/**
 * A user's profile card in a room, with what the card's buttons are handed to.
 */
public interface IDialogUserProfileManager {
    void setSourceType(int sourceType);

    void setSourceTag(String sourceTag);

    void setOnClickToSayListener(DialogUserProfileManager.OnClickToSayListener listener);

    void setReportAuchorListener(DialogUserProfileManager.ReportAuchorListener listener);

    void setKickUserListener(DialogUserProfileManager.KickUserListener listener);

    void setClickVirtualListener(DialogUserProfileManager.ClickVirtualListener listener);

    void setAdmin(boolean admin);

    void setMessage(String message);

    void setRelateId(String relateId);

    void showUserCard(String uid, String displayUid, String name, AuchorBean user);

    void showUserCardWithLocation(String uid, String displayUid, String name, String location, AuchorBean user);

    void showPRoomUserCard(String uid, String displayUid, String name, AuchorBean user, PRoomPermission permission,
                           String sourceFrom, String uniqueId, String eventId, boolean isMaster, boolean isPRoomOwner);

    void dismiss();

    void onDestroy();
}
