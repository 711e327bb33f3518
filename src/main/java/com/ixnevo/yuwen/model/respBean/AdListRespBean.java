/*
 * Response whose payload is a list of AdModel, on top of BaseRespBean's result code and message.
 */
package com.ixnevo.yuwen.model.respBean;

import com.ixnevo.yuwen.model.AdModel;

import java.util.List;

public class AdListRespBean extends BaseRespBean {
    //广告列表
    private List<AdModel> response;

    //广告列表
    public List<AdModel> getResponse() {
        return response;
    }
}
