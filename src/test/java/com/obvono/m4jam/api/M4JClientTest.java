/*
 * Calls M4JClient's endpoints against the server ServerRule starts and checks both the replies and
 * what the server recorded for the account. Each call goes through ServerRule.await, which runs
 * the main looper until the callback gets a response. A network failure fails the test instead.
 * The first test logs in first so its calls carry the token; the second calls with no token
 * stored.
 */
package com.obvono.m4jam.api;

import static com.obvono.m4jam.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obvono.m4jam.ServerRule;
import com.obvono.m4jam.api.request.InviteFriendsRequest;
import com.obvono.m4jam.api.request.JobberLocationRequest;
import com.obvono.m4jam.api.response.InviteFriendResponse;
import com.obvono.m4jam.api.response.JobberDefaultPreferenceResponse;
import com.obvono.m4jam.api.response.JobberLocationResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class M4JClientTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void callsReachTheServerAsTheLoggedInAccount() {
        server.logIn(app);

        Response<JobberLocationResponse> location = await(callback -> M4JClient.sendJobberLocation(app,
                new JobberLocationRequest(52.37, 4.89, 12.5f, "tracking"), callback));
        assertTrue(location.isSuccessful());
        // The server keeps each location as a map of the parsed JSON, so the float accuracy 12.5f
        // is recorded as the double 12.5.
        assertEquals(Map.of("lat", 52.37, "lon", 4.89, "acc", 12.5, "type", "tracking"),
                server.account().locations.get(0));

        Response<JobberDefaultPreferenceResponse> preferences = await(callback ->
                M4JClient.getDefaultPreferences(app, "default", callback));
        // These values are the "default" preferences ServerRule seeds the server with.
        assertEquals(Boolean.TRUE, preferences.body().push_notifications);
        assertEquals("08:00", preferences.body().start_time);
        assertEquals("18:00", preferences.body().end_time);
        assertEquals(Float.valueOf(50f), preferences.body().minimum_distance);
        Response<JobberDefaultPreferenceResponse> unknown = await(callback ->
                M4JClient.getDefaultPreferences(app, "unknown", callback));
        // An unknown preference name gives 404; await still returns it, because an HTTP error is a
        // response and not a failure.
        assertEquals(404, unknown.code());

        Response<InviteFriendResponse> invite = await(callback -> M4JClient.inviteFriend(app,
                new InviteFriendsRequest("alice", "555-0100"), callback));
        assertEquals("alice", invite.body().getFullName());
        Response<List<String>> contacts = await(callback -> M4JClient.getContacts(app, callback));
        // The invite just sent shows up in the contacts reply as its cell number.
        assertEquals(List.of("555-0100"), contacts.body());
    }

    @Test
    public void callWithoutTokenIsUnsuccessful() {
        Response<List<String>> contacts = await(callback -> M4JClient.getContacts(app, callback));
        // Without a stored token the server answers 401; being an HTTP reply, it reaches
        // onResponse, so await returns it.
        assertEquals(401, contacts.code());
    }
}
