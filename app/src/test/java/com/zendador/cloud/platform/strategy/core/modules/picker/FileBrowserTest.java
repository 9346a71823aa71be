/*
 * Drives FileBrowser's builder from a plain host activity, reads the Intent that Robolectric
 * recorded, and builds FileBrowserActivity from it to check the listing, the pre-checked default
 * files and deletion. The second test opens the browser from the float button and checks its
 * controls and back-icon colour. It then taps the only file in a new listing and expects the
 * activity to finish with that file's Uri as its result.
 */
package com.zendador.cloud.platform.strategy.core.modules.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.privobex.fawjf.sdk.helper.CsvFileButton;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.modules.picker.ui.activities.FileBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** CO18: the browser started by FileBrowser lists folders and the wanted file types, and in delete mode deletes the checked files; the float button 本地文件 opens it with search and delete, its back icon seen on its title bar; a tapped file is handed back. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    /**
     * Gives each test a fresh directory that is deleted afterwards, so listings contain only the
     * files made here.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsWantedFilesAndDeletesTheCheckedOnes() throws Exception {
        // The folder is listed, report.pdf passes the "pdf" type filter, and notes.txt is filtered
        // out.
        folder.newFolder("logs");
        File report = folder.newFile("report.pdf");
        folder.newFile("notes.txt");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FileBrowser.create().withActivity(host).withTitle("Files").withFileTypes(new String[]{"pdf"})
                .withDefaultPath(folder.getRoot().getPath()).withDeleteMode(true)
                .withDefaultFiles(new String[]{report.getPath()}).start();
        // Robolectric records the started Intent instead of launching it, so the browser is built
        // from that Intent by hand.
        Intent started = shadowOf(host).getNextStartedActivity();
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, started).setup().get();

        ListView list = browser.findViewById(R.id.lvFileBrowser);
        // 2 = the "logs" folder plus report.pdf.
        assertEquals(2, list.getAdapter().getCount());
        // Folders are shown with a trailing "/" and come before files.
        assertEquals("logs/", list.getAdapter().getItem(0));
        assertEquals("report.pdf", list.getAdapter().getItem(1));
        // Position 1 is checked because report's path was passed in as a default file.
        assertTrue(list.isItemChecked(1));

        // With delete mode on, the delete button removes the checked file from disk and the list
        // drops to 1 entry.
        browser.findViewById(R.id.btFileBrowserDelete).performClick();
        assertFalse(report.exists());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void theLocalFilesButtonOffersSearchAndDeleteAndATappedFileIsHandedBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The float button has to be initialised before a screen is built, so the screen's content
        // view carries a view tagged with the button object.
        CsvFileButton.get().init(app);
        Activity screen = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
        // The view is found by its tag, and the click starts a browser that the next line builds.
        screen.findViewById(android.R.id.content).findViewWithTag(CsvFileButton.get()).performClick();
        Activity local = Robolectric.buildActivity(FileBrowserActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, local.findViewById(R.id.btFileBrowserDelete).getVisibility());
        assertEquals(View.VISIBLE, local.findViewById(R.id.etFileBrowserSearch).getVisibility());
        // its (white) back icon stands out from its title bar
        int bar = ((ColorDrawable) local.findViewById(R.id.llFileBrowserBar).getBackground()).getColor();
        // The back icon's colour must differ from the title bar's colour so the icon can be seen.
        assertNotEquals(((GradientDrawable) ((ImageView) local.findViewById(R.id.ivFileBrowserBack)).getDrawable()).getColor().getDefaultColor(), bar);

        // A new folder per test means this file is the only entry, at position 0.
        File report = folder.newFile("report.pdf");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FileBrowser.create().withActivity(host).withDefaultPath(folder.getRoot().getPath()).start();
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((ListView) browser.findViewById(R.id.lvFileBrowser)).performItemClick(null, 0, 0);
        // Tapping a file finishes the browser instead of opening the file.
        assertTrue(browser.isFinishing());
        // The result Intent's data is the file Uri of the tapped file.
        assertEquals(Uri.fromFile(report), shadowOf(browser).getResultIntent().getData());
    }
}
