/*
 * Receives each Firebase push message, shows it as a system notification and reports its delivery
 * back to the server. onMessageReceived first judges whether the app is in the foreground from the
 * first running process. It then decides, by API level, whether to call sendNotification and
 * whether to mark the notification high priority. sendNotification copies the data fields "type"
 * and "url" and the message id into the extras of an Intent for MainActivity, wraps that Intent in
 * a PendingIntent and posts the notification, creating a channel on Android O and later. Whether
 * or not a notification was shown, onMessageReceived sends the message id with status 1 through
 * M4JClient, and the result is only logged.
 */
package com.obvono.m4jam.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obvono.m4jam.MainActivity;
import com.obvono.m4jam.R;
import com.obvono.m4jam.api.M4JClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the incoming FCM push notifications.
 */
public class FCMMessageHandler extends FirebaseMessagingService {
    private static final String TAG = "FCMMessageHandler";

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {

        /**
         * Check if app is in the foreground or background.
         */
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        // Only the first entry of this list is examined; an empty list leaves topAppProcess null,
        // which counts as background.
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        ActivityManager.RunningAppProcessInfo topAppProcess = null;
        if (runningProcesses.size() > 0) {
            topAppProcess = runningProcesses.get(0);
        }
        boolean appOnForeground = false;
        if (topAppProcess != null) {
            if (topAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                appOnForeground = true;
            }
        }

        /**
         * Notify the user if the device is running Lollipop or above and also a heads-up notification.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the notification is always posted, and the foreground flag
            // only raises its priority so it shows as heads-up.
            sendNotification(this, remoteMessage, appOnForeground);
        } else {
            /**
             * For older devices, only notify user if app is on background.
             */
            if ( ! appOnForeground) {
                // false is passed because this branch only runs when the app is in the background.
                sendNotification(this, remoteMessage, false);
            }
        }

        try {
            // Runs on every branch above, even when no notification was posted; the try block only
            // catches exceptions thrown while the call is set up, since the network result arrives
            // later in the callback.
            M4JClient.updatePushMessageStatus(getApplicationContext(), remoteMessage.getMessageId(),
                    1, new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (response.isSuccessful()) {
                                Log.d("Success", response.body());
                            } else {
                                Log.d("Error", "");
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            // String.valueOf turns a null exception message into the text "null",
                            // so the log call always gets a non-null string.
                            Log.d("Network Error", String.valueOf(t.getMessage()));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendNotification(Context context, RemoteMessage remoteMessage,
                                        boolean appOnForeground) {
        Intent resultIntent = new Intent(context, MainActivity.class);

        // Reuse the existing activity instance when the notification is clicked.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Getting the message string.
        String notificationMessage = remoteMessage.getData().get("message");

        // Putting the data part of the payload in the Intent so it can be used when clicking the notification.
        resultIntent.putExtra("type", remoteMessage.getData().get("type"));
        resultIntent.putExtra("url", remoteMessage.getData().get("url"));
        // A key missing from the data map puts a null extra into the Intent.
        resultIntent.putExtra("remote_id", remoteMessage.getMessageId());

        // Request code 0 with FLAG_ONE_SHOT means the pending intent can be fired once;
        // FLAG_UPDATE_CURRENT puts this message's extras in a pending intent not yet used.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0,
                resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The "default" channel id given here is replaced by "10001" on Android O and later, while
        // older versions ignore channels.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default")
                .setSmallIcon(R.mipmap.logo_72)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(notificationMessage)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(resultPendingIntent);

        // For heads-up notification.
        if (appOnForeground) {
            // Before O this priority decides heads-up display; from O on, the channel's
            // IMPORTANCE_HIGH governs it instead.
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        }

        // A fixed id means each new notification replaces the one still shown instead of stacking.
        int notificationId = 0;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel whose id already exists keeps the existing channel and its user
            // settings, so calling this for every message still leaves one channel.
            NotificationChannel notificationChannel = new NotificationChannel("10001", "Default", importance);

            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            // The first value is the delay before vibrating, then durations alternate between on
            // and off, in milliseconds.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationBuilder.setChannelId("10001");
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
