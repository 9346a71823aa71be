/*
 * Declares read, write, import and export of ECU coding entries. Read takes no input, while the
 * other three take a list of CodeInfoEntity. Every result comes back as an observable of the
 * coding data model.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.code.CodeInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CodeInfoDataModel;

import java.util.List;

/** The ECU coding controller ("codeInfoController"). */
public interface RmiCodeInfoController extends RmiController<CodeInfoDataModel> {
    DataModelObservable<CodeInfoDataModel> readCodeInfo();

    DataModelObservable<CodeInfoDataModel> writeCodeInfo(List<CodeInfoEntity> entities);

    DataModelObservable<CodeInfoDataModel> importCodeInfo(List<CodeInfoEntity> entities);

    DataModelObservable<CodeInfoDataModel> exportCodeInfo(List<CodeInfoEntity> entities);
}
