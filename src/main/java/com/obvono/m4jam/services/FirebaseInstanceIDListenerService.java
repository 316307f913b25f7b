package com.obvono.m4jam.services;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDListenerService extends FirebaseInstanceIdService {
    private static final String TAG = "InstanceIDListenerService";

    /**
     * Firebase calls this whenever the instance ID token is created or changes.
     */
    @Override
    public void onTokenRefresh() {
        // Hand the refreshed token over to the push service.
        startService(new Intent(this, M4jamPushService.class));
    }
}
