/*
 * Pairs an album with one page of its audios, together with paging counters. Unlike the models,
 * album and list have setters, so callers can build or replace the pair after loading.
 */
package com.ixnevo.yuwen.model.bean;

import com.ixnevo.yuwen.model.AlbumModel;
import com.ixnevo.yuwen.model.AudioModel;
import com.ixnevo.yuwen.model.respBean.IBean;

import java.util.List;

public class AlbumAudiosBean implements IBean {
    //专辑
    private AlbumModel album;
    //音频
    private List<AudioModel> list;
    private int pageNumber;
    private int pageSize;
    private int totalPage;
    private int totalRow;

    public List<AudioModel> getList() {
        return list;
    }

    public void setAlbum(AlbumModel album) {
        this.album = album;
    }

    public void setList(List<AudioModel> list) {
        this.list = list;
    }

    public AlbumModel getAlbum() {
        return album;
    }
}
