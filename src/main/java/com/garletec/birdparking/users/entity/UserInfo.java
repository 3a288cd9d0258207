package com.garletec.birdparking.users.entity;

/**
 * Read-only user profile: account, nick name, mobile, sex, register time and headimgurl, all as
 * strings. No field is validated or formatted here, and the class is not Serializable.
 */
public class UserInfo {

    private String account;

    private String nick_name;

    private String mobile;

    private String sex;

    private String register_time;

    private String headimgurl;

    public String getAccount() {
        return account;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSex() {
        return sex;
    }

    public String getRegister_time() {
        return register_time;
    }

    /**
     * headimgurl is kept as a raw string, so loading it as an image is up to the caller.
     */
    public String getHeadimgurl() {
        return headimgurl;
    }
}
