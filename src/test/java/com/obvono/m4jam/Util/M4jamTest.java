/*
 * Exercises M4jam's settings helpers and PermissionUtil under Robolectric. It covers the defaults
 * after clearing, the auth header format, parsing of "HH:mm" times and the tracking-window check.
 * It also covers the social media link test and permission checks over several permissions at
 * once.
 */
package com.obvono.m4jam.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.obvono.m4jam.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class M4jamTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsFallBackToTheirDefaultsWhenCleared() {
        M4jam.setAuthToken(app, "x");
        M4jam.setDeviceRegistered(app, true);
        M4jam.setPrefPushNotifications(app, true);
        M4jam.setPrefTrackingTimeStart(app, "07:00");
        M4jam.setPrefTrackingTimeEnd(app, "19:00");
        M4jam.setPrefTrackingDisplacement(app, 100f);
        assertEquals("Token x", M4jam.getAuthTokenAsHeader(app));

        // clearPrefs resets the preferences and clearAuth the auth state; after both calls, every
        // getter below returns its default rather than the values set above.
        M4jam.clearPrefs(app);
        M4jam.clearAuth(app);
        assertFalse(M4jam.getPrefPushNotifications(app));
        // The tracking window defaults to 09:00 to 17:00, and the displacement to 25, not the 100
        // set before clearing.
        assertEquals("09:00", M4jam.getPrefTrackingTimeStart(app));
        assertEquals("17:00", M4jam.getPrefTrackingTimeEnd(app));
        assertEquals(25f, M4jam.getPrefTrackingDisplacement(app), 0);
        assertFalse(M4jam.getPrefTrackingEnabled(app));
        assertFalse(M4jam.getDeviceRegistered(app));
        assertNull(M4jam.getAuthToken(app));
        // With no token, the header is an empty string rather than a "Token " prefix with nothing
        // after it.
        assertEquals("", M4jam.getAuthTokenAsHeader(app));
        assertFalse(M4jam.getRequestingLocationUpdates(app));
    }

    @Test
    public void trackingTimeIsCheckedAgainstTheWindow() {
        Calendar time = Calendar.getInstance();
        // TimeFromAPI parses "HH:mm", so 07:45 gives hour 7, minute 45 and second 0.
        time.setTime(M4jam.TimeFromAPI("07:45"));
        assertEquals(7, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, time.get(Calendar.MINUTE));
        assertEquals(0, time.get(Calendar.SECOND));

        M4jam.setPrefTrackingTimeStart(app, "00:00");
        M4jam.setPrefTrackingTimeEnd(app, "23:59");
        // The window 00:00 to 23:59 spans the day, so the current time falls inside it; moving the
        // end to 00:00 leaves an empty window, and the check fails.
        assertTrue(M4jam.isValidTrackingTime(app));
        M4jam.setPrefTrackingTimeEnd(app, "00:00");
        assertFalse(M4jam.isValidTrackingTime(app));
    }

    @Test
    public void socialMediaLinksAreKnown() {
        // A twitter.com link counts as a social media link, while an unrelated site does not.
        assertTrue(M4jam.isSocialMediaLink("https://twitter.com/m4jam"));
        assertFalse(M4jam.isSocialMediaLink("https://jobs.example/7"));
    }

    @Test
    public void permissionsAreCheckedOneByOne() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only CAMERA is granted; READ_CONTACTS stays denied but is set to ask for a rationale.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        String[] camera = {Manifest.permission.CAMERA};
        String[] cameraAndContacts = {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};

        assertTrue(PermissionUtil.hasPermissionsGranted(activity, camera));
        // hasPermissionsGranted needs every listed permission granted, so adding the denied
        // READ_CONTACTS makes it false.
        assertFalse(PermissionUtil.hasPermissionsGranted(activity, cameraAndContacts));
        assertFalse(PermissionUtil.shouldShowRequestPermissionRationale(activity, camera));
        // The rationale check is true if any listed permission wants one; here that is
        // READ_CONTACTS, while CAMERA alone gives false.
        assertTrue(PermissionUtil.shouldShowRequestPermissionRationale(activity, cameraAndContacts));

        PermissionUtil.requestAllPermissions(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // requestAllPermissions asks for the whole ALL_PERMISSIONS array in one request under the
        // ALL_PERMISSIONS_ACTIVE code.
        assertEquals(PermissionUtil.ALL_PERMISSIONS_ACTIVE, request.requestCode);
        assertEquals(PermissionUtil.ALL_PERMISSIONS.length, request.requestedPermissions.length);
    }
}
