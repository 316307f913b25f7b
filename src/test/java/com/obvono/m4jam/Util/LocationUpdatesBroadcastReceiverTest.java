/*
 * Checks that LocationUpdatesBroadcastReceiver acts only on its own action. An intent with another
 * action leaves the stored location result empty. ACTION_PROCESS_UPDATES stores the last location
 * of the LocationResult in M4jam as JSON.
 */
package com.obvono.m4jam.Util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationUpdatesBroadcastReceiverTest {

    private static Location location(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void keepsTheLastLocationOfAnUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        LocationUpdatesBroadcastReceiver receiver = new LocationUpdatesBroadcastReceiver();
        // The extra key is the one the location library uses for a LocationResult; the result
        // holds two locations, and the second one is last.
        Intent update = new Intent("com.obvono.m4jam.action.OTHER")
                .putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT",
                        LocationResult.create(List.of(location(51.92, 4.48), location(52.37, 4.89))));

        receiver.onReceive(app, update);
        // With any other action the receiver does nothing, so the stored result stays at its empty
        // default.
        assertEquals("", M4jam.getLocationUpdatesResult(app));

        receiver.onReceive(app, update.setAction(LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES));
        // The stored JSON names its fields mLatitudeDegrees and mLongitudeDegrees; the expected
        // 52.37 and 4.89 are those of the second location, not the first.
        JsonObject kept = JsonParser.parseString(M4jam.getLocationUpdatesResult(app)).getAsJsonObject();
        assertEquals(52.37, kept.get("mLatitudeDegrees").getAsDouble(), 0);
        assertEquals(4.89, kept.get("mLongitudeDegrees").getAsDouble(), 0);
    }
}
