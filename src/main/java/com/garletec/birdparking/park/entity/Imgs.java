/*
 * Gson model of up to three car park image strings from keys img1 to img3; a missing key leaves
 * its field null.
 */
package com.garletec.birdparking.park.entity;

/**
 * 停车场图片
 */
public class Imgs {

    private String img1;
    private String img2;
    private String img3;

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }
}
