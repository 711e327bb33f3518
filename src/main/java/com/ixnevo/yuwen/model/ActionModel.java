package com.ixnevo.yuwen.model;

/**
 * 活动Model
 */
public class ActionModel implements IModel {
    //跳转类型
    private int action;
    /**
     * Jump settings attached to an album; getAction gives the jump type and getActionUrl gives the
     * target URL.
     */
    private int action_id;
    private String action_url;
    //url
    public String getActionUrl() {
        return action_url;
    }
    //跳转类型
    public int getAction() {
        return action;
    }
}
