/*
 * Gson model of one parking plan with id, name and price text, Serializable so it can go into an
 * Intent or Bundle.
 */
package com.garletec.birdparking.park.entity;

import java.io.Serializable;

/**
 * 停车套餐（年卡、季卡、月卡）
 */
public class SetMeal implements Serializable {

    private int id;
    private String name;
    private String price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
