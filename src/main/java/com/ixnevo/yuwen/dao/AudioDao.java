/*
 * Fetches single audio records and pages of an album's audios through CachedRequest, reporting
 * every result on the event bus. Each method creates its own request, installs an anonymous filter
 * that parses the JSON into a response bean, adds its parameters after setup and then calls
 * execute. A filter returns true only for resultCode "0000". Each method has its own pair of
 * success and failure codes, and its outer catch posts the same failure code when setup or execute
 * throws. loadAlbumAudios and loadAlbumAudioPage hit the same URL with the same parameters and
 * differ only in what they post.
 */
package com.ixnevo.yuwen.dao;

import com.ixnevo.yuwen.api.AlbumApi;
import com.ixnevo.yuwen.api.AudioApi;
import com.ixnevo.yuwen.event.EventPoster;
import com.ixnevo.yuwen.model.respBean.AlbumAudiosRespBean;
import com.ixnevo.yuwen.model.respBean.AudioRespBean;
import com.ixnevo.yuwen.support.network.CachedRequest;
import com.ixnevo.yuwen.support.network.JsonParser;

public class AudioDao implements IDao {

    public AudioDao() {

    }

    public void loadAudio(int id) {
        try {

            CachedRequest cachedRequest = new CachedRequest();

            // Requests one audio by id; success posts 100080 with the response bean, and every
            // other outcome posts 100090.
            cachedRequest.setup(AudioApi.audioUrl, 1, new CachedRequest.ResultFilter() {
                @Override
                public boolean accept(String result) {

                    try {
                        if (result != null) {
                            AudioRespBean audioRespBean = (AudioRespBean) JsonParser.fromJson(result, AudioRespBean.class);
                            if (audioRespBean != null) {
                                if (audioRespBean.getResultCode().equals("0000")) {
                                    EventPoster.post(100080, audioRespBean.getResponse());
                                    return true;
                                } else {
                                    EventPoster.post(100090);
                                }
                            } else {
                                EventPoster.post(100090);
                            }
                        } else {
                            EventPoster.post(100090);
                        }

                        // Reached only after one of the branches above has already posted 100090,
                        // so the final return false below is hit only through the catch.
                        return false;
                    } catch (Exception e) {
                        EventPoster.post(100090);
                    }

                    return false;
                }
            });

            cachedRequest.params.put("audio_id", id);
            cachedRequest.execute();
        } catch (Exception e) {
            EventPoster.post(100090);
            e.printStackTrace();
        }
    }

    /**
     * Posts only getResponse().getList() under 100060, so subscribers do not receive the rest of
     * the response; failures post 100070.
     */
    public void loadAlbumAudios(int page, int pageSize, int albumId) {
        try {

            CachedRequest cachedRequest = new CachedRequest();

            cachedRequest.setup(AlbumApi.albumAudiosUrl, 1, new CachedRequest.ResultFilter() {
                @Override
                public boolean accept(String result) {

                    try {

                        if (result != null) {
                            AlbumAudiosRespBean albumAudiosRespBean = (AlbumAudiosRespBean) JsonParser.fromJson(result, AlbumAudiosRespBean.class);
                            if (albumAudiosRespBean != null) {
                                if (albumAudiosRespBean.getResultCode().equals("0000")) {
                                    // A "0000" response with a null response object throws here,
                                    // and the catch posts 100070 instead of the success event.
                                    EventPoster.post(100060, albumAudiosRespBean.getResponse().getList());
                                    return true;
                                } else {
                                    EventPoster.post(100070);
                                }
                            } else {
                                EventPoster.post(100070);
                            }
                        } else {
                            EventPoster.post(100070);
                        }
                    } catch (Exception e) {
                        EventPoster.post(100070);
                    }

                    return false;
                }
            });

            // page, page_size and album_id go in as the given ints with no range check here, so a
            // page of 0 or a negative size reaches the server unchanged.
            cachedRequest.params.put("page", page);
            cachedRequest.params.put("page_size", pageSize);
            cachedRequest.params.put("album_id", albumId);

            cachedRequest.execute();
        } catch (Exception e) {
            EventPoster.post(100070);
            e.printStackTrace();
        }
    }



    /**
     * Sends the same request as loadAlbumAudios, but on success it posts the whole response bean
     * under 100100 instead of its list; failures post 100110.
     */
    public void loadAlbumAudioPage(int page, int pageSize, int albumId) {
        try {

            CachedRequest cachedRequest = new CachedRequest();

            cachedRequest.setup(AlbumApi.albumAudiosUrl, 1, new CachedRequest.ResultFilter() {
                @Override
                public boolean accept(String result) {

                    try {
                        if (result != null) {
                            AlbumAudiosRespBean albumAudiosRespBean = (AlbumAudiosRespBean) JsonParser.fromJson(result, AlbumAudiosRespBean.class);
                            if (albumAudiosRespBean != null) {
                                if (albumAudiosRespBean.getResultCode().equals("0000")) {
                                    EventPoster.post(100100, albumAudiosRespBean.getResponse());
                                    return true;
                                } else {
                                    EventPoster.post(100110);
                                }
                            } else {
                                EventPoster.post(100110);
                            }
                        } else {
                            EventPoster.post(100110);
                        }
                    } catch (Exception e) {
                        EventPoster.post(100110);
                    }

                    return false;
                }
            });

            cachedRequest.params.put("page", page);
            cachedRequest.params.put("page_size", pageSize);
            cachedRequest.params.put("album_id", albumId);

            cachedRequest.execute();
        } catch (Exception e) {
            EventPoster.post(100110);
            e.printStackTrace();
        }
    }
}
