/*
 * Contracts for an online EOL rewrite screen. The Model delivers every asynchronous result through
 * an ExecuteConsumer: progress as UpdateProgressInfoEntity and everything else as
 * EolRewriteDataModel. checkLimit is its only synchronous answer. The Presenter mirrors file
 * selection, both rewrite forms, log export and the limit check, and the View shows the chosen
 * file and the outcome.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.function;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.business.api.domain.EolFileEntity;
import com.zendador.cloud.platform.strategy.core.domain.UpdateProgressInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.EolRewriteDataModel;

import java.util.List;

/** Online EOL rewrite: select a file, rewrite within the quota, progress, reconnect, export the log. */
public interface IDefaultEolRewriteFunction {

    interface View extends IDefaultView<EolRewriteDataModel> {
        void onShowEolFile(EolFileEntity eolFile);

        void onRewriteReturn();

        void onShowRewriteResult(boolean successful, String message);
    }

    interface Model extends IDefaultModel<EolRewriteDataModel> {
        void selectEolFile(EolFileEntity eolFile, ExecuteConsumer<EolRewriteDataModel> consumer);

        void rewrite(ExecuteConsumer<EolRewriteDataModel> consumer);

        /**
         * The two rewrite overloads differ only in whether an EolRewriteDataModel is passed in;
         * the Presenter has the same pair.
         */
        void rewrite(EolRewriteDataModel dataModel, ExecuteConsumer<EolRewriteDataModel> consumer);

        void updateProgress(ExecuteConsumer<UpdateProgressInfoEntity> consumer);

        void reconnectEcu(ExecuteConsumer<EolRewriteDataModel> consumer);

        void exportRewriteLog(List<UpdateProgressInfoEntity> list, ExecuteConsumer<EolRewriteDataModel> consumer);

        /**
         * Like reconnectEcu and updateProgress, this Model call has no Presenter counterpart.
         */
        void reduceRewriteTimes(ExecuteConsumer<EolRewriteDataModel> consumer);

        boolean checkLimit();
    }

    interface Presenter {
        void selectEolFile(EolFileEntity eolFileEntity);

        void rewrite();

        void rewrite(EolRewriteDataModel eolRewriteDataModel);

        void rewriteReturn();

        void exportRewriteLog(List<UpdateProgressInfoEntity> list);

        boolean checkLimit();
    }
}
