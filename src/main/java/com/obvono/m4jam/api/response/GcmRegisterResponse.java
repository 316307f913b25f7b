/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.obvono.m4jam.api.response;

public class GcmRegisterResponse {

}
