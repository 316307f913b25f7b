/*
 * Carries name, registrationId, deviceId and active values fixed by the constructor. Moshi's @Json
 * maps registrationId and deviceId to registration_id and device_id, and the other two keep their
 * field names.
 */
package com.obvono.m4jam.api.request;

import com.squareup.moshi.Json;

public class GcmRegisterRequest {

    private String name;
    @Json(name = "registration_id")
    private String registrationId;
    @Json(name = "device_id")
    private String deviceId;
    private Boolean active;

    public GcmRegisterRequest(String name, String registrationId, String deviceId, Boolean active) {
        this.name = name;
        this.registrationId = registrationId;
        this.deviceId = deviceId;
        this.active = active;
    }

}
