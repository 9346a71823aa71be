/*
 * Looks up saved parameter template rows through one shared instance: an existence check by
 * category and name, and the full list of one category. Both build a where clause on the category_
 * column from the category's code and run it through the inherited query.
 */
package com.zendador.cloud.platform.strategy.core.dao;

import com.bless.sqlite.db.assit.QueryBuilder;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.strategy.core.business.api.domain.ParameterTemplateCategory;
import com.zendador.cloud.platform.strategy.core.domain.ParameterTemplateItemEntity;

import java.util.List;

/** The saved parameter templates, by category and name (the SDK's aspect narrows both lookups to the connected vehicle configuration). */
public class ParameterTemplateTableDao extends BusinessTableDao<ParameterTemplateItemEntity> {

    private static final ParameterTemplateTableDao INSTANCE = new ParameterTemplateTableDao();

    public static ParameterTemplateTableDao get() {
        return INSTANCE;
    }

    /**
     * True when at least one row has both this category and exactly this name; a null category
     * throws before any query runs.
     */
    public boolean isExistParameterTemplate(String templateName, ParameterTemplateCategory category) {
        QueryBuilder<ParameterTemplateItemEntity> builder = new QueryBuilder<>(ParameterTemplateItemEntity.class);
        builder.getwhereBuilder().equals("category_", category.getCategory()).andEquals("template_name_", templateName);
        return !query(builder).isEmpty();
    }

    public List<ParameterTemplateItemEntity> queryLocalParameterTemplates(ParameterTemplateCategory category) {
        QueryBuilder<ParameterTemplateItemEntity> builder = new QueryBuilder<>(ParameterTemplateItemEntity.class);
        builder.getwhereBuilder().equals("category_", category.getCategory());
        return query(builder);
    }
}
