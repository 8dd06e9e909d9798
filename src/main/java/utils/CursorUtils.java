package utils;

import android.database.Cursor;
import android.provider.BaseColumns;

/**
 * Reads common columns from the current row of a cursor.
 */
public class CursorUtils {

    /**
     * The row's _ID column as a String, e.g. for appending to a content URI.
     */
    public static String getId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow(BaseColumns._ID));
    }
}
