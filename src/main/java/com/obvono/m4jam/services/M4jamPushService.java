package com.obvono.m4jam.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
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
                        stopSelf(startId);
                    }

                    @Override
                    public void onFailure(Call<GcmRegisterResponse> call, Throwable t) {
                        Log.d("Network Error", t.getMessage());
                        stopSelf(startId);
                    }
                });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
