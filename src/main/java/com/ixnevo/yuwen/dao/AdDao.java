/*
 * Requests ad data from the server with CachedRequest and reports the outcome on the event bus
 * rather than returning it. Each method builds a new request, installs an anonymous ResultFilter
 * that parses the JSON body, adds any parameters after setup and then calls execute; the filter
 * returns true only when resultCode equals "0000". loadAds posts 100040 with the response on
 * success and 100050 otherwise, while loadAdPosition posts nothing.
 */
package com.ixnevo.yuwen.dao;

import com.ixnevo.yuwen.api.AdApi;
import com.ixnevo.yuwen.event.EventPoster;
import com.ixnevo.yuwen.model.respBean.AdListRespBean;
import com.ixnevo.yuwen.model.respBean.BaseRespBean;
import com.ixnevo.yuwen.support.network.CachedRequest;
import com.ixnevo.yuwen.support.network.JsonParser;

public class AdDao implements IDao {

    public AdDao() {

    }

    public void loadAds() {
        try {

            CachedRequest cachedRequest = new CachedRequest();

            // A null body, an unparseable body, a non-"0000" code and a thrown exception all end
            // in the same 100050 event, so subscribers cannot tell them apart.
            cachedRequest.setup(AdApi.adsUrl, 3, new CachedRequest.ResultFilter() {
                @Override
                public boolean accept(String result) {

                    try {
                        if (result != null) {
                            AdListRespBean adListRespBean = (AdListRespBean) JsonParser.fromJson(result, AdListRespBean.class);
                            if (adListRespBean != null) {
                                // A null resultCode makes equals throw NullPointerException, which
                                // the catch below also turns into 100050.
                                if (adListRespBean.getResultCode().equals("0000")) {
                                    EventPoster.post(100040, adListRespBean.getResponse());
                                    return true;
                                } else {
                                    EventPoster.post(100050);
                                }
                            } else {
                                EventPoster.post(100050);
                            }
                        } else {
                            EventPoster.post(100050);
                        }
                    } catch (Exception e) {
                        EventPoster.post(100050);
                    }

                    return false;
                }
            });

            cachedRequest.execute();
        } catch (Exception e) {
            EventPoster.post(100050);
            e.printStackTrace();
        }
    }

    public void loadAdPosition(int id) {
        try {

            CachedRequest cachedRequest = new CachedRequest();

            // This filter only answers true or false; no event is posted for either result.
            cachedRequest.setup(AdApi.adPositionUrl, 0, new CachedRequest.ResultFilter() {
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

            cachedRequest.params.put("pos_id", id);
            cachedRequest.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
