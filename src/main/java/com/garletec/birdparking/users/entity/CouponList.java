/*
 * One row of the list shown by CouponGrantFragment. Its id is what that fragment posts when a row
 * is clicked. Unlike most sibling entities, it does not implement Serializable.
 */
package com.garletec.birdparking.users.entity;

public class CouponList {

    private String park_name;

    private String card_name;

    private int id;

    private String plate_no;

    public String getPark_name() {
        return park_name;
    }

    private String operation_time;

    public String getCard_name() {
        return card_name;
    }

    public int getId() {
        return id;
    }

    public String getPlate_no() {
        return plate_no;
    }

    public String getOperation_time() {
        return operation_time;
    }
}
