package com.obvono.m4jam.services;

import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDListenerService extends FirebaseInstanceIdService {
    private static final String TAG = "InstanceIDListenerService";

    /**
     * Firebase calls this whenever the instance ID token is created or changes.
     */
    @Override
    public void onTokenRefresh() {
        // Hand the refreshed token over to the push service. From Android 8 on, a service
        // started in the background must run in the foreground.
        ContextCompat.startForegroundService(this, new Intent(this, M4jamPushService.class));
    }
}
