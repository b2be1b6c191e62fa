/*
 * Signs in with a mobile number, asks ProomNetUtils.getMyPermission for room 90001, parses the
 * reply into a PRoomPermission and checks PRoomPermission.canOperate for two users. The helper
 * blocks on a flag set in the response callback, so each test reads the permission only after
 * onResponse has parsed it.
 */
package com.bralefen.detail.refactor.livefeature.proom.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.lidroid.xutils.BaseBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A party room's manager may operate it, a guest may not (room 90001: managed by 10003, 10002 a guest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PRoomPermissionTest {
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
     * Sign-in comes before the request so the reply describes that user; every number uses the
     * same password.
     */
    private PRoomPermission permissionOf(String mobile) throws Exception {
        env.signIn(mobile, "lite123");
        final PRoomPermission permission = new PRoomPermission();
        // A one-element array lets the anonymous listener set the flag, since a captured local
        // must be effectively final.
        final boolean[] done = new boolean[1];
        ProomNetUtils.getMyPermission("90001", new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onResponse(BaseBean response) {
                permission.parse(response);
                done[0] = true;
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
            }
        });
        FeedsTestEnv.await(() -> done[0]);
        return permission;
    }

    @Test
    public void aManagerOperatesTheRoom() throws Exception {
        PRoomPermission permission = permissionOf("13800000003");
        // Operating does not need ownership: this user is not the owner, yet canOperate holds.
        assertFalse(permission.isOwner());
        assertTrue(PRoomPermission.canOperate(permission));
    }

    @Test
    public void aGuestDoesNot() throws Exception {
        assertFalse(PRoomPermission.canOperate(permissionOf("13800000002")));
    }
}
