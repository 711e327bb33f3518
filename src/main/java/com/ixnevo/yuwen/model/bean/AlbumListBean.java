/*
 * Wraps one page of albums; only the list is exposed, and the page number and size have no
 * getters.
 */
package com.ixnevo.yuwen.model.bean;

import com.ixnevo.yuwen.model.AlbumModel;
import com.ixnevo.yuwen.model.respBean.IBean;

import java.util.List;

public class AlbumListBean implements IBean {
    private int pageNumber;
    private int pageSize;
    private List<AlbumModel> list;

    public List<AlbumModel> getList() {
        return list;
    }
}
