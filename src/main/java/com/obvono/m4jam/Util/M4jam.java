/*
 * Keeps the app's settings, auth credentials and last location fix in SharedPreferences, and
 * decides whether the current time of day falls inside the tracking window. It uses two stores:
 * the private PREFS file, reached through getPrefs, holds settings and auth, while the default
 * shared preferences hold the two location-update keys. A key read from the other store only ever
 * gets its default. Tracking bounds are stored as "H:mm" strings, turned into today's Date by
 * TimeFromAPI and compared in isValidTrackingTime. The location receiver in this package writes
 * fixes through setLocationUpdatesResult.
 */
package com.obvono.m4jam.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Date;

/**
 * Contains utility methods specific to the M4J app.
 */
public class M4jam {

    /**
     * Each PREF_ key is stored in the PREFS file, and each getter below supplies that key's
     * default when it is absent.
     */
    public static final String PREF_PUSH_NOTIFICATION = "push-notifications-enabled";
    public static final String PREF_TRACKING_TIME_START = "tracking-time-start";
    public static final String PREF_TRACKING_TIME_END = "tracking-time-end";
    public static final String PREF_TRACKING_ENABLED = "tracking-enabled";
    public static final String PREF_TRACKING_DISPLACEMENT = "tracking-displacement";
    public static final String PREF_DEVICE_REGISTERED = "device-registered";
    public static final String PREF_USER_DEFINED = "user-defined";

    /**
     * The auth keys can only be reached through the getters and setters in this class.
     */
    private static final String PREF_AUTH_TOKEN = "PREF_AUTH_TOKEN";
    private static final String PREF_AUTH_NAME = "PREF_AUTH_NAME";
    private static final String PREF_AUTH_PASSWORD = "PREF_AUTH_PASSWORD";

    /**
     * These two keys are written to the default shared preferences, not to PREFS, so clearPrefs
     * and clearAuth leave them alone.
     */
    public static final String KEY_LOCATION_UPDATES_REQUESTED = "location-updates-requested";
    public static final String KEY_LOCATION_UPDATES_RESULT = "location-update-result";
    public static final String PREFS = "com.obvono.m4jam.Util.PREFS";

    /**
     * These are prefixes checked by isSocialMediaLink, so "mailto" and "market" match any URL that
     * begins with those letters.
     */
    private static String[] socialMediaLinks = {
            "https://www.facebook.com/",
            "https://twitter.com/",
            "https://www.linkedin.com/",
            "https://plus.google.com/",
            "mailto",
            "market"
    };

    private static SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Putting null under a key removes it, so the getters fall back to their defaults, for example
     * "09:00" for the start time and 25 for displacement. Tracking-enabled, device-registered,
     * server-defined and auth keys keep their values.
     */
    public static void clearPrefs(Context context){
        getPrefs(context).edit().putString(PREF_PUSH_NOTIFICATION, null).apply();
        getPrefs(context).edit().putString(PREF_TRACKING_TIME_START, null).apply();
        getPrefs(context).edit().putString(PREF_TRACKING_TIME_END, null).apply();
        getPrefs(context).edit().putString(PREF_TRACKING_DISPLACEMENT, null).apply();
    }

    /**
     * Drops the token and marks the device unregistered; the stored user name and password stay in
     * place.
     */
    public static void clearAuth(Context context){
        getPrefs(context).edit().putString(PREF_AUTH_TOKEN, null).apply();
        getPrefs(context).edit().putBoolean(PREF_DEVICE_REGISTERED, false).apply();
    }

    /**
     * Returns the saved auth token as an HTTP header value.
     */
    public static String getAuthTokenAsHeader(Context context) {
        // Example: a stored token abc gives "Token abc", and when no token is saved the header is
        // the empty string.
        return getAuthToken(context) == null ? "" : String.format("Token %s",getAuthToken(context));
    }

    /**
     * Returns the auth token saved in the preferences.
     */
    public static String getAuthToken(Context context) {
        // Returns null when no token has been saved or after clearAuth.
        return getPrefs(context).getString(PREF_AUTH_TOKEN, null);
    }

    /**
     * Saves the auth token in preferences.
     */
    public static void setAuthToken(Context context, String authToken) {
        getPrefs(context).edit().putString(PREF_AUTH_TOKEN, authToken).apply();
    }

    /**
     * Returns the authenticated user name.
     */
    public static String getUserName(Context context) {
        return getPrefs(context).getString(PREF_AUTH_NAME, null);
    }

    /**
     * Saves the authenticated user name in preferences.
     */
    public static void setUserName(Context context, String authName) {
        getPrefs(context).edit().putString(PREF_AUTH_NAME, authName).apply();
    }

    /**
     * Returns the authenticate user password
     */
    public static String getUserPassword(Context context) {
        return getPrefs(context).getString(PREF_AUTH_PASSWORD, null);
    }

    /**
     * Saves the authenticated user password in preferences
     */
    public static void setUserPassword(Context context, String authPassword) {
        getPrefs(context).edit().putString(PREF_AUTH_PASSWORD, authPassword).apply();
    }


