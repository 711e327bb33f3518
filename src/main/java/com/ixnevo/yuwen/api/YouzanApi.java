/*
 * Login and open endpoints for the shop, joined to the server_url resource when the class first
 * loads.
 */
package com.ixnevo.yuwen.api;

import com.ixnevo.yuwen.App;
import com.ixnevo.yuwen.R;

public class YouzanApi {
    public static final String loginUrl = App.instance.getString(R.string.server_url) + "/api/youzan/login";
    public static final String openUrl = App.instance.getString(R.string.server_url) + "/api/youzan/open";
}
