/*
 * Builds the two locations of the knowledge item that the repository controller's model currently
 * holds. Every call looks the controller up again, so the paths follow whichever detail the model
 * has at that moment. The PDF URL and the image URL are the same URL.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.utils;

import android.content.Context;
import android.net.Uri;

import com.welvivik.stubs.backend.BackendRoute;
import com.zendador.cloud.platform.sdk.core.bridge.ServerConfig;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeDetailData;
import com.zendador.cloud.platform.strategy.core.modules.repository.controller.RmiRepositoryNewController;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import java.io.File;

/** Where the shown knowledge item's file is: its server URL and the local copy of its PDF. */
public class RepositoryPdfUtils {
    private static final RepositoryPdfUtils INSTANCE = new RepositoryPdfUtils();

    public static RepositoryPdfUtils getInstance() {
        return INSTANCE;
    }

    public String getLocalPdfPath(Context context) {
        // Only builds the path: an id of 42 gives <filesDir>/repository/42.pdf. The folder is not
        // created here.
        return new File(new File(context.getFilesDir(), "repository"), detail().getId() + ".pdf").getPath();
    }

    public String getOnlinePdfPath() {
        return fileUrl();
    }

    public String getOnlineImagePath() {
        return fileUrl();
    }

    private String fileUrl() {
        // Uri.encode escapes the stored file name, so spaces or ampersands stay inside the name
        // parameter.
        return BackendRoute.rewrite(new ServerConfig().gainBaseUrl() + "repository/file?name=" + Uri.encode(detail().getSysFileName()));
    }

    private KnowledgeDetailData detail() {
        RmiRepositoryNewController controller = ControllerSupportWrapper.getController("repositoryNewController");
        return controller.$model().getKnowledgeDetailData();
    }
}
