/*
 * Application startup: keeps itself in a static field and initializes Fresco. It then records the
 * cache directory path, screen width, screen density, device id and Wi-Fi MAC address in AppConfig
 * under fixed keys.
 */
package com.ixnevo.yuwen;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ixnevo.yuwen.support.AppConfig;
import com.facebook.drawee.backends.pipeline.Fresco;

public class App extends Application {
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must be set first: the Api classes build their static URLs from App.instance when
        // they first load.
        instance = this;
        Fresco.initialize(this);

        AppConfig.getInstance().setValue("gPathCache", getCacheDir().getAbsolutePath());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        AppConfig.getInstance().setValue("screenwidth", metrics.widthPixels);
        AppConfig.getInstance().setValue("screendensity", metrics.density);
        try {
            // Without phone-state permission this throws SecurityException; the trace is printed
            // and the imei key stays unset.
            AppConfig.getInstance().setValue("imei", ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        AppConfig.getInstance().setValue("mac_address", ((WifiManager) getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress());
    }
}
