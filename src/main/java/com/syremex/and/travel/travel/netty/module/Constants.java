/*
 * Keeps the client id and access token in static fields shared by the whole process. BaseMsg
 * copies both in its constructor, so they must be set before any message is created.
 */
package com.syremex.and.travel.travel.netty.module;

/**
 * The logged-in client's id and token that new messages carry.
 */
public class Constants {
    private static String clientId;
    private static String accessToken;

    public static String getClientId() {
        return clientId;
    }

    public static void setClientId(String clientId) {
        Constants.clientId = clientId;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String accessToken) {
        Constants.accessToken = accessToken;
    }
}
