/*
 * Binds one ExpeditionAuthorBean to one OccupyingItemView three times, changing the status and
 * defender between binds. After each bind it checks the occupy button's text and enabled state and
 * the visibility of the level and living views. The view and bean are reused, so each bind must
 * overwrite what the previous bind set. Before the view is built, AppEnvLite is initialised and
 * uid 10002 is written to the "user" preferences. When that uid equals defendInfo.defendUid, the
 * button is turned off.
 */
package com.bralefen.guard.dialog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bralefen.env.AppEnvLite;
import com.bralefen.guard.dialog.bean.ExpeditionAuthorBean;
import com.bralefen.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An anchor's room can be invaded unless the user already invades or guards it; a room with no defender hides the level. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OccupyingItemViewTest {

    @Test
    public void theUsersOwnRoomCannotBeInvadedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.init(activity.getApplication(), "1.0", "test", 1, "lite", "");
        // commit() writes the uid synchronously, so it is already stored when the row is created
        // and bound.
        activity.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("uid", "10002").commit();
        OccupyingItemView row = new OccupyingItemView(activity);
        ExpeditionAuthorBean author = new ExpeditionAuthorBean();
        author.nickname = "小鹿";
        author.liveId = "0";
        // Status 0 with no defendInfo gives the invade label. The level view is INVISIBLE, which
        // keeps its space, and the living view is GONE.
        author.status = 0;
        row.bindData(author);
        assertEquals("去入侵", row.getOccupyButton().getText().toString());
        assertTrue(row.getOccupyButton().isEnabled());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.expedition_occupy_level).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.expedition_living).getVisibility());

        // Status 2 with defender 10002, the stored uid, gives the guarded label. The button is
        // disabled and the level becomes visible.
        author.status = 2;
        author.defendInfo = new ExpeditionAuthorBean.DefendInfo();
        author.defendInfo.defendUid = "10002";
        author.defendInfo.levelStr = "5";
        row.bindData(author);
        assertEquals("已守护", row.getOccupyButton().getText().toString());
        assertFalse(row.getOccupyButton().isEnabled());
        assertEquals(View.VISIBLE, row.findViewById(R.id.expedition_occupy_level).getVisibility());

        // Status 1 keeps the same DefendInfo and changes only the defender to 10003. The button
        // goes back to the enabled invade label.
        author.status = 1;
        author.defendInfo.defendUid = "10003";
        row.bindData(author);
        assertEquals("去入侵", row.getOccupyButton().getText().toString());
        assertTrue(row.getOccupyButton().isEnabled());
    }
}
