// Stands in for the device's contacts provider (authority "com.android.contacts"): the contacts
// table (_id, display_name, custom_ringtone) at ContactsContract.Contacts.CONTENT_URI and
// <that>/<_id>, kept in SQLite. add(name) files a contact as the user would in the contacts app.
package com.privivik.setcallertune.stubs;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class ContactsProvider extends SqlTableProvider {
    public ContactsProvider() {
        super("contacts", ContactsContract.Contacts.DISPLAY_NAME + " TEXT, "
                + ContactsContract.Contacts.CUSTOM_RINGTONE + " TEXT");
    }

    /** Adds a contact through the resolver (Device.install() must have run); returns its _id. */
    public static long add(String name) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContactsContract.Contacts.CONTENT_URI, values);
        return ContentUris.parseId(uri);
    }

    @Override
    protected long rowId(Uri uri) {
        List<String> s = uri.getPathSegments();
        if (s.isEmpty() || s.size() > 2 || !"contacts".equals(s.get(0))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return s.size() == 2 ? Long.parseLong(s.get(1)) : -1;
    }

    @Override
    public String getType(Uri uri) {
        return rowId(uri) < 0 ? ContactsContract.Contacts.CONTENT_TYPE : ContactsContract.Contacts.CONTENT_ITEM_TYPE;
    }
}
