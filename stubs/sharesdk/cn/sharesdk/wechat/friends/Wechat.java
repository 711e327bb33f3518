/*
 * Stand-in for the share SDK (a social service that is not served here): only the members the app
 * calls. See README.md, "Stand-ins".
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
