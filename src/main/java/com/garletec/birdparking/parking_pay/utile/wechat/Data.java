/*
 * Serializable holder that pairs an integer timestamp with a Wechat payload, read and written
 * through plain getters and setters.
 */
package com.garletec.birdparking.parking_pay.utile.wechat;

import java.io.Serializable;

/*
 * 微信支付相关数据实体类
 * */
public class Data implements Serializable {
    int timestamp;
    Wechat data;


    @Override
    public String toString() {
        // Nests the payload's own toString output inside this one.
        return "Data{" + "timestamp=" + timestamp + ", data=" + data + '}';
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public Wechat getData() {
        return data;
    }

    public void setData(Wechat data) {
        this.data = data;
    }
}
