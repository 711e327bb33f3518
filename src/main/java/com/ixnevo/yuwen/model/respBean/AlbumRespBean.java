/*
 * Response whose payload is an AlbumListBean page, plus the inherited code and message.
 */
package com.ixnevo.yuwen.model.respBean;

import com.ixnevo.yuwen.model.bean.AlbumListBean;

public class AlbumRespBean extends BaseRespBean {
    private AlbumListBean response;

    public AlbumListBean getResponse() {
        return response;
    }
}
