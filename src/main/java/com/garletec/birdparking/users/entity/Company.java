/*
 * Describes one merchant by id, name, introduction, address, distance and image, all read-only.
 * Distance is kept as text, so it is displayed as given and not computed here.
 */
package com.garletec.birdparking.users.entity;

/**
 * 商家
 */
public class Company {

    private int id;
    private String name;
    private String introduce;
    private String address;
    private String distance;
    private String img;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntroduce() {
        return introduce;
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
