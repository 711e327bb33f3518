/*
 * Holds one advertisement record: its slot, title, image, jump type and link, each exposed through
 * a read-only getter. No setters exist, so values come only from whatever fills the fields
 * directly.
 */
package com.ixnevo.yuwen.model;

/**
 * 广告Model<br>
 */
public class AdModel implements IModel{
    private int id;
    //广告位
    private int pos_id;
    //标题
    private String note;
    private String avatar;
    //跳转类型
    private int type;
    //链接
    private String url;
    private int product_id;
    private int status;

    //标题
    public String getNote() {
        return note;
    }
    //广告位
    public int getPosId() {
        return pos_id;
    }
    //图片
    public String getAvatar() {
        return avatar;
    }
    //链接
    public String getUrl() {
        return url;
    }
    //跳转类型
    public int getType() {
        return type;
    }
}
