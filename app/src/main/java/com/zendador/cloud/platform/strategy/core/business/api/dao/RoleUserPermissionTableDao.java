/*
 * Stores role permission rows for the logged-in user, whose name is read from
 * LoginInfoEntityPreferencesFactory each time it is needed. Every query starts from a username_
 * equality filter. The current-ECU queries also add the ECU series and model stored in
 * PreferenceSettings, plus a module_ name. save replaces the user's rows: it deletes them, stamps
 * the new rows with the current name and writes them.
 */
package com.zendador.cloud.platform.strategy.core.business.api.dao;

import com.bless.sqlite.db.assit.QueryBuilder;
import com.bless.sqlite.db.assit.WhereBuilder;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.sdk.service.api.domain.LoginInfoEntityPreferencesFactory;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.domain.RoleUserPermissionEntity;
import com.zendador.cloud.platform.strategy.core.detection.config.PowerType;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoleUserPermissionTableDao extends BusinessTableDao<RoleUserPermissionEntity> implements RoleUserPermissionEntity.Columns {

    public static RoleUserPermissionTableDao get() {
        try {
            return Inner.INSTANCE;
        } catch (Exception e) {
            return new RoleUserPermissionTableDao();
        }
    }

    /**
     * The holder class is loaded on the first get() call, so the shared instance is created lazily
     * and only once.
     */
    private static class Inner{ static RoleUserPermissionTableDao INSTANCE = new RoleUserPermissionTableDao(); }

    //region : 构建查询语句 - userName\createWhereBuilder\createWhereBuilderByCurrentECU
    protected String userName(){
        // Read again on each call, so queries follow whoever is logged in now rather than the user
        // at construction.
        return LoginInfoEntityPreferencesFactory.get().getUserName();
    }

    protected WhereBuilder createWhereBuilder(Map<String,Object> conditions){
        String userName = this.userName();
        WhereBuilder whereBuilder = new WhereBuilder(RoleUserPermissionEntity.class).equals("username_", userName);

        // Entries with a null value or an empty string are skipped, which widens the match instead
        // of filtering on empty. For example, {"ecu_model_": "", "module_": null} gives only
        // username_ = user.
        if(conditions != null){
            for(Map.Entry<String,Object> entry : conditions.entrySet()){
                String key = entry.getKey();
                Object value = entry.getValue();

                if(value instanceof String){
                    if(!Check.isEmpty((String) value)){
                        whereBuilder.andEquals(key,value);
                    }
                }else{
                    if(value != null){
                        whereBuilder.andEquals(key,value);
                    }
                }
            }
        }
        return whereBuilder;
    }

    protected WhereBuilder createWhereBuilderByCurrentECU(){
        Map<String,Object> conditions = new HashMap<>();
        DiagnoseEcuInfoCompat targetInfo = PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class);
        // Without stored target info, or with empty fields, only the user filter is applied.
        if (targetInfo != null){
            if (!Check.isEmpty(targetInfo.getEcuSeries())){
                conditions.put("ecu_series_", targetInfo.getEcuSeries());
            }
            if (!Check.isEmpty(targetInfo.getEcuModel())){
                conditions.put("ecu_model_", targetInfo.getEcuModel());
            }
        }
        return this.createWhereBuilder(conditions);
    }
    //endregion

    //region : 权限校验 - hasSecurityPermissions\checker\hasPermission

    /** 判断是否有底层数据的查看权限 */
    public boolean hasSecurityPermissions(){
        String userName = this.userName();
        // True when at least one of the user's rows has read_ above zero.
        WhereBuilder whereBuilder = new WhereBuilder(RoleUserPermissionEntity.class).greaterThan("read_", 0).andEquals("username_", userName);
        long result = this.queryCount(QueryBuilder.create(getEntityClass()).where(whereBuilder));

        return result > 0;
    }

    /** 判断是否具有审核员权限 */
    public boolean isChecker() {
        String userName = this.userName();
        // True when at least one of the user's rows has is_checker_ above zero.
        WhereBuilder whereBuilder = new WhereBuilder(RoleUserPermissionEntity.class).greaterThan("is_checker_", 0).andEquals("username_", userName);
        long result = this.queryCount(QueryBuilder.create(getEntityClass()).where(whereBuilder));

        return result > 0;
    }

    /** 判断用户是否具有权限，目前的权限情况只根据电控机型判断。 */
    public boolean hasPermission(String userName, String ecuModel, String ecuSeries, String vehicleModel, String moduleName) {
        // The filter uses only the logged-in user from preferences and, when ecuModel is not
        // empty, ecu_model_. The result is true if any row matches.
        Map<String,Object> conditions = new HashMap<>();
        if(!Check.isEmpty(ecuModel)){
            conditions.put("ecu_model_", ecuModel);
        }

        WhereBuilder whereBuilder = createWhereBuilder(conditions);
        QueryBuilder queryBuilder = new QueryBuilder(RoleUserPermissionEntity.class);
        queryBuilder.where(whereBuilder);

        List<RoleUserPermissionEntity> permission = this.query(queryBuilder);
        return !Check.isEmpty(permission);
    }
    //endregion

    /** 通过电源类型获取权限 */
    public RoleUserPermissionEntity queryPowerTypePermission(PowerType powerType) {
        if(powerType == null){
            return null;
        }

        WhereBuilder whereBuilder = createWhereBuilderByCurrentECU();
        // module_ is added on top of the user and current-ECU conditions, and the first matching
        // row is returned.
        whereBuilder.andEquals("module_", powerType.getPowerName());

        QueryBuilder queryBuilder = new QueryBuilder(RoleUserPermissionEntity.class);
        queryBuilder.where(whereBuilder);

        List<RoleUserPermissionEntity> permission = this.query(queryBuilder);
        return Check.isEmpty(permission) ? null : permission.get(0);
    }

    /** 通过电源类型获取权限 */
    public RoleUserPermissionEntity queryPowerTypePermission(String powerTypeName) {
        // A null or empty name returns null before any query runs.
        if(Check.isEmpty(powerTypeName)){
            return null;
        }

        WhereBuilder whereBuilder = createWhereBuilderByCurrentECU();
        whereBuilder.andEquals("module_", powerTypeName);

        QueryBuilder queryBuilder = new QueryBuilder(RoleUserPermissionEntity.class);
        queryBuilder.where(whereBuilder);

        List<RoleUserPermissionEntity> permission = this.query(queryBuilder);
        return Check.isEmpty(permission) ? null : permission.get(0);
    }

    //region : 过滤列表数据 - deleteUserPermissions\save
    /** 删除权限列表 */
    public int deleteUserPermissions(){
        String userName = this.userName();
        return deleteUserPermissions(userName);
    }

    /** 删除权限列表 */
    public int deleteUserPermissions(String userName){
        // An empty name becomes the text "null", so the delete always carries a username_ value.
        userName = Check.isEmpty(userName) ? "null" : userName;
        WhereBuilder builder = new WhereBuilder(RoleUserPermissionEntity.class);
        builder.equals("username_", userName);
        return delete(builder);
    }

    @Override
    public int save(Collection<RoleUserPermissionEntity> dataList) {
        // The user's old rows are removed first, even when dataList is null, so a save replaces
        // the user's rows rather than adding to them.
        this.deleteUserPermissions();
        String userName = this.userName();

        if(dataList != null){
            for(RoleUserPermissionEntity info : dataList){
                // Each entity is overwritten with the current user name, so rows always land under
                // the logged-in user whatever they held before.
                info.setUserName(userName);
            }
        }

        return super.save(dataList);
    }

    //endregion
}
