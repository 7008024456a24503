package com.quabenia.editorp;

import android.database.Cursor;
import android.provider.BaseColumns;

/**
 * Media store cursor helpers.
 */
public class ContentUtill {

    /** The _id of the cursor's row, as the path segment of its content uri. */
    public static String getLong(Cursor cursor) {
        // The cursor must be on a row. Throws IllegalArgumentException if there is no _id column.
        return String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
    }
}
