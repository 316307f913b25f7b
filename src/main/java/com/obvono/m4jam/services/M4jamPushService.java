/*
 * Registers the device for push. Each start reads the Firebase token and the device's ANDROID_ID
 * and sends them to the server through M4JClient.registerGcm, together with the device name and an
 * active flag of true. A successful reply sets M4jam's device-registered flag. Whatever the
 * outcome, the service stops itself for that start once the reply or the failure arrives.
 * MainActivity starts it after a successful login.
 */
package com.obvono.m4jam.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obvono.m4jam.R;
import com.obvono.m4jam.Util.M4jam;
import com.obvono.m4jam.api.M4JClient;
import com.obvono.m4jam.api.response.GcmRegisterResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers this device's push token with the server.
 */
public class M4jamPushService extends Service {
    private static final String TAG = "M4jamPushService";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A token refresh starts it with startForegroundService, so it shows a notification
        // while it registers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 on, a notification needs a channel; creating a channel whose id already
            // exists does not add a second one, so this can run on every start.
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("10002", "Registration", NotificationManager.IMPORTANCE_LOW));
            // The builder's channel id must equal the one created above, or the notification has
            // no channel to post to on API 26 and up.
            startForeground(1, new NotificationCompat.Builder(this, "10002")
                    .setSmallIcon(R.mipmap.logo_72)
                    .setContentTitle(getString(R.string.app_name))
                    .build());
        }
        String token = FirebaseInstanceId.getInstance().getToken();
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        M4JClient.registerGcm(this, M4JClient.getDeviceName(), token, deviceId, true,
                new Callback<GcmRegisterResponse>() {
                    @Override
                    public void onResponse(Call<GcmRegisterResponse> call, Response<GcmRegisterResponse> response) {
                        if (response.isSuccessful()) {
                            M4jam.setDeviceRegistered(M4jamPushService.this, true);
                        } else {
                            Log.d(TAG, "Device not registered: " + response.code());
                        }
                        // stopSelf(startId) stops the service only if no later start has arrived
                        // since, so a newer start that is still registering keeps the service
                        // alive.
                        stopSelf(startId);
                    }

                    @Override
                    public void onFailure(Call<GcmRegisterResponse> call, Throwable t) {
                        // String.valueOf turns a null exception message into the text "null"
                        // rather than passing null on.
                        Log.d("Network Error", String.valueOf(t.getMessage()));
                        stopSelf(startId);
                    }
                });
        // START_NOT_STICKY: if the process is killed, the system does not restart the service, so
        // registration waits for the next explicit start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses any bind.
        return null;
    }
}
