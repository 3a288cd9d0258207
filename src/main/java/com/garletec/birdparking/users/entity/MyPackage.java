/*
 * A purchased card package: the park name, the plate it applies to, a deadline_time string and the
 * full Card it was bought from.
 */
package com.garletec.birdparking.users.entity;

import java.io.Serializable;

public class MyPackage implements Serializable {
    private String park_name;
    /**
     * A nested Card object, so its price and validity data come with this record rather than as a
     * separate lookup by id.
     */
    private Card card;
    private String deadline_time;
    private String plate_no;

    public String getPark_name() {
        return park_name;
    }

    public String getDeadline_time() {
        return deadline_time;
    }

    public String getPlate_no() {
        return plate_no;
    }

    public Card getCard() {
        return card;
    }
}
