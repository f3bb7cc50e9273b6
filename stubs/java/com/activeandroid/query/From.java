// Stand-in for ActiveAndroid's From (stubs/): the table, WHERE (with bound arguments) and ORDER BY
// of a Select, or of a Delete when there are no columns.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> mType;
    private final String mColumns; // null for a Delete
    private String mWhere;
    private String[] mArgs;
    private String mOrderBy;

    From(Class<? extends Model> type, String columns) {
        mType = type;
        mColumns = columns;
    }

    public From where(String clause, Object... args) {
        mWhere = clause;
        mArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            mArgs[i] = String.valueOf(args[i]);
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    /** The rows found, or for a Delete deletes them and returns null. */
    public <T extends Model> List<T> execute() {
        String table = ActiveAndroid.tableFor(mType);
        if (mColumns == null) {
            ActiveAndroid.getDatabase().delete(table, mWhere, mArgs);
            return null;
        }
        return query(table, "");
    }

    /** The first row found, or null. */
    public <T extends Model> T executeSingle() {
        // This always runs a SELECT, even for a Delete (with null as its column list), whereas
        // ActiveAndroid runs the Delete here and returns null.
        List<T> list = query(ActiveAndroid.tableFor(mType), " LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> query(String table, String limit) {
        String sql = "SELECT " + mColumns + " FROM " + table + (mWhere != null ? " WHERE " + mWhere : "")
                + (mOrderBy != null ? " ORDER BY " + mOrderBy : "") + limit;
        List<T> list = new ArrayList<T>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, mArgs);
        try {
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                // A new instance is made for every row, whereas ActiveAndroid reuses the model it
                // already caches for the same table and id.
                Model model = constructor.newInstance();
                model.loadFromCursor(cursor);
                list.add((T) model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
