/*
 * Gson model of one home banner, holding only the image string from the key img.
 */
package com.garletec.birdparking.home.entity;

/**
 * 首页广告图
 */
public class HomeImage {

    private String img;

    public String getImg() {
        return img;
    }
}
