/*
 * Serializable payload nested in AlipayResponse, keeping the reply's code, message, order and
 * trade numbers, amount and seller id all as strings.
 */
package com.garletec.birdparking.parking_pay.entity;

import java.io.Serializable;

/**
 * 支付宝支付响应信息
 */
public class Response  implements Serializable {
    /**
     * 返回码
     */
    private String code;

    /**
     * 返回码描述
     */
    private String msg;

    /**
     * 商户订单号
     */
    private String out_trade_no;

    /**
     * 支付宝交易号
     */
    private String trade_no;

    /**
     * 订单金额
     */
    private String total_amount;

    /**
     * 卖家支付宝用户号
     */
    private String seller_id;

    /**
     * Prints every field quoted; total_amount stays a String, so no number formatting is applied.
     */
    @Override
    public String toString() {
        return "Response{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", out_trade_no='" + out_trade_no + '\'' +
                ", trade_no='" + trade_no + '\'' +
                ", total_amount='" + total_amount + '\'' +
                ", seller_id='" + seller_id + '\'' +
                '}';
    }
}
