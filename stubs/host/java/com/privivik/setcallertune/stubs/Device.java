// Stands in for the device parts the app writes to and that Robolectric lacks: registers the media
// store (MediaStoreProvider) and contacts (ContactsProvider) providers, tells the media framework
// how long each sound is (read from the sound file itself), grants the app's runtime permissions
// and write-settings, and answers the contact picker as the device's contacts app would.
package com.privivik.setcallertune.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

public class Device {
    /** Length reported for a sound that is not a readable WAV file. */
    public static final int DEFAULT_DURATION_MS = 1000;

    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(durationOf(app, source(ds)), 0));
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                shadowOf(app).grantPermissions(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Settings.System.canWrite asks the app-ops service for OP_WRITE_SETTINGS.
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Each test is a fresh process with new storage folders, but Robolectric keeps the class
        // loader: forget the roots FileProvider cached for an earlier test's folders.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Answers the activity's next started-for-result ACTION_PICK as the contacts app does: RESULT_OK
     * with the picked contact's content URI.
     */
    public static void pickContact(Activity activity, long contactId) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started == null || !Intent.ACTION_PICK.equals(started.intent.getAction())) {
            throw new IllegalStateException("no contact picker was started");
        }
        Intent result = new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
        shadow.receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    private static String source(DataSource ds) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(ds);
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    /** The sound's length in ms from its WAV header: a bundled raw resource or a file. */
    static int durationOf(Context context, String source) {
        try (InputStream in = open(context, source)) {
            return in == null ? DEFAULT_DURATION_MS : wavDuration(in);
        } catch (IOException | RuntimeException e) {
            return DEFAULT_DURATION_MS;
        }
    }

    private static InputStream open(Context context, String source) throws IOException {
        if (source.startsWith("android.resource://")) {
            Uri uri = Uri.parse(source);
            String last = uri.getLastPathSegment();
            int resId = last.matches("\\d+") ? Integer.parseInt(last)
                    : context.getResources().getIdentifier(last, "raw", uri.getAuthority());
            return context.getResources().openRawResource(resId);
        }
        String path = source.startsWith("file://") ? Uri.parse(source).getPath() : source;
        File file = new File(path);
        return file.isFile() ? new FileInputStream(file) : null;
    }

    /** RIFF/WAVE: byte rate from the fmt chunk, length of the data chunk. */
    private static int wavDuration(InputStream in) throws IOException {
        byte[] head = new byte[12];
        if (in.readNBytes(head, 0, 12) < 12 || !"RIFF".equals(new String(head, 0, 4, "US-ASCII"))
                || !"WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
            return DEFAULT_DURATION_MS;
        }
        long byteRate = 0;
        byte[] chunk = new byte[8];
        while (in.readNBytes(chunk, 0, 8) == 8) {
            String id = new String(chunk, 0, 4, "US-ASCII");
            long size = le(chunk, 4);
            if ("fmt ".equals(id)) {
                byte[] fmt = new byte[(int) size];
                in.readNBytes(fmt, 0, fmt.length);
                byteRate = le(fmt, 8);
            } else if ("data".equals(id)) {
                return byteRate == 0 ? DEFAULT_DURATION_MS : (int) (size * 1000 / byteRate);
            } else {
                in.skip(size);
            }
        }
        return DEFAULT_DURATION_MS;
    }

    private static long le(byte[] b, int off) {
        return (b[off] & 0xffL) | (b[off + 1] & 0xffL) << 8 | (b[off + 2] & 0xffL) << 16 | (b[off + 3] & 0xffL) << 24;
    }
}
