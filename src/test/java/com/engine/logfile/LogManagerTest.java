/*
 * Checks, under Robolectric with the app's BaseApplication, that the log manager the application
 * started uploads a freshly written log line and that its crash callback writes a header that
 * begins with the app version. Each test signs in to a fresh test environment first and closes it
 * afterwards.
 */
package com.engine.logfile;

import static org.junit.Assert.assertTrue;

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
        // The next line polls for the completion toast instead of checking at once, because the
        // upload may finish on another thread.
        logs.uploadLogs("10001", 0, true);
        FeedsTestEnv.await(() -> "日志上传完毕".equals(ShadowToast.getTextOfLatestToast()));

        // a crash report's header: the manifest's version on a line of its own, then the OS
        java.io.StringWriter header = new java.io.StringWriter();
        ((com.bralefen.log.CrashCallback) FeedsTestEnv.field(FeedsTestEnv.field(logs, "logReport"), "crashCallback"))
                .writeHeader(new java.io.PrintWriter(header, true));
        // The header must begin with exactly this version line, a newline and then the OS label.
        // The whole header is passed as the failure message so a mismatch shows what was written.
        assertTrue(header.toString(), header.toString().startsWith("App Version: 1.0\nOS Version: "));
    }
}
