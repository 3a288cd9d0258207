/*
 * Serializable licence plate record with its id, owning user, plate number and string timestamps.
 */
package com.garletec.birdparking.users;

import java.io.Serializable;

/**
 * 车牌信息
 */
public class ManagerCarModer implements Serializable {
    public int id;
    public int user_id;
    public String plate_no;
    public String create_time;
    public String update_time;
}
