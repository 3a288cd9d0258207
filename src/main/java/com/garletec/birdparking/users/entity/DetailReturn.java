/*
 * Wraps one page of recharge records under a data field, read-only.
 */
package com.garletec.birdparking.users.entity;

import java.util.List;

/**
 * 充值记录列表（一页）
 */
public class DetailReturn {

    private List<RechargeRecord> data;

    public List<RechargeRecord> getData() {
        return data;
    }
}
