/*
 * Shows a login form and an invite button. Logging in asks M4JClient for an API token with the
 * typed name and password. On success it stores the token, name and password through M4jam, starts
 * M4jamPushService to register the device for push, and reports the outcome in a Snackbar. The
 * invite button opens ContactListActivity for a result. When that returns RESULT_OK, each picked
 * contact goes to the server as its own invite request, and each reply shows its own Snackbar.
 * Every message goes through showMessage, which needs the main_activity view from the layout.
 */
package com.obvono.m4jam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.obvono.m4jam.Util.M4jam;
import com.obvono.m4jam.api.M4JClient;
import com.obvono.m4jam.api.request.InviteFriendsRequest;
import com.obvono.m4jam.api.response.ApiTokenResponse;
import com.obvono.m4jam.api.response.InviteFriendResponse;
import com.obvono.m4jam.contacts.ContactListActivity;
import com.obvono.m4jam.contacts.ContactsModel;
import com.obvono.m4jam.services.M4jamPushService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher: logs the jobber in and invites friends picked from the phone's contacts.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code that ties the contact picker's result back to onActivityResult, which ignores
     * results for any other code.
     */
    private static final int RC_INVITE_FRIENDS = 20;

    private EditText username;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are read at click time, not in onCreate, so the values sent are
                // whatever the fields hold when the button is tapped.
                logIn(username.getText().toString(), password.getText().toString());
            }
        });
        findViewById(R.id.invite_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(MainActivity.this, ContactListActivity.class),
                        RC_INVITE_FRIENDS);
            }
        });
    }

    private void logIn(final String name, final String pass) {
        // The call is asynchronous and its callbacks arrive later on the main looper, which is why
        // the tests idle that looper through ServerRule.waitFor before checking anything.
        M4JClient.getApiToken(name, pass, new Callback<ApiTokenResponse>() {
            @Override
            public void onResponse(Call<ApiTokenResponse> call, Response<ApiTokenResponse> response) {
                // Any non-2xx reply, such as a wrong password, takes the else branch and stores
                // nothing, so no token is kept and the push service is not started.
                if (response.isSuccessful()) {
                    M4jam.setAuthToken(MainActivity.this, response.body().getToken());
                    M4jam.setUserName(MainActivity.this, name);
                    M4jam.setUserPassword(MainActivity.this, pass);
                    // Started only after the token is stored; the device registration it makes
                    // then lands on this account, as MainActivityTest checks.
                    startService(new Intent(MainActivity.this, M4jamPushService.class));
                    showMessage("Logged in as " + name + ".");
                } else {
                    showMessage("Log in refused.");
                }
            }

            @Override
            public void onFailure(Call<ApiTokenResponse> call, Throwable t) {
                // onFailure covers transport errors where no HTTP reply came at all, unlike a
                // refused login, which arrives through onResponse.
                showMessage("Network error.");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled picker returns RESULT_CANCELED, and results for
        // other request codes are not contact lists.
        if (requestCode != RC_INVITE_FRIENDS || resultCode != Activity.RESULT_OK) {
            return;
        }
        // The extra key must match the one ContactListActivity puts its picked contacts under.
        ArrayList<ContactsModel> contacts = data.getParcelableArrayListExtra("RC_INVITE_LIST");
        // One request is sent per contact without waiting for the previous one, so the replies,
        // and their Snackbars, can come back in any order; two contacts give two requests and two
        // messages.
        for (ContactsModel contact : contacts) {
            M4JClient.inviteFriend(this, new InviteFriendsRequest(contact.getName(), contact.getNumber()),
                    new Callback<InviteFriendResponse>() {
                        @Override
                        public void onResponse(Call<InviteFriendResponse> call, Response<InviteFriendResponse> response) {
                            showMessage(response.isSuccessful()
                                    ? response.body().getFullName() + " invited." : "Invite refused.");
                        }

                        @Override
                        public void onFailure(Call<InviteFriendResponse> call, Throwable t) {
                            showMessage("Network error.");
                        }
                    });
        }
    }

    private void showMessage(String message) {
        Snackbar.make(findViewById(R.id.main_activity), message, Snackbar.LENGTH_LONG).show();
    }
}
