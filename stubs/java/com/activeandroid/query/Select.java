// Stand-in for ActiveAndroid's Select (stubs/): SELECT of all columns or of the given ones.
package com.activeandroid.query;

import android.text.TextUtils;

import com.activeandroid.Model;

public final class Select {

    private final String mColumns;

    public Select(String... columns) {
        mColumns = columns.length == 0 ? "*" : TextUtils.join(", ", columns);
    }

    public From from(Class<? extends Model> type) {
        return new From(type, mColumns);
    }
}
