/*
 * Holds a username and password set once in the constructor, with no accessors.
 */
package com.obvono.m4jam.api.request;

public class ApiTokenRequest {
    String username;
    String password;

    public ApiTokenRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
