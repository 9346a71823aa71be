/*
 * Stores push messages in a SQLite table, user_message in push_message.db. Each message is
 * flattened through Gson into a JsonObject. Four fields are copied into their own columns and the
 * whole JSON is kept in the message column. init must run once before add.
 */
package com.welvivik.serviceexpert.modules.home.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welvivik.expert.dao.beans.UserMessage;

/** The message database: received push messages, one row each (account, code, read flag, the message as JSON). */
public class PushMessageManager {
    /**
     * Null until init runs; add called earlier throws a NullPointerException on this field.
     */
    private static SQLiteOpenHelper helper;

    public static void init(Context context) {
        // The application context is used so the helper does not hold on to an activity.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "push_message.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE user_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id TEXT,"
                        + " message_code INTEGER, read INTEGER, create_time INTEGER, message TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static void add(UserMessage message) {
        // Reading values from Gson's tree means the column values depend on UserMessage's
        // serialized field names. If a field such as "accountId" is missing, json.get returns null
        // and the getAs call throws.
        JsonObject json = new Gson().toJsonTree(message).getAsJsonObject();
        ContentValues values = new ContentValues();
        values.put("account_id", json.get("accountId").getAsString());
        values.put("message_code", json.get("messageCode").getAsInt());
        // The boolean is stored as 1 or 0, since SQLite has no boolean type.
        values.put("read", json.get("read").getAsBoolean() ? 1 : 0);
        values.put("create_time", json.get("createTime").getAsLong());
        // The full JSON is kept alongside the split columns, so every field stays recoverable.
        values.put("message", json.toString());
        helper.getWritableDatabase().insert("user_message", null, values);
    }
}
