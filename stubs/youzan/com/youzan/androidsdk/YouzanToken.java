/*
 * Stand-in for the shop SDK (a shop and sign-in service that is not served here): only the members
 * the app calls. See README.md, "Stand-ins".
 */
package com.youzan.androidsdk;

import org.json.JSONObject;

/** The shop's sign-in: the cookie that carries its token. */
public class YouzanToken {
    public final String cookieKey;
    public final String cookieValue;

    public YouzanToken(JSONObject json) {
        cookieKey = json.optString("cookie_key");
        cookieValue = json.optString("cookie_value");
    }
}
