/*
 * Holds two strings, userId and expired_date, through plain accessors. expired_date stays text, so
 * any date comparison needs parsing first.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;

public class PurchaseVerifyBean implements Serializable {

    private String userId;
    private String expired_date;

    public String getExpired_date() {
        return expired_date;
    }

    public String getUserId() {
        return userId;
    }

    public void setExpired_date(String expired_date) {
        this.expired_date = expired_date;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
