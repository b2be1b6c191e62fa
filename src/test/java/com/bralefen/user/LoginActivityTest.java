package com.bralefen.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bralefen.FeedsTestEnv;
import com.bralefen.push.service.BusinessHJReceiver;
import com.bralefen.utils.ActivityJumpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in page a job opens when it needs a signed-in user: a wrong password is refused, the
 * right one signs the user of the server's data in, and the app's long connection opens for the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class LoginActivityTest {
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
    public void signsInFromTheJumpOfAJob() throws Exception {
        FeedsTestEnv.startApp();
        // (the start's two connection steps, the application's and its start's, have run with nobody signed in)
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(app, BusinessHJReceiver.class);
        FeedsTestEnv.await(() -> shadowOf(app).getAllStartedServices().stream().filter(push::filterEquals).count() >= 2);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityJumpUtils.jumpLoginActivity(caller);
        Intent opened = shadowOf(caller).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);

        ((EditText) form.getChildAt(0)).setText("13800000002");
        ((EditText) form.getChildAt(1)).setText("wrong");
        form.getChildAt(2).performClick();
        FeedsTestEnv.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserUtilsLite.isLogin());

        ((EditText) form.getChildAt(1)).setText("lite123");
        form.getChildAt(2).performClick();
        FeedsTestEnv.await(login::isFinishing);
        assertTrue(UserUtilsLite.isLogin());
        assertEquals("10002", UserUtilsLite.getUserId());
        assertEquals("阿杰", UserUtilsLite.getNickname());
        // the long connection opens for the user with the sign-in, not with the app's service check 30 s after its start
        long signedIn = System.currentTimeMillis();
        Map<String, ?> streams = FeedsTestEnv.field(env.server, "streams");
        FeedsTestEnv.await(() -> streams.containsKey("10002"));
        assertTrue(System.currentTimeMillis() - signedIn < 10000);
    }
}
