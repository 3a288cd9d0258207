/*
 * Gson wrapper for a page of car parks read from the JSON key data.
 */
package com.garletec.birdparking.common.entity;

import java.util.List;

/**
 * 停车场列表（一页）
 */
public class ParkList {

    private List<Park> data;

    public List<Park> getData() {
        return data;
    }
}
