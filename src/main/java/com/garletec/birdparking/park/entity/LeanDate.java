/*
 * Holds one lane record for a parking lot: the terminal, the lane's id, name and type, and the
 * charge computer attached to it. There are no setters, so the fields are filled by whatever
 * builds the object. Being Serializable lets it be stored or passed as a single object.
 */
package com.garletec.birdparking.park.entity;

import java.io.Serializable;

public class LeanDate implements Serializable {

    private int id;
    private int parking_id;
    private String termID;
    private String vehicleLaneID;
    private String vehicleLaneName;
    private String vehicleLaneType;
    private String chargeComputerID;
    private String chargeComputerName;

    public int getId() {
        return id;
    }

    public int getParking_id() {
        return parking_id;
    }

    public String getTermID() {
        return termID;
    }

    public String getVehicleLaneID() {
        return vehicleLaneID;
    }

    public String getVehicleLaneName() {
        return vehicleLaneName;
    }

    public String getVehicleLaneType() {
        return vehicleLaneType;
    }

    public String getChargeComputerID() {
        return chargeComputerID;
    }

    public String getChargeComputerName() {
        return chargeComputerName;
    }
}
