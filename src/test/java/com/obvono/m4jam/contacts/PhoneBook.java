/*
 * Serves contacts to tests as a ContentProvider. The contacts query lists each entry's index as
 * its id, with its name and whether it has numbers. Any other query returns the numbers of the
 * contact whose id is the first selection argument. Tests fill CONTACTS through add before the
 * activity queries.
 */
package com.obvono.m4jam.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts provider for tests: contacts with their numbers, none for some.
 */
public class PhoneBook extends ContentProvider {
    /**
     * Each array holds a name followed by its numbers, and the list index serves as the contact's
     * id.
     */
    static final List<String[]> CONTACTS = new ArrayList<>();

    /** Adds a contact with its numbers, in the order the provider keeps them. */
    static void add(String name, String... numbers) {
        // For example, add("bert", "555-0102", "555-0199") stores {"bert", "555-0102",
        // "555-0199"}, and add("Carl") stores {"Carl"}.
        String[] contact = new String[numbers.length + 1];
        contact[0] = name;
        System.arraycopy(numbers, 0, contact, 1, numbers.length);
        CONTACTS.add(contact);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (uri.equals(Contacts.CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Contacts._ID, Contacts.DISPLAY_NAME,
                    Contacts.HAS_PHONE_NUMBER});
            for (int id = 0; id < CONTACTS.size(); id++) {
                // HAS_PHONE_NUMBER is 1 when the array holds more than the name, so Carl gets 0.
                cursor.addRow(new Object[]{id, CONTACTS.get(id)[0], CONTACTS.get(id).length > 1 ? 1 : 0});
            }
            return cursor;
        }
        // Any URI other than the contacts one is treated as the phone-number query: the selection
        // text is ignored, and args[0] must parse as a contact id.
        MatrixCursor cursor = new MatrixCursor(new String[]{Phone.NUMBER});
        String[] contact = CONTACTS.get(Integer.parseInt(args[0]));
        for (int i = 1; i < contact.length; i++) {
            cursor.addRow(new Object[]{contact[i]});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded, so the setup in the tests can use it.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not supported: insert returns null, and delete and update report 0 rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
