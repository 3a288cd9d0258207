/*
 * Wraps the wallet balance as a string that is never parsed here.
 */
package com.garletec.birdparking.users.entity;

/**
 * 钱包余额
 */
public class Money {

    private String money;

    public String getMoney() {
        return money;
    }
}
