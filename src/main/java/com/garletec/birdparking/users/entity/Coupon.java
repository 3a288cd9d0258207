/*
 * Read-only coupon record linking a user, a shop_combo_id and a parking lot, with a numeric status
 * and create and update times. It carries the lot twice: as the parking_id number and as an
 * embedded ParkList object.
 */
package com.garletec.birdparking.users.entity;

import java.io.Serializable;

public class Coupon implements Serializable {

    private int id;

    private int user_id;

    private int shop_combo_id;

    private int parking_id;

    private String create_time;

    private String update_time;

    private int status;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getShop_combo_id() {
        return shop_combo_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public int getStatus() {
        return status;
    }

    public int getParking_id() {
        return parking_id;
    }

    /**
     * Declared after the getters. It holds a nested object beside parking_id, and nothing here
     * keeps the two consistent.
     */
    private ParkList parking;

    public ParkList getParking() {
        return parking;
    }
}
