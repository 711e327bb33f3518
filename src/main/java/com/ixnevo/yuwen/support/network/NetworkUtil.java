/*
 * Reports whether the system has an active network that is marked available, using the
 * ConnectivityManager from the application instance.
 */
package com.ixnevo.yuwen.support.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ixnevo.yuwen.App;

public class NetworkUtil {
    // check network connected or not
    public static boolean isNetworkAvailable() {
        ConnectivityManager conn = (ConnectivityManager) App.instance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when there is no active network at all.
        return conn.getActiveNetworkInfo() != null
                && conn.getActiveNetworkInfo().isAvailable();

    }
}
