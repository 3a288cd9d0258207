/*
 * Gson model of one notice; fields are filled by name from the JSON, so names such as create_time
 * must match the server keys.
 */
package com.garletec.birdparking.common.entity;

/**
 * 公告
 */
public class MessageData {

    private int id;
    private String title;
    private String content;
    private String create_time;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}
