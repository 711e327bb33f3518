/*
 * Response whose payload is one AlbumAudiosBean, alongside the inherited result code and message.
 */
package com.ixnevo.yuwen.model.respBean;

import com.ixnevo.yuwen.model.bean.AlbumAudiosBean;

public class AlbumAudiosRespBean extends BaseRespBean {
    private AlbumAudiosBean response;

    public AlbumAudiosBean getResponse() {
        return response;
    }
}
