// Stand-in for ActiveAndroid's ActiveAndroid (stubs/): holds the app's one SQLite database, its
// transactions, and makes a model's table from its annotations when it is first needed.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;

public final class ActiveAndroid {

    private static SQLiteDatabase sDatabase;

    private ActiveAndroid() {
    }

    /** Opens (or creates) the database, replacing one held from before. */
    public static synchronized void initialize(Context context) {
        // Calling this again closes and reopens the database here, whereas ActiveAndroid returns
        // at once when it is already initialized.
        if (sDatabase != null) {
            sDatabase.close();
        }
        // The name is fixed here, whereas ActiveAndroid reads it from the AA_DB_NAME manifest
        // metadata and uses this name only as the default.
        sDatabase = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
    }

    public static SQLiteDatabase getDatabase() {
        return sDatabase;
    }

    public static void beginTransaction() {
        sDatabase.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        sDatabase.setTransactionSuccessful();
    }

    public static void endTransaction() {
        sDatabase.endTransaction();
    }

    /**
     * Returns the table name of a model class, creating the table if it is missing. This runs on
     * every use, so a table whose creation was rolled back with a transaction is made again.
     */
    public static String tableFor(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        String name = table != null ? table.name() : type.getSimpleName();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : Model.columnsOf(type)) {
            Column column = field.getAnnotation(Column.class);
            Class<?> t = field.getType();
            sql.append(", ").append(column.name()).append(t == String.class ? " TEXT"
                    : t == double.class || t == Double.class || t == float.class || t == Float.class ? " REAL"
                    : " INTEGER"); // int, long, boolean and Date (epoch milliseconds)
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
        }
        sDatabase.execSQL(sql.append(")").toString());
        return name;
    }
}
