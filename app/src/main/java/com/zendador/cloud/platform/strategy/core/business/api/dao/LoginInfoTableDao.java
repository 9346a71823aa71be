/*
 * Stores LoginInfoEntity rows and looks a user up by name, or by name and password together. Each
 * lookup is an equality WHERE on the named columns, run through BusinessTableDao.query, and
 * returns the first row or null.
 */
package com.zendador.cloud.platform.strategy.core.business.api.dao;

import com.bless.sqlite.db.assit.QueryBuilder;
import com.bless.sqlite.db.assit.WhereBuilder;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntity;

import java.util.List;

public class LoginInfoTableDao extends BusinessTableDao<LoginInfoEntity> {

    public static LoginInfoTableDao get() {
        try {
            return Inner.INSTANCE;
        } catch (Exception e) {
            return new LoginInfoTableDao();
        }
    }

    /**
     * The holder class is loaded on the first get() call, so the shared instance is created lazily
     * and only once.
     */
    private static class Inner{ static LoginInfoTableDao INSTANCE = new LoginInfoTableDao(); }

    //region : 特殊用途 - queryByUserName\queryByUserNameAndPaddword

    /**
     * 通过用户名获取用户信息
     * @param userName 用户名称
     * @return 用户信息
     */
    public LoginInfoEntity queryByUserName(String userName) {
        QueryBuilder queryBuilder = new QueryBuilder(LoginInfoEntity.class);
        WhereBuilder whereBuilder = new WhereBuilder(LoginInfoEntity.class).equals("userName", userName);

        queryBuilder.where(whereBuilder);
        List<LoginInfoEntity> dataList = super.query(queryBuilder);

        // When several rows share the name, the first one in the order the query returns is used;
        // no match gives null.
        return Check.isEmpty(dataList)? null : dataList.get(0);
    }

    /**
     * 通过用户名和密码获取用户信息
     * @param userName 用户名称
     * @param password 登陆密码
     * @return 用户信息
     */
    public LoginInfoEntity queryByUserNameAndPaddword(String userName,String password) {
        QueryBuilder queryBuilder = new QueryBuilder(LoginInfoEntity.class);
        // Both columns must match exactly, so the password is compared as the same string that is
        // stored in the row.
        WhereBuilder whereBuilder = new WhereBuilder(LoginInfoEntity.class)
                .equals("userName", userName)
                .andEquals("password", password);

        queryBuilder.where(whereBuilder);
        List<LoginInfoEntity> dataList = super.query(queryBuilder);

        // A wrong name or password gives no rows and therefore null, the same result as an unknown
        // user.
        return Check.isEmpty(dataList)? null : dataList.get(0);
    }

    //endregion
}
