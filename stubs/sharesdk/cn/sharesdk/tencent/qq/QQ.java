/*
 * Stand-in for the share SDK (a social service that is not served here): only the members the app
 * calls. See README.md, "Stand-ins".
 */
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
