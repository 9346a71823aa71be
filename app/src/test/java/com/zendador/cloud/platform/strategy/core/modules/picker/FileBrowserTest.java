package com.zendador.cloud.platform.strategy.core.modules.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.modules.picker.ui.activities.FileBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** CO18: the browser started by FileBrowser lists folders and the wanted file types, and in delete mode deletes the checked files. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsWantedFilesAndDeletesTheCheckedOnes() throws Exception {
        folder.newFolder("logs");
        File report = folder.newFile("report.pdf");
        folder.newFile("notes.txt");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FileBrowser.create().withActivity(host).withTitle("Files").withFileTypes(new String[]{"pdf"})
                .withDefaultPath(folder.getRoot().getPath()).withDeleteMode(true)
                .withDefaultFiles(new String[]{report.getPath()}).start();
        Intent started = shadowOf(host).getNextStartedActivity();
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, started).setup().get();

        ListView list = browser.findViewById(R.id.lvFileBrowser);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("logs/", list.getAdapter().getItem(0));
        assertEquals("report.pdf", list.getAdapter().getItem(1));
        assertTrue(list.isItemChecked(1));

        browser.findViewById(R.id.btFileBrowserDelete).performClick();
        assertFalse(report.exists());
        assertEquals(1, list.getAdapter().getCount());
    }
}
