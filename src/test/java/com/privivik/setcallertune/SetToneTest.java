/*
 * Runs each settings-dialog option in all six lists named by `ToneListsTest`. `choose` opens a
 * row's dialog and taps an option. The tests then read back the system setting, the copied file
 * under external storage, its single media row and the toast. Separate cases cover
 * `WRITE_SETTINGS` access through app ops, a copy that cannot be written, a contact pick, runtime
 * permission requests, and the card screens. The helpers are static, and each list is opened as a
 * new activity, so state carried between rounds is only in settings, files and providers, which
 * the tests clear where a later round needs it.
 */
package com.privivik.setcallertune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;

import com.privivik.setcallertune.AppData.SetCallTuneActivity;
import com.privivik.setcallertune.AppData.SetCardActivity;
import com.privivik.setcallertune.stubs.ContactsProvider;
import com.privivik.setcallertune.stubs.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/** A row's settings dialog sets the tone; its fifth row leads to the caller-tune cards. */
@RunWith(RobolectricTestRunner.class)
public class SetToneTest {
    @Before
    public void setUp() {
        // Installed before each test, as in the other test classes.
        Device.install();
    }

    /** Opens row's settings dialog and taps one of its rows. */
    static void choose(Activity a, int row, int option) {
        // The row view comes from the adapter's `getView`, so the click reaches a newly inflated
        // view for that position that has the same listeners.
        ToneListsTest.row(a, row).findViewById(R.id.myring_list_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        // Idles so the option's posted work and its toast are done before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bundled tone's copy that the list registers: external storage/system/picx/<name>.mp3. */
    static File copied(String name) {
        // Built from `getExternalStorageDirectory`, the same folder that `aFailedCopySetsNothing`
        // blocks with a file.
        return new File(Environment.getExternalStorageDirectory(), "system/picx/" + name + ".mp3");
    }

    static String mediaPath(ContentResolver resolver, String setting) {
        // Parses the setting's value as a media URI, so this is only called once the setting has
        // been written.
        Uri uri = Uri.parse(Settings.System.getString(resolver, setting));
        try (Cursor c = resolver.query(uri, new String[] {MediaStore.Audio.Media.DATA}, null, null, null)) {
            // The failure message names the setting and the URI, so a dangling setting shows which
            // one.
            assertTrue(setting + " " + uri, c.moveToFirst());
            return c.getString(0);
        }
    }

    /** The file has one media row, and it carries flag. */
    static void assertOneRow(ContentResolver resolver, String where, File file, String flag) {
        // Filtered on `DATA` equal to the absolute path, so the file being registered twice would
        // show as a count above one.
        try (Cursor c = resolver.query(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()),
                new String[] {flag}, MediaStore.Audio.Media.DATA + "=?", new String[] {file.getAbsolutePath()}, null)) {
            assertEquals(where, 1, c.getCount());
            c.moveToFirst();
            assertEquals(where + " " + flag, 1, c.getInt(0));
        }
    }

    @Test
    public void settingsRowsSetRingtoneNotificationAndAlarm() {
        // Four parallel arrays indexed by `k`: dialog option, system setting, media flag and toast
        // string.
        int[] options = {R.id.ring_info_phone, R.id.ring_info_notifill, R.id.ring_info_alerm};
        String[] settings = {Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT};
        String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM};
        int[] toasts = {R.string.ringi_info_setringtoast, R.string.ringi_info_setnotifitoast, R.string.ringi_info_setalarmtoast};
        // `l` indexes both `LISTS` and `NAMES`, which are in the same order.
        for (int l = 0; l < ToneListsTest.LISTS.size(); l++) {
            Activity a = ToneListsTest.open(ToneListsTest.LISTS.get(l));
            String[] names = a.getResources().getStringArray(ToneListsTest.NAMES[l]);
            for (int k = 0; k < 3; k++) {
                // Rows 2, 3 and 4 go to ringtone, notification and alarm in that order.
                int row = 2 + k;
                choose(a, row, options[k]);
                File file = copied(names[row]);
                String where = ToneListsTest.LISTS.get(l).getSimpleName() + " " + settings[k];
                assertEquals(where, file.getAbsolutePath(), mediaPath(a.getContentResolver(), settings[k]));
                // The toast is the tone's name followed by the option's string.
                assertEquals(where, names[row] + a.getString(toasts[k]), ShadowToast.getTextOfLatestToast());
                assertTrue(where, file.length() > 44);
                assertOneRow(a.getContentResolver(), where, file, flags[k]);
            }
            // A tone already registered (row 3, as notification) keeps its one row as the alarm.
            choose(a, 3, R.id.ring_info_alerm);
            assertEquals(copied(names[3]).getAbsolutePath(), mediaPath(a.getContentResolver(), Settings.System.ALARM_ALERT));
            // After being chosen again, row 3's single row now carries `IS_ALARM`.
            assertOneRow(a.getContentResolver(), names[3], copied(names[3]), MediaStore.Audio.Media.IS_ALARM);
        }
    }

