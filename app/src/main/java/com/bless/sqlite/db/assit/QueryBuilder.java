/*
 * Collects the parts of a SELECT for one entity class: a WhereBuilder for the filter and
 * comma-joined ORDER BY text, both read back through the getters.
 */
package com.bless.sqlite.db.assit;

/** A SELECT over one entity's table: a where clause and an order. */
public class QueryBuilder<T> {
    private final Class<T> queryClass;
    private WhereBuilder whereBuilder;
    private final StringBuilder orderBy = new StringBuilder();

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
        // Starts with an empty where on the same class so whereEquals works without a where call;
        // where replaces it wholesale, dropping earlier whereEquals terms.
        this.whereBuilder = new WhereBuilder(queryClass);
    }

    public static <T> QueryBuilder<T> create(Class<T> queryClass) {
        return new QueryBuilder<>(queryClass);
    }

    public QueryBuilder<T> where(WhereBuilder builder) {
        this.whereBuilder = builder;
        return this;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        whereBuilder.andEquals(column, value);
        return this;
    }

    public WhereBuilder getwhereBuilder() {
        return whereBuilder;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        return appendOrder(column + " ASC");
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        return appendOrder(column + " DESC");
    }

    /**
     * Example: appendOrderAscBy("a") then appendOrderDescBy("b") gives "a ASC, b DESC"; with no
     * order, getOrderBy returns null rather than an empty string.
     */
    private QueryBuilder<T> appendOrder(String order) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append(order);
        return this;
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public String getOrderBy() {
        return orderBy.length() == 0 ? null : orderBy.toString();
    }
}
