/*
 * Lets the user pick phone contacts and hands the picks back to the calling screen as the activity
 * result. displayContacts deals with the READ_CONTACTS permission: it asks for it, or shows a
 * snackbar and a retry button, or, once granted, puts up a blocking dialog and starts
 * GetContactListTask. The task reads and sorts the contacts off the main thread and inserts letter
 * headers. It then passes the list to onContactListComplete, which replaces the dialog with a
 * ContactsAdapter.
 */
package com.obvono.m4jam.contacts;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvono.m4jam.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContactListActivity extends AppCompatActivity implements
        ListCompleteListener {

    /**
     * Pairs the request made in displayContacts with its answer in onRequestPermissionsResult; any
     * other request code is ignored there.
     */
    private static final int RC_PERMISSIONS_READ_CONTACTS = 19;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.contactListRv)
    RecyclerView contactsRecycler;

    @BindView(R.id.contacts_permission)
    Button contactsPermission;

    /**
     * Set by the retry button so that the next displayContacts asks for permission even when a
     * rationale is due. It is cleared before asking, so a later automatic call shows the snackbar
     * again, and only the one request is forced by the tap.
     */
    private boolean permissionClicked = false;

    /**
     * Created in displayContacts just before the load starts and dismissed in
     * onContactListComplete; it stays null until permission is granted.
     */
    private AlertDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        // Fills toolbar, contactsRecycler and contactsPermission, which the lines below and
        // displayContacts read, so it must follow setContentView and come before them.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        setTitle("Select Contacts");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Runs on every creation, so a recreated screen, after rotation say, checks permission and
        // loads the list again.
        displayContacts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contact, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_accept:
                Intent contactList = new Intent();
                // Holds contacts only: header rows have a hidden icon and cannot be tapped into
                // the selection. Until the contacts have loaded there is no adapter and nothing
                // is selected.
                ArrayList<ContactsModel> contactsModelArrayList = contactsRecycler.getAdapter() == null
                        ? new ArrayList<ContactsModel>()
                        : ((ContactsAdapter) contactsRecycler.getAdapter()).getSelectedModels();
                // The caller reads the list under the key RC_INVITE_LIST; with nothing selected,
                // an empty list still comes back with RESULT_OK.
                contactList.putParcelableArrayListExtra("RC_INVITE_LIST", contactsModelArrayList);

                setResult(Activity.RESULT_OK, contactList);
                finish();
                return true;
            // Up navigation finishes without setResult, so the caller gets the default
            // RESULT_CANCELED and no list.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.contacts_permission)
    public void OnClick(View view) {

        // Marks an explicit tap, which makes displayContacts request permission instead of showing
        // the snackbar again.
        permissionClicked = true;
        displayContacts();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        boolean contactsPermissionRequest = requestCode == RC_PERMISSIONS_READ_CONTACTS;

        /*Check if the only required permission has been granted*/
        if (contactsPermissionRequest) {
            // An interrupted request can deliver an empty array, hence the length check. A denial
            // does nothing here and leaves the screen as it was.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                displayContacts();
            }
        }
    }

    /**
     * Display all contacts that have mobile numbers
     */
    private void displayContacts() {
        if (ContextCompat.checkSelfPermission(ContactListActivity.this,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // Requests at once when no rationale is due, which means on first use or after the
            // user chose never to be asked, or after a tap on the button. Otherwise it shows a
            // snackbar and reveals the button so the user can retry on purpose.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(ContactListActivity.this,
                    Manifest.permission.READ_CONTACTS) || permissionClicked) {

                permissionClicked = false;
                /*Request read contacts permission*/
                ActivityCompat.requestPermissions(ContactListActivity.this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        RC_PERMISSIONS_READ_CONTACTS);
            } else {
                Snackbar.make(findViewById(R.id.contacts_activity),
                        "Contact permissions disabled.", Snackbar.LENGTH_LONG).show();
                contactsPermission.setVisibility(View.VISIBLE);
            }
        } else {
            contactsPermission.setVisibility(View.GONE);
            /*Permission is already available*/
            progressDialog = new AlertDialog.Builder(this)
                    .setTitle(null)
                    .setCancelable(false)
                    .setMessage("Loading Contacts...")
                    .show();
            // The activity is the listener, so onPostExecute calls onContactListComplete back on
            // the main thread.
            new GetContactListTask(this).execute();
        }
    }

    @Override
    public void onContactListComplete(ArrayList<ContactsModel> contactsModelArrayList) {
        // A screen destroyed while loading, when turned say, has lost its dialog's window, and
        // its new instance loads again.
        if (isDestroyed()) {
            return;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        contactsRecycler.setVisibility(View.VISIBLE);
        contactsRecycler.setLayoutManager(new LinearLayoutManager(ContactListActivity.this));
        // A fresh adapter per load starts with an empty selection, and that selection is what the
        // accept item returns.
        contactsRecycler.setAdapter(new ContactsAdapter(getBaseContext(),
                contactsModelArrayList));
    }

    /**
     * Runs the contact queries and builds the list off the main thread; the params array passed to
     * execute is never read.
     */
    private class GetContactListTask extends AsyncTask<ArrayList<ContactsModel>, Void, ArrayList<ContactsModel>> {

        ListCompleteListener listener;

        GetContactListTask(ListCompleteListener listener) {
            this.listener = listener;
        }

        @SafeVarargs
        @Override
        protected final ArrayList<ContactsModel> doInBackground(ArrayList<ContactsModel>... params) {
            // contactsList gathers contacts as they are found. contactsFinal gets them sorted with
            // header rows mixed in and is the result, so it stays empty when nothing was found.
            ArrayList<ContactsModel> contactsFinal = new ArrayList<>();
            ArrayList<ContactsModel> contactsList = new ArrayList<>();

            /*Query for a cursor containing a list of Contacts*/
            try {
                Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
                // No projection, selection or order is given, so every column of every contact row
                // comes back and ordering happens later in memory.
                Cursor cursor = getContentResolver().query(
                        contactsUri,
                        null,
                        null,
                        null,
                        null);

                if (cursor != null) {
                    int hasPhoneNumberId = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
                    int nameId = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    int idId = cursor.getColumnIndex(ContactsContract.Contacts._ID);

                    if (cursor.moveToFirst()) {
                        do {
                            // Contacts without a phone number are skipped, and each remaining
                            // contact costs one extra query on the phone table.
                            if (cursor.getInt(hasPhoneNumberId) == 1) {
                                String name = cursor.getString(nameId);
                                String id = cursor.getString(idId);

                                /*Get the number of the current contact*/
                                Cursor pNumCursor = getContentResolver().query(
                                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                        new String[]{id},
                                        null);

                                if (pNumCursor != null) {
                                    // Only the first phone row is read, so a contact with several
                                    // numbers is listed once, with whichever number the unsorted
                                    // query yields first.
                                    if (pNumCursor.moveToFirst()) {
                                        int pNumId = pNumCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                        String pNum = pNumCursor.getString(pNumId);

                                        /*Add the contact to the contacts list*/
                                        contactsList.add(new ContactsModel(name, pNum));
                                        Log.d("contact", "name: " + name + " ," + "number: " + pNum);
                                    }
                                    pNumCursor.close();
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (RuntimeException e) {
                // A failing query is logged and not rethrown; contacts gathered before the failure
                // are still sorted and returned.
                Log.e("contact", "Unable to invite friends", e);
            }

            /*Return a sorted list of contacts*/
            if (contactsList.size() <= 0) {
                Snackbar.make(findViewById(R.id.contacts_activity),
                        "No contacts could be found.", Snackbar.LENGTH_LONG).show();
            } else {
                // Ignores case, so "bill" sorts before "Bob" because i comes before o, whatever
                // the case of the first letter.
                Collections.sort(contactsList, new Comparator<ContactsModel>() {
                    @Override
                    public int compare(ContactsModel lhs, ContactsModel rhs) {
                        return lhs.getName().compareToIgnoreCase(rhs.getName());
                    }
                });

                /*Insert a header before each new starting letter; all non-letters share one header*/
                boolean numberCharHeaderAdded = false;
                // Starts as a non-letter, so the first name beginning with a letter always gets a
                // header.
                char previousLetter = '+';
                for (ContactsModel contactsModel : contactsList) {
                    char firstLetter = contactsModel.getName().toUpperCase().charAt(0);

                    // Trace for "#1", "9x", "alice", "bill", "Bob": header "#", then both
                    // non-letter names; header "A", then alice; header "B", then bill and Bob,
                    // since upper-casing merges b and B. The shared header is added once, at the
                    // first non-letter name in sorted order, and shows that name's first
                    // character.
                    if ((firstLetter < 'a' || firstLetter > 'z') && (firstLetter < 'A' || firstLetter > 'Z')) {
                        if (!numberCharHeaderAdded) {
                            contactsFinal.add(new ContactsModel(String.valueOf(firstLetter)));
                            numberCharHeaderAdded = true;
                        }
                    } else {
                        if (firstLetter != previousLetter) {
                            contactsFinal.add(new ContactsModel(String.valueOf(firstLetter)));
                        }
                        previousLetter = firstLetter;
                    }

                    contactsFinal.add(contactsModel);
                }
            }

            return contactsFinal;
        }

        @Override
        protected void onPostExecute(ArrayList<ContactsModel> contactsModelArrayList) {
            listener.onContactListComplete(contactsModelArrayList);
        }
    }


}
