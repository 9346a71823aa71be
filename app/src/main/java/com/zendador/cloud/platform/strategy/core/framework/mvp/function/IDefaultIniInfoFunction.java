/*
 * Contracts for ECU INI info. The Model reads, writes, exports and imports IniInfoEntity lists and
 * groups them with doClassify, each through an ExecuteConsumer callback. The View shows the
 * grouped ClassifyItemEntity list.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.function;

import android.view.ViewGroup;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.kit.model.ClassifyItemEntity;

import java.io.File;
import java.util.List;

/** ECU INI info: read, write, import, export, shown grouped by classify. */
public interface IDefaultIniInfoFunction {

    interface View extends IDefaultView<IniInfoDataModel> {
        void showIniInfo(List<ClassifyItemEntity<IniInfoEntity>> list);
    }

    interface Model extends IDefaultModel<IniInfoDataModel> {
        void readIniInfo(ExecuteConsumer<IniInfoDataModel> consumer);

        void writeIniInfo(List<IniInfoEntity> entities, ExecuteConsumer<IniInfoDataModel> consumer);

        void exportIniInfo(List<IniInfoEntity> entities, ExecuteConsumer<IniInfoDataModel> consumer);

        void importIniInfo(File file, ExecuteConsumer<IniInfoDataModel> consumer);

        /**
         * Turns a flat entity list into ClassifyItemEntity groups, the form showIniInfo takes. It
         * has no Presenter counterpart.
         */
        void doClassify(List<IniInfoEntity> infos, ExecuteConsumer<List<ClassifyItemEntity<IniInfoEntity>>> consumer);
    }

    interface Presenter {
        void readIniInfo();

        /**
         * Takes the classify list's ViewGroup and an onlyChanged flag. It returns a
         * List<IniInfoEntity> through its consumer, the same type that writeIniInfo and
         * exportIniInfo accept.
         */
        void obtainIniInfo(ViewGroup classifyListView, boolean onlyChanged, ExecuteConsumer<List<IniInfoEntity>> consumer);

        void writeIniInfo(List<IniInfoEntity> infos);

        void exportIniInfo(List<IniInfoEntity> infos);

        void importIniInfo(File file);
    }
}