    @Test
    public void aDefaultSoundWaitsForWriteSettingsAccess() {
        // The application's resolver sees the same settings as every activity it builds.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int l = 0; l < ToneListsTest.LISTS.size(); l++) {
            String where = ToneListsTest.LISTS.get(l).getSimpleName();
            // `MODE_ERRORED` refuses `WRITE_SETTINGS` for this uid and package before the screen
            // opens.
            writeSettings(AppOpsManager.MODE_ERRORED);
            Activity a = ToneListsTest.open(ToneListsTest.LISTS.get(l));
            choose(a, 1, R.id.ring_info_phone);
            assertEquals(where, null, Settings.System.getString(resolver, Settings.System.RINGTONE));
            // Without access, the activity opens the system screen for a result instead of writing
            // the ringtone.
            Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(where, Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
            // Back from the settings screen still refused: nothing is set.
            shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
            // Returning still refused gives an "Authorization failed" toast and leaves the setting
            // unset.
            assertEquals(where, "Authorization failed", ShadowToast.getTextOfLatestToast());
            assertEquals(where, null, Settings.System.getString(resolver, Settings.System.RINGTONE));
            // Granted there: the ringtone is set on return.
            choose(a, 1, R.id.ring_info_phone);
            settings = shadowOf(a).getNextStartedActivityForResult().intent;
            // Access is granted before the result arrives, since the activity checks it again on
            // return.
            writeSettings(AppOpsManager.MODE_ALLOWED);
            shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
            shadowOf(Looper.getMainLooper()).idle();
            String name = a.getResources().getStringArray(ToneListsTest.NAMES[l])[1];
            assertEquals(where, copied(name).getAbsolutePath(), mediaPath(resolver, Settings.System.RINGTONE));
            // Clears the ringtone so the next list's first check, which expects null, starts
            // clean.
            Settings.System.putString(resolver, Settings.System.RINGTONE, null);
        }
    }

