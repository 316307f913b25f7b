/*
 * Groups a push_notifications flag, a type, start_time and end_time kept as strings, and a
 * minimum_distance, all public and set by the constructor. Every field is a reference type, so any
 * may be null.
 */
package com.obvono.m4jam.api.response;

public class JobberDefaultPreferenceResponse {
    public Boolean push_notifications;
    public String type;
    public String start_time;
    public String end_time;
    public Float minimum_distance;

    public JobberDefaultPreferenceResponse(Boolean push_notifications, String type, String start_time, String end_time, Float minimum_distance) {
        this.push_notifications = push_notifications;
        this.type = type;
        this.start_time = start_time;
        this.end_time = end_time;
        this.minimum_distance = minimum_distance;
    }
}
