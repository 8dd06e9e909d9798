// Shared body of the two device content providers the app writes to (MediaStoreProvider,
// ContactsProvider): one SQLite table, rows addressed by a collection URI or by <collection>/<_id>.
// Values always go in as parameters; a caller's selection and sort order are passed on as given.
package com.privivik.setcallertune.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class SqlTableProvider extends ContentProvider {
    /** The table each provider class had open: a later install (next test) closes it. */
    private static final Map<Class<?>, SQLiteDatabase> OPEN = new HashMap<>();
    protected SQLiteDatabase db;
    private final String table;
    private final String columns;

    SqlTableProvider(String table, String columns) {
        this.table = table;
        this.columns = columns;
    }

    @Override
    public boolean onCreate() {
        SQLiteDatabase previous = OPEN.put(getClass(), db = SQLiteDatabase.create(null));
        if (previous != null) previous.close();
        db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns + ")");
        return true;
    }

    /** The row id when the URI names one row, else -1. Throws for a URI this provider doesn't serve. */
    protected abstract long rowId(Uri uri);

    /** Extra condition and value a collection URI adds (e.g. the volume), or null. */
    protected String[] scope(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        Cursor c = db.query(table, projection, where, args.toArray(new String[0]), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String[] scope = scope(uri);
        if (scope != null) row.put(scope[0], scope[1]);
        addColumns(row);
        long id = db.insert(table, null, row);
        if (id < 0) return null;
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        addColumns(values);
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        int n = db.update(table, values, where, args.toArray(new String[0]));
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        int n = db.delete(table, where, args.toArray(new String[0]));
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    private String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        List<String> parts = new ArrayList<>();
        long id = rowId(uri);
        if (id >= 0) {
            parts.add("_id = ?");
            args.add(String.valueOf(id));
        }
        String[] scope = scope(uri);
        if (scope != null) {
            parts.add(scope[0] + " = ?");
            args.add(scope[1]);
        }
        if (selection != null && !selection.trim().isEmpty()) {
            parts.add("(" + selection + ")");
            if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        }
        return parts.isEmpty() ? null : String.join(" AND ", parts);
    }

    /** A column the caller writes that the table lacks is added, as the real providers hold many more. */
    private void addColumns(ContentValues values) {
        List<String> have = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) have.add(c.getString(1));
        }
        for (String key : values.keySet()) {
            if (!have.contains(key) && key.matches("[A-Za-z_][A-Za-z0-9_]*")) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + key);
            }
        }
    }
}
