/*
 * Stand-in for the Facebook SDK's AccessToken (Facebook's sign-in service can't be reached here):
 * the current token is the one the last login result carried.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;

    /**
     * The SDK's constructor also needs application, user and permission data.
     */
    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    /** There is no server to refresh against: the current token stays as it is. */
    public static void refreshCurrentAccessTokenAsync() {
    }
}
