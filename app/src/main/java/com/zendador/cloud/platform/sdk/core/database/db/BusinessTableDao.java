/*
 * Every operation goes through table(), which builds a Table for the entity class by reflection
 * over its fields, creates the SQL table or adds missing columns, and caches the result per class
 * for the process. Table.write turns an entity into ContentValues for insert and update, and
 * Table.read turns a cursor row into a new instance. init must run first, since every database
 * access goes through database(), which throws before that. Subclasses only fix T; the entity
 * class is read from their generic superclass.
 */
package com.zendador.cloud.platform.sdk.core.database.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bless.sqlite.db.annotation.Column;
import com.bless.sqlite.db.assit.QueryBuilder;
import com.bless.sqlite.db.assit.WhereBuilder;
import com.google.gson.Gson;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores entities of T in SQLite, one table per entity class, made (and given new columns) on first use.
 * The long field entityId is the primary key; every other instance field is a column named by @Column or
 * by the field. Numbers and booleans are INTEGER/REAL, strings TEXT, byte[] BLOB, anything else JSON text.
 */
public abstract class BusinessTableDao<T> {
    private static final String ID_FIELD = "entityId";
    private static final Gson GSON = new Gson();
    /**
     * Shared by every DAO instance, so the schema check and ALTERs run once per entity class per
     * process.
     */
    private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<>();
    private static SQLiteOpenHelper helper;

    private final Class<T> entityClass;

