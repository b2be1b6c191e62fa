/*
 * check runs CheckUserIsLivingUseCase for a uid, keeps the callback's result in a one-element
 * array, waits for it and returns it as an Either. The test expects user 10001 to be living in
 * live 70001, user 10003 to get a not-living result with an empty live id, and 99999 to get a
 * Left.
 */
package com.bralefen.welcome.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralefen.FeedsTestEnv;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The living check behind a recommended user's click: the live that is on, or not living. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CheckUserIsLivingUseCaseTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    private Either<? extends Failure, ? extends CheckUserIsLivingResult> check(String uid) throws Exception {
        final Object[] reply = new Object[1];
        // The callback is a Kotlin function, so the lambda has to return Unit.INSTANCE.
        new CheckUserIsLivingUseCase().execute(uid, result -> {
            reply[0] = result;
            return kotlin.Unit.INSTANCE;
        });
        FeedsTestEnv.await(() -> reply[0] != null);
        // Unchecked cast: the callback's result is taken as an Either of a failure and a result.
        return (Either<? extends Failure, ? extends CheckUserIsLivingResult>) reply[0];
    }

    @Test
    public void livingUserAnswersTheirLiveAndOthersNot() throws Exception {
        CheckUserIsLivingResult living = ((Either.Right<CheckUserIsLivingResult>) check("10001")).getB();
        assertTrue(living.isLiving());
        assertEquals("70001", living.getLiveId());
        // Compared with equals on the whole result, so the not-living answer must carry exactly an
        // empty live id.
        assertEquals(new CheckUserIsLivingResult(false, ""), ((Either.Right<CheckUserIsLivingResult>) check("10003")).getB());
        assertTrue(check("99999") instanceof Either.Left);
    }
}
