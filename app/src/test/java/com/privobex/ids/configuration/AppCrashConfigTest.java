/*
 * Installs the crash handler through AppCrashConfig's builder, with a crash directory inside a
 * temporary folder. It then lets a named worker thread die from an unchecked exception and reads
 * the single file the handler wrote. The default handler captured when the test instance is built
 * is put back afterwards, so the installed handler does not stay active for other tests.
 */
package com.privobex.ids.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** SH18: an uncaught exception is written to a crash file by the handler that AppCrashConfig installs. */
@RunWith(RobolectricTestRunner.class)
public class AppCrashConfigTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void uncaughtExceptionWritesCrashFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File crashDir = new File(temp.getRoot(), "rxdData/crash");
        // Restarting is turned off, so the crash file is the only effect the test checks.
        new AppCrashConfig.Builder()
                .setContext(app)
                .setCrashDir(crashDir)
                .setEnable(true)
                .setRestartApp(false)
                .create();

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("box link lost");
        }, "diagnosis-worker");
        worker.start();
        // join returns only after the thread has ended, and the default handler runs on the dying
        // thread before then, so the file exists by the time the directory is listed.
        worker.join();

        File[] files = crashDir.listFiles();
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("thread: diagnosis-worker"));
        assertTrue(text, text.contains("java.lang.IllegalStateException: box link lost"));
    }
}
