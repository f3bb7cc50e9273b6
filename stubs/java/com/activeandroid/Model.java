// Stand-in for ActiveAndroid's Model (stubs/): base of the stored models; saves and loads the
// @Column fields of the class and its superclasses, with the row id in the column "Id".
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class Model {

    // transient: Gson, which fills the models from JSON, leaves it alone.
    private transient Long mId;

    public Long getId() {
        return mId;
    }

    /** Inserts the row (a unique REPLACE column replaces a conflicting row), or updates it by id once saved. */
    public void save() {
        // This save() returns nothing, whereas ActiveAndroid's save() returns the row id.
        String table = ActiveAndroid.tableFor(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnsOf(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object v = field.get(this);
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof String) {
                    values.put(name, (String) v);
                } else if (v instanceof Date) {
                    values.put(name, ((Date) v).getTime());
                } else if (v instanceof Boolean) {
                    values.put(name, (Boolean) v);
                } else if (v instanceof Double || v instanceof Float) {
                    values.put(name, ((Number) v).doubleValue());
                } else {
                    values.put(name, ((Number) v).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null) {
            // insertOrThrow throws when the insert fails, whereas ActiveAndroid's save uses
            // insert, which returns -1 instead.
            mId = ActiveAndroid.getDatabase().insertOrThrow(table, null, values);
        } else {
            ActiveAndroid.getDatabase().update(table, values, "Id = ?", new String[] { mId.toString() });
        }
    }

    /** Fills the id and the @Column fields present in the cursor's current row. */
    public void loadFromCursor(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("Id");
        if (idIndex >= 0) {
            mId = cursor.getLong(idIndex);
        }
        try {
            for (Field field : columnsOf(getClass())) {
                int i = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                if (i < 0 || cursor.isNull(i)) {
                    continue;
                }
                Class<?> t = field.getType();
                if (t == String.class) {
                    field.set(this, cursor.getString(i));
                } else if (t == Date.class) {
                    field.set(this, new Date(cursor.getLong(i)));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(this, cursor.getInt(i) != 0);
                } else if (t == int.class || t == Integer.class) {
                    field.set(this, cursor.getInt(i));
                } else if (t == double.class || t == Double.class) {
                    field.set(this, cursor.getDouble(i));
                } else if (t == float.class || t == Float.class) {
                    field.set(this, cursor.getFloat(i));
                } else {
                    field.set(this, cursor.getLong(i));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static List<Field> columnsOf(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** Same table and same id; an unsaved model equals only itself. */
    @Override
    public boolean equals(Object o) {
        return this == o || o != null && o.getClass() == getClass() && mId != null && mId.equals(((Model) o).mId);
    }

    @Override
    public int hashCode() {
        return 31 * getClass().hashCode() + (mId == null ? 0 : mId.hashCode());
    }
}
