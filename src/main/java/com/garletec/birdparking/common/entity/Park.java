/*
 * Gson model of one car park in lists. It is Serializable so it can be passed in an Intent extra,
 * and field names must match the JSON keys.
 */
package com.garletec.birdparking.common.entity;

import java.io.Serializable;

/**
 * 停车场
 */
public class Park implements Serializable {

    private int id;
    private String name;
    private String img;
    private String jian;
    /**
     * distance and price are kept as the text the server sent, not parsed to numbers.
     */
    private String distance;
    private String price;
    /**
     * Stays 0 when the key is missing from the JSON.
     */
    private int usable_number;
    private String address;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getJian() {
        return jian;
    }

    public String getDistance() {
        return distance;
    }

    public String getPrice() {
        return price;
    }

    public int getUsable_number() {
        return usable_number;
    }

    public String getAddress() {
        return address;
    }
}
