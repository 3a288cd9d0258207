/*
 * Holds one store card record as a read-only bean: eight fields with getters only and no setters
 * or constructor, so values stay at 0 or null unless something outside the class fills them. The
 * times and statuses are kept as plain strings, with no parsing or checking here.
 */
package com.garletec.birdparking.merchant_stores.bean;

public class StoreCardList {

    private int id;
    private int shop_combo_id;
    private String media_no;
    private String current_time;
    private String status;
    private String lower_status;
    private String create_time;
    private String update_time;

    public int getId() {
        return id;
    }

    public int getShop_combo_id() {
        return shop_combo_id;
    }

    public String getMedia_no() {
        return media_no;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public String getStatus() {
        return status;
    }

    public String getLower_status() {
        return lower_status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }
}
