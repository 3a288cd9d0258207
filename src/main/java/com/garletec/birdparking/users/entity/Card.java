/*
 * Read-only holder for one card record tied to a parking lot by parking_id, with a count, an
 * original price, a price, a validity term and create and update times. Fields have getters but no
 * setters or constructor, so nothing in this class assigns them. MyPackage embeds one Card.
 */
package com.garletec.birdparking.users.entity;

import java.io.Serializable;

public class Card implements Serializable {
    private int id;

    private String name;

    private int parking_id;

    private int number;

    /**
     * Both prices are kept as strings, so any arithmetic on them needs parsing first.
     */
    private String original_price;

    private String price;

    private int validity_term;

    /**
     * The getter keeps the creata_time spelling, so callers use getCreata_time.
     */
    private String creata_time;

    private String update_time;

    private String status;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParking_id() {
        return parking_id;
    }

    public int getNumber() {
        return number;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getPrice() {
        return price;
    }

    public int getValidity_term() {
        return validity_term;
    }

    public String getCreata_time() {
        return creata_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getStatus() {
        return status;
    }
}
