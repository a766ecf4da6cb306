/*
 * Keeps an offline copy of messages per type in one SQLite table of (type, json) rows.
 * saveMessages replaces a type's rows in one transaction. queryMessages reads them back in insert
 * order and parses each one with Gson into a MessageTO. Only one helper exists at a time, and it
 * is tied to the application context.
 */
package com.dorrevik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrevik.data.to.MessageTO;
import com.dorrevik.data.to.SystemMessageTO;
import com.dorrevik.util.Util;

import java.util.ArrayList;
import java.util.List;

/** The messages last loaded of each type, kept on the device for when the server can't be reached. */
public final class DatabaseUtil extends SQLiteOpenHelper {
    private static DatabaseUtil instance;
    private final Context appContext;

    private DatabaseUtil(Context context) {
        super(context, "dorrevik.db", null, 1);
        appContext = context;
    }

    public static synchronized DatabaseUtil getInstance(Context context) {
        // A new helper replaces the old one when the application context differs, so the same
        // context always gets back the same instance.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new DatabaseUtil(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each row holds the whole message as JSON, so new MessageTO fields need no change to the
        // schema; type is text, so callers pass the id as a string.
        db.execSQL("CREATE TABLE message (type TEXT, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Replaces the messages saved for the type. */
    public void saveMessages(List<SystemMessageTO> messages, String type) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the inserts commit together: if an insert throws, endTransaction rolls
        // everything back and the old rows stay.
        db.beginTransaction();
        try {
            db.delete("message", "type = ?", new String[]{type});
            // An empty list leaves the type with no rows.
            for (SystemMessageTO message : messages) {
                ContentValues values = new ContentValues();
                values.put("type", type);
                values.put("json", Util.GSON.toJson(message.getMessage()));
                db.insert("message", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<MessageTO> queryMessages(String type) {
        List<MessageTO> messages = new ArrayList<MessageTO>();
        // Ordering by rowid returns the rows in the order in which saveMessages inserted them.
        Cursor cursor = getReadableDatabase().query("message", new String[]{"json"}, "type = ?",
                new String[]{type}, null, null, "rowid");
        while (cursor.moveToNext()) {
            messages.add(Util.GSON.fromJson(cursor.getString(0), MessageTO.class));
        }
        cursor.close();
        // With no rows the result is an empty list, never null.
        return messages;
    }
}
