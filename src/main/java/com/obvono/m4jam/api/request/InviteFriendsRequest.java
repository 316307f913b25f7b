/*
 * Holds fullName and contactNumber, which Moshi's @Json maps to invited_user_full_name and
 * invited_user_cell. The no-argument constructor leaves both null.
 */
package com.obvono.m4jam.api.request;

import com.squareup.moshi.Json;

public class InviteFriendsRequest {

    @Json(name = "invited_user_full_name")
    private String fullName;
    @Json(name = "invited_user_cell")
    private String contactNumber;

    public InviteFriendsRequest() {

    }

    public InviteFriendsRequest(String fullName, String contactNumber) {
        this.fullName = fullName;
        this.contactNumber = contactNumber;
    }
}
