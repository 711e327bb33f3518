/*
 * Response whose payload is a YouzanTokenModel, plus the inherited result code and message.
 */
package com.ixnevo.yuwen.model.respBean;

import com.ixnevo.yuwen.model.YouzanTokenModel;

public class YouzanTokenResponse extends BaseRespBean {
    private YouzanTokenModel response;

    public YouzanTokenModel getResponse() {
        return response;
    }
}
