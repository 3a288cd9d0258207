/*
 * Describes a registered vehicle: its own id, the owning user's id, the plate number, and creation
 * and update times kept as strings. Unlike the other entities here, every field also has a setter,
 * so code can build or edit an instance as well as read one.
 */
package com.garletec.birdparking.users.entity;

/**
 * 车辆
 */
public class PlateInfo {

    private int id;
    private int user_id;
    private String plate_no;
    private String create_time;
    private String update_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getPlate_no() {
        return plate_no;
    }

    public void setPlate_no(String plate_no) {
        this.plate_no = plate_no;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
