/*
 * Loads the album list from AlbumApi.albumsUrl through CachedRequest and reports it on the event
 * bus. The anonymous filter parses the body as AlbumRespBean; on resultCode "0000" it posts 100000
 * with the inner list and returns true. Every other outcome posts 100010, including exceptions
 * from setup or execute.
 */
package com.ixnevo.yuwen.dao;

import com.ixnevo.yuwen.api.AlbumApi;
import com.ixnevo.yuwen.event.EventPoster;
import com.ixnevo.yuwen.model.respBean.AlbumRespBean;
import com.ixnevo.yuwen.support.network.CachedRequest;
import com.ixnevo.yuwen.support.network.JsonParser;

public class AlbumDao implements IDao {

    public AlbumDao() {

    }

    public void loadAlbums() {
        try {

            CachedRequest cachedRequest = new CachedRequest();

            cachedRequest.setup(AlbumApi.albumsUrl, 1, new CachedRequest.ResultFilter() {
                @Override
                public boolean accept(String result) {

                    try {

                        if (result != null) {
                            AlbumRespBean albumRespBean = (AlbumRespBean) JsonParser.fromJson(result, AlbumRespBean.class);
                            if (albumRespBean != null) {
                                if (albumRespBean.getResultCode().equals("0000")) {
                                    // A "0000" response whose getResponse() is null throws here,
                                    // and the catch posts 100010 instead of the success event.
                                    EventPoster.post(100000, albumRespBean.getResponse().getList());
                                    return true;
                                } else {
                                    EventPoster.post(100010);
                                }
                            } else {
                                EventPoster.post(100010);
                            }
                        } else {
                            EventPoster.post(100010);
                        }
                    } catch (Exception e) {
                        EventPoster.post(100010);
                    }
                    return false;
                }
            });

            // Parameters are sent as strings: type "1", page "1" and page_size "200", so one call
            // asks for at most the first 200 albums.
            cachedRequest.params.put("type", "1");
            cachedRequest.params.put("page", "1");
            cachedRequest.params.put("page_size", "200");

            cachedRequest.execute();
        } catch (Exception e) {
            EventPoster.post(100010);
            e.printStackTrace();
        }
    }
}
