/*
 * Response whose payload is an AppListBean, plus the inherited result code and message.
 */
package com.ixnevo.yuwen.model.respBean;

import com.ixnevo.yuwen.model.bean.AppListBean;

public class AppListRespBean extends BaseRespBean {
    private AppListBean response;

    public AppListBean getResponse() {
        return response;
    }
}
