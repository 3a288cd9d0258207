/*
 * Holds the order number produced by placing a bill, exposed read-only.
 */
package com.garletec.birdparking.parking_pay.entity;

/**
 * 下单结果
 */
public class BillCommit {

    private String order_sn;

    public String getOrder_sn() {
        return order_sn;
    }
}
