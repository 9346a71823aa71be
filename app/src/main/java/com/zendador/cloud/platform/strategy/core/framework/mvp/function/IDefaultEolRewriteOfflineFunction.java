/*
 * Contracts for an offline EOL rewrite from a local File. The Model checks and writes the file,
 * closes the write with writeEolReturn, exports the log and reports progress through
 * obtainNotification, each through an ExecuteConsumer. The Presenter works at a coarser level, and
 * the View shows progress entries and a final result.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.function;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.domain.UpdateProgressInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.EolRewriteDataModel;

import java.io.File;
import java.util.List;

/** Offline EOL rewrite: check and write a local file, poll its progress, close the write, export the log. */
public interface IDefaultEolRewriteOfflineFunction {

    interface View extends IDefaultView<EolRewriteDataModel> {
        void showResult(boolean successful, String message);

        void updateProgress(UpdateProgressInfoEntity entity);
    }

    interface Model extends IDefaultModel<EolRewriteDataModel> {
        void checkEolFile(File file, ExecuteConsumer<EolRewriteDataModel> consumer);

        void writeEolFile(File file, ExecuteConsumer<EolRewriteDataModel> consumer);

        void writeEolReturn(ExecuteConsumer<EolRewriteDataModel> consumer);

        void exportRewriteLog(List<UpdateProgressInfoEntity> list, ExecuteConsumer<EolRewriteDataModel> consumer);

        void obtainNotification(ExecuteConsumer<UpdateProgressInfoEntity> consumer);
    }

    interface Presenter {
        void rewrite();

        /**
         * Takes no File, unlike the Model's checkEolFile and writeEolFile. The File those calls
         * need therefore comes from the Presenter side, not from a caller argument.
         */
        void selectEolFile();

        void prepareReturn(ExecuteConsumer<Boolean> consumer);

        void exportRewriteLog(List<UpdateProgressInfoEntity> list);

        void updateProgress(UpdateProgressInfoEntity entity);
    }
}
