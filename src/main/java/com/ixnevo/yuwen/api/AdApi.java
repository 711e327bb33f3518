/*
 * Ad list and ad position endpoints, joined to the server_url resource when the class first loads.
 */
package com.ixnevo.yuwen.api;

import com.ixnevo.yuwen.App;
import com.ixnevo.yuwen.R;

public class AdApi {
    public static final String adsUrl = App.instance.getString(R.string.server_url) + "/api/ad/list";
    public static final String adPositionUrl = App.instance.getString(R.string.server_url) + "/api/ad/position";
}
