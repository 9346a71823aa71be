/*
 * Builds a zip in the cache folder holding one entry, carbox.db, and passes its path to
 * updateDataBase. Every RewriteStatus the callback reports is collected in a list. Results come
 * back through that callback, so the test polls the main looper until SUCCESS appears. It then
 * checks the last status and the entry's bytes in the app's files folder.
 */
package com.zendador.cloud.platform.strategy.technician.helper;

import android.content.Context;
import android.os.Looper;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** ST5: a downloaded protocol database archive is unpacked beside it and its files land in the app's files folder. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolConfigDataBaseUpdateHelperTest {

    @Test
    public void archiveIsInstalledIntoFilesDir() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File archive = new File(context.getCacheDir(), "protocol/20261217.zip");
        // Creates the cache "protocol" folder so that FileOutputStream can open the archive inside
        // it.
        archive.getParentFile().mkdirs();
        // try-with-resources closes the zip, which writes its central directory before the helper
        // reads the file.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("carbox.db"));
            zip.write("vehicle models v2".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        List<RewriteStatus> statuses = new ArrayList<>();

        ProtocolConfigDataBaseUpdateHelper.getInstance().updateDataBase(context, archive.getPath(), result -> statuses.add(result.getRewriteStatus()));
        // Waits up to 40 rounds of 50 ms, about 2 s, idling the main looper so callbacks posted
        // there can run.
        for (int i = 0; i < 40 && !statuses.contains(RewriteStatus.SUCCESS); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The last reported status must be SUCCESS, so any status reported after success would
        // fail here.
        assertEquals(RewriteStatus.SUCCESS, statuses.get(statuses.size() - 1));
        assertEquals("vehicle models v2", new String(Files.readAllBytes(new File(context.getFilesDir(), "carbox.db").toPath()), StandardCharsets.UTF_8));
    }
}
