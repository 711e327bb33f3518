/*
 * Album list and album audios endpoints, joined to the server_url resource when the class first
 * loads.
 */
package com.ixnevo.yuwen.api;

import com.ixnevo.yuwen.App;
import com.ixnevo.yuwen.R;

public class AlbumApi {
    public static final String albumsUrl = App.instance.getString(R.string.server_url) + "/api/album/list";
    public static final String albumAudiosUrl = App.instance.getString(R.string.server_url) + "/api/album/audios";
}
