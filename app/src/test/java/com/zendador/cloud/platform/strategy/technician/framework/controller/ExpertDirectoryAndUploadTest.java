/*
 * Logs in as tech01 through the shared login helper, with RepositoryBackendRule supplying the
 * server, then drives the expert-user and file-upload controllers fetched from the registry. Each
 * call is asynchronous: the result lands in an AtomicReference, and RepositoryBackendRule.await
 * polls until it is set before the assertions run. The list test then queries one expert by id,
 * and the upload test checks the record the server stored.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.privobex.fawjf.sdk.action.RXDLoginExecutorTest;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiExpertUserController;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiFileUploadController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ExpertUserDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.FileUploadDataModel;
import com.zendador.cloud.platform.strategy.core.modules.repository.RepositoryBackendRule;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** ST6: the expert directory of the technician logged in to the SDK and one expert from the server; a file upload. */
@RunWith(RobolectricTestRunner.class)
public class ExpertDirectoryAndUploadTest {

    @Rule
    public RepositoryBackendRule backend = new RepositoryBackendRule();

    @Before
    public void loginAsTech01() throws Exception {
        // Login comes before registration, so the controllers are fetched for a logged-in user.
        RXDLoginExecutorTest.loginBehindTheCheck("tech01", "tech01pass");
        ControllerSupportWrapper.register(Knife$$StrategyTechnician$$ControllerLoader.class);
    }

    @Test
    public void listsTheExpertsServingTheUserThenShowsOne() throws Exception {
        RmiExpertUserController controller = ControllerSupportWrapper.getController("expertUserController");
        AtomicReference<ExpertUserDataModel> list = new AtomicReference<>();
        controller.queryUserList().execute((ExecuteConsumer<ExpertUserDataModel>) list::set);
        RepositoryBackendRule.await(() -> list.get() != null);
        // The server data gives the logged-in technician two experts.
        assertEquals(2, list.get().getItems().size());

        AtomicReference<ExpertUserDataModel> one = new AtomicReference<>();
        // Queried in lower case; the selected item comes back with the upper-case client id
        // "EXP-0002" and offline.
        controller.queryUser("exp-0002").execute((ExecuteConsumer<ExpertUserDataModel>) one::set);
        RepositoryBackendRule.await(() -> one.get() != null);
        assertEquals("EXP-0002", one.get().getSelectedItem().getClientId());
        assertFalse(one.get().getSelectedItem().isOnline());
    }

    @Test
    public void uploadsAFile() throws Exception {
        // createTempFile adds a random part to the name, so the stored name is compared with
        // getName rather than with a literal.
        File file = File.createTempFile("report", ".txt");
        Files.write(file.toPath(), "log".getBytes(StandardCharsets.UTF_8));
        RmiFileUploadController controller = ControllerSupportWrapper.getController("fileUploadController");
        AtomicReference<FileUploadDataModel> result = new AtomicReference<>();
        // fileUpload takes the callback directly instead of going through execute.
        controller.fileUpload(file, result::set);
        RepositoryBackendRule.await(() -> result.get() != null);

        assertTrue(result.get().isSuccessful());
        // The first record in the server's "files" collection is expected to be this upload.
        JsonObject stored = backend.server.collection("files").get(0).getAsJsonObject();
        assertEquals(file.getName(), stored.get("fileName").getAsString());
    }
}
