/*
 * Names the EOL rewrite controller's return-step and progress-recording methods and builds their
 * messages. The return step carries the EolRewriteDataModel, while each progress message carries
 * an UpdateProgressInfoEntity. Both are turned into JSON by the shared Gson factory.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.domain.UpdateProgressInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.EolRewriteDataModel;

/** Remote messages of the EOL rewrite controller: the rewrite-return step and each progress report. */
public final class EolRewriteControllerHandler {
    public static final String METHOD_REWRITE_RETURN = "eolRewriteController.writeEolReturn";
    public static final String METHOD_RECORDING = "eolRewriteController.recording";

    private EolRewriteControllerHandler() {
    }

    public static final class Methods {
        private Methods() {
        }

        public static class RewriteReturnMethod extends RemoteMessage {
            public RewriteReturnMethod(EolRewriteDataModel model) {
                super(METHOD_REWRITE_RETURN, GsonConvertFactory.getInstance().toJson(model));
            }
        }

        public static class RecordingMethod extends RemoteMessage {
            /**
             * Build one message per progress report. The entity is turned into JSON at
             * construction, so reusing it for the next report does not change messages already
             * built.
             */
            public RecordingMethod(UpdateProgressInfoEntity progress) {
                super(METHOD_RECORDING, GsonConvertFactory.getInstance().toJson(progress));
            }
        }
    }
}
