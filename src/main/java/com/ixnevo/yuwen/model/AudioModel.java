/*
 * Holds one audio track: id, name, content text, a current url and an array of alternative urls.
 * setUrl is the only mutator, and MusicPlayService's onError uses it to switch playback to
 * urls[1].
 */
package com.ixnevo.yuwen.model;

/**
 * 音频Model<br>
 */
public class AudioModel implements IModel {
    private int id;
    //名称
    private String name;
    //地址
    private String url;
    //所有的URL
    private String[] urls;
    //内容
    private String content;
    //时长 小时数
    private int hours;
    //大小
    private double size;

    public String getContent() {
        return content;
    }

    //在播放的时候临时设置URL
    public void setUrl(String url) {
        this.url = url;
    }

    //ID
    public int getId() {
        return id;
    }

    //名称
    public String getName() {
        return name;
    }
    //地址
    public String getUrl() {
        return url;
    }

    public String[] getUrls() {
        return urls;
    }
}
