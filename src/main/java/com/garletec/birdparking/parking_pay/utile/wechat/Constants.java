package com.garletec.birdparking.parking_pay.utile.wechat;

/*
 * 微信相关常量配置类
 * */
public class Constants {

    // APP_ID 替换为你的应用从官方网站申请到的合法appID
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

}
