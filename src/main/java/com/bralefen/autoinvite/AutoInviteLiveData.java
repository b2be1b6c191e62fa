package com.bralefen.autoinvite;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the lives the user is invited to (live id to invite type) and hands the latest one to the watchers of
 * its InviteLive. An invite that is consumed or removed is no longer offered; the pendant offers the latest again.
 */
public class AutoInviteLiveData {
    public static final AutoInviteLiveData INSTANCE = new AutoInviteLiveData();

    private final InviteLive inviteLive = new InviteLive();
    private final Map<String, Integer> invites = new LinkedHashMap<>();

    public InviteLive getInviteLive() {
        return inviteLive;
    }

    /** An invite for liveId of the given type is (again) offered. */
    public void update(String liveId, int type) {
        if (liveId == null) {
            return;
        }
        invites.remove(liveId);
        invites.put(liveId, type);
        inviteLive.setValue(new AutoInvite(liveId, type));
    }

    public void remove(String liveId) {
        invites.remove(liveId);
        AutoInvite current = inviteLive.getValue();
        if (current != null && current.getLiveId() != null && current.getLiveId().equals(liveId)) {
            inviteLive.setValue(null);
        }
    }

    /** The user is in the invited live already: the invite is dropped. */
    public void consume(AutoInvite invite) {
        if (invite != null) {
            remove(invite.getLiveId());
        }
    }

    /** The invite pendant was tapped: the latest invite still held is offered again. */
    public static void onPendantClick() {
        String last = null;
        for (String id : INSTANCE.invites.keySet()) {
            last = id;
        }
        if (last != null) {
            INSTANCE.inviteLive.setValue(new AutoInvite(last, INSTANCE.invites.get(last)));
        }
    }
}
