/*
 * Opens the item detail screen by storing the clicked item id on the repository controller's
 * shared model and then building the activity, which reads that id during setup. Item 1 in the
 * backend data is a PDF: the test waits for its download record, file size, rendered page count
 * and the recently-viewed record on the server. Item 2 is an image: the test waits for it to
 * appear and checks that a tap starts the full-screen image screen with the online image path.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository;

import static com.zendador.cloud.platform.strategy.core.modules.repository.RepositoryBackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bless.router.Router;
import com.bless.router.strategycore.StrategyCoreRouterInitializer;

import com.github.barteksc.pdfviewer.PDFView;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.PdfEntity;
import com.zendador.cloud.platform.strategy.core.modules.repository.controller.RmiRepositoryNewController;
import com.zendador.cloud.platform.strategy.core.modules.repository.dao.RepositoryPDFDownLoadDao;
import com.zendador.cloud.platform.strategy.core.modules.repository.model.RepositoryNewDataModel;
import com.zendador.cloud.platform.strategy.core.modules.repository.ui.actvities.DefaultRepositoryImageActivity;
import com.zendador.cloud.platform.strategy.core.modules.repository.ui.actvities.DefaultRepositoryItemDetailActivity;
import com.zendador.cloud.platform.strategy.core.modules.repository.utils.RepositoryPdfUtils;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** CO15: a PDF item is downloaded, flagged complete, shown with its pages and recorded as recently viewed; an image item shows its picture, which a tap opens full screen (repository$iamge). */
@RunWith(RobolectricTestRunner.class)
public class RepositoryNewItemDetailFragmentTest {
    /**
     * Starts the backend and registers the controllers that open() looks up by name.
     */
    @Rule
    public RepositoryBackendRule backend = new RepositoryBackendRule();

    /**
     * The model must be filled before the activity is built, because the screen reads the clicked
     * id while it is being set up. clickHistory false opens the item as a normal click.
     */
    private DefaultRepositoryItemDetailActivity open(long id) {
        RmiRepositoryNewController controller = ControllerSupportWrapper.getController("repositoryNewController");
        RepositoryNewDataModel model = controller.$model();
        model.setClickItemId(id);
        model.setClickHistory(false);
        return Robolectric.buildActivity(DefaultRepositoryItemDetailActivity.class).setup().get();
    }

    @Test
    public void pdfItemIsDownloadedAndRecordedAsRecentlyViewed() throws Exception {
        PDFView pdf = open(1).findViewById(R.id.pdfRepositoryDetail);
        RepositoryPDFDownLoadDao dao = new RepositoryPDFDownLoadDao();
        // Waits for both the row and its completed flag, because the row can exist before the
        // download finishes.
        await(() -> dao.queryByEntityID(1) != null && dao.queryByEntityID(1).isDownloadCompleted());
        PdfEntity entity = dao.queryByEntityID(1);
        // The downloaded file must be 602 bytes long, the size expected from the backend data.
        assertEquals(602, new File(entity.getPath()).length());
        // One page means the downloaded file was opened and rendered by the PDF view.
        await(() -> pdf.getPageCount() == 1);
        // The first knowledgeRecent record on the server lists id "1" first.
        assertEquals("1", backend.server.collection("knowledgeRecent").get(0).getAsJsonObject().getAsJsonArray("ids").get(0).getAsString());
    }

    @Test
    public void imageItemShowsThePicture() throws Exception {
        DefaultRepositoryItemDetailActivity activity = open(2);
        await(() -> activity.findViewById(R.id.ivRepositoryDetailImg).getVisibility() == View.VISIBLE);
        // An image item hides the PDF view.
        assertEquals(View.GONE, activity.findViewById(R.id.pdfRepositoryDetail).getVisibility());

        Router.register(new StrategyCoreRouterInitializer());
        // The tap navigates through the router; the routes were registered again on the line
        // above.
        activity.findViewById(R.id.ivRepositoryDetailImg).performClick();
        // Robolectric records the Intent instead of launching it, so its target and extras can be
        // checked.
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultRepositoryImageActivity.class.getName(), full.getComponent().getClassName());
        // The full-screen screen receives the same online image path that RepositoryPdfUtils
        // reports.
        assertEquals(RepositoryPdfUtils.getInstance().getOnlineImagePath(), full.getStringExtra("imagePath"));
    }
}
