/*
 * Keeps one default parameter test template for each ECU configuration and template category. Both
 * methods read the current target ECU from PreferenceSettings and build its path name with
 * StrategyDirectoryConfigHelper. From that name and the category they derive the same numeric
 * entity id. A template saved for one configuration and category is therefore found by the same
 * lookup, and saving again writes under that same id.
 */
package com.zendador.cloud.platform.strategy.core.dao;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.domain.ParameterTemplateCategory;
import com.zendador.cloud.platform.strategy.core.business.tools.StrategyDirectoryConfigHelper;
import com.zendador.cloud.platform.strategy.core.domain.ParameterTemplateDefaultEntity;
import com.zendador.cloud.platform.strategy.core.domain.ParameterTemplateItemEntity;

/**
 * 默认参数测试模板数据库操作
 *
 */
public class ParameterTemplateDefaultTableDao extends BusinessTableDao<ParameterTemplateDefaultEntity> {

    private static class Inner {
        static ParameterTemplateDefaultTableDao INSTANCE = new ParameterTemplateDefaultTableDao();
    }

    public static ParameterTemplateDefaultTableDao get(){
        try {
            return  Inner.INSTANCE;
        }catch (Exception e){
        }
        return new ParameterTemplateDefaultTableDao();
    }

    public ParameterTemplateItemEntity queryDefaultParameterTemplate(ParameterTemplateCategory category){
        DiagnoseEcuInfoCompat targetInfo = PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class);
        String ecuConfigName = StrategyDirectoryConfigHelper.generateDiagnoseEcuPathName(targetInfo);
        // The id is the absolute hashCode of the path name with the category text appended, then
        // parsed as a long. For example, hash 48690 and category 2 give 486902, so the category
        // text must be numeric.
        long id = Long.parseLong(String.valueOf((long) Math.abs(ecuConfigName.hashCode())) + category.getCategory().toString());

        ParameterTemplateDefaultEntity tempEntity = queryById(id);
        // Returns null when no row has that id; otherwise returns the stored template item.
        return tempEntity == null ? null : tempEntity.getTemplateItem();
    }

    public void saveDefaultParameterTemplate(ParameterTemplateCategory category, ParameterTemplateItemEntity item){
        DiagnoseEcuInfoCompat diagnoseInfo = PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class);
        String ecuConfigName = StrategyDirectoryConfigHelper.generateDiagnoseEcuPathName(diagnoseInfo);
        // Must use the same id formula as queryDefaultParameterTemplate, or saved templates would
        // not be found by it.
        long id = Long.parseLong(String.valueOf((long) Math.abs(ecuConfigName.hashCode())) + category.getCategory().toString());

        ParameterTemplateDefaultEntity model = new ParameterTemplateDefaultEntity();
        // 模板类型
        model.setEntityId(id);
        model.setCategory(category.getCategory());

        // ecu信息
        model.setVehicleSeries(diagnoseInfo.getVehicleSeries());
        model.setVehicleModel(diagnoseInfo.getVehicleModel());
        model.setVehicleConfig(diagnoseInfo.getVehicleConfig());
        model.setEcuSeries(diagnoseInfo.getEcuSeries());
        model.setEcuModel(diagnoseInfo.getEcuModel());

        // 模板数据
        model.setTemplateItem(item);
        // A null item is still saved; only the template name is left unset.
        if(item != null){
            model.setTemplateName(item.templateName);
        }

        save(model);
    }
}
