/*
 * Three values for a pie chart: two string entries and a float total. Unlike the other entity
 * classes it has setters, so callers can build and change it themselves.
 */
package com.garletec.birdparking.park.entity;

public class PieChartData {
    private String order;
    private String card_order;
    private float all;

    public String getOrder() {
        return order;
    }

    public String getCard_order() {
        return card_order;
    }

    public float getAll() {
        return all;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setCard_order(String card_order) {
        this.card_order = card_order;
    }

    public void setAll(float all) {
        this.all = all;
    }
}
