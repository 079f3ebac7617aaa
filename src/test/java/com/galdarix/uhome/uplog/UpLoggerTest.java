/*
 * Drives the log library through UpLoggerInjection as the app sets it up. setUp registers an
 * upload delegate that records each file list and answers with the uploadSucceeds flag, and it
 * passes a map listing only the UpCloud logger. It also points saving at the app's files directory
 * and turns file writing on. The tests write through loggers of the shared UpLoggerManager and
 * read every log file back, check the console switch of the platform-log hook, and drive uploads
 * and history clean-up. tearDown withdraws consent and deletes the log files, so each test starts
 * without files or consent.
 */
package com.galdarix.uhome.uplog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplog.core.UpLoggerManager;
import com.galdarix.uhome.uplog.core.callback.UpLoadCallback;
import com.galdarix.uhome.uplog.core.delegate.UploadFileDelegate;
import com.galdarix.uhome.uplog.hook.LogSysTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The log library as the app sets it up: lines to files after consent, upload and clean-up of the files. */
@RunWith(RobolectricTestRunner.class)
public class UpLoggerTest {

    /**
     * One entry per call the delegate gets, in order; tests count these to tell whether an upload
     * was tried.
     */
    private final List<List<File>> uploads = new ArrayList<>();
    /**
     * Read each time the delegate answers, so a test can change it between checks to make the next
     * upload fail or succeed.
     */
    private boolean uploadSucceeds;
    private UpLoggerManager manager;
    private File logDir;

    @Before
    public void setUp() {
        UpLoggerInjection.initialize(RuntimeEnvironment.getApplication(), new UploadFileDelegate() {
            @Override
            public void uploadLogFile(List<File> files, UpLoadCallback callback) {
                uploads.add(files);
                callback.onResult(uploadSucceeds, "");
            }
        }, Collections.singletonMap("UpCloud", "network"));
        manager = UpLoggerInjection.provideManager();
        manager.getUpLogSettings().setSaveLogPath(RuntimeEnvironment.getApplication().getFilesDir().getPath());
        manager.getUpLogSettings().enableWriteLog(true);
        manager.setMaxLogsPerSecond(0);
        // Full logs and console start off: only loggers in the map are written, and hooked
        // platform logs are not printed; tests switch these on themselves.
        UpLoggerInjection.enableFullLogs(false);
        UpLoggerInjection.enableConsoleLog(false);
        logDir = manager.getLogDir();
    }

    @After
    public void tearDown() {
        UpLoggerInjection.setPrivacyAgree(false);
        for (File file : manager.getLogFiles()) {
            file.delete();
        }
    }

    /**
     * Joins all log files in getLogFiles order, read as UTF-8, so a check finds a line whichever
     * file it went to.
     */
    private String logged() throws IOException {
        StringBuilder text = new StringBuilder();
        for (File file : manager.getLogFiles()) {
            text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    @Test
    public void writesListedLoggersToFileOnlyAfterPrivacyConsent() throws IOException {
        UpLoggerInjection.setPrivacyAgree(false);
        manager.createLogger("UpCloud").info("before consent");
        UpLoggerInjection.setPrivacyAgree(true);
        manager.createLogger("UpCloud").info("request {} done", "r1");
        manager.createLogger("Unlisted").info("not listed");

        String text = logged();
        // A line logged before consent never reaches a file, and an unlisted logger writes nothing
        // while full logs are off. A listed logger's line carries its name and the {} filled with
        // the argument.
        assertFalse(text.contains("before consent"));
        assertTrue(text.contains("UpCloud: request r1 done"));
        assertFalse(text.contains("not listed"));

        // Full logs lift the map's limit, so the unlisted logger's next line is written.
        UpLoggerInjection.enableFullLogs(true);
        assertTrue(UpLoggerInjection.getFullLogsStatus());
        manager.createLogger("Unlisted").info("full logs");
        assertTrue(logged().contains("Unlisted: full logs"));
    }

    @Test
    public void hookedPlatformLogsGoToTheLibraryUnlessTheConsoleIsOn() {
        // With the console off, the hooked call is not printed by the platform; once the console
        // is on, it is.
        assertFalse(LogSysTool.isNeedOriginPrint("tag", "msg"));
        UpLoggerInjection.enableConsoleLog(true);
        assertTrue(LogSysTool.isNeedOriginPrint("tag", "msg"));
    }

    @Test
    public void failedUploadStaysPendingUntilAnUploadSucceeds() throws IOException {
        UpLoggerInjection.setPrivacyAgree(true);
        manager.createLogger("UpCloud").error("failed", new IllegalStateException("boom"));

        uploadSucceeds = false;
        // The first check finds the logged exception and uploads once. The delegate reports
        // failure, and the file still holds the exception's class and message.
        UpLoggerInjection.checkExceptionForUpload();
        assertEquals(1, uploads.size());
        assertTrue(logged().contains("IllegalStateException: boom"));

        // A second exception check makes no new upload while the failed one is pending.
        UpLoggerInjection.checkExceptionForUpload();
        assertEquals(1, uploads.size());

        uploadSucceeds = true;
        // The first call retries the pending upload, which now succeeds; the second finds nothing
        // pending, so the count ends at two, not three.
        manager.checkNeedToUploadLogFiles();
        manager.checkNeedToUploadLogFiles();
        assertEquals(2, uploads.size());
    }

    @Test
    public void cleanHistoryKeepsTheNewestFilesWithinTheTotalSize() throws IOException {
        // Three files of 10 bytes, 30 in all, against a total of 20. Clean-up deletes the file
        // with the lowest name and keeps the two newer ones, listed in name order.
        assertTrue(logDir.mkdirs() || logDir.isDirectory());
        for (String day : new String[]{"20240101", "20240102", "20240103"}) {
            FileWriter writer = new FileWriter(new File(logDir, day + ".log"));
            writer.write("0123456789");
            writer.close();
        }
        manager.getUpLogSettings().setTotalLogSize(20);
        manager.cleanHistoryLogCache();
        List<File> left = manager.getLogFiles();
        assertEquals(2, left.size());
        assertEquals("20240102.log", left.get(0).getName());
    }
}
