/*
 * One recharge entry: its creation time, the amount and its type, all kept as strings and
 * read-only.
 */
package com.garletec.birdparking.users.entity;

/**
 * 充值记录
 */
public class RechargeRecord {

    private String create_time;
    private String money;
    private String type;

    public String getCreate_time() {
        return create_time;
    }

    public String getMoney() {
        return money;
    }

    public String getType() {
        return type;
    }
}
