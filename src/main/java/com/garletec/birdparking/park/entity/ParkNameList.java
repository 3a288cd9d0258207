/*
 * One id-and-name entry, as collected into a list by GetParkName.
 */
package com.garletec.birdparking.park.entity;

public class ParkNameList {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
