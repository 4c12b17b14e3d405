/*
 * Mutable holder for one purchase's details. It is built empty through the no-argument constructor
 * and then filled through the setters, one per field, and because it is Serializable it can be
 * stored on the device as is. All six fields are strings, purchaseTime included, so the time is
 * kept in whatever text form its setter receives, and nothing here checks that any field was set
 * before the object is used.
 */
package com.valmevik.module_main.bean;

import java.io.Serializable;

/**
 * A Play purchase kept on the device until the server (pay/googlePayPurchaseVerify) has
 * confirmed it; the fields are the parameters of that request.
 */
public class PurchaseBean implements Serializable {

    private String orderId;
    private String productId;
    private String packageName;
    private String purchaseTime;
    private String purchaseToken;
    private String internal_order_id;

    public PurchaseBean() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getInternal_order_id() {
        return internal_order_id;
    }

    public void setInternal_order_id(String internal_order_id) {
        this.internal_order_id = internal_order_id;
    }
}
