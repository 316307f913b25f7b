/*
 * Drives ContactListActivity with PhoneBook registered as the contacts provider. The tests check
 * how the loaded list is sorted and grouped under headers, which rows can be picked and what the
 * accept menu item returns. They also cover the permission flow when READ_CONTACTS is denied with
 * a rationale, and the empty cases. Contacts load asynchronously, so loadedList waits until the
 * adapter is set before any rows are read.
 */
package com.obvono.m4jam.contacts;

import static com.obvono.m4jam.ServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvono.m4jam.R;
import com.obvono.m4jam.ServerRule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A 2000dp-tall screen lets the RecyclerView lay out every row as a child, so getChildAt reaches
 * each row by its list position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ContactListActivityTest {

    @Before
    public void setUp() {
        // CONTACTS is static and shared by all tests, so it is emptied before each one.
        PhoneBook.CONTACTS.clear();
        // Registers PhoneBook under the contacts authority, so the activity's queries for contacts
        // and their phone numbers reach it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /** Waits for the contact loading task, then lays the rows out. */
    static RecyclerView loadedList(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.contactListRv);
        // The adapter is set only after loading finishes, so a non-null adapter marks the rows as
        // ready.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void picksContactsSortedUnderLetterHeaders() {
        // bert has two numbers, and only the first is shown; Carl, added below, has none and is
        // left out of the list.
        PhoneBook.add("bert", "555-0102", "555-0199");
        PhoneBook.add("42 Pizza", "555-0142");
        PhoneBook.add("Carl");
        PhoneBook.add("Bob", "555-0101");
        PhoneBook.add("alice", "555-0100");
        PhoneBook.add("#hash", "555-0103");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity activity = Robolectric.buildActivity(ContactListActivity.class).setup().get();

        RecyclerView list = loadedList(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String number = ((TextView) row.findViewById(R.id.contact_number)).getText().toString();
            rows.add(((TextView) row.findViewById(R.id.contact_name)).getText() + (number.isEmpty() ? "" : " " + number));
        }
        // Sorting ignores case, so alice comes before Bob and bert before Bob. Names that do not
        // start with a letter, digits included, come first under one "#" header. Header rows show
        // the letter alone, with no number.
        assertEquals(List.of("#", "#hash 555-0103", "42 Pizza 555-0142", "A", "alice 555-0100", "B",
                "bert 555-0102", "Bob 555-0101"), rows);

        // Row 0 is the "#" header and picks nothing; 4 is alice and 7 is Bob. Row 6, bert, is
        // clicked twice, which picks and then unpicks it, so two contacts remain.
        list.getChildAt(0).performClick();
        list.getChildAt(4).performClick();
        list.getChildAt(7).performClick();
        list.getChildAt(6).performClick();
        list.getChildAt(6).performClick();
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.menu_item_accept);

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<ContactsModel> picked = shadow.getResultIntent().getParcelableArrayListExtra("RC_INVITE_LIST");
        // The result holds alice then Bob, each with the number shown in its row.
        assertEquals(2, picked.size());
        assertEquals("alice", picked.get(0).getName());
        assertEquals("Bob", picked.get(1).getName());
        assertEquals("555-0101", picked.get(1).getNumber());
        // Accepting also finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedWithRationaleShowsTheButtonThatAsksAgain() {
        PhoneBook.add("alice", "555-0100");
        Application app = RuntimeEnvironment.getApplication();
        // READ_CONTACTS is not granted and asks for a rationale, so the activity shows the
        // permission button and does not request the permission on its own.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        ContactListActivity activity = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        View button = activity.findViewById(R.id.contacts_permission);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Tapping the button requests READ_CONTACTS alone; the test then grants it and hands the
        // result back, as the system would.
        button.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // Two items, alice and her "A" header, appear once loading finishes, and the permission
        // button is then hidden.
        assertEquals(2, loadedList(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void acceptBeforeContactsLoadReturnsNoContact() {
        // With no permission granted, accepting right away still returns RESULT_OK with an empty
        // list rather than a missing extra.
        ContactListActivity activity = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_item_accept);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getParcelableArrayListExtra("RC_INVITE_LIST").isEmpty());
    }

    @Test
    public void noContactWithANumberGivesAnEmptyList() {
        PhoneBook.add("Carl");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity activity = Robolectric.buildActivity(ContactListActivity.class).setup().get();

        // Carl has no number, so no row is listed, and a Snackbar reports that nothing was found.
        assertEquals(0, loadedList(activity).getAdapter().getItemCount());
        assertEquals("No contacts could be found.", ServerRule.shownMessage(activity));
    }
}
