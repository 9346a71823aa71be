/*
 * Builds WHERE text from column, operator and placeholder terms joined by AND, adding each value
 * as a string argument in the same order, so createWhereString and transToStringArgs line up
 * position by position.
 */
package com.bless.sqlite.db.assit;

import java.util.ArrayList;
import java.util.List;

/** A WHERE clause over one entity's table; values are kept apart and bound as parameters. */
public class WhereBuilder {
    private final Class<?> tableClass;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    public WhereBuilder(Class<?> tableClass) {
        this.tableClass = tableClass;
    }

    public static WhereBuilder create(Class<?> tableClass) {
        return new WhereBuilder(tableClass);
    }

    /**
     * equals and andEquals produce the same term: every term is ANDed to the ones before it.
     */
    public WhereBuilder equals(String column, Object value) {
        return append(column, "=?", value);
    }

    public WhereBuilder andEquals(String column, Object value) {
        return append(column, "=?", value);
    }

    public WhereBuilder greaterThan(String column, Object value) {
        return append(column, ">?", value);
    }

    private WhereBuilder append(String column, String operator, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append(column).append(operator);
        args.add(toArg(value));
        return this;
    }

    /**
     * Booleans become "1" or "0"; anything else goes through String.valueOf, so null becomes the
     * text "null".
     */
    static String toArg(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return String.valueOf(value);
    }

    public Class<?> getTableClass() {
        return tableClass;
    }

    public String createWhereString() {
        // Example: equals("a", 1).greaterThan("b", 2) gives "a=? AND b>?" with args ["1", "2"]; a
        // builder with no terms gives null.
        return where.length() == 0 ? null : where.toString();
    }

    public String[] transToStringArgs() {
        return args.toArray(new String[0]);
    }
}
