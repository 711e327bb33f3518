/*
 * Holds one app listing: id, name, avatar, introduction and link. Each getter returns its field
 * unchanged, and no setters exist.
 */
package com.ixnevo.yuwen.model;

/**
 * APP相关Model
 */
public class AppModel implements IModel {
    private int id;
    private String app_name;
    private String app_avatar;
    private String app_introduce;
    private String app_url;
    private String create_date;

    public int getId() {
        return id;
    }
    public String getAppName() {
        return app_name;
    }
    public String getAppAvatar() {
        return app_avatar;
    }
    public String getAppIntroduce() {
        return app_introduce;
    }
    public String getAppUrl() {
        return app_url;
    }

}
