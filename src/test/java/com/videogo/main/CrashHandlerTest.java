/*
 * Exercises CrashHandler as the process-wide uncaught-exception handler. init must install the
 * singleton as the default. A crash then either becomes a .cr properties report in the app's files
 * directory followed by a process kill, or, once Config.LOGGING is set, goes to whatever default
 * handler was installed before init. A lambda installed before init records what is passed on.
 */
package com.videogo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Process;

import com.videogo.constant.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * Captured when the test object is built, before the test replaces it, so restore can put the
     * JVM-wide default back.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * The default handler and Config.LOGGING are both global, so they are reset after each test to
     * keep later tests from inheriting this one's handler chain or logging mode.
     */
    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        Config.LOGGING = false;
    }

    @Test
    public void crashIsWrittenAndEndsTheProcessOrIsHandedOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
        CrashHandler.getInstance().init(context);
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        // Called directly on the test thread rather than by throwing. The nested cause lets the
        // report's STACK_TRACE be checked for both the outer exception's message and the cause's.
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom", new ArithmeticException("root")));
        File[] reports = context.getFilesDir().listFiles((dir, name) -> name.endsWith(".cr"));
        assertEquals(1, reports.length);
        Properties report = new Properties();
        try (FileInputStream in = new FileInputStream(reports[0])) {
            report.load(in);
        }
        assertTrue(report.getProperty("STACK_TRACE").contains("IllegalStateException: boom"));
        assertTrue(report.getProperty("STACK_TRACE").contains("ArithmeticException: root"));
        assertEquals(android.os.Build.MODEL, report.getProperty("MODEL"));
        assertTrue(report.containsKey("versionCode"));
        // ShadowProcess only records the kill, so the test keeps running after the handler ends
        // the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // With logging on, the crash goes to the handler that was there before.
        Config.LOGGING = true;
        IllegalStateException second = new IllegalStateException("again");
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), second);
        assertSame(second, handedOn[0]);
    }
}
