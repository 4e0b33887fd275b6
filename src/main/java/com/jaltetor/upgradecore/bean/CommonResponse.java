/*
 * Outer wrapper of the check-update reply: code and msg describe the reply and data carries the
 * upgrade details. A field absent from the reply keeps its default, 0 or null.
 */
package com.jaltetor.upgradecore.bean;

/**
 * 检查更新接口的外层结构：{"code":200,"msg":"ok","data":{UnityUpdateResponse}}
 */
public class CommonResponse {
    private int code;
    private String msg;
    private UnityUpdateResponse data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public UnityUpdateResponse getData() {
        return data;
    }

    public void setData(UnityUpdateResponse data) {
        this.data = data;
    }
}
