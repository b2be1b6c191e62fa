/*
 * Drives the guard payment call and the occupied-users use case through FeedsTestEnv, with user
 * 10002 kept before each test and the environment closed after it. Each asynchronous reply is
 * stored in an AtomicReference, and the test polls that reference with FeedsTestEnv.await until it
 * is non-null. The test then checks either the error number or the JSON body. The listener helper
 * stores a JSONObject on success and a boxed Integer errno on failure, so one reference tells the
 * two outcomes apart by their type.
 */
package com.bralefen.guard.dialog.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralefen.FeedsTestEnv;
import com.bralefen.guard.model.OccupiedUserBean;
import com.bralefen.guard.model.OccupiedUserList;
import com.bralefen.kotlin.Either;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Paying in the virtual PK (2202 when the balance is short) and the expedition rows, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VirtualGuardNetTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.keepUser("10002");
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Waits until a callback has stored any non-null value. If the reference stays null,
     * FeedsTestEnv.await alone decides how the wait ends.
     */
    private static void await(AtomicReference<?> ref) throws InterruptedException {
        FeedsTestEnv.await(() -> ref.get() != null);
    }

    private static JsonRequestListener listener(final AtomicReference<Object> reply) {
        return new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                reply.set(json);
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                // The int errno is boxed to an Integer, so assertEquals(2202, ...) compares two
                // Integers.
                reply.set(errno);
            }
        };
    }

    @Test
    public void aPaymentBeyondTheBalanceGets2202() throws Exception {
        // With an empty first argument, sendGuardPayment returns null at once. The reference
        // handed to the listener is thrown away because no reply is awaited.
        assertNull(VirtualGuardNet.INSTANCE.sendGuardPayment("", "1", 1, "70001", null, listener(new AtomicReference<>())));

        AtomicReference<Object> tooDear = new AtomicReference<>();
        // An amount of "2" is more than the balance allows, so the reply goes to onError with
        // errno 2202 and never carries JSON.
        VirtualGuardNet.INSTANCE.sendGuardPayment("10001", "2", 1, "70001", null, listener(tooDear));
        await(tooDear);
        assertEquals(2202, tooDear.get());

        AtomicReference<Object> paid = new AtomicReference<>();
        VirtualGuardNet.INSTANCE.sendGuardPayment("10001", "1", 1, "70001", null, listener(paid));
        await(paid);
        // Paying "1" succeeds, and the reply's data object reports the remaining balance as 299.
        assertEquals(299, ((JSONObject) paid.get()).getJSONObject("data").getInt("balance"));
    }

    @Test
    public void expeditionsOfThisRoomComeBeforeTheOthers() throws Exception {
        final AtomicReference<Either<?, ?>> result = new AtomicReference<>();
        // The callback is a Kotlin function type, so the lambda has to return
        // kotlin.Unit.INSTANCE.
        new OccupiedUseCase("10001", "10002").execute(null, either -> {
            result.set(either);
            return kotlin.Unit.INSTANCE;
        });
        await(result);
        // The casts assume the use case returned a Right holding an OccupiedUserList. A Left
        // result would end the test with a ClassCastException.
        List<OccupiedUserBean> rows = ((OccupiedUserList) ((Either.Right<?>) result.get()).getB()).list;
        List<String> shown = new ArrayList<>();
        for (OccupiedUserBean row : rows) {
            // Rows whose type equals the use case's user type print their author, and every other
            // row prints its nickname. This turns a user row into "1:10001" and a header row into
            // "0:" followed by its title.
            shown.add(row.type + ":" + (row.type == OccupiedUseCase.Companion.getUserType() ? row.author : row.nickname));
        }
        // This room's header and its user 10001 come first, followed by the other rooms' header
        // and user 10003.
        assertEquals("[0:当前直播间远征, 1:10001, 0:其他直播间远征, 1:10003]", shown.toString());
    }
}
