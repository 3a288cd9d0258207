/*
 * Serializable holder for an Alipay app-pay reply: the nested Response fields plus the sign
 * string; it has no accessors, so only toString exposes them.
 */
package com.garletec.birdparking.parking_pay.entity;

import java.io.Serializable;

/**
 * 支付宝支付响应信息实体类
 */
public class AlipayResponse implements Serializable {
    /**
     * 支付宝支付响应信息
     */
    private Response alipay_trade_app_pay_response;

    /**
     * 签名信息
     */
    private String sign;

    @Override
    public String toString() {
        return "AlipayResponse{" +
                "alipay_trade_app_pay_response=" + alipay_trade_app_pay_response +
                ", sign='" + sign + '\'' +
                '}';
    }
}
