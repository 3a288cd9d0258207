/*
 * Read-only purchase record tied to a parking lot: name, quantity, original price, price,
 * deduction, a status code, and creation and update times. Prices and times stay strings as
 * received, so parse them before comparing or computing. Being Serializable lets it be stored or
 * passed as one object.
 */
package com.garletec.birdparking.park.entity;

import java.io.Serializable;

public class Purchase implements Serializable {

    private int id;
    private int parking_id;
    private String name;
    private int number;
    private String original_price;
    private String price;
    private String deduction_price;
    /**
     * A bare int whose codes are not defined in this class.
     */
    private int status;
    private String create_time;
    private String update_time;

    public String getName() {
        return name;
    }

    public String getDeduction_price() {
        return deduction_price;
    }

    public String getPrice() {
        return price;
    }

    public int getId() {
        return id;
    }

    public int getParking_id() {
        return parking_id;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public int getNumber() {
        return number;
    }

    public int getStatus() {
        return status;
    }



}
