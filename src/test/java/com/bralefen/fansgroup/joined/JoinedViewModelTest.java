/*
 * Exercises JoinedViewModel for user 10003. refresh lists the groups, deleteGroup removes the
 * expired one, and joinOrRecharge on the remaining group fails for lack of coins. Each action
 * answers through a LiveData, so the test polls that value with await before reading the items.
 */
package com.bralefen.fansgroup.joined;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.FeedsTestEnv;
import com.bralefen.fansgroup.charge.RechargeFailed;
import com.bralefen.kotlin.Failure;
import com.bralefen.main.feed.rlw.PageListType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * My joined fans groups against the server stand-in, signed in as 10003: one group expired, one
 * held, 10 coins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JoinedViewModelTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        // keepUser runs before the view model is built, so its requests go out as 10003.
        env.keepUser("10003");
    }

    @After
    public void tearDown() {
        env.close();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    @Test
    public void listsDeletesExpiredAndRenewNeedsCoins() throws Exception {
        JoinedViewModel vm = new JoinedViewModel(RuntimeEnvironment.getApplication());
        vm.refresh();
        await(() -> vm.getPageListData().getValue() != null);
        // The first load is typed REFRESH. After the delete the same LiveData reports DIFF, as the
        // later assert checks.
        assertEquals(PageListType.REFRESH, vm.getPageListData().getValue().getType());
        List<JoinedItem> items = vm.currentItems();
        assertEquals(2, items.size());
        assertTrue(vm.getHasExpired().getValue());
        // The expired group is expected at index 0, which is the position deleteGroup(0) removes.
        JoinedFansGroup expired = (JoinedFansGroup) items.get(0);
        assertEquals("10001", expired.getClubId());
        assertTrue(expired.getExpired());

        vm.deleteGroup(0);
        await(() -> vm.getDeleteGroupStatus().getValue() != null);
        assertTrue(vm.getDeleteGroupStatus().getValue() instanceof DeleteSuccess);
        assertEquals(1, vm.currentItems().size());
        // With the only expired group gone, hasExpired turns false.
        assertFalse(vm.getHasExpired().getValue());
        assertEquals(PageListType.DIFF, vm.getPageListData().getValue().getType());

        JoinedFansGroup held = (JoinedFansGroup) vm.currentItems().get(0);
        vm.joinOrRecharge(held);
        await(() -> vm.getRechargeStatus().getValue() != null);
        Failure failure = ((RechargeFailed) vm.getRechargeStatus().getValue()).getFailure();
        assertEquals(new Failure.MsgFailure("余额不足"), failure);
        // The acting flag is back to false after the failure, so a failed recharge does not leave
        // the view model busy.
        assertFalse(vm.getObservableActing().getValue());
    }
}
