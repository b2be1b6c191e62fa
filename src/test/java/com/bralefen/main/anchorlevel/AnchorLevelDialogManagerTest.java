package com.bralefen.main.anchorlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;

import com.bralefen.FeedsTestEnv;
import com.bralefen.base.BaseApplication;
import com.bralefen.main.MainActivity;
import com.bralefen.push.bean.PushAnchorLevelUpBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The anchor level-up push: shown at once while the app is in front, else kept for the signed-in
 * anchor and shown once later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AnchorLevelDialogManagerTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000001", "lite123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    private static PushAnchorLevelUpBean push(int level) throws Exception {
        PushAnchorLevelUpBean bean = new PushAnchorLevelUpBean();
        bean.parseField(new JSONObject().put("selfId", "10001").put("level", level).put("text", "升级了"));
        return bean;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aPushInTheBackgroundIsShownOnceLater() throws Exception {
        // The app's window was hidden: Android trims its UI memory.
        BaseApplication.getInstance().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        AnchorLevelDialogManager manager = AnchorLevelDialogManager.Companion.getInstance();
        manager.handlePush(push(12));
        ShadowLooper.idleMainLooper();
        assertNull(nextStarted());

        manager.showSavedPushDialog();
        Intent intent = nextStarted();
        assertEquals(LiveAnchorLevelUpDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(12, ((PushAnchorLevelUpBean) intent.getSerializableExtra("data")).level);

        manager.showSavedPushDialog();
        assertNull(nextStarted());
    }

    @Test
    public void aPushInFrontShowsAtOnce() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        nextStarted();
        AnchorLevelDialogManager.Companion.getInstance().handlePush(push(13));
        ShadowLooper.idleMainLooper();
        Intent intent = nextStarted();
        assertEquals(LiveAnchorLevelUpDialogActivity.class.getName(), intent.getComponent().getClassName());
    }
}
