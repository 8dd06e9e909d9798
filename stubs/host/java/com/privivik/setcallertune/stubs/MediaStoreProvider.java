// Stands in for the device's media store (authority "media"), audio table only: the rows
// MediaStore.Audio.Media.EXTERNAL_CONTENT_URI / INTERNAL_CONTENT_URI and <those>/<_id> address,
// kept per volume in SQLite. getType answers a row's own mime_type and openFile opens its _data
// file, as RingtoneManager asks of a ringtone URI.
package com.privivik.setcallertune.stubs;

import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class MediaStoreProvider extends SqlTableProvider {
    public MediaStoreProvider() {
        super("audio", "volume TEXT, " + MediaStore.Audio.Media.DATA + " TEXT, "
                + MediaStore.Audio.Media.TITLE + " TEXT, " + MediaStore.Audio.Media.DISPLAY_NAME + " TEXT, "
                + MediaStore.Audio.Media.SIZE + " INTEGER, " + MediaStore.Audio.Media.MIME_TYPE + " TEXT, "
                + MediaStore.Audio.Media.ARTIST + " TEXT, " + MediaStore.Audio.Media.DURATION + " INTEGER, "
                + MediaStore.Audio.Media.IS_RINGTONE + " INTEGER, " + MediaStore.Audio.Media.IS_NOTIFICATION + " INTEGER, "
                + MediaStore.Audio.Media.IS_ALARM + " INTEGER, " + MediaStore.Audio.Media.IS_MUSIC + " INTEGER");
    }

    /** [volume, "audio", "media", (id)] */
    private static List<String> segments(Uri uri) {
        List<String> s = uri.getPathSegments();
        // Any first segment is accepted here as a volume name, unlike the real media store, which
        // rejects volumes it does not know.
        if (s.size() < 3 || s.size() > 4 || !"audio".equals(s.get(1)) || !"media".equals(s.get(2))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return s;
    }

    @Override
    protected long rowId(Uri uri) {
        List<String> s = segments(uri);
        return s.size() == 4 ? Long.parseLong(s.get(3)) : -1;
    }

    @Override
    protected String[] scope(Uri uri) {
        return new String[] {"volume", segments(uri).get(0)};
    }

    @Override
    public String getType(Uri uri) {
        if (rowId(uri) < 0) return "vnd.android.cursor.dir/audio";
        try (Cursor c = query(uri, new String[] {MediaStore.Audio.Media.MIME_TYPE}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[] {MediaStore.Audio.Media.DATA}, null, null, null)) {
            if (rowId(uri) < 0 || !c.moveToFirst() || c.getString(0) == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
