/*
 * Gson model of one merchant's details, with text fields and up to seven image strings filled from
 * JSON keys of the same names. A key missing from the JSON leaves its field null, or 0 for id.
 */
package com.garletec.birdparking.merchant_stores.bean;

/**
 * 商家详情
 */
public class MerchanData {

    private int id;
    private String name;
    private String address;
    /**
     * Distance text is kept as the server sent it.
     */
    private String distance;
    private String introduce;
    private String condition;
    /**
     * img is a separate field from the numbered img1 to img6.
     */
    private String img;
    private String img1;
    private String img2;
    private String img3;
    private String img4;
    private String img5;
    private String img6;

    public int getId() {
        return id;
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

    public String getIntroduce() {
        return introduce;
    }

    public String getCondition() {
        return condition;
    }

    public String getImg() {
        return img;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }

    public String getImg4() {
        return img4;
    }

    public String getImg5() {
        return img5;
    }

    public String getImg6() {
        return img6;
    }
}
