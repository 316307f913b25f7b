/*
 * Robolectric tests of push handling that drive the push services by hand and check both the
 * Android side and what the server rule recorded for the logged-in account. The token test follows
 * the refresh into the started M4jamPushService, and the message test posts two messages and
 * inspects the notification and its open intent. Server effects are polled with waitFor because
 * they arrive asynchronously.
 */
package com.obvono.m4jam.services;

import static com.obvono.m4jam.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.obvono.m4jam.MainActivity;
import com.obvono.m4jam.ServerRule;
import com.obvono.m4jam.Util.M4jam;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own rule
     * instance.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        // Both tests read server.account() afterwards, so the app must be logged in before any
        // push code runs.
        server.logIn(app);
    }

    @Test
    public void tokenRefreshRegistersTheDevice() {
        FirebaseInstanceIDListenerService listener = Robolectric.setupService(FirebaseInstanceIDListenerService.class);
        listener.onTokenRefresh();

        // Robolectric records started services instead of running them, so the test takes the
        // intent and runs M4jamPushService itself.
        Intent push = shadowOf(listener).getNextStartedService();
        assertEquals(M4jamPushService.class.getName(), push.getComponent().getClassName());
        M4jamPushService service = Robolectric.buildService(M4jamPushService.class, push).create().startCommand(0, 1).get();
        // Running the start command must put the service in the foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Registration finishes off the test thread, so the flag is polled before it is asserted.
        waitFor(() -> M4jam.getDeviceRegistered(app));
        assertTrue(M4jam.getDeviceRegistered(app));
        // Only the first stored device is compared, which relies on this login having registered
        // exactly one device.
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                server.account().devices.values().iterator().next().get("registration_id"));
    }

    @Test
    public void messageIsShownAndReportedReceived() {
        FCMMessageHandler handler = Robolectric.setupService(FCMMessageHandler.class);
        handler.onMessageReceived(new RemoteMessage("m-7", Map.of("message", "New job near you",
                "type", "job", "url", "https://jobs.example/7")));

        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("10001", notification.getChannelId());
        assertEquals("Jobber", shadowOf(notification).getContentTitle());
        assertEquals("New job near you", shadowOf(notification).getContentText());
        // The pending intent's saved intent is what tapping the notification would launch,
        // carrying the payload and the message id.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("job", open.getStringExtra("type"));
        assertEquals("https://jobs.example/7", open.getStringExtra("url"));
        assertEquals("m-7", open.getStringExtra("remote_id"));

        handler.onMessageReceived(new RemoteMessage("m-8", Map.of("message", "Job filled", "type", "info",
                "url", "https://jobs.example/8")));
        // getNotification(0) finds the notification posted with id 0 and no tag. Seeing m-8's
        // extras there shows the second message was posted under that id.
        open = shadowOf(notifications.getNotification(0).contentIntent).getSavedIntent();
        assertEquals("info", open.getStringExtra("type"));
        assertEquals("m-8", open.getStringExtra("remote_id"));

        // The received report reaches the server asynchronously, keyed by the message id, and is
        // recorded here with status 1.
        waitFor(() -> server.account().messageStatus.containsKey("m-7"));
        assertEquals(Integer.valueOf(1), server.account().messageStatus.get("m-7"));
    }
}
