/*
 * Base of every response type here: it holds the result code and message as strings, and each
 * subclass adds a typed response payload.
 */
package com.ixnevo.yuwen.model.respBean;

/**
 * 网络访问返回数据BaseModel<br>
 */
public class BaseRespBean implements IBean {
    //网络访问响应码
    private String resultCode;
    //网络访问返回信息
    private String msg;

    //网络访问响应码
    public String getResultCode() {
        return resultCode;
    }
    //网络访问返回信息
    public String getMsg() {
        return msg;
    }
}
