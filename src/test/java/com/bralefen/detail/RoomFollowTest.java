/*
 * Signs in as a user who does not yet follow anchor 10002 and opens that anchor's room from feed
 * 70002. After tapping the card's follow view, it asks the server directly, through a JsonRequest
 * queued on HttpClient, whether 10002 is followed. The card's state and the server's answer must
 * both agree.
 */
package com.bralefen.detail;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bralefen.FeedsTestEnv;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.views.live.HostFocusView;
import com.prinono.zego.PlayView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The follow button on the anchor's card in the room follows the anchor on the server and goes. */
@RunWith(RobolectricTestRunner.class)
public class RoomFollowTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void theFollowButtonFollowsTheAnchor() throws Exception {
        env.signIn("13800000003", "lite123");
        // (an anchor the user does not follow yet)
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70002", "10002"));
        PlayView playView = FeedsTestEnv.field(room, "playView");
        HostFocusView card = playView.hostFocusView;
        View follow = FeedsTestEnv.field(card, "followView");
        // Precondition: the follow view must be offered before the click, or the later checks
        // would prove nothing.
        assertTrue(card.isFollowShown());
        follow.performClick();
        FeedsTestEnv.await(card::isFollowed);
        // Accepts both INVISIBLE and GONE.
        assertTrue(follow.getVisibility() != View.VISIBLE);

        // A one-element array lets the anonymous listener hand back its result; onError stores an
        // empty object, so the wait ends and the assert below fails instead of waiting on.
        final JSONObject[] reply = new JSONObject[1];
        JsonRequest request = new JsonRequest(1, HttpConstant.USER.isFollowedUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                reply[0] = json;
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                reply[0] = new JSONObject();
            }
        });
        request.addPostParameter("fids", "10002");
        HttpClient.addRequest(request);
        FeedsTestEnv.await(() -> reply[0] != null);
        // A plain substring match works because JSONObject.toString writes compact JSON with no
        // space after the colon.
        assertTrue(reply[0].toString(), reply[0].toString().contains("\"followed\":true"));
    }
}
