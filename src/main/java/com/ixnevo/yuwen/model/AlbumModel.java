/*
 * Holds one album entry with its display fields, an int jump flag and a nested ActionModel jump
 * configuration. That configuration stays null unless the field was filled, so callers reading
 * getActionData must allow for null.
 */
package com.ixnevo.yuwen.model;

/**
 * 专辑Model<br>
 */
public class AlbumModel implements IModel {
    private int id;
    //专辑名称
    private String name;
    //专辑图片
    private String avatar;
    //专辑描述
    private String description;
    //点赞数量
    private int praise;
    //播放次数
    private int play;
    private String latest;
    private int rank;
    private int status;
    //跳转配置
    private ActionModel actionData;
    //是否跳转
    private int is_action;
    private int flag;

    //是否跳转
    public int getIsAction() {
        // Returned as a raw int, so callers decide which values mean a jump is configured.
        return is_action;
    }
    //跳转配置
    public ActionModel getActionData() {
        return actionData;
    }
    //ID
    public int getId() {
        return id;
    }
    //专辑名称
    public String getName() {
        return name;
    }
    //描述
    public String getDescription() {
        return description;
    }
    //图片
    public String getAvatar() {
        return avatar;
    }
}
