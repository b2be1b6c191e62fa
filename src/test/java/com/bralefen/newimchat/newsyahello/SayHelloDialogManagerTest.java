package com.bralefen.newimchat.newsyahello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.ReplaceNetHostUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.LiteServer;

/**
 * Saying hello to 10001 against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SayHelloDialogManagerTest {
    private LiteServer server;

    @Before
    public void setUp() throws Exception {
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        server = LiteServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(server.port()));
        ReplaceNetHostUtils.init();
    }

    @After
    public void tearDown() {
        System.clearProperty(ReplaceNetHostUtils.PORT_PROPERTY);
        ReplaceNetHostUtils.init();
        server.stop();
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
    public void signedOutShowsNoDialogSignedInSendsAGreetingOnceADay() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new SayHelloDialogManager(activity, "10001").show();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(com.bralefen.utils.ActivityJumpUtils.ACTION_LOGIN, org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getAction());

        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("uid", "10003").putString("token", "t10003").commit();
        SayHelloDialogManager manager = new SayHelloDialogManager(activity, "10001");
        manager.show();
        SayHelloDialog dialog = (SayHelloDialog) ShadowDialog.getLatestDialog();
        ViewGroup list = (ViewGroup) dialog.findViewById(android.R.id.content);
        ViewGroup rows = (ViewGroup) list.getChildAt(0);
        await(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).performClick();
        await(() -> !dialog.isShowing());
        assertEquals("打招呼成功", ShadowToast.getTextOfLatestToast());

        manager = new SayHelloDialogManager(activity, "10001");
        manager.show();
        SayHelloDialog again = (SayHelloDialog) ShadowDialog.getLatestDialog();
        ViewGroup rows2 = (ViewGroup) ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> rows2.getChildCount() == 2);
        rows2.getChildAt(1).performClick();
        await(() -> "今天已经打过招呼了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.isShowing());
        assertFalse(dialog.isShowing());
    }
}
