package com.bralefen.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.bralefen.FeedsTestEnv;
import com.bralefen.cloudcontrol.ControlManageHelper;
import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.lashou.nobilityconfiguration.NobilityManager;
import com.bralefen.lite.R;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserHttpManager;
import com.bralefen.views.emojiedit.EditInputView;
import com.prinono.zego.NobleInvisibleHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A noble whose rank may go invisible, and who went invisible, comes into a room opened from a feed unseen; before a
 * comment would show them the room asks, and leaving invisible mode there makes them seen.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomNobleInvisibleTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        NobleInvisibleHelper.setInvisible(false);
        // the noble ranks are process-wide: later tests start without them
        PreferenceManagerLite.putString("nobility_config", "");
        NobilityManager.getInstance().loadConfig();
        env.close();
    }

    @Test
    public void anInvisibleNobleIsAskedBeforeACommentAndLeavesInvisibleMode() throws Exception {
        env.signIn("13800000002", "lite123");
        // the start: the noble ranks from the cloud settings, and the user's profile with their rank
        ControlManager.getInstance().request(ControlManageHelper.STARTUP_KEYS, false, true);
        FeedsTestEnv.await(() -> !PreferenceManagerLite.getString("nobility_config").isEmpty());
        NobilityManager.getInstance().loadConfig();
        boolean[] profile = new boolean[1];
        UserHttpManager.getInstance().requestUserInfo(success -> profile[0] = success);
        FeedsTestEnv.await(() -> profile[0]);

        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        assertTrue(NobleInvisibleHelper.isInvisible());

        room.findViewById(R.id.mm).performClick();
        EditInputView input = room.findViewById(R.id.anc);
        View panel = FeedsTestEnv.field(input, "keyBroadLayout");
        ((EditText) panel.findViewById(R.id.a_v)).setText("我来了");
        panel.findViewById(R.id.pz).performClick();
        CustomDialogNew ask = (CustomDialogNew) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.confirmButton.performClick();
        assertFalse(NobleInvisibleHelper.isInvisible());
    }
}
