/*
 * Calls two member services directly. Each takes params and a callback that receives an Either.
 * Every answer is appended to results, so await can count answers and each step reads its own
 * index. The steps run in order: top members of anchor 10001, a reminder to 10002, then a reminder
 * to 10004.
 */
package com.bralefen.fansgroup.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.FeedsTestEnv;
import com.bralefen.fansgroup.beanv2.MemberInfo;
import com.bralefen.fansgroup.member.service.GetTop3MemberServiceImpl;
import com.bralefen.fansgroup.member.service.RemindRechargeServiceImpl;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

/**
 * An anchor's members against the server stand-in, signed in as the anchor 10001: the top three,
 * and reminding a member to renew (only a member of the anchor's own group).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MemberServicesTest {
    private FeedsTestEnv env;
    /**
     * Answers in arrival order: index 0 is the top list, and indexes 1 and 2 are the two
     * reminders.
     */
    private final List<Either<? extends Failure, ?>> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.keepUser("10001");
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
    @SuppressWarnings("unchecked")
    public void topMembersByScoreAndRemindOnlyOwnMembers() throws Exception {
        // The callback is a Kotlin function, so it has to return Unit.INSTANCE.
        GetTop3MemberServiceImpl.INSTANCE.run(new GetTop3MemberServiceImpl.Params("10001"), r -> {
            results.add(r);
            return Unit.INSTANCE;
        });
        await(() -> results.size() == 1);
        // A Right carries the list. The cast fails if the call answered with a Left.
        List<MemberInfo> top = ((Either.Right<List<MemberInfo>>) results.get(0)).getB();
        assertEquals(2, top.size());
        assertEquals("10002", top.get(0).uid);
        assertEquals("阿杰", top.get(0).user_info.nickname);

        // The last lambda turns the service result into its toast text, and that text becomes the
        // Right value compared below.
        RemindRechargeServiceImpl.INSTANCE.run(new RemindRechargeParams("t10001", "10002", null), r -> {
            results.add(r);
            return Unit.INSTANCE;
        }, result -> result.getToast());
        await(() -> results.size() == 2);
        assertEquals(new Either.Right<>("已提醒阿杰续费"), results.get(1));

        // 10004 is not in the anchor's group, so the answer is a Left carrying a message failure
        // instead of a toast.
        RemindRechargeServiceImpl.INSTANCE.run(new RemindRechargeParams("t10001", "10004", null), r -> {
            results.add(r);
            return Unit.INSTANCE;
        }, result -> result.getToast());
        await(() -> results.size() == 3);
        assertEquals(new Either.Left<>(new Failure.MsgFailure("该用户不是粉丝团成员")), results.get(2));
    }
}
