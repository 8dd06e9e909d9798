/*
 * Drives the name-ringtone screen with the same clicks a user makes. `setUp` reaches
 * `CreateRingtone` from `Home`, and each test types a name and taps play, save or share, then
 * checks the text given to the `TextToSpeech` shadow, the file written, its media store row and
 * the screen started next. Save and share finish through an `AsyncTask` and a delayed post, so
 * `clickAndWait` alternates idling the main looper with short real sleeps until a start appears.
 * Save leads to `Player2`, whose "Set As" menu `setAs` drives, and `dataOf` and `ringtoneOf` read
 * back what was written.
 */
package com.privivik.setcallertune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privivik.setcallertune.AppData.Home;
import com.privivik.setcallertune.AppData.MynameRingtone.CreateContactList;
import com.privivik.setcallertune.AppData.MynameRingtone.CreateRingtone;
import com.privivik.setcallertune.AppData.MynameRingtone.Player2;
import com.privivik.setcallertune.stubs.ContactsProvider;
import com.privivik.setcallertune.stubs.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NameRingtoneTest {
    /**
     * The `CreateRingtone` screen built fresh by `setUp` for each test; every helper looks up its
     * views here.
     */
    private CreateRingtone create;
    /**
     * Resolver of that screen, used to read back media store rows and contact ringtones.
     */
    private ContentResolver resolver;

    /** Opens the name ringtone screen from Home, as the user does. */
    @Before
    public void setUp() {
        // Installed before any activity is built, as in every test class here.
        Device.install();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.home_name_ringtone).performClick();
        // The click only records the start intent, so the test builds `CreateRingtone` itself from
        // that intent and keeps whatever extras `Home` put on it.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateRingtone.class.getName(), started.getComponent().getClassName());
        // `setup()` runs the activity through create, start and resume, so its views and listeners
        // exist before any click.
        create = Robolectric.buildActivity(CreateRingtone.class, started).setup().get();
        resolver = create.getContentResolver();
    }

    /**
     * Runs tasks already queued on the main looper without moving its clock, so delayed posts stay
     * pending.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void typeName(String name) {
        ((EditText) create.findViewById(R.id.edit_txt)).setText(name);
    }

    private String spoken() {
        // `tts` is read through the class, so this reports the engine `CreateRingtone` holds at
        // that moment; it is null when nothing was spoken, which the empty-name test relies on.
        return shadowOf(CreateRingtone.tts).getLastSpokenText();
    }

    /** Clicks a button whose work runs in an AsyncTask and a delayed post; returns what it started. */
    private Intent clickAndWait(int buttonId) throws InterruptedException {
        // The work runs off the main thread and then posts back, so one idle is not enough to see
        // its result.
        create.findViewById(buttonId).performClick();
        // Up to 100 rounds: each moves the looper clock one second, running posts that are due,
        // then sleeps 50 ms of real time so the background task can finish. That gives at most
        // about 100 simulated seconds and 5 real seconds before failing.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(create).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        // `fail` throws, so the `return` after it is never reached but is needed for the method to
        // compile.
        fail("nothing was started");
        return null;
    }

    /** Save, as the user does: ends in Player2 on the new file. */
    private Player2 saveAndOpenPlayer(String name) throws Exception {
        typeName(name);
        // The save result only shows up after the async work, hence the wait rather than a direct
        // read.
        Intent started = clickAndWait(R.id.btn_save);
        assertEquals(Player2.class.getName(), started.getComponent().getClassName());
        // Built from the started intent so `Player2` gets the "audiourl" extra that the tests read
        // back.
        return Robolectric.buildActivity(Player2.class, started).setup().get();
    }

    /** Opens Player2's "Set As" context menu and picks the row with the given text. */
    private void setAs(Player2 player, String row) {
        player.findViewById(R.id.btnsetas).performClick();
        // The menu is only available as the latest alert dialog after the click's posted work has
        // run.
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListAdapter items = menu.getListView().getAdapter();
        // Rows are matched by their text, so a renamed row makes `setAs` fail instead of tapping a
        // different row.
        for (int i = 0; i < items.getCount(); i++) {
            if (row.equals(items.getItem(i).toString())) {
                shadowOf(menu).clickOnItem(i);
                // Idles after the tap so the row's posted work is done before the caller checks
                // anything.
                idle();
                return;
            }
        }
        fail("no menu row " + row);
    }

    @Test
    public void playSpeaksPrefixNameAndPhraseAndDropsNoneParts() {
        typeName("Bob");
        create.findViewById(R.id.btn_play).performClick();
        // With no prefix or phrase chosen, the text is "Hey ", the name, then a default phrase
        // that ends in a space.
        assertEquals("Hey Bob Your Phone is ringing , please answer the phone ", spoken());

        // Add Prefix: "Doctor"; phrase dialog: its fourth row.
        create.findViewById(R.id.btn_prefix).performClick();
        // Position 5 in the prefix dialog; position 0 is "None", as used further down.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        create.findViewById(R.id.btn_set).performClick();
        // The phrase picker is a plain dialog, not an alert list, so its row is clicked by view
        // id.
        ShadowDialog.getLatestDialog().findViewById(R.id.lnr_3).performClick();
        create.findViewById(R.id.btn_play).performClick();
        // Once a prefix is chosen, "Hey" is gone and the text is prefix, name and phrase joined by
        // spaces.
        assertEquals("Doctor Bob your phone is ringing", spoken());

        // "None" in either dialog drops that part.
        create.findViewById(R.id.btn_prefix).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        create.findViewById(R.id.btn_set).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lnr_0).performClick();
        // Choosing "None" in the phrase dialog also shows "None" on the phrase label.
        assertEquals("None", ((TextView) create.findViewById(R.id.txt_phone)).getText().toString());
        create.findViewById(R.id.btn_play).performClick();
        // With both parts "None", only the name is spoken.
        assertEquals("Bob", spoken());
        // `QUEUE_FLUSH` means each play replaces whatever is still being spoken.
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(CreateRingtone.tts).getQueueMode());
    }

    @Test
    public void anEmptyNameIsRefusedWithAToast() {
        // Only spaces counts as empty, so the name is checked after whitespace is removed.
        typeName("   ");
        // All three buttons share the same guard; the toast is reset each round so the check sees
        // this click's toast and not the previous one.
        for (int id : new int[] {R.id.btn_play, R.id.btn_save, R.id.btn_share}) {
            ShadowToast.reset();
            create.findViewById(id).performClick();
            idle();
            assertEquals("Please Enter the name !", ShadowToast.getTextOfLatestToast());
        }
        // Together these show that play, save and share each stopped before doing any work.
        assertNull(spoken());
        assertNull(shadowOf(CreateRingtone.tts).getLastSynthesizeToFileText());
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    @Test
    public void saveWritesTheFileRegistersItAndOpensPlayer2OnIt() throws Exception {
        Player2 player = saveAndOpenPlayer("Bob");
        // "audiourl" carries the absolute path of the saved file.
        String path = player.getIntent().getStringExtra("audiourl");
        File file = new File(path);

        assertEquals("NameRingtone", file.getParentFile().getName());
        // The file name is the typed name in lower case, one or more digits, then "_namering.mp3",
        // inside a "NameRingtone" folder.
        assertTrue(file.getName().matches("bob\\d+_namering\\.mp3"));
        // The engine wrote the spoken text into the file.
        assertEquals("Hey Bob Your Phone is ringing , please answer the phone \n",
                new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // `CreateRingtone` finishes itself after starting `Player2`.
        assertTrue(create.isFinishing());
        // The label shows the file name up to its first dot, for example "bob…_namering" without
        // ".mp3".
        assertEquals(file.getName().split("\\.")[0],
                ((TextView) player.findViewById(R.id.txt_file)).getText().toString());

        // Looks up the media store table that holds this path, filtered on the `DATA` column equal
        // to the path.
        try (Cursor c = resolver.query(MediaStore.Audio.Media.getContentUriForPath(path),
                new String[] {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.IS_RINGTONE},
                MediaStore.Audio.Media.DATA + "=?", new String[] {path}, null)) {
            // Exactly one row, so saving registers the file once.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The title is the file name without ".mp3", and the row is flagged as a ringtone.
            assertEquals(file.getName().replace(".mp3", ""), c.getString(0));
            assertEquals(1, c.getInt(1));
        }
    }

    @Test
    public void shareOffersTheNewFileInAChooser() throws Exception {
        typeName("Ann");
        // Share takes the same async path as save, but what it starts is a chooser.
        Intent chooser = clickAndWait(R.id.btn_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real `ACTION_SEND` intent in `EXTRA_INTENT`.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI's path is the file's own path on disk, which `isFile` confirms below.
        File file = new File(stream.getPath());
        assertTrue(file.getName().matches("ann\\d+_namering\\.mp3"));
        assertTrue(file.isFile());
        // Share synthesizes the same default text as save.
        assertEquals("Hey Ann Your Phone is ringing , please answer the phone \n",
                new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void player2SetsTheFileAsDefaultRingtone() throws Exception {
        Player2 player = saveAndOpenPlayer("Bob");
        String path = player.getIntent().getStringExtra("audiourl");
        setAs(player, "Set as Default Ringtone");

        // The `RINGTONE` setting holds a media store URI; `dataOf` turns it back into the file
        // path.
        Uri ringtone = Uri.parse(Settings.System.getString(resolver, Settings.System.RINGTONE));
        assertEquals(path, dataOf(ringtone));
        // A confirmation dialog with a done view stays showing after the ringtone is set.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tvdone) != null);
    }

    @Test
    public void assignToContactWritesThePickedContactsRingtone() throws Exception {
        // Two contacts, so the test can show that only the picked one changes.
        long alice = ContactsProvider.add("Alice");
        long zed = ContactsProvider.add("Zed");
        Player2 player = saveAndOpenPlayer("Bob");
        setAs(player, "Assign to Contact");

        Intent started = shadowOf(player).getNextStartedActivity();
        assertEquals(CreateContactList.class.getName(), started.getComponent().getClassName());
        // "mp3Uri" is a media store URI string whose `DATA` is the saved file.
        String mp3Uri = started.getStringExtra("mp3Uri");
        assertEquals(player.getIntent().getStringExtra("audiourl"), dataOf(Uri.parse(mp3Uri)));
        CreateContactList list = Robolectric.buildActivity(CreateContactList.class, started).setup().get();
        ListView contacts = list.findViewById(R.id.list_contacts);
        // One row per contact.
        assertEquals(2, contacts.getAdapter().getCount());
        // Rows are by name: Alice first.
        contacts.performItemClick(null, 0, contacts.getAdapter().getItemId(0));
        idle();

        // The picked contact's `CUSTOM_RINGTONE` is exactly the "mp3Uri" string; the other
        // contact's stays null.
        assertEquals(mp3Uri, ringtoneOf(alice));
        assertNull(ringtoneOf(zed));
        assertEquals("Ringtone assigned to Alice", ShadowToast.getTextOfLatestToast());
        // The contact list closes itself after assigning.
        assertTrue(list.isFinishing());
    }

    /** The file a media store row names. */
    private String dataOf(Uri row) {
        // Fails the test if the URI names no row, and otherwise returns the row's file path.
        try (Cursor c = resolver.query(row, new String[] {MediaStore.Audio.Media.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    /**
     * Reads one contact's `CUSTOM_RINGTONE`; the result is null when none was set.
     */
    private String ringtoneOf(long contactId) {
        try (Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[] {ContactsContract.Contacts.CUSTOM_RINGTONE},
                ContactsContract.Contacts._ID + "=?", new String[] {String.valueOf(contactId)}, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }
}
