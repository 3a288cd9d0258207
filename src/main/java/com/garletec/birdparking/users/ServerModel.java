/*
 * Serializable user account record with credentials, session token, profile details and role as
 * public fields, nick name and update time loosely typed.
 */
package com.garletec.birdparking.users;

import java.io.Serializable;

public class ServerModel implements Serializable {

    private static final long serialVersionUID = -828322761336296999L;

    public int id;
    public String mobile;
    public String password;
    public Object nick_name;
    public String headimgurl;//头像
    public String sex;
    public String token;
    public String role;//角色
    public String create_time;
    public Object update_tiem;



}
