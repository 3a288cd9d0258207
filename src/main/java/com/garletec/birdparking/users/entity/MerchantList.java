/*
 * Describes one favorited shop, keyed by shop_id, with name, address, distance text and image.
 * Despite its name it holds a single entry.
 */
package com.garletec.birdparking.users.entity;

/**
 * 收藏的商家
 */
public class MerchantList {

    private int shop_id;
    private String name;
    private String address;
    private String distance;
    private String img;

    public int getShop_id() {
        return shop_id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getImg() {
        return img;
    }
}
