/*
 * Holds fullName and contactNumber, which Moshi's @Json maps to invited_user_full_name and
 * invited_user_cell, with Lombok-generated getters.
 */
package com.obvono.m4jam.api.response;

import com.squareup.moshi.Json;

import lombok.Getter;

public class InviteFriendResponse {

    @Getter
    @Json(name = "invited_user_full_name")
    private String fullName;

    @Getter
    @Json(name = "invited_user_cell")
    private String contactNumber;
}
