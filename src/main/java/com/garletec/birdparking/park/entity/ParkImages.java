/*
 * Wraps a single Imgs object, which is only exposed through its getter.
 */
package com.garletec.birdparking.park.entity;

public class ParkImages {

    private Imgs imgs;

    public Imgs getImgs() {
        return imgs;
    }
}
