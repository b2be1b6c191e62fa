package com.bralefen.dialog.user;

import android.app.Activity;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;

/**
 * The profile card in a party room: the room's owner and managers (PRoomPermission) may kick the user out of the
 * room from it; the card says which role the user has.
 */
public class DialogUserProfilePRoomManager extends DialogUserProfileManager {

    public DialogUserProfilePRoomManager(Activity activity) {
        super(activity);
    }

    @Override
    public void showPRoomUserCard(String uid, String displayUid, String name, AuchorBean user, PRoomPermission permission,
                                  String sourceFrom, String uniqueId, String eventId, boolean isMaster, boolean isPRoomOwner) {
        boolean wasAdmin = isAdmin();
        setAdmin(wasAdmin || PRoomPermission.canOperate(permission));
        String role = isPRoomOwner ? "房主" : isMaster ? "主持" : null;
        showProfileWithTag(uid, displayUid, name, role, false, user, false);
        setAdmin(wasAdmin);
    }
}
