/*
 * Handles location-update broadcasts. It takes the last location from each result, stores it as
 * JSON in preferences through M4jam, and logs the stored text.
 */
package com.obvono.m4jam.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.LocationResult;

public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_PROCESS_UPDATES =
            "com.obvono.m4jam.action.PROCESS_UPDATES";
    private static final String TAG = "LUBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Broadcasts with any other action are ignored.
            if (ACTION_PROCESS_UPDATES.equals(action)) {
                LocationResult result = LocationResult.extractResult(intent);
                // extractResult returns null when the intent carries no location result, so those
                // intents store nothing.
                if (result != null) {
                    Location location = result.getLastLocation();
                    M4jam.setLocationUpdatesResult(context, location);
                    // The log reads the value back from preferences; apply() updates the in-memory
                    // copy at once, so the new value is the one logged.
                    Log.i(TAG, M4jam.getLocationUpdatesResult(context));
                }
            }
        }
    }
}
