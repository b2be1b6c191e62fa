/*
 * Tests that a two-mic layout parsed from JSON seats the room's users on its mics in list order,
 * and that each user update returns the uids that left. Users go through the manager's data
 * center. Each `refreshViews` call then moves the video covers onto the mic views. The final
 * update without users is expected to return the one user still seated.
 */
package com.bralefen.proom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.bralefen.bean.AuchorBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.bean.ProomUsers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/** A party room's synced layout puts the users on its mics in order; a user who leaves is named. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProomLayoutManagerTest {

    /**
     * Builds a room user from an `AuchorBean` that has only its uid and a nickname of "n" plus the
     * uid, so "a" gets the nickname "na".
     */
    private static ProomUser user(String uid) {
        AuchorBean bean = new AuchorBean();
        bean.uid = uid;
        bean.nickname = "n" + uid;
        return new ProomUser(bean);
    }

    @Test
    public void usersTakeTheMicsInOrderAndLeaversAreNamed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app environment is set up from the activity's application before the manager is
        // obtained and `init` is called on it.
        AppEnvLite.init(activity.getApplication(), "1.0", "test", 1, "lite", "");
        ProomLayoutManager manager = ProomLayoutManager.Companion.obtain();
        manager.init();
        // The root is 375 by 300 and has two mic children: index 0 at x 0 (100 by 100) and index 1
        // at x 100 (100 by 150). Their order in `children` matches their index, so child 1 is mic
        // index 1.
        JSONObject layout = new JSONObject("{\"id\":\"root\",\"prop\":{\"layout\":{\"w\":375,\"h\":300}},\"children\":["
                + "{\"type\":\"mic\",\"prop\":{\"index\":0,\"layout\":{\"x\":0,\"y\":0,\"w\":100,\"h\":100}}},"
                + "{\"type\":\"mic\",\"prop\":{\"index\":1,\"layout\":{\"x\":100,\"y\":0,\"w\":100,\"h\":150}}}]}");
        ProomLayoutManager.Companion.parseLayout(activity, layout, manager);
        ProomDataCenter center = manager.getDataCenter();

        ProomUsers users = new ProomUsers();
        users.getUsers().add(user("a"));
        users.getUsers().add(user("b"));
        // Nobody was seated before, so adding "a" and "b" reports no leavers.
        assertEquals(Collections.emptyList(), center.updateUsers(true, users));
        manager.refreshViews();
        // After the refresh, "b" is the second user in the list, so its cover is the second child
        // of the root.
        assertSame(manager.getRootView().getChildren().get(1), manager.getVideoCover("b"));

        ProomUsers left = new ProomUsers();
        left.getUsers().add(user("b"));
        // Only "b" is sent now, so "a" is reported as gone.
        List<String> gone = center.updateUsers(true, left);
        manager.refreshViews();

        assertEquals(Collections.singletonList("a"), gone);
        // With "a" gone, "b" moves up to the first mic and "a" keeps no cover.
        assertSame(manager.getRootView().getChildren().get(0), manager.getVideoCover("b"));
        assertNull(manager.getVideoCover("a"));
        assertEquals("b", center.getUidByShowId("b"));
        // A non-replacing update with no users is expected to report "b", the user still seated,
        // as gone.
        assertEquals(Collections.singletonList("b"), center.updateUsers(false, null));
    }
}
