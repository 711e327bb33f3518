/*
 * Holds the latest-version details for app updates: version code, introduction text, download url
 * and a force flag. getFforce returns the raw int, so callers decide which value means a forced
 * update.
 */
package com.ixnevo.yuwen.model;

/**
 * APP版本更新相关Model<br>
 */
public class VersionModel implements IModel {
    //最新版本名称
    private String version_name;
    //通道
    private String passageway;
    //版本号
    private int version_code;
    //版本简历
    private String version_introduction;
    //最新版本地址
    private String url;
    //是否强制更新
    private int fforce;
    //下载地址
    public String getUrl() {
        return url;
    }
    //版本号
    public int getVersionCode() {
        return version_code;
    }
    //版本简历
    public String getVersionIntroduction() {
        return version_introduction;
    }
    //是否强制更新
    public int getFforce() {
        return fforce;
    }
}
