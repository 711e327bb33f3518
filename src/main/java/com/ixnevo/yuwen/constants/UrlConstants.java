package com.ixnevo.yuwen.constants;

import com.ixnevo.yuwen.App;
import com.ixnevo.yuwen.R;

/**
 * Built when the class first loads, so App.instance must be set by then.
 */
public class UrlConstants {
    // the audio page that shares link to
    public static final String AUDIO_PAGE_URL = App.instance.getString(R.string.server_url) + "/files/audio.html";
}
