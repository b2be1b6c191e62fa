/*
 * Tests that the compat wrapper follows its link group's state as pushes arrive. Pushes are
 * matched against the signed-in uid "me", which is stored in the "user" preferences, not against
 * the group's own uid. An accept naming another uid is ignored. An accept naming "me" makes the
 * group active and lets `enterGroup` succeed. A refuse push after that leaves the group active,
 * and only the end push deactivates it.
 */
package com.bralefen.proom.link;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bralefen.env.AppEnvLite;
import com.bralefen.proom.msgbean.ProomAcceptBean;
import com.bralefen.proom.msgbean.ProomEndBean;
import com.bralefen.proom.msgbean.ProomLinkMsgBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The seat link goes live when the room accepts this viewer and ends with the end push; others' pushes leave it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProomLinkCompatTest {

    @Test
    public void acceptedViewerIsLinkedUntilItsEndPush() {
        ProomLinkGroup group = new ProomLinkGroup();
        group.init("room1", "live1", true);
        // "me" is the signed-in user (the room's author is not)
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        // `commit` writes the preferences at once, so the uid "me" can be read as soon as the
        // pushes below are handled.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("uid", "me").putString("token", "tme").commit();
        group.setUid("author");
        ProomLinkCompat compat = new ProomLinkCompat();
        compat.setGroup(group);
        assertFalse(compat.isGroupActive());
        // `enterGroup` is refused while the group is inactive. The same call below succeeds once
        // "me" has been accepted.
        assertFalse(compat.enterGroup(false, "live1"));

        ProomAcceptBean other = new ProomAcceptBean();
        other.uid = "author";
        // This accept names "author", the group's uid, not the signed-in user, so it changes
        // nothing.
        group.handleAcceptPush(other);
        assertFalse(compat.isGroupActive());

        ProomAcceptBean accept = new ProomAcceptBean();
        accept.uid = "me";
        accept.position = 1;
        // The accept for "me" at position 1 turns the group active.
        group.handleAcceptPush(accept);
        assertTrue(compat.isGroupActive());
        assertTrue(compat.enterGroup(false, "live1"));

        ProomLinkMsgBean refuse = new ProomLinkMsgBean();
        refuse.uid = "me";
        // A refusal that arrives after the accept does not undo the link.
        group.handleRefusePush(refuse);
        assertTrue(compat.isGroupActive());

        ProomEndBean end = new ProomEndBean();
        end.uid = "me";
        // Only the end push for "me" takes the group out of its active state.
        group.handleEndPush(end);
        assertFalse(compat.isGroupActive());
    }
}
