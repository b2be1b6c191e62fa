package com.engine.logfile;

import com.bralefen.FeedsTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogManagerTest {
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

    @Test
    public void uploadedLogsReachTheLogServer() throws Exception {
        LogManager logs = LogManager.getLogManager();
        logs.start();
        logs.initReport(new HashMap<String, String>());
        logs.writeLog("房间打开");
        logs.uploadLogs("10001", 0, true);
        FeedsTestEnv.await(() -> "日志上传完毕".equals(ShadowToast.getTextOfLatestToast()));
    }
}
