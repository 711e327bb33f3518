/*
 * Asks the server for version information and reports the answer on the event bus. checkVersion
 * first reads the channel from the application's manifest meta-data, then sends it with type_id 1
 * through CachedRequest. The filter posts 100120 with the response on resultCode "0000" and 100130
 * on every other outcome. needToast never changes the request; it travels in each event as the
 * string "true" or "false".
 */
package com.ixnevo.yuwen.dao;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixnevo.yuwen.App;
import com.ixnevo.yuwen.api.VersionApi;
import com.ixnevo.yuwen.event.EventPoster;
import com.ixnevo.yuwen.model.respBean.VersionRespBean;
import com.ixnevo.yuwen.support.network.CachedRequest;
import com.ixnevo.yuwen.support.network.JsonParser;

public class VersionDao implements IDao {

    public VersionDao() {

    }

    public void checkVersion(final boolean needToast) {

        ApplicationInfo appInfo = null;
        String channel = null;
        try {
            appInfo = App.instance.getPackageManager()
                    .getApplicationInfo(App.instance.getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // This runs even when the package lookup above failed, in which case channel is still null
        // when it is put under "app_id".
        try {
            CachedRequest cachedRequest = new CachedRequest();

            cachedRequest.setup(VersionApi.url, 0, new CachedRequest.ResultFilter() {
                @Override
                public boolean accept(String result) {

                    try {

                        if (result != null) {
                            VersionRespBean versionRespBean = (VersionRespBean) JsonParser.fromJson(result, VersionRespBean.class);
                            if (versionRespBean != null) {
                                if (versionRespBean.getResultCode().equals("0000")) {

                                    // Only the overload taking an IModel and a message fits this
                                    // call, so the flag becomes the Event's message and the
                                    // response becomes its data.
                                    EventPoster.post(100120, versionRespBean.getResponse(), String.valueOf(needToast));
                                    return true;
                                } else {

                                    // This resolves to the code-and-message overload, so the
                                    // failure event carries the flag as its message and has no
                                    // data.
                                    EventPoster.post(100130, String.valueOf(needToast));
                                }
                            } else {

                                EventPoster.post(100130, String.valueOf(needToast));
                            }
                        } else {

                            EventPoster.post(100130, String.valueOf(needToast));
                        }
                    } catch (Exception e) {

                        EventPoster.post(100130, String.valueOf(needToast));
                    }

                    return false;
                }
            });
            cachedRequest.params.put("type_id", 1);
            cachedRequest.params.put("app_id", channel);

            cachedRequest.execute();
        } catch (Exception e) {

            EventPoster.post(100130, String.valueOf(needToast));
            e.printStackTrace();
        }
    }
}
