/*
 * Sends real requests through HttpClient to the test environment's server and checks two things:
 * the JSON handed to JsonRequestListener, and the UserStateBean events the client posts on the
 * user bus. A Reply records what the success or error callback received and sets done, which await
 * polls. onUserState collects the user-state events for the error tests. signIn stores a uid and
 * token in the user preferences before a request.
 */
package com.bralefen.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bralefen.FeedsTestEnv;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.utils.UserStateBean;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests through HttpClient to the server stand-in, started here on a free port, with the host
 * setting pointing the app's hosts at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpClientServerTest {
    private FeedsTestEnv env;
    /**
     * Filled by onUserState. JUnit makes a new test instance per test, so its size counts only the
     * current test's events.
     */
    private final List<UserStateBean> userStates = new ArrayList<>();

    /** What a JsonRequestListener got. */
    private static class Reply {
        JSONObject json;
        int errno;
        String msg;
        JSONObject data;
        boolean done;
    }

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        // Registered before any request so no user-state event is missed. The bus is a singleton,
        // so tearDown must unregister this instance.
        EventBusManager.getInstance().getUserBus().register(this);
    }

    @After
    public void tearDown() {
        EventBusManager.getInstance().getUserBus().unregister(this);
        env.close();
    }

    @Subscribe
    public void onUserState(UserStateBean bean) {
        userStates.add(bean);
    }

    private static JsonRequestListener listener(final Reply reply) {
        return new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                reply.json = json;
                reply.done = true;
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                reply.errno = errno;
                reply.msg = msg;
                reply.data = data;
                reply.done = true;
            }
        };
    }

    /**
     * Polls until either callback has run. Both callbacks set done last, after the fields it
     * guards.
     */
    private static void await(Reply reply) throws InterruptedException {
        FeedsTestEnv.await(() -> reply.done);
    }

    /**
     * commit writes synchronously, so the uid and token are stored before the next request is
     * added.
     */
    private static void signIn(String uid, String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("uid", uid).putString("token", token).commit();
    }

    @Test
    public void jsonRequestReadsStartUpActions() throws Exception {
        Reply reply = new Reply();
        HttpClient.addRequest(new JsonRequest(HttpConstant.HOME.actionListUrl, listener(reply)));
        await(reply);
        assertNotNull(reply.json);
        JSONObject action = reply.json.getJSONObject("data").getJSONArray("actionList").getJSONObject(0);
        assertEquals("welcome", action.getString("activityId"));
        // currentTime is divided by 1000 to compare with the reply's time. The minus one allows a
        // second boundary to pass between the server's reply and this check.
        assertTrue(HttpUtilsLite.currentTime() / 1000 >= reply.json.getLong("time") - 1);
    }

    @Test
    public void securityPostSignsIn() throws Exception {
        Reply reply = new Reply();
        // The login parameters go through the security post path. The uid and nickname that come
        // back show that the server read them.
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(HttpConstant.Login.loginUrl, listener(reply));
        request.addSecurityPostParameter("mobile", "13800000002");
        request.addSecurityPostParameter("password", "lite123");
        HttpClient.addRequest(request);
        await(reply);
        JSONObject data = reply.json.getJSONObject("data");
        assertEquals("10002", data.getString("uid"));
        assertEquals("阿杰", data.getString("nickname"));
        assertFalse(data.getString("token").isEmpty());

        Reply wrong = new Reply();
        request = new SecurityPostJsonRequest(HttpConstant.Login.loginUrl, listener(wrong));
        request.addSecurityPostParameter("mobile", "13800000002");
        request.addSecurityPostParameter("password", "nope");
        HttpClient.addRequest(request);
        await(wrong);
        // A wrong password for the same mobile reaches onError with errno 1003.
        assertEquals(1003, wrong.errno);
    }

    @Test
    public void errno1104WhileSignedInPostsUserState39() throws Exception {
        // A token the server does not accept for 10001 makes the me request fail with errno 1104.
        signIn("10001", "stale-token");
        Reply reply = new Reply();
        HttpClient.addRequest(new JsonRequest(HttpConstant.Login.meUrl, listener(reply)));
        await(reply);
        assertEquals(1104, reply.errno);
        // Exactly one event is expected, of type 39 and carrying errno 1104. A repeated post would
        // fail this count.
        assertEquals(1, userStates.size());
        assertEquals(39, userStates.get(0).type);
        assertEquals(1104, userStates.get(0).errno);
    }

    @Test
    public void errno1105PostsUserState34WithData() throws Exception {
        // The server answers the me request for 10004 with errno 1105 and a reason in its data.
        signIn("10004", "t10004");
        Reply reply = new Reply();
        HttpClient.addRequest(new JsonRequest(HttpConstant.Login.meUrl, listener(reply)));
        await(reply);
        assertEquals(1105, reply.errno);
        assertEquals(1, userStates.size());
        UserStateBean state = userStates.get(0);
        assertEquals(34, state.type);
        assertEquals("账号已被冻结", state.errmsg);
        // The event's data is a JSON string, and parsing it shows that the server's reason came
        // through intact.
        assertEquals("违规发言", new JSONObject(state.data).getString("reason"));
    }
}
