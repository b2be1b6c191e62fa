package com.engine.logfile;

import com.bralefen.FeedsTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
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
        // the application started the log manager as it started
        LogManager logs = LogManager.getLogManager();
        logs.writeLog("房间打开");
        logs.uploadLogs("10001", 0, true);
        FeedsTestEnv.await(() -> "日志上传完毕".equals(ShadowToast.getTextOfLatestToast()));
    }
}
