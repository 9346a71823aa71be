/*
 * Declares the steps of an EOL rewrite: choosing and checking a file, starting and returning from
 * the rewrite, reducing rewrite times and downloading a file. Most steps report through an
 * observable of EolRewriteDataModel. Progress instead comes as a MutableObservable of
 * UpdateProgressInfoEntity.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.core.executor.MutableObservable;
import com.zendador.cloud.platform.strategy.core.business.api.domain.EolFileEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.domain.UpdateProgressInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.EolRewriteDataModel;

/** The online EOL rewrite controller ("eolRewriteController"). */
public interface RmiEolRewriteController extends RmiController<EolRewriteDataModel> {
    DataModelObservable<EolRewriteDataModel> selectEolFile(EolFileEntity fileEntity);

    /**
     * Answers synchronously with a boolean rather than through the model observable.
     */
    boolean checkLimit();

    DataModelObservable<EolRewriteDataModel> checkEolFile();

    DataModelObservable<EolRewriteDataModel> startRewrite();

    DataModelObservable<EolRewriteDataModel> startRewrite(EolRewriteDataModel dataModel);

    DataModelObservable<EolRewriteDataModel> reduceRewriteTimes();

    DataModelObservable<EolRewriteDataModel> rewriteReturn();

    /**
     * Takes the data model as an argument, like the second startRewrite overload.
     */
    DataModelObservable<EolRewriteDataModel> downloadEolFile(EolRewriteDataModel dataModel);

    MutableObservable<UpdateProgressInfoEntity> updateProgress();
}
