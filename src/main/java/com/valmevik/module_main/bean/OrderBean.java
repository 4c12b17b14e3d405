package com.valmevik.module_main.bean;

import java.io.Serializable;

/**
 * Answer of pay/create-order: the server's order id for the purchase about to start.
 */
public class OrderBean implements Serializable {

    /**
     * Null when the answer carries no order_id field.
     */
    private String order_id;

    public String getOrder_id() {
        return order_id;
    }
}
