/*
 * Reads the club card that FansGroupManager keeps for each anchor after an update, as seen by a
 * signed-in user. cardOf signs in, seeds ClubBeanCache with an empty ClubBean and asks for an
 * update. It then polls until the card is removed or has gained a club_id.
 */
package com.bralefen.fansgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.ClubBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The club card a room's chat lines carry for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FansGroupManagerTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    private ClubBean cardOf(String uid, String anchor) throws InterruptedException {
        env.keepUser(uid);
        // The seeded bean has no club_id, which is the state the loop below waits to see filled in
        // or removed.
        ClubBeanCache.getInstance().putClubBean(anchor, new ClubBean());
        FansGroupManager.getInstance().update(anchor);
        long end = System.currentTimeMillis() + 10000;
        // The loop stops when the card is null, when it has a club_id, or after 10000 ms. For
        // 10003 a null card is the expected answer.
        while (FansGroupManager.getInstance().getClubInfo(anchor) != null && FansGroupManager.getInstance().getClubInfo(anchor).club_id == null
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return FansGroupManager.getInstance().getClubInfo(anchor);
    }

    @Test
    public void aMemberGetsTheClubsCardAndAnExpiredMemberNone() throws Exception {
        ClubBean member = cardOf("10002", "10001");
        assertEquals("鹿群", member.club_name);
        assertEquals(5, member.member_level);
        assertNull(cardOf("10003", "10001"));
    }
}