    /** Opens the database file; called once with the application context before any DAO is used. */
    public static synchronized void init(Context context) {
        if (helper == null) {
            // Version 1 with empty onCreate and onUpgrade: tables are made lazily by Table.create,
            // which adds new columns instead of upgrading.
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "business.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    @SuppressWarnings("unchecked")
    public BusinessTableDao() {
        // Walks up to the direct subclass of BusinessTableDao. For example, with A extends
        // BusinessTableDao<Car> and B extends A, a B instance stops at A and resolves Car.
        Class<?> c = getClass();
        while (c.getSuperclass() != BusinessTableDao.class) {
            c = c.getSuperclass();
        }
        // The direct subclass must pass a type argument; extending the raw type would fail this
        // cast. A parameterized argument such as List<String> resolves to its raw type, List.
        Type type = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        entityClass = (Class<T>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    public ArrayList<T> query() {
        return query(QueryBuilder.create(entityClass));
    }

    public <E> ArrayList<E> query(QueryBuilder<E> builder) {
        // The builder's class picks the table, so this can read entities other than T.
        Table table = table(builder.getQueryClass());
        WhereBuilder where = builder.getwhereBuilder();
        ArrayList<E> list = new ArrayList<>();
        // A null where string selects every row; try-with-resources closes the cursor even when
        // read throws.
        try (Cursor cursor = database().query(table.name, null, where.createWhereString(),
                where.transToStringArgs(), null, null, builder.getOrderBy())) {
            while (cursor.moveToNext()) {
                list.add(table.read(cursor));
            }
        }
        return list;
    }

    public T queryById(long id) {
        // Filters on idColumn, the actual column name, which may differ from entityId.
        QueryBuilder<T> builder = QueryBuilder.create(entityClass).whereEquals(table(entityClass).idColumn, id);
        ArrayList<T> list = query(builder);
        return list.isEmpty() ? null : list.get(0);
    }

    public long queryCount() {
        return queryCount(QueryBuilder.create(entityClass));
    }

    /**
     * Same table choice as query(builder); a null selection counts every row, because no WHERE
     * clause is appended.
     */
    public long queryCount(QueryBuilder builder) {
        Table table = table(builder.getQueryClass());
        WhereBuilder where = builder.getwhereBuilder();
        String selection = where.createWhereString();
        return DatabaseUtils.longForQuery(database(), "SELECT COUNT(*) FROM " + table.name
                + (selection == null ? "" : " WHERE " + selection), where.transToStringArgs());
    }

    /** Inserts the entity, replacing the row with the same entityId; a new entity gets its id set. */
    public long save(T entity) {
        Table table = table(entityClass);
        ContentValues values = table.write(entity);
        Long current = values.getAsLong(table.idColumn);
        // An id of 0 or null means a new entity. Removing the key lets the INTEGER PRIMARY KEY
        // take the next rowid. Example: entityId 0, insert returns 7, and setId writes 7 back to
        // the entity. Entityid 5 replaces row 5 and is left as it is.
        if (current == null || current == 0) {
            values.remove(table.idColumn);
        }
        long id = database().insertWithOnConflict(table.name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // insertWithOnConflict returns -1 on failure, and then the entity keeps its id.
        if (id != -1 && !values.containsKey(table.idColumn)) {
            table.setId(entity, id);
        }
        return id;
    }

    public int save(Collection<T> entities) {
        int count = 0;
        // Makes the table before beginTransaction, so the nested save calls find it cached and
        // never reach createTable inside the transaction.
        table(entityClass);
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            for (T entity : entities) {
                // Failed rows (-1) are only not counted; they do not stop or roll back the others.
                if (save(entity) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, for example after an exception, this rolls back
            // every insert of the batch.
            db.endTransaction();
        }
        return count;
    }

    /** Rewrites the stored rows of these entities by entityId. */
    public int update(Collection<T> entities) {
        Table table = table(entityClass);
        int count = 0;
        // Runs outside a transaction. Each entity matches its row by id, so an entity with no
        // stored row adds 0 to the count.
        for (T entity : entities) {
            ContentValues values = table.write(entity);
            count += database().update(table.name, values, table.idColumn + "=?",
                    new String[]{String.valueOf(values.getAsLong(table.idColumn))});
        }
        return count;
    }

    public int delete(WhereBuilder where) {
        // Uses the table of the WhereBuilder's class; a null where string deletes every row of it.
        return database().delete(table(where.getTableClass()).name, where.createWhereString(), where.transToStringArgs());
    }

    private static SQLiteDatabase database() {
        if (helper == null) {
            throw new IllegalStateException("BusinessTableDao.init(context) was not called");
        }
        // SQLiteOpenHelper opens the file on first call and hands back the same open database
        // afterwards.
        return helper.getWritableDatabase();
    }

    /**
     * A made table is handed out without the lock, and save(Collection) makes its table before its transaction:
     * no transaction holding the connection waits for the lock that a thread making a table holds while it waits
     * for the connection.
     */
    private static Table table(Class<?> type) {
        Table table = TABLES.get(type);
        return table != null ? table : createTable(type);
    }

    private static synchronized Table createTable(Class<?> type) {
        // Checks the map again under the class lock, so two threads racing on a new class build
        // one Table. The put comes after create, so the lock-free get in table() sees only
        // finished tables.
        Table table = TABLES.get(type);
        if (table == null) {
            table = new Table(type);
            table.create(database());
            TABLES.put(type, table);
        }
        return table;
    }

    private static final class Table {
        final Class<?> type;
        final String name;
        final Map<String, Field> columns = new LinkedHashMap<>();
        Field idField;
        String idColumn;

        Table(Class<?> type) {
            this.type = type;
            // The table is named by the simple class name, without its package.
            this.name = type.getSimpleName();
            // Walks from the class itself up to Object, so subclass fields come first. A
            // superclass field whose column name is already taken is skipped.
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Static, transient and compiler-made fields never become columns.
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    Column column = field.getAnnotation(Column.class);
                    String columnName = column != null ? column.value() : field.getName();
                    if (columns.containsKey(columnName)) {
                        continue;
                    }
                    // Lets get and set reach private fields in write, read and setId.
                    field.setAccessible(true);
                    columns.put(columnName, field);
                    if (ID_FIELD.equals(field.getName())) {
                        idField = field;
                        idColumn = columnName;
                    }
                }
            }
            // Every entity class needs a field named entityId somewhere in its hierarchy, or
            // building its Table throws here.
            if (idField == null) {
                throw new IllegalArgumentException(type.getName() + " has no long entityId field");
            }
        }

        void create(SQLiteDatabase db) {
            Set<String> existing = new HashSet<>();
            // table_info yields one row per existing column, and no rows when the table does not
            // exist.
            try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + name + ")", null)) {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                }
            }
            // New table: the id column comes first as INTEGER PRIMARY KEY, then the others in
            // column order. Example: Car with long entityId, String plate and int km gives CREATE
            // TABLE Car (entityId INTEGER PRIMARY KEY, plate TEXT, km INTEGER).
            if (existing.isEmpty()) {
                StringBuilder sql = new StringBuilder("CREATE TABLE ").append(name).append(" (")
                        .append(idColumn).append(" INTEGER PRIMARY KEY");
                for (Map.Entry<String, Field> entry : columns.entrySet()) {
                    if (entry.getValue() != idField) {
                        sql.append(", ").append(entry.getKey()).append(' ').append(sqlType(entry.getValue().getType()));
                    }
                }
                db.execSQL(sql.append(')').toString());
                return;
            }
            // Existing table: only columns for new fields are added; old columns and changed types
            // are left as they are.
            for (Map.Entry<String, Field> entry : columns.entrySet()) {
                if (!existing.contains(entry.getKey())) {
                    db.execSQL("ALTER TABLE " + name + " ADD COLUMN " + entry.getKey() + ' ' + sqlType(entry.getValue().getType()));
                }
            }
        }

        static String sqlType(Class<?> c) {
            if (c == int.class || c == long.class || c == short.class || c == byte.class || c == boolean.class
                    || c == Integer.class || c == Long.class || c == Short.class || c == Byte.class || c == Boolean.class) {
                return "INTEGER";
            }
            if (c == float.class || c == double.class || c == Float.class || c == Double.class) {
                return "REAL";
            }
            // Anything not numeric, boolean or byte[] is TEXT, which matches write storing it as a
            // String or as Gson JSON.
            return c == byte[].class ? "BLOB" : "TEXT";
        }

        /**
         * The id column is included, so update rewrites it with the same value and save can read
         * it back.
         */
        ContentValues write(Object entity) {
            ContentValues values = new ContentValues();
            try {
                for (Map.Entry<String, Field> entry : columns.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue().get(entity);
                    if (value == null) {
                        values.putNull(key);
                    } else if (value instanceof String) {
                        values.put(key, (String) value);
                    } else if (value instanceof Boolean) {
                        // Booleans are stored as 1/0; read turns any nonzero value back into true.
                        values.put(key, (Boolean) value ? 1 : 0);
                    } else if (value instanceof Double || value instanceof Float) {
                        // Float is widened to double and read narrows it again with getFloat;
                        // other Numbers are stored via longValue.
                        values.put(key, ((Number) value).doubleValue());
                    } else if (value instanceof Number) {
                        values.put(key, ((Number) value).longValue());
                    } else if (value instanceof byte[]) {
                        values.put(key, (byte[]) value);
                    } else {
                        values.put(key, GSON.toJson(value));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return values;
        }

        @SuppressWarnings("unchecked")
        <E> E read(Cursor cursor) {
            try {
                // Needs a no-argument constructor, which may be private.
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object entity = constructor.newInstance();
                for (Map.Entry<String, Field> entry : columns.entrySet()) {
                    int index = cursor.getColumnIndex(entry.getKey());
                    // A column missing from the cursor, or a NULL value, leaves the field at
                    // whatever the constructor set.
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Field field = entry.getValue();
                    Class<?> c = field.getType();
                    Object value;
                    if (c == String.class) {
                        value = cursor.getString(index);
                    } else if (c == int.class || c == Integer.class) {
                        value = cursor.getInt(index);
                    } else if (c == long.class || c == Long.class) {
                        value = cursor.getLong(index);
                    } else if (c == short.class || c == Short.class) {
                        value = cursor.getShort(index);
                    } else if (c == byte.class || c == Byte.class) {
                        value = (byte) cursor.getInt(index);
                    } else if (c == boolean.class || c == Boolean.class) {
                        value = cursor.getInt(index) != 0;
                    } else if (c == double.class || c == Double.class) {
                        value = cursor.getDouble(index);
                    } else if (c == float.class || c == Float.class) {
                        value = cursor.getFloat(index);
                    } else if (c == byte[].class) {
                        value = cursor.getBlob(index);
                    } else {
                        // Uses the field's generic type, so a List<Foo> field comes back as Foo
                        // elements.
                        value = GSON.fromJson(cursor.getString(index), field.getGenericType());
                    }
                    field.set(entity, value);
                }
                return (E) entity;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot read " + type.getName(), e);
            }
        }

        void setId(Object entity, long id) {
            try {
                idField.set(entity, id);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
