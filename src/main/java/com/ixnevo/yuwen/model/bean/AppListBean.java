/*
 * Wraps a list of AppModel entries, which getList returns unchanged.
 */
package com.ixnevo.yuwen.model.bean;

import com.ixnevo.yuwen.model.AppModel;
import com.ixnevo.yuwen.model.respBean.IBean;

import java.util.List;

public class AppListBean implements IBean {
    private List<AppModel> list;

    public List<AppModel> getList() {
        return list;
    }
}