    /**
     * This flag lives in the default shared preferences, so it survives clearPrefs and clearAuth.
     */
    public static void setRequestingLocationUpdates(Context context, boolean requestingLocationUpdates) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_LOCATION_UPDATES_REQUESTED, requestingLocationUpdates)
                .apply();
    }

    public static boolean getRequestingLocationUpdates(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_LOCATION_UPDATES_REQUESTED, false);
    }

    /**
     * Serialises the Location with Gson. A null location is swapped for a placeholder at latitude
     * 0.0 and longitude 0.0, so the stored text is JSON either way.
     */
    private static String getLocationResultText(Context context, Location location) {
        Gson gson = new Gson();
        if (location == null) {
            Location emptyLocation = new Location("");
            emptyLocation.setLatitude(0.0);
            emptyLocation.setLongitude(0.0);
            return gson.toJson(emptyLocation);
        }
        return gson.toJson(location);

    }

    /**
     * This method is package-private and is called from the location broadcast receiver.
     */
    static void setLocationUpdatesResult(Context context, Location location) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(KEY_LOCATION_UPDATES_RESULT, getLocationResultText(context,location))
                .apply();
    }

    /**
     * Returns the empty string until a first result has been stored.
     */
    public static String getLocationUpdatesResult(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_LOCATION_UPDATES_RESULT, "");
    }



    public static boolean getPrefPushNotifications(Context context) {
        return getPrefs(context).getBoolean(PREF_PUSH_NOTIFICATION,false);
    }

    public static void setPrefPushNotifications(Context context, Boolean enabled) {
        // enabled is unboxed, so passing null throws NullPointerException.
        getPrefs(context).edit().putBoolean(PREF_PUSH_NOTIFICATION, enabled).apply();
    }

    public static String getPrefTrackingTimeStart(Context context) {
        // Defaults to "09:00". Any stored value must have the "H:mm" shape, because
        // isValidTrackingTime parses it.
        return getPrefs(context).getString(PREF_TRACKING_TIME_START,"09:00");
    }

    public static void setPrefTrackingTimeStart(Context context, String time) {
        getPrefs(context).edit().putString(PREF_TRACKING_TIME_START, time).apply();
    }

    public static String getPrefTrackingTimeEnd(Context context) {
        // Defaults to "17:00" and must have the same "H:mm" shape.
        return getPrefs(context).getString(PREF_TRACKING_TIME_END,"17:00");
    }

    public static void setPrefTrackingTimeEnd(Context context, String time) {
        getPrefs(context).edit().putString(PREF_TRACKING_TIME_END, time).apply();
    }

    public static boolean getPrefTrackingEnabled(Context context) {
        return getPrefs(context).getBoolean(PREF_TRACKING_ENABLED, false);
    }

    public static void setPrefTrackingEnabled(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean(PREF_TRACKING_ENABLED, enabled).apply();
    }

    public static boolean getPrefServerDefined(Context context) {
        return getPrefs(context).getBoolean(PREF_USER_DEFINED,false);
    }

    public static void setPrefServerDefined(Context context, boolean serverDefined) {
        getPrefs(context).edit().putBoolean(PREF_USER_DEFINED, serverDefined).apply();
    }

    public static boolean getDeviceRegistered(Context context) {
        return getPrefs(context).getBoolean(PREF_DEVICE_REGISTERED,false);
    }

    public static void setDeviceRegistered(Context context, boolean registered) {
        getPrefs(context).edit().putBoolean(PREF_DEVICE_REGISTERED, registered).apply();
    }

    public static float getPrefTrackingDisplacement(Context context) {
        // Defaults to 25 when unset or after clearPrefs.
        return getPrefs(context).getFloat(PREF_TRACKING_DISPLACEMENT,25f);
    }

    public static void setPrefTrackingDisplacement(Context context, Float distance) {
         // distance is unboxed, so passing null throws NullPointerException.
         getPrefs(context).edit().putFloat(PREF_TRACKING_DISPLACEMENT, distance).apply();
    }

    /**
     * Splits on the colon and sets today's date to that hour and minute with seconds at zero;
     * milliseconds keep the current clock value. Example: "17:30" gives today at 17:30:00. Input
     * without a colon throws ArrayIndexOutOfBoundsException, and non-digit parts throw
     * NumberFormatException.
     */
    public static Date TimeFromAPI(String time) {
        String[] parts = time.split(":");
        int hours = Integer.parseInt(parts[0]);
        int minutes = Integer.parseInt(parts[1]);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    public static boolean isValidTrackingTime(Context context) {
        // Both bounds are pinned to today's date, so only the time of day is compared.
        Date startTime = M4jam.TimeFromAPI(M4jam.getPrefTrackingTimeStart(context));
        Date endTime = M4jam.TimeFromAPI(M4jam.getPrefTrackingTimeEnd(context));
        Date currentTime = Calendar.getInstance().getTime();
        // A start later than the end is a window that runs over midnight.
        if (startTime.after(endTime)) {
            // Example: with 22:00 to 06:00, the time 23:15 is after the start and 05:00 is before
            // the end, so both are valid, while 12:00 meets neither test.
            return currentTime.after(startTime) || currentTime.before(endTime);
        }
        // Both comparisons are strict, so the exact start and end instants count as outside.
        // Example: with 09:00 to 17:00, the time 12:00 is valid and 17:30 is not.
        return currentTime.after(startTime) && currentTime.before(endTime);
    }

    /**
     * The match is a case-sensitive prefix test, and a null url throws NullPointerException.
     */
    public static boolean isSocialMediaLink(String url) {
        for (String socialLink : socialMediaLinks) {
            if (url.startsWith(socialLink)){
                return true;
            }
        }
        return false;
    }
}
