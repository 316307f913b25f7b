/*
 * Holds one token string, read through the getToken method that Lombok's @Getter generates.
 */
package com.obvono.m4jam.api.response;

import lombok.Getter;

public class ApiTokenResponse {

    @Getter private String token;

}
