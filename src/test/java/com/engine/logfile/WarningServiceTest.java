package com.engine.logfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bralefen.FeedsTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class WarningServiceTest {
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
    public void aCrashIsReportedToTheLogServer() throws Exception {
        List<String> reports = env.record("/greeting");
        // the user agrees to the privacy policy, and the application's start-up runs again (on a worker thread)
        FeedsTestEnv.startApp();
        FeedsTestEnv.await(() -> startingUp());
        FeedsTestEnv.await(() -> !startingUp());
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // the application started the log manager as it started (its crash handler and the report's extras);
        // what the runtime does with an exception nothing caught
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WarningService.class.getName(), report.getComponent().getClassName());
        // by one crash handler, however often the start-up ran
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Robolectric.buildService(WarningService.class, report).create().startCommand(0, 1);
        FeedsTestEnv.await(() -> !reports.isEmpty());
        assertTrue(reports.get(0), reports.get(0).startsWith("tag=crash&") && reports.get(0).contains("IllegalStateException: boom"));
    }

    private static boolean startingUp() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals(com.bralefen.base.BaseApplication.class.getName()) && frame.getMethodName().equals("run")) {
                    return true;
                }
            }
        }
        return false;
    }
}
