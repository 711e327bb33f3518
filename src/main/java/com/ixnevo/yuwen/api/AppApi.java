/*
 * App list and app report endpoints under the server_url resource.
 */
package com.ixnevo.yuwen.api;

import com.ixnevo.yuwen.App;
import com.ixnevo.yuwen.R;

public class AppApi {
    public static final String appsUrl = App.instance.getString(R.string.server_url) + "/api/app/list";
    public static final String appUrl = App.instance.getString(R.string.server_url) + "/api/app/report";
}
