/*
 * The audio detail endpoint under the server_url resource.
 */
package com.ixnevo.yuwen.api;

import com.ixnevo.yuwen.App;
import com.ixnevo.yuwen.R;

public class AudioApi {
    public static final String audioUrl = App.instance.getString(R.string.server_url) + "/api/audio/detail";
}
