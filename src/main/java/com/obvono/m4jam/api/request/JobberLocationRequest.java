/*
 * Holds lat, lon, acc and type fixed by the constructor; the boxed Double and Float types let any
 * value be null.
 */
package com.obvono.m4jam.api.request;

public class JobberLocationRequest {
    private Double lat;
    private Double lon;
    private Float acc;
    private String type;

    public JobberLocationRequest(Double lat, Double lon, Float acc, String type) {
        this.lat = lat;
        this.lon = lon;
        this.acc = acc;
        this.type = type;
    }
}