    /**
     * Sets the `WRITE_SETTINGS` app-op mode for this process's uid and the app package.
     */
    static void writeSettings(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void aFailedCopySetsNothing() throws IOException {
        // A file stands where the tones' folder goes, so no copy can be written.
        File system = new File(Environment.getExternalStorageDirectory(), "system");
        system.mkdirs();
        // `picx` is now a plain file, so no folder can be made there to hold a copy.
        new File(system, "picx").createNewFile();
        for (Class<? extends Activity> list : ToneListsTest.LISTS) {
            Activity a = ToneListsTest.open(list);
            choose(a, 1, R.id.ring_info_notifill);
            // A failed copy leaves the notification sound unset and shows "Saving failed".
            assertEquals(list.getSimpleName(), null, Settings.System.getString(a.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
            assertEquals(list.getSimpleName(), "Saving failed", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void contactRowSetsThePickedContactsRingtone() {
        // Another contact is added first, so the picked one is not the only contact.
        ContactsProvider.add("Asha");
        long contact = ContactsProvider.add("Ravi");
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact);
        for (int l = 0; l < ToneListsTest.LISTS.size(); l++) {
            Activity a = ToneListsTest.open(ToneListsTest.LISTS.get(l));
            // List `l` uses row `l + 1`: list 0 uses row 1 and list 5 uses row 6.
            String name = a.getResources().getStringArray(ToneListsTest.NAMES[l])[l + 1];
            choose(a, l + 1, R.id.ring_info_contactr);
            // Hands `Device.pickContact` the activity and contact id; the idle that follows runs
            // whatever it posts.
            Device.pickContact(a, contact);
            shadowOf(Looper.getMainLooper()).idle();
            try (Cursor c = a.getContentResolver().query(contactUri,
                    new String[] {ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null)) {
                c.moveToFirst();
                // Here `CUSTOM_RINGTONE` holds the copied file's path itself, not a media URI.
                assertEquals(ToneListsTest.LISTS.get(l).getSimpleName(), copied(name).getPath(), c.getString(0));
            }
            assertEquals(name + a.getString(R.string.ringi_info_setcontact_1), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aMissingPermissionIsAskedForAndTheRowFinishesOnceGranted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        int[] options = {R.id.ring_info_phone, R.id.ring_info_notifill};
        String[] settings = {Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND};
        for (Class<? extends Activity> list : ToneListsTest.LISTS) {
            for (int k = 0; k < options.length; k++) {
                // The permission is denied afresh before each new screen, because
                // `grantLastRequest` grants it.
                app.denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                Activity a = ToneListsTest.open(list); // a new screen: one request in flight per activity
                choose(a, 1, options[k]);
                // Nothing is written while the permission request is open.
                assertEquals(list.getSimpleName(), null, Settings.System.getString(a.getContentResolver(), settings[k]));
                grantLastRequest(app, a, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // After the grant, the same row finishes and the setting points at an .mp3 file.
                assertTrue(list.getSimpleName(), mediaPath(a.getContentResolver(), settings[k]).endsWith(".mp3"));
                // Cleared so the next round's null check holds.
                Settings.System.putString(a.getContentResolver(), settings[k], null);
            }

            // Reading contacts alone can't write the picked contact's ringtone.
            app.denyPermissions(Manifest.permission.WRITE_CONTACTS);
            Activity a = ToneListsTest.open(list);
            choose(a, 1, R.id.ring_info_contactr);
            // Only `WRITE_CONTACTS` is granted here, and the check after it expects the contact
            // picker to have been started for a result.
            grantLastRequest(app, a, Manifest.permission.WRITE_CONTACTS);
            assertEquals(Intent.ACTION_PICK, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        }
    }

    /** Answers the activity's permission request, not yet a contact pick, as the user granting it. */
    static void grantLastRequest(ShadowApplication app, Activity a, String permission) {
        // The next start-for-result must not be a contact pick, and reading it also removes it
        // from the queue, so a later check sees only a pick started after the grant.
        assertTrue(!Intent.ACTION_PICK.equals(shadowOf(a).getNextStartedActivityForResult().intent.getAction()));
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(permission));
        // The app-level grant makes later permission checks pass; calling
        // `onRequestPermissionsResult` directly is what lets the row carry on.
        app.grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Reports every requested permission as granted, in the same order as the request.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fifthRowOpensTheCardsAndEachCardTheCallerTune() {
        for (Class<? extends Activity> list : ToneListsTest.LISTS) {
            Activity a = ToneListsTest.open(list);
            // In every list, the option tapped on row 0 opens `SetCardActivity`.
            choose(a, 0, R.id.ring_info_contactr1);
            assertEquals(list.getSimpleName(), SetCardActivity.class.getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // The counter is static, so it is reset to keep earlier tests from changing which taps
        // behave differently.
        SetCardActivity.clickCount = 0;
        Activity cards = Robolectric.buildActivity(SetCardActivity.class).setup().get();
        int[] ids = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8};
        // Each of the eight cards starts `SetCallTuneActivity`.
        for (int id : ids) {
            cards.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(SetCallTuneActivity.class.getName(),
                    shadowOf(cards).getNextStartedActivity().getComponent().getClassName());
        }
        // Builds `SetCallTuneActivity` to show that it sets up without throwing.
        Robolectric.buildActivity(SetCallTuneActivity.class).setup();
    }
}
