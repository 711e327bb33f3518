/*
 * Sends login and open requests to YouzanApi through CachedRequest and leaves all response
 * handling to the ResultFilter the caller passes in. Neither method posts events; exceptions from
 * building or executing a request are only printed.
 */
package com.ixnevo.yuwen.dao;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ixnevo.yuwen.App;
import com.ixnevo.yuwen.R;
import com.ixnevo.yuwen.api.YouzanApi;
import com.ixnevo.yuwen.support.AppConfig;
import com.ixnevo.yuwen.support.network.CachedRequest;
import com.ixnevo.yuwen.support.network.HashUtil;

public class YouzanDao implements IDao {

    public static void loginYouzan(CachedRequest.ResultFilter resultFilter) {
        try {

            // getLine1Number can return null, so it is replaced with an empty string and the
            // telephone parameter is never null.
            String phone = ((TelephonyManager) App.instance.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            if (phone == null) {
                phone = "";
            }

            CachedRequest cachedRequest = new CachedRequest();

            cachedRequest.setup(YouzanApi.loginUrl, 0, resultFilter);

            // uid is the HashUtil.hash of the imei and mac_address config values joined with the
            // product_id resource. nick_name repeats the same hash after the app name and "用户".
            cachedRequest.params.put("uid", HashUtil.hash(AppConfig.getInstance().getValue("imei") + AppConfig.getInstance().getValue("mac_address") + App.instance.getString(R.string.product_id)));
            cachedRequest.params.put("nick_name", App.instance.getString(R.string.app_name) + "用户" + HashUtil.hash(
                    AppConfig.getInstance().getValue("imei") + AppConfig.getInstance().getValue("mac_address") + App.instance.getString(R.string.product_id)));
            cachedRequest.params.put("telephone", phone);

            cachedRequest.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openYouzan(CachedRequest.ResultFilter resultFilter) {
        try {
            CachedRequest cachedRequest = new CachedRequest();
            cachedRequest.setup(YouzanApi.openUrl, 0, resultFilter);

            cachedRequest.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
