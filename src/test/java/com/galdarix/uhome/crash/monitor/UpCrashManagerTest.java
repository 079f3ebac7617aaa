/*
 * Exercises UpCrashManager's crash and exception logging after a fresh initCrashReportManager call
 * before each test. A Java crash is replayed by calling JavaCrashCallback.onCrash on a temporary
 * file holding a short xCrash-style report. That file is then read back to see what was appended.
 * User exceptions are read from the files under the app's external logs/exceptionreport directory.
 */
package com.galdarix.uhome.crash.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdarix.uhome.crash.monitor.config.InitConfig;
import com.galdarix.uhome.crash.monitor.config.UpCrashManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import repackage.com.haier.uhome.crash.monitor.JavaCrashCallback;

/** Crash capture: the crash log xCrash writes gets the app's own block, as the start sets it up. */
@RunWith(RobolectricTestRunner.class)
public class UpCrashManagerTest {
    private static final String XCRASH_REPORT = "java stacktrace:\njava.lang.IllegalStateException: boom\n";
    private Thread.UncaughtExceptionHandler handler;
    private Application app;

    @Before
    public void setUp() {
        // Saved before init so that tearDown can put back the earlier handler, whatever init
        // installs.
        handler = Thread.getDefaultUncaughtExceptionHandler();
        app = RuntimeEnvironment.getApplication();
        UpCrashManager.INSTANCE.initCrashReportManager(app, "app-1", "upm-1", "China", "shengchan", new InitConfig());
    }

    @After
    public void tearDown() {
        // Turns reporting back on for later tests, because the manager is one shared instance and
        // one test turns it off.
        UpCrashManager.INSTANCE.setReportCrash(true);
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    @Test
    public void javaCrashLogGetsTheAppBlockAfterTheReport() throws Exception {
        File log = crashLog();
        JavaCrashCallback.INSTANCE.onCrash(log.getPath(), null);

        String text = read(log);
        assertTrue(text.startsWith(XCRASH_REPORT));
        assertTrue(text.contains("Uhome custom crash info"));
        assertTrue(text.contains("appId=app-1"));
        // The app's block follows the original report and ends the file with the crash-type line.
        assertTrue(text.endsWith("crash type: java, main process: true\n"));
    }

    @Test
    public void withReportCrashOffTheLogStaysAsXCrashWroteIt() throws Exception {
        UpCrashManager.INSTANCE.setReportCrash(false);
        File log = crashLog();
        JavaCrashCallback.INSTANCE.onCrash(log.getPath(), null);

        assertEquals(XCRASH_REPORT, read(log));
    }

    @Test
    public void anExceptionTheAppReportsIsKeptForTheNextUpload() throws Exception {
        UpCrashManager.INSTANCE.reportUserException("netError", "timeout", "at a.b(c)");

        // Exactly one file is expected, so the directory must hold no earlier report.
        File[] reports = new File(app.getExternalFilesDir(null), "logs/exceptionreport").listFiles();
        assertEquals(1, reports.length);
        String text = read(reports[0]);
        assertTrue(text.contains("report name: netError\nexception info: timeout\nstack: at a.b(c)\n"));
    }

    private File crashLog() throws Exception {
        // A temp file holding only XCRASH_REPORT, so any change to it comes from onCrash.
        File log = File.createTempFile("tombstone", ".java.xcrash");
        Files.write(log.toPath(), XCRASH_REPORT.getBytes(StandardCharsets.UTF_8));
        return log;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
