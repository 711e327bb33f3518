/*
 * The version check endpoint under the server_url resource.
 */
package com.ixnevo.yuwen.api;

import com.ixnevo.yuwen.App;
import com.ixnevo.yuwen.R;

public class VersionApi {
    public static final String url = App.instance.getString(R.string.server_url) + "/api/version/check";
}
