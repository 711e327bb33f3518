/*
 * Response whose payload is the VersionModel with update details, plus the inherited result code
 * and message.
 */
package com.ixnevo.yuwen.model.respBean;

import com.ixnevo.yuwen.model.VersionModel;

/**
 * APP版本更新相关返回数据RespBean<br>
 */
public class VersionRespBean extends BaseRespBean {
    //APP版本更新资讯Model
    private VersionModel response;
    //APP版本更新资讯Model
    public VersionModel getResponse() {
        return response;
    }
}
