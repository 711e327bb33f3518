/*
 * Holds an access token plus one cookie name and value, each returned unchanged by its getter.
 */
package com.ixnevo.yuwen.model;

public class YouzanTokenModel implements IModel {
    private String access_token;
    private String cookie_key;
    private String cookie_value;

    public String getAccessToken() {
        return access_token;
    }
    public String getCookieKey() {
        return cookie_key;
    }
    public String getCookieValue() {
        return cookie_value;
    }
}
