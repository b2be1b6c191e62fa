/*
 * Tests applying for and cancelling a party-room seat. The fresh `FeedsTestEnv` made for each test
 * answers the requests. `applied` asks the link-prepare endpoint whether user 10002 has an
 * application for room 90001, live l1. Bare apply and cancel flip that flag. When the data center
 * holds anchor 10001 on a mic, `applyLink` shows a preview dialog first, and applying starts only
 * when a mode view in it is clicked. The permission object may be a parsed guest right or null.
 */
package com.bralefen.proom.link;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkPrepareBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.lite.R;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.ProomDataCenter;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.bean.ProomUsers;
import com.lidroid.xutils.BaseBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

/** A viewer asks the party room for a seat (in the mode picked in the link preview) and takes the application back, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProomLinkGroupTest {
    /**
     * A new environment is made before each test and closed after it.
     */
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Polls the condition for up to 10000 ms. Each round idles the main looper so posted callbacks
     * run, then sleeps 10 ms. After the deadline the condition is checked once more and the test
     * fails with "no reply" if it is still false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no reply", done.getAsBoolean());
    }

    /**
     * Sends one link-prepare request and waits for its `onResponse`, then returns the `applied`
     * flag from the reply. A failure or an async-only reply leaves the result null, so the inner
     * wait fails.
     */
    private static boolean applied() throws InterruptedException {
        // A one-element array lets the anonymous listener store the reply, since a captured local
        // variable cannot be reassigned.
        final LinkPrepareBean[] bean = new LinkPrepareBean[1];
        ProomNetUtils.requestLinkPrepare("90001", "l1", new ModelRequestListener<LinkPrepareBean>() {
            @Override
            public void onResponse(LinkPrepareBean response) {
                bean[0] = response;
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, LinkPrepareBean response) {
            }

            @Override
            public void onAsyncResponse(LinkPrepareBean response) {
            }
        });
        await(() -> bean[0] != null);
        return bean[0].applied;
    }

    @Test
    public void applyingAsksForASeatAndCancellingTakesItBack() throws Exception {
        env.keepUser("10002");
        ProomLinkGroup group = new ProomLinkGroup();
        group.init("90001", "l1", true);

        group.applyLink("90001");
        // `isApplying` is already true before any reply, so the flag is set locally at the moment
        // of the call.
        assertTrue(group.isApplying());
        // Each poll sends a fresh request through `applied`, which waits up to 10 s itself, so
        // this outer wait can run past 10 s.
        await(() -> {
            try {
                return applied();
            } catch (InterruptedException e) {
                // `BooleanSupplier` cannot throw checked exceptions, so an interrupt counts as
                // "not yet".
                return false;
            }
        });

        final boolean[] cancelled = new boolean[1];
        // The link is dropped at once. The callback runs only when the cancel finishes, and only
        // then should the server report no application.
        group.cancelLink(true, () -> cancelled[0] = true);
        assertFalse(group.isLinking());
        await(() -> cancelled[0]);
        assertFalse(applied());
    }

    /** A party room whose anchor (10001) is on a mic, watched by 10002 on a screen that may use the camera. */
    private ProomLinkGroup groupWithTheAnchorOnAMic(PRoomPermission permission) {
        env.keepUser("10002");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Camera and audio rights are granted to the application so the group, once bound to this
        // activity, finds them held.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ProomLinkGroup group = new ProomLinkGroup();
        group.init("90001", "l1", true);
        group.bindActivity(activity);
        ProomDataCenter dataCenter = new ProomDataCenter();
        dataCenter.setAuthorUid("10001");
        ProomUsers users = new ProomUsers();
        AuchorBean author = new AuchorBean();
        author.uid = "10001";
        users.getUsers().add(new ProomUser(author));
        // The data center holds the anchor as its only seated user before it is handed to the
        // group. The list of leavers returned here is empty and not used.
        dataCenter.updateUsers(true, users);
        group.setDataCenter(dataCenter);
        group.setPermission(permission);
        return group;
    }

    /**
     * Same nested polling as in the first test: repeated link-prepare requests until one reports
     * an application.
     */
    private static void awaitApplied() throws InterruptedException {
        await(() -> {
            try {
                return applied();
            } catch (InterruptedException e) {
                return false;
            }
        });
    }

    @Test
    public void withTheAnchorOnAMicTheLinkModeIsPickedInThePreview() throws Exception {
        BaseBean guest = new BaseBean();
        // The permission is parsed from a `BaseBean` whose data marks this viewer as a guest.
        guest.data = "{\"is_guest\": true}";
        PRoomPermission permission = new PRoomPermission();
        permission.parse(guest);
        ProomLinkGroup group = groupWithTheAnchorOnAMic(permission);

        group.applyLink("90001");
        await(() -> group.prepareDialog() != null && group.prepareDialog().isShowing());
        // With the anchor on a mic, the preview is shown and no application has started yet.
        assertFalse(group.isApplying());

        group.prepareDialog().findViewById(R.id.preview_mode_audio).performClick();
        assertTrue(group.isApplying());
        // Picking the audio mode starts the application, and the dialog is then closed and
        // cleared.
        await(() -> group.prepareDialog() == null);
        awaitApplied();
    }

    @Test
    public void aViewerWhoseRightsAreNotKnownAppliesInTheModeStartedWith() throws Exception {
        ProomLinkGroup group = groupWithTheAnchorOnAMic(null);

        group.applyLink("90001");
        await(() -> group.prepareDialog() != null && group.prepareDialog().isShowing());
        // With no known rights, a click on the view with id `qs` in the preview also starts the
        // application.
        group.prepareDialog().findViewById(R.id.qs).performClick();
        assertTrue(group.isApplying());
        awaitApplied();
    }
}
