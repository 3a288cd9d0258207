/*
 * Describes one parking lot by parking_id with name, address, distance text and image. It is
 * Serializable so it can be passed between screens, and despite its name it holds a single lot.
 */
package com.garletec.birdparking.users.entity;

import java.io.Serializable;

/**
 * 收藏的停车场，也是优惠卡所属的停车场
 */
public class ParkList implements Serializable {

    private int parking_id;
    private String name;
    private String address;
    private String distance;
    private String img;

    public int getParking_id() {
        return parking_id;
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
