/*
 * Drives MainActivity under Robolectric against the server that ServerRule starts with one
 * account. The tests type into the login form, tap the buttons and read the Snackbar text. They
 * then check what M4jam stored, which service was started and what the server recorded. Replies
 * arrive asynchronously, so each check first waits through ServerRule.waitFor, which idles the
 * main looper until a condition holds.
 */
package com.obvono.m4jam;

import static com.obvono.m4jam.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obvono.m4jam.Util.M4jam;
import com.obvono.m4jam.contacts.ContactListActivity;
import com.obvono.m4jam.contacts.ContactsModel;
import com.obvono.m4jam.services.M4jamPushService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Same application the activity runs in, so the M4jam settings read here are the ones the
     * activity wrote.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Types the account into the login form, taps "Log in" and returns the message shown. */
    private static String logIn(Activity activity, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(ServerRule.USER);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        // The login reply comes later, so shownMessage waits for the Snackbar instead of reading
        // it right after the click.
        activity.findViewById(R.id.login).performClick();
        return ServerRule.shownMessage(activity);
    }

    @Test
    public void logInKeepsTheTokenAndRegistersTheDevice() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Logged in as jobber.", logIn(activity, ServerRule.PASSWORD));
        assertEquals(ServerRule.USER, M4jam.getUserName(app));
        assertEquals(ServerRule.PASSWORD, M4jam.getUserPassword(app));
        // The header form is the stored token with a "Token " prefix.
        assertEquals("Token " + M4jam.getAuthToken(app), M4jam.getAuthTokenAsHeader(app));

        // Robolectric only records the started service; the test takes the recorded intent and
        // runs the service itself.
        Intent push = shadowOf(activity).getNextStartedService();
        assertEquals(M4jamPushService.class.getName(), push.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and startId 1, which the service later hands to
        // stopSelf.
        Robolectric.buildService(M4jamPushService.class, push).create().startCommand(0, 1);
        // The registered flag is set only on a successful reply, so once it is true the server
        // holds the device.
        waitFor(() -> M4jam.getDeviceRegistered(app));
        // This test registers a single device, so the first entry of the account's devices is that
        // one.
        Map<String, String> device = server.account().devices.values().iterator().next();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), device.get("registration_id"));
        assertEquals("true", device.get("active"));
    }

    @Test
    public void wrongPasswordKeepsNoToken() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Log in refused.", logIn(activity, "wrong"));
        // A refused login leaves the token unset, so the getter gives null and no push service was
        // started.
        assertNull(M4jam.getAuthToken(app));
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void invitesThePickedContacts() {
        // Inviting needs a token, so the test logs in through the API directly rather than through
        // the form.
        server.logIn(app);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.invite_friends).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ContactListActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Builds the result ContactListActivity would return, under the same extra key
        // MainActivity reads.
        Intent picked = new Intent().putParcelableArrayListExtra("RC_INVITE_LIST", new ArrayList<>(List.of(
                new ContactsModel("alice", "555-0100"), new ContactsModel("Bob", "555-0101"))));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);

        // Each contact is sent as a separate request, so the test waits until both have reached
        // the server.
        waitFor(() -> server.account().invites.size() == 2);
        // Compared as sets because the two requests may reach the server in either order.
        assertEquals(Set.of(
                Map.of("invited_user_full_name", "alice", "invited_user_cell", "555-0100"),
                Map.of("invited_user_full_name", "Bob", "invited_user_cell", "555-0101")),
                Set.copyOf(server.account().invites));
    }
}
