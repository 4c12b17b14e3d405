/*
 * Pairs a PurchaseBean with a user id string so both travel as one Serializable object; the
 * constructor takes both, and each setter replaces one later.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;

public class VerifyErrorBean implements Serializable {
    private PurchaseBean purchaseBean;
    private String userId;

    public VerifyErrorBean(PurchaseBean purchaseBean, String userId) {
        this.purchaseBean = purchaseBean;
        this.userId = userId;
    }

    public PurchaseBean getPurchaseBean() {
        return purchaseBean;
    }

    public void setPurchaseBean(PurchaseBean purchaseBean) {
        this.purchaseBean = purchaseBean;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
