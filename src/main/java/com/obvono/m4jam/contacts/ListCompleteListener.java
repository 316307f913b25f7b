/*
 * Callback through which GetContactListTask hands its finished list, headers included, to
 * ContactListActivity.
 */
package com.obvono.m4jam.contacts;

import java.util.ArrayList;

interface ListCompleteListener {
    void onContactListComplete(ArrayList<ContactsModel> contactsModelArrayList);
}
