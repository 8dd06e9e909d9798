/*
 * Assigns the ringtone passed in the "mp3Uri" extra to one contact picked from a list. onCreate
 * queries every contact sorted by display name and shows the names through a cursor adapter. A tap
 * passes the row position to assignRingtone, which reads that row's id and writes CUSTOM_RINGTONE.
 * The cursor stays open while the list uses it and is closed in onDestroy.
 */
package com.privivik.setcallertune.AppData.MynameRingtone;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.privivik.setcallertune.R;

import utils.CursorUtils;

/**
 * Lists the device's contacts. A tap makes the "mp3Uri" extra that contact's ringtone, tells the
 * user and closes this screen.
 */
public class CreateContactList extends Activity {
    ListView contactList;
    Cursor contactCursor;
    /**
     * It is null when the starting intent carries no "mp3Uri" extra, and that null is then written
     * as the ringtone value.
     */
    String mp3Uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact_list);
        mp3Uri = getIntent().getStringExtra("mp3Uri");

        // Only _ID and DISPLAY_NAME are fetched. The cursor adapter needs the _id column, and
        // assignRingtone reads both.
        contactCursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");

        contactList = (ListView) findViewById(R.id.list_contacts);
        // Maps DISPLAY_NAME to the built-in row's text1. Flag 0 turns off the adapter's own
        // content observer.
        contactList.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1,
                contactCursor, new String[]{ContactsContract.Contacts.DISPLAY_NAME},
                new int[]{android.R.id.text1}, 0));
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list shows the cursor's rows in order, so the tapped position is the cursor
                // row to use.
                assignRingtone(position);
            }
        });
    }

    /**
     * Writes mp3Uri as the CUSTOM_RINGTONE of the contact in the given row.
     */
    void assignRingtone(int position) {
        // Moves to the tapped row so that both reads below come from that contact.
        contactCursor.moveToPosition(position);
        String contactId = CursorUtils.getId(contactCursor);
        String name = contactCursor.getString(
                contactCursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, mp3Uri);
        // Uses a selection argument for the id rather than joining it into the where clause.
        getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                ContactsContract.Contacts._ID + "=?", new String[]{contactId});

        Toast.makeText(getApplicationContext(), "Ringtone assigned to " + name, Toast.LENGTH_SHORT).show();
        // Closes the picker and returns to the calling screen once one contact has been set.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closing the cursor here ends its use by the list.
        if (contactCursor != null) {
            contactCursor.close();
        }
        super.onDestroy();
    }
}
