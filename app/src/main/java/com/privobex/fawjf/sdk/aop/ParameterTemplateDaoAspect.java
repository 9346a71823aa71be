/*
 * Replaces two ParameterTemplateTableDao lookups with queries that also honour the current vehicle
 * config. Neither around advice calls proceed. Each builds a QueryBuilder on
 * ParameterTemplateItemEntity that matches the category, plus the template name for the existence
 * check. It adds a vehicle_config_ match when the DiagnoseEcuInfoCompat stored in
 * PreferenceSettings has a non-empty config, then runs the query through the intercepted dao
 * itself.
 */
package com.privobex.fawjf.sdk.aop;

import com.bless.sqlite.db.assit.QueryBuilder;
import com.bless.sqlite.db.assit.WhereBuilder;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.domain.ParameterTemplateCategory;
import com.zendador.cloud.platform.strategy.core.dao.ParameterTemplateTableDao;
import com.zendador.cloud.platform.strategy.core.domain.ParameterTemplateItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class ParameterTemplateDaoAspect extends BaseAspect {
    protected static final String PARAMETER_TEMPLATE_DAO = "execution( * com.zendador.cloud.platform.strategy.core.dao.ParameterTemplateTableDao";

    @Pointcut(PARAMETER_TEMPLATE_DAO + ".isExistParameterTemplate(..))")
    public void isExistParameterTemplate() {
    }

    @Around("isExistParameterTemplate()")
    public boolean isExistParameterTemplate(ProceedingJoinPoint joinPoint) throws Exception {
        ParameterTemplateTableDao dao = (ParameterTemplateTableDao) super.obtainTarget(joinPoint);
        // Argument order is assumed: args[0] is the template name and args[1] the category; a null
        // category throws a NullPointerException at getCategory.
        String templateName = (String) joinPoint.getArgs()[0];
        ParameterTemplateCategory category = (ParameterTemplateCategory) joinPoint.getArgs()[1];
        PreferenceSettings settings = PreferenceSettings.getInstance();
        // infoCompat is used without a null check, so the advice relies on target info having been
        // stored in the settings before any template lookup.
        DiagnoseEcuInfoCompat infoCompat = settings.obtainTargetInfo(DiagnoseEcuInfoCompat.class);
        QueryBuilder<ParameterTemplateItemEntity> builder = new QueryBuilder<>(ParameterTemplateItemEntity.class);
        WhereBuilder whereBuilder = builder.getwhereBuilder()
                .equals("category_", category.getCategory())
                .andEquals("template_name_", templateName);
        String vehicleConfig = infoCompat.getVehicleConfig();
        // With an empty vehicle config no config filter is added, so for category X and name "A" a
        // template saved under any vehicle config counts as existing.
        if (!Check.isEmpty(vehicleConfig)) {
            whereBuilder.andEquals("vehicle_config_", vehicleConfig);
        }
        List<ParameterTemplateItemEntity> itemEntityList = dao.query(builder);
        // True only when at least one row matches; a null query result is treated as not existing.
        return itemEntityList != null && itemEntityList.size() > 0;
    }

    @Pointcut(PARAMETER_TEMPLATE_DAO + ".queryLocalParameterTemplates(..))")
    public void queryLocalParameterTemplates() {
    }

    @Around("queryLocalParameterTemplates()")
    public List<ParameterTemplateItemEntity> queryLocalParameterTemplates(ProceedingJoinPoint joinPoint) throws Exception {
        // Same filtering as isExistParameterTemplate, without a template name; here the category
        // is the first argument.
        ParameterTemplateTableDao dao = (ParameterTemplateTableDao) super.obtainTarget(joinPoint);
        ParameterTemplateCategory category = (ParameterTemplateCategory) joinPoint.getArgs()[0];
        PreferenceSettings settings = PreferenceSettings.getInstance();
        DiagnoseEcuInfoCompat infoCompat = settings.obtainTargetInfo(DiagnoseEcuInfoCompat.class);
        QueryBuilder<ParameterTemplateItemEntity> builder = new QueryBuilder<>(ParameterTemplateItemEntity.class);
        WhereBuilder whereBuilder = builder.getwhereBuilder()
                .equals("category_", category.getCategory());
        String vehicleConfig = infoCompat.getVehicleConfig();
        if (!Check.isEmpty(vehicleConfig)) {
            whereBuilder.andEquals("vehicle_config_", vehicleConfig);
        }
        ArrayList<ParameterTemplateItemEntity> itemEntityList = dao.query(builder);
        // Never returns null: a null query result becomes an empty list, so callers can iterate
        // directly.
        return itemEntityList != null ? itemEntityList : new ArrayList<>();
    }
}
