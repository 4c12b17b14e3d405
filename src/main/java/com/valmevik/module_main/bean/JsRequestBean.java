/*
 * Holds one request made of action, callbackId and params, all plain strings. params is kept as an
 * unparsed string, and this class does not look inside it.
 */
package com.valmevik.module_main.bean;

public class JsRequestBean {

    /**
     * webApi协议
     */

    private String action;
    private String callbackId;
    private String params;

    public String getAction() {
        return action;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getParams() {
        return params;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
