/*
 * Holds a reply made of a callbackId, an int status and a data payload typed Object, so any value
 * can be placed in it. callbackId has the same name as the field in JsRequestBean.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;

public class JsResponseBean implements Serializable {

    private String callbackId;
    private int status;
    private Object data;

    public String getCallbackId() {
        return callbackId;
    }

    public Object getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
