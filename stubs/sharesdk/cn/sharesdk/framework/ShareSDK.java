/*
 * Stand-in for the share SDK (a social service that is not served here): only the members the app
 * calls. See README.md, "Stand-ins".
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /** Nothing to set up: the one-key share works with the activity it is shown from. */
    public static void initSDK(Context ctx) {
    }
}
