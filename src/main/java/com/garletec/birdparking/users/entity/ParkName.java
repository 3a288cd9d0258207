package com.garletec.birdparking.users.entity;

import java.io.Serializable;

/**
 * Holds one park name string, exposed read-only.
 */
public class ParkName implements Serializable {
    public String getName() {
        return name;
    }

    private String name;
}
