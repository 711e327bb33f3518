package com.ixnevo.yuwen.model;

/**
 * 活动Model
 */
public class ActionModel implements IModel {
    //跳转类型
    private int action;
    /**
     * Jump settings attached to an album; getType gives the jump type and getUrl gives the
     * target URL.
     */
    private int action_id;
    private String action_url;
    //url
    public String getUrl() {
        return action_url;
    }
    //跳转类型
    public int getType() {
        return action;
    }
}
