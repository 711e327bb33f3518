/*
 * Loads the app list and single-app records from AppApi through CachedRequest. loadApps parses the
 * body as AppListRespBean and posts 100020 with the response on resultCode "0000" and 100030
 * otherwise. For the failures it can classify, it also shows a toast. loadApp only returns the
 * filter's true or false and posts nothing. Both build a new request per call, install the filter
 * with setup, add parameters and then execute.
 */
package com.ixnevo.yuwen.dao;

import com.ixnevo.yuwen.App;
import com.ixnevo.yuwen.R;
import com.ixnevo.yuwen.api.AppApi;
import com.ixnevo.yuwen.event.EventPoster;
import com.ixnevo.yuwen.model.respBean.AppListRespBean;
import com.ixnevo.yuwen.model.respBean.BaseRespBean;
import com.ixnevo.yuwen.support.toast.ToastUtil;
import com.ixnevo.yuwen.support.network.CachedRequest;
import com.ixnevo.yuwen.support.network.JsonParser;

public class AppDao implements IDao {

    public AppDao() {

    }

    public void loadApps() {
        try {

            CachedRequest cachedRequest = new CachedRequest();

            cachedRequest.setup(AppApi.appsUrl, 3, new CachedRequest.ResultFilter() {
                @Override
                public boolean accept(String result) {

                    try {

                        if (result != null) {
                            AppListRespBean appListRespBean = (AppListRespBean) JsonParser.fromJson(result, AppListRespBean.class);
                            if (appListRespBean != null) {
                                if (appListRespBean.getResultCode().equals("0000")) {
                                    EventPoster.post(100020, appListRespBean.getResponse());
                                    return true;
                                } else {
                                    // A server rejection toasts the server's own text from getMsg,
                                    // while a null body or a null parse result below toasts the
                                    // no_network string. A thrown exception, here or in the outer
                                    // catch, posts 100030 with no toast.
                                    EventPoster.post(100030);
                                    ToastUtil.showToast(appListRespBean.getMsg());
                                }
                            } else {
                                ToastUtil.showToast(App.instance.getString(R.string.no_network));
                                EventPoster.post(100030);
                            }
                        } else {
                            ToastUtil.showToast(App.instance.getString(R.string.no_network));
                            EventPoster.post(100030);
                        }
                    } catch (Exception e) {
                        EventPoster.post(100030);
                    }

                    return false;
                }
            });

            cachedRequest.execute();
        } catch (Exception e) {
            EventPoster.post(100030);
            e.printStackTrace();
        }
    }

    public void loadApp(int id) {
        try {

            CachedRequest cachedRequest = new CachedRequest();

            // Success here means only that resultCode is "0000"; the rest of the body is not read
            // and no event is posted.
            cachedRequest.setup(AppApi.appUrl, 0, new CachedRequest.ResultFilter() {
                @Override
                public boolean accept(String result) {

                    try {
                        if (result != null) {
                            BaseRespBean baseRespBean = (BaseRespBean) JsonParser.fromJson(result, BaseRespBean.class);
                            if (baseRespBean != null) {
                                if (baseRespBean.getResultCode().equals("0000")) {

                                    return true;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    return false;
                }
            });

            // The id is sent as an int under "app_id", added after setup and before execute.
            cachedRequest.params.put("app_id", id);
            cachedRequest.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
