/*
 * Read-only, Serializable record of one parking bill: times and duration as strings, amounts due,
 * discounted and paid as ints, plus car type, package validity and free-time windows. No field is
 * assigned in this class and it only has getters, so values can only be set from outside it, such
 * as by reflection-based deserialization.
 */
package com.garletec.birdparking.parking_pay.entity;

import java.io.Serializable;

/**
 * 账单实体类
 */
public class Bill implements Serializable {
    /**
     * 账号
     */
    private String acountNo;
    /**
     * 订单id
     */
    private String order_sn;
    /**
     * 媒介号
     */
    private String mediaNo;
    /**
     * 入场时间
     */
    private String inputTime;
    /**
     * 当前时间
     */
    private String currentTime;
    /**
     * 停车时长
     */
    private String timeCount;
    /**
     * 应收金额
     */
    private int amount;
    /**
     * 优惠金额
     */
    private int discAmount;
    /**
     * 已支付金额
     */
    private int paidAmount;
    /**
     * 缴费类型
     */
    private String settType;
    /**
     * 车辆类型
     */
    private String carType1;
    /**
     * 车辆等级
     */
    private String carType2;
    /**
     * 套餐开始时间
     */
    private String validityStarttime;
    /**
     * 套餐结束时间
     */
    private String validityEndtime;
    /**
     * 免费开始时间
     */
    private String freetimeBegin;
    /**
     * 免费结束时间
     */
    private String freetimeEnd;
    /**
     * 已缴费用
     */
    private String alreadyPayAmount;
    /**
     * 计费描述
     */
    private String result;
    /**
     * 扩展字段
     */
    private String rsv1;
    /**
     * 扩展字段
     */
    private String rsv2;

    /**
     * Lists all twenty fields; string fields are wrapped in single quotes and the three int
     * amounts are not, so an unset string prints as 'null'.
     */
    @Override
    public String toString() {
        return "Bill{" +
                "acountNo='" + acountNo + '\'' +
                ", order_sn='" + order_sn + '\'' +
                ", mediaNo='" + mediaNo + '\'' +
                ", inputTime='" + inputTime + '\'' +
                ", currentTime='" + currentTime + '\'' +
                ", timeCount='" + timeCount + '\'' +
                ", amount=" + amount +
                ", discAmount=" + discAmount +
                ", paidAmount=" + paidAmount +
                ", settType='" + settType + '\'' +
                ", carType1='" + carType1 + '\'' +
                ", carType2='" + carType2 + '\'' +
                ", validityStarttime='" + validityStarttime + '\'' +
                ", validityEndtime='" + validityEndtime + '\'' +
                ", freetimeBegin='" + freetimeBegin + '\'' +
                ", freetimeEnd='" + freetimeEnd + '\'' +
                ", alreadyPayAmount='" + alreadyPayAmount + '\'' +
                ", result='" + result + '\'' +
                ", rsv1='" + rsv1 + '\'' +
                ", rsv2='" + rsv2 + '\'' +
                '}';
    }

    public String getAcountNo() {
        return acountNo;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getMediaNo() {
        return mediaNo;
    }

    public String getInputTime() {
        return inputTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    /**
     * timeCount is a String duration, not computed here from inputTime and currentTime.
     */
    public String getTimeCount() {
        return timeCount;
    }

    /**
     * amount, discAmount and paidAmount are ints and stay 0 when never set, while the string
     * fields stay null.
     */
    public int getAmount() {
        return amount;
    }

    public int getDiscAmount() {
        return discAmount;
    }

    public int getPaidAmount() {
        return paidAmount;
    }

    public String getSettType() {
        return settType;
    }

    public String getCarType1() {
        return carType1;
    }

    public String getCarType2() {
        return carType2;
    }

    public String getValidityStarttime() {
        return validityStarttime;
    }

    public String getValidityEndtime() {
        return validityEndtime;
    }

    public String getFreetimeBegin() {
        return freetimeBegin;
    }

    public String getFreetimeEnd() {
        return freetimeEnd;
    }

    /**
     * Unlike paidAmount this paid figure is a String, so callers must parse it before doing
     * arithmetic.
     */
    public String getAlreadyPayAmount() {
        return alreadyPayAmount;
    }

    public String getResult() {
        return result;
    }

    public String getRsv1() {
        return rsv1;
    }

    public String getRsv2() {
        return rsv2;
    }
}
